/*
 * Builds the screen once in onCreate: it colours the page and title bar from Theme, turns each
 * result of WifiManager's last scan into a two-line text row, and shows the rows with a text view
 * standing in for an empty list. This screen starts no new scan, so the list stays as it was read.
 */
package com.tools.netgel.netx;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the Wi-Fi networks of WifiManager's last scan: name, BSSID, signal and frequency.
 */
public class WifiNetworksActivity extends BaseActivity {

    public void Back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_networks);

        setLanguage(MainActivity.networkKey);

        LinearLayout linearLayoutMain = (LinearLayout) findViewById(R.id.linearLayoutMain);
        linearLayoutMain.setBackgroundColor(Theme.backgroundColor);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        linearLayout.setBackgroundColor(Theme.accentColor);

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List rows = new ArrayList();
        // A network at -60 dBm on 2437 MHz gives a second line of its BSSID followed by "   -60
        // dBm   2437 MHz".
        for (ScanResult result : wifiManager.getScanResults()) {
            rows.add(result.SSID + "\n" + result.BSSID + "   " + result.level + " dBm   " + result.frequency + " MHz");
        }

        ListView wifiListView = (ListView) findViewById(R.id.wifiListView);
        wifiListView.setBackgroundColor(Theme.backgroundColor);
        // The rows are plain strings, so the ping screen's adapter and row layout serve here too.
        wifiListView.setAdapter(new PingResultAdapter(this, this, R.layout.ping, rows));
        TextView emptyView = (TextView) findViewById(R.id.textViewNoWifiNetworks);
        emptyView.setTextColor(Theme.textColor);
        wifiListView.setEmptyView(emptyView);
    }
}
