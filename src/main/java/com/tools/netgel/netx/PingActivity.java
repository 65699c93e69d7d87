/*
 * Pings a host typed by the user or passed in the ipAddress extra, and shows each result in a list
 * along with summary statistics. onCreate themes the views, binds the pingResults list to a
 * PingResultAdapter, and wires the start and stop buttons to listener objects that receive this
 * activity. startPing resets the nine statistic views to "-" and runs a new PingCommandTask on its
 * own thread pool. When the extra is present, onCreate switches the screen straight into its
 * running state and starts the ping itself; Back cancels the current task before closing the
 * screen.
 */
package com.tools.netgel.netx;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PingActivity extends BaseActivity {

    /**
     * The adapter is built on this list, so it is cleared in place rather than replaced.
     */
    List pingResults;
    List hosts;
    ListView pingListView;
    PingResultAdapter pingAdapter;
    /**
     * Set true when a ping starts from the intent extra and false in Back; other classes given the
     * activity can read it.
     */
    Boolean pingRunning = false;
    ImageView startPingButton;
    ImageView stopPingButton;
    /**
     * Null until the first ping; each startPing replaces it with a new task.
     */
    PingCommandTask pingTask = null;
    long startTime;
    PingTicker pingTicker;
    TextView packetsTransmittedValue;
    TextView packetsReceivedValue;
    TextView packetsLossValue;
    TextView timeValue;
    TextView errorsValue;
    TextView minValue;
    TextView maxValue;
    TextView avgValue;
    TextView stdDevValue;

    /**
     * Must run after onCreate has looked up the statistic views. view is used only for its window
     * token to hide the soft keyboard, and passing null, as onCreate does, skips that step.
     */
    final void startPing(String hostOrIP, View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        packetsTransmittedValue.setText("-");
        packetsReceivedValue.setText("-");
        packetsLossValue.setText("-");
        timeValue.setText("-");
        errorsValue.setText("-");
        minValue.setText("-");
        maxValue.setText("-");
        avgValue.setText("-");
        stdDevValue.setText("-");

        pingTask = new PingCommandTask(this, hostOrIP);

        // The pool has 60 core and 80 maximum threads and queues up to 80 tasks; a core thread is
        // started for each submitted task, so this single task gets one thread.
        LinkedBlockingQueue<Runnable> linkedBlockingQueue = new LinkedBlockingQueue<>(80);
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(60, 80, 10, TimeUnit.SECONDS, linkedBlockingQueue);
        pingTask.executeOnExecutor(threadPoolExecutor);
        // The pool ends once the task is done.
        threadPoolExecutor.shutdown();
    }

    /**
     * The flag is cleared before cancel(true), which marks the task cancelled and interrupts its
     * thread if it is running.
     */
    public void Back(View view) {
        if (pingTask != null) {
            pingRunning = false;
            pingTask.cancel(true);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ping);

        setLanguage(MainActivity.networkKey);

        Intent intent = getIntent();
        // Null when the extra is absent, which leaves the screen idle until the start button is
        // pressed; a value that is not a String fails the cast.
        String ipAddr = (String) intent.getSerializableExtra("ipAddress");

        LinearLayout linearLayoutMain = (LinearLayout) findViewById(R.id.linearLayoutMain);
        linearLayoutMain.setBackgroundColor(Theme.backgroundColor);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        linearLayout.setBackgroundColor(Theme.accentColor);

        pingResults = new ArrayList();
        pingAdapter = new PingResultAdapter(this, this, R.layout.ping, pingResults);
        pingListView = (ListView) findViewById(R.id.pingListView);
        pingListView.setBackgroundColor(Theme.backgroundColor);
        pingListView.setAdapter(pingAdapter);
        pingListView.setDivider(null);
        pingListView.setDividerHeight(0);

        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.setBackgroundColor(Theme.backgroundColor);

        TextView textViewHostOrIp = (TextView) findViewById(R.id.textViewHostOrIp);
        EditText editTextHostOrIp = (EditText) findViewById(R.id.editTextHostOrIp);
        textViewHostOrIp.setOnClickListener(new HostInputListener(this, textViewHostOrIp, editTextHostOrIp));

        startPingButton = (ImageView) findViewById(R.id.imageViewStartPing);
        stopPingButton = (ImageView) findViewById(R.id.imageViewStopPing);

        packetsTransmittedValue = (TextView) findViewById(R.id.textViewPacketsTrasmittedValue);
        packetsTransmittedValue.setTextColor(Theme.textColor);
        TextView packetsTransmitted = (TextView) findViewById(R.id.textViewPacketsTrasmitted);
        packetsTransmitted.setTextColor(Theme.textColor);

        packetsReceivedValue = (TextView) findViewById(R.id.textViewPacketsReceivedValue);
        packetsReceivedValue.setTextColor(Theme.accentColor);
        TextView packetsReceived = (TextView) findViewById(R.id.textViewPacketsReceived);
        packetsReceived.setTextColor(Theme.accentColor);

        packetsLossValue = (TextView) findViewById(R.id.textViewPacketsLossValue);
        packetsLossValue.setTextColor(Theme.accentColor);
        TextView packetsLoss = (TextView) findViewById(R.id.textViewPacketsLoss);
        packetsLoss.setTextColor(Theme.accentColor);

        timeValue = (TextView) findViewById(R.id.textViewTimeValue);
        timeValue.setTextColor(Theme.textColor);
        TextView time = (TextView) findViewById(R.id.textViewTime);
        time.setTextColor(Theme.textColor);

        errorsValue = (TextView) findViewById(R.id.textViewErrorsValue);
        errorsValue.setTextColor(Theme.accentColor);
        TextView errors = (TextView) findViewById(R.id.textViewErrors);
        errors.setTextColor(Theme.accentColor);

        minValue = (TextView) findViewById(R.id.textViewMinValue);
        minValue.setTextColor(Theme.textColor);
        TextView min = (TextView) findViewById(R.id.textViewMin);
        min.setTextColor(Theme.textColor);

        maxValue = (TextView) findViewById(R.id.textViewMaxValue);
        maxValue.setTextColor(Theme.textColor);
        TextView max = (TextView) findViewById(R.id.textViewMax);
        max.setTextColor(Theme.textColor);

        avgValue = (TextView) findViewById(R.id.textViewAvgValue);
        avgValue.setTextColor(Theme.textColor);
        TextView avg = (TextView) findViewById(R.id.textViewAvg);
        avg.setTextColor(Theme.textColor);

        stdDevValue = (TextView) findViewById(R.id.textViewStdDevValue);
        stdDevValue.setTextColor(Theme.textColor);
        TextView stdDev = (TextView) findViewById(R.id.textViewStdDev);
        stdDev.setTextColor(Theme.textColor);

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(Theme.accentColor, PorterDuff.Mode.SRC_IN);
        progressBar.setBackgroundColor(Theme.backgroundColor);
        progressBar.setVisibility(View.INVISIBLE);

        startPingButton.setOnClickListener(new StartPingListener(this, scrollView, editTextHostOrIp, progressBar));
        stopPingButton.setOnClickListener(new StopPingListener(this, scrollView, progressBar));

        if (ipAddr != null) {
            // Sets up the running state directly: the editable field replaces the label and is
            // locked to the given address, old results are cleared, the list replaces the
            // statistics view, and the stop button replaces the start button.
            textViewHostOrIp.setVisibility(View.GONE);
            editTextHostOrIp.setVisibility(View.VISIBLE);
            pingResults.clear();
            pingAdapter.notifyDataSetChanged();
            pingRunning = true;
            pingListView.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            startPingButton.setVisibility(View.INVISIBLE);
            stopPingButton.setVisibility(View.VISIBLE);
            // The ticker is created before startPing launches the task.
            pingTicker = new PingTicker(this);
            editTextHostOrIp.setText(ipAddr);
            editTextHostOrIp.setEnabled(false);
            // A null view, since no soft keyboard has been opened on this path.
            startPing(ipAddr, null);
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
