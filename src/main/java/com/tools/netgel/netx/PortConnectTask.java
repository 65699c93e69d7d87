package com.tools.netgel.netx;

import android.os.AsyncTask;
import android.view.View;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The port scan screen's task: a TCP connect to each port of MainActivity.portCache on one
 * host, one after another. Each port that accepts is listed as "number name description". A host
 * that does not resolve is listed as its error instead.
 */
class PortConnectTask extends AsyncTask<Void, String, Void> {

    final PortScanActivity activity;
    private String host;

    PortConnectTask(PortScanActivity activity, String host) {

        this.activity = activity;
        this.host = host;
    }

    @Override
    protected Void doInBackground(Void... params) {

        InetAddress address;
        try {
            address = InetAddress.getByName(host);
        } catch (Exception e) {
            publishProgress(activity.getResources().getString(R.string.port_scan_unknown_host) + " " + host);
            return null;
        }
        for (Object object : MainActivity.portCache.values()) {
            if (isCancelled() || activity.isFinishing()) {
                break;
            }
            Port port = (Port) object;
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(address, port.getNumber()), 300);
                publishProgress(port.getNumber() + "  " + port.getName() + "  " + port.getDescription());
            } catch (Exception e) {
                // Closed, filtered or unreachable: not listed.
            } finally {
                try {
                    socket.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(String... rows) {

        activity.portResults.add(rows[0]);
        activity.portAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPostExecute(Void result) {

        activity.startButton.setVisibility(View.VISIBLE);
        activity.stopButton.setVisibility(View.GONE);
        activity.progressBar.setVisibility(View.INVISIBLE);
    }
}
