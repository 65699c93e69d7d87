/*
 * Logs and shows on the UI thread which address block refreshArpTable is pinging, as the localized
 * scanning text followed by the message, an x.y.z.0 block address.
 */
package com.tools.netgel.netx;

class ScanStatusRunnable implements Runnable {

	final NetworkDiscoveryTask task;

	final String message;
		
	ScanStatusRunnable( NetworkDiscoveryTask task, String message ) {
		this.task = task;
		this.message = message;		
	}

	@Override
	public void run() {

		Logger.log( "NetworkDiscoveryTask.refreshArpTable", "Scanning Network " + message );
		
		task.activity.addressView.setText( task.activity.getResources().getString( R.string.scanning ) + " " + message );

	}
	
}
