package com.tools.netgel.netx;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Port scan screen: a TCP connect to each port of the app's port list (MainActivity.portCache,
 * loaded from the Ports table) on the host in the field, listing the open ones with their name
 * and description. Opened from a device page, the field holds the "ipAddress" extra.
 */
public class PortScanActivity extends BaseActivity {

    List portResults;
    PingResultAdapter portAdapter;
    EditText hostText;
    View startButton;
    View stopButton;
    ProgressBar progressBar;
    PortConnectTask portTask = null;

    public void StartPortScan(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(hostText.getWindowToken(), 0);
        portResults.clear();
        portAdapter.notifyDataSetChanged();
        startButton.setVisibility(View.GONE);
        stopButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        portTask = new PortConnectTask(this, hostText.getText().toString().trim());
        portTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void StopPortScan(View view) {
        if (portTask != null) {
            portTask.cancel(true);
        }
        startButton.setVisibility(View.VISIBLE);
        stopButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.INVISIBLE);
    }

    public void Back(View view) {
        if (portTask != null) {
            portTask.cancel(true);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_port_scan);

        setLanguage(MainActivity.networkKey);

        LinearLayout linearLayoutMain = (LinearLayout) findViewById(R.id.linearLayoutMain);
        linearLayoutMain.setBackgroundColor(Theme.backgroundColor);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        linearLayout.setBackgroundColor(Theme.accentColor);

        hostText = (EditText) findViewById(R.id.editTextHost);
        hostText.setTextColor(Theme.textColor);
        String ipAddr = getIntent().getStringExtra("ipAddress");
        if (ipAddr != null) {
            hostText.setText(ipAddr);
        }

        portResults = new ArrayList();
        portAdapter = new PingResultAdapter(this, this, R.layout.ping, portResults);
        ListView portListView = (ListView) findViewById(R.id.portListView);
        portListView.setBackgroundColor(Theme.backgroundColor);
        portListView.setAdapter(portAdapter);

        startButton = findViewById(R.id.buttonStartPortScan);
        stopButton = findViewById(R.id.buttonStopPortScan);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(Theme.accentColor, PorterDuff.Mode.SRC_IN);
    }
}
