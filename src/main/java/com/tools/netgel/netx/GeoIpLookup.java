package com.tools.netgel.netx;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

class GeoIpLookup implements Runnable {

    final NetworkInfoActivity activity;

    GeoIpLookup(NetworkInfoActivity activity) {

        this.activity = activity;
    }

    @Override
    public void run() {

        // Retries every second until an external IP is set or the screen is left. A reply without
        // "ip" still ends the loop, since optString returns an empty string rather than null.
        while (activity.network.getExternalIp() == null && !activity.closed) {
            try {
                URL url = new URL("http://freegeoip.net/json/");
                URLConnection connection = url.openConnection();
                connection.setConnectTimeout(1000);
                String line;
                // The whole JSON object is expected on the first line of the reply.
                try (BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                    line = br.readLine();
                }
                JSONObject object = new JSONObject(line);
                activity.network.setExternalIp(object.optString("ip"));
                activity.network.setExternalIpAvailable(true);
                // Views can only be touched on the UI thread.
                activity.runOnUiThread(new IpDisplayUpdate(this));
            } catch (Exception e) {
                activity.network.setExternalIpAvailable(false);
                e.printStackTrace();
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
