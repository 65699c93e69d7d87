/*
 * Restores the idle main screen on the UI thread after a scan ends: it clears and hides the
 * address text, shows the add and search buttons, and hides delete, stop and the progress bar. It
 * also unlocks the drawer, re-enables the network spinner and ends the swipe refresh. Setting
 * MainActivity.drawerEnabled here marks the scan as stopped for the code that checks that flag.
 */
package com.tools.netgel.netx;

import android.view.View;

class ResetUiRunnable implements Runnable {

	final NetworkSaveTask task;
	
	ResetUiRunnable( NetworkSaveTask task ) {
		this.task = task;
	}

	@Override
	public void run() {

		task.activity.addressView.setText( "" );
		
		task.activity.addressView.setVisibility( View.GONE );
		
    	task.activity.addDeviceImage.setVisibility( View.VISIBLE );
    	
    	task.activity.deleteDeviceImage.setVisibility( View.INVISIBLE );
    	
    	// 0: drawer unlocked
    	task.activity.drawerLayout.setDrawerLockMode( 0 );
    	
    	task.activity.networkSpinner.setEnabled( true );

    	// True is the value the discovery and save tasks treat as stopped.
    	MainActivity.drawerEnabled = true;

    	task.activity.searchImage.setVisibility( View.VISIBLE );
		
    	task.activity.stopImage.setVisibility( View.INVISIBLE );
    	
    	task.activity.scanProgress.setVisibility( View.INVISIBLE );
    	
    	task.activity.swipeRefresh.setRefreshing( false );

	}

}
