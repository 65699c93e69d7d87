/*
 * Ends a discovery run on a background thread: unless the scan was stopped it saves the network
 * through activity.saveNetwork, then shuts down activity.scanExecutor. It then steps the progress
 * bar every 3 ms until it is full or the scan is stopped, interrupts activity.scanThread, and
 * onPostExecute restores the idle screen.
 */
package com.tools.netgel.netx;

import android.os.AsyncTask;

class NetworkSaveTask extends AsyncTask< Void, Void, Void > {

	final MainActivity activity;

	NetworkSaveTask( MainActivity activity ) {
		this.activity = activity;
	}
	
    protected Void doInBackground( Void ... params ) {
    	
    	try {
    	    
    		if ( MainActivity.drawerEnabled == false ) {

    			long saveNetworkTime = System.currentTimeMillis();

    			activity.saveNetwork();

    			Logger.log( "NetworkSaveTask.doInBackground", "Save network in " + String.valueOf( System.currentTimeMillis() - saveNetworkTime ) + " ms" );

    		}
    		    	
    		// Called on both the normal and the exception path, so the executor is shut down even
    		// when saving fails.
    		activity.scanExecutor.shutdown();
    		
    	} catch ( Exception e ) {
    		
    		Logger.log( "NetworkSaveTask.doInBackground", e.getMessage() );
    		
    		activity.scanExecutor.shutdown();
    		
    	}
        
        // Fill the progress bar until it is full or the scan is stopped
        while ( MainActivity.drawerEnabled == false ) {
        	
    		activity.scanProgress.setProgress( activity.scanStep );
    		
    		activity.scanProgress.setSecondaryProgress( activity.scanStep );
    		
    		activity.scanStep++;
    		
    		try {
				
    			Thread.sleep( 3 );
    			
			} catch ( InterruptedException e ) {
				
				e.printStackTrace();
				
			}
        	
    		// Leaves the loop once scanStep reaches the bar's maximum; otherwise the loop ends
    		// only when drawerEnabled turns true.
    		if ( activity.scanStep >= activity.scanProgress.getMax() ) {
    			
            	Logger.log( "NetworkSaveTask.doInBackground", "Progress bar full" );

    			break;
    			
    		}
        	
        }

        activity.scanThread.interrupt();
        
    	Logger.log( "NetworkSaveTask.doInBackground", "Stop multicast listener" );
        
        return null;
        
    }

    @Override
    protected void onPostExecute( Void result ) {

    	// onPostExecute already runs on the UI thread, so runOnUiThread executes the reset at
    	// once.
    	activity.runOnUiThread( new ResetUiRunnable( this ) );

    }
    
}
