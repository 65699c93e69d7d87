package com.tools.netgel.netx;

import android.content.Intent;
import android.os.AsyncTask;

/**
 * Opens WebActivity on the page given (WebActivity.url) once the task has run.
 */
class OpenWebTask extends AsyncTask<Void, Void, Void> {

    final MainActivity activity;

    OpenWebTask(MainActivity activity, String url) {

        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {

        activity.startActivity(new Intent(activity, WebActivity.class));
    }
}
