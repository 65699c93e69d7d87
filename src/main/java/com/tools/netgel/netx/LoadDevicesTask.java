package com.tools.netgel.netx;

import android.os.AsyncTask;

/**
 * Background task that fills the port cache from the port table. It seeds that table first when
 * it comes back empty.
 */
class LoadDevicesTask extends AsyncTask<Void, Void, Void> {

    final MainActivity activity;

    LoadDevicesTask(MainActivity activity){

        this.activity = activity;

    }

    @Override
    protected Void doInBackground(Void... voids) {

        try{
            MainActivity.portCache = MainActivity.database.getPorts();
            // A table that is still empty after seeding leaves the cache empty, without retrying.
            if(MainActivity.portCache.size() == 0){
                try{
                    MainActivity.database.addPorts();
                    MainActivity.portCache = MainActivity.database.getPorts();
                }catch( Exception exception ) {
                    exception.printStackTrace();
                }
            }
        }catch( Exception exception ) {
            exception.printStackTrace();
        }

        // Set even when loading failed, so auto-close is always enabled after the first attempt.
        NetworkDatabase.autoCloseEnabled = true;
        return null;
    }
}
