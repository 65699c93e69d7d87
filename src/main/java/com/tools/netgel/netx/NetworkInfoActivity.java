/*
 * Builds a network details screen from two serialized intent extras: a local device and the
 * network entry it is attached to. onCreate themes every view with Theme colours, shows the local
 * device's icon, name and first IP, then fills one shared set of label and value rows. For Wi-Fi
 * it shows addressing (gateway, subnet mask, DNS servers); for a network of type "Mobile data" it
 * shows cellular labels and leaves their values empty here. It starts an external IP lookup on a
 * background pool and posts signal and traffic chart setup to the UI thread, to run after onCreate
 * returns. The view, bitmap, canvas, paint and flag fields are package-private, so those helpers,
 * which receive the activity, can reach them, and Back and onBackPressed shut down the three
 * long-lived pools when the screen is left.
 */
package com.tools.netgel.netx;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetworkInfoActivity extends BaseActivity {

    TextView externalIpValue;
    /**
     * Network entry read from the "network" extra; onCreate dereferences it with no null check, so
     * the extra must be present.
     */
    DeviceEntry network;

    /**
     * Each of these value views serves two rows: the first part of its name when the network is
     * Wi-Fi, the second when it is mobile data, matching the labels onCreate chooses.
     */
    TextView alternateDnsCidValue;
    TextView preferredDnsLacValue;
    TextView subnetMaskMncValue;
    TextView gatewayMccValue;
    TextView phoneTypeValue;
    TextView latitudeValue;
    TextView longitudeValue;
    TextView signalValue;
    TextView uploadValue;
    TextView downloadValue;
    TextView wireView;
    TextView typeValue;
    TextView typeLabel;
    ImageView signalGraph;
    ImageView uploadGraph;
    ImageView downloadGraph;
    /**
     * One bitmap and canvas per chart (signal, upload as tx, download as rx), each with its own
     * grid, line and fill paint; none are created in this class, so they stay null until something
     * else assigns them.
     */
    Bitmap signalBitmap;
    Canvas signalCanvas;
    Canvas txCanvas;
    Canvas rxCanvas;
    Paint signalGridPaint;
    Paint txGridPaint;
    Paint rxGridPaint;
    Paint signalLinePaint;
    Paint txLinePaint;
    Paint rxLinePaint;
    Paint signalFillPaint;
    Paint txFillPaint;
    Paint rxFillPaint;
    Bitmap rxBitmap;
    Bitmap txBitmap;
    int count;
    LinearLayout latitudeLayout;
    LinearLayout longitudeLayout;
    LinearLayout lacLayout;
    /**
     * Boxed flags that start false; this class neither reads nor changes them.
     */
    Boolean rssiActive = false;
    Boolean upDownActive = false;
    Boolean geoActive = false;
    Boolean isWifi = false;
    Boolean isGsm = false;
    Boolean isCdma = false;
    int cellSignalStrength;

    /**
     * Three pools of 20 threads each, created with the activity and shut down by Back and
     * onBackPressed; onCreate submits nothing to them.
     */
    ExecutorService rssiExecutor = Executors.newFixedThreadPool(20);
    ExecutorService upDownExecutor = Executors.newFixedThreadPool(20);
    ExecutorService geoExecutor = Executors.newFixedThreadPool(20);
    /**
     * Set to true when the screen is left, after finish() has been requested; this class never
     * reads it.
     */
    Boolean closed = false;

    /**
     * Handler for a back control in the layout. finish() only schedules the end of the activity,
     * so the flag and the pool shutdowns still run right after it. shutdown() lets tasks already
     * submitted complete, but any later execute() on these pools throws
     * RejectedExecutionException.
     */
    public void Back(View view) {
        finish();
        closed = true;
        rssiExecutor.shutdown();
        upDownExecutor.shutdown();
        geoExecutor.shutdown();
    }

    @Override
    public void onBackPressed() {
        // Repeats the steps of Back; super.onBackPressed() is not called, so finish() alone closes
        // the screen.
        finish();
        closed = true;
        rssiExecutor.shutdown();
        upDownExecutor.shutdown();
        geoExecutor.shutdown();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_info);

        setLanguage(MainActivity.networkKey);

        Intent intent = getIntent();

        // Both extras must be present and of these types: myNetworkDevice is used below with no
        // null check, and a value of another type fails the cast.
        SshDevice myNetworkDevice = (SshDevice) intent.getSerializableExtra("myNetworkDevice");
        network = (DeviceEntry) intent.getSerializableExtra("network");

        ScrollView networkInfoScrollView = (ScrollView) findViewById(R.id.scrollView);
        networkInfoScrollView.setBackgroundColor(Theme.backgroundColor);

        LinearLayout linearLayoutNet = (LinearLayout) findViewById(R.id.linearLayoutNet);
        linearLayoutNet.setBackgroundColor(Theme.backgroundColor);

        LinearLayout linearLayoutPhone = (LinearLayout) findViewById(R.id.linearLayoutPhone);
        linearLayoutPhone.setBackgroundColor(Theme.backgroundColor);

        TextView textViewNetworkInfo = (TextView) findViewById(R.id.textViewNetworkInfo);
        textViewNetworkInfo.setText(getResources().getString(R.string.networkInfo));

        // A separate pool for the one-off lookup; shutdown() right after execute() still lets the
        // queued lookup run, and the pool's thread ends once it has finished.
        ExecutorService executor = Executors.newFixedThreadPool(20);
        executor.execute(new GeoIpLookup(this));
        executor.shutdown();

        LinearLayout linearLayoutRSSI = (LinearLayout) findViewById(R.id.linearLayoutRSSI);
        linearLayoutRSSI.setBackgroundColor(Theme.backgroundColor);
        // post() puts chart setup on the UI thread's message queue, so it runs after onCreate
        // returns rather than inside it.
        linearLayoutRSSI.post(new CellChartInit(this));

        LinearLayout linearLayoutUpDown = (LinearLayout) findViewById(R.id.linearLayoutUpDown);
        linearLayoutUpDown.setBackgroundColor(Theme.backgroundColor);
        // Same deferral for the upload and download charts.
        linearLayoutUpDown.post(new TrafficChartInit(this));

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        linearLayout.setBackgroundColor(Theme.accentColor);

        LinearLayout linearLayoutDown = (LinearLayout) findViewById(R.id.linearLayoutDown);
        linearLayoutDown.setBackgroundColor(Theme.backgroundColor);

        LinearLayout linearLayoutUp = (LinearLayout) findViewById(R.id.linearLayoutUp);
        linearLayoutUp.setBackgroundColor(Theme.backgroundColor);

        ImageView imageViewDownload = (ImageView) findViewById(R.id.imageViewDownload);
        imageViewDownload.setImageResource(Theme.arrowDrawable);

        TextView textViewDownload = (TextView) findViewById(R.id.textViewDownload);
        textViewDownload.setText(getResources().getString(R.string.downloadSpeed));

        downloadValue = (TextView) findViewById(R.id.textViewDownloadValue);

        downloadGraph = (ImageView) findViewById(R.id.imageViewDownloadGraph);
        downloadGraph.setBackgroundColor(Theme.backgroundColor);

        TextView textViewUpload = (TextView) findViewById(R.id.textViewUpload);
        textViewUpload.setText(getResources().getString(R.string.uploadSpeed));

        uploadValue = (TextView) findViewById(R.id.textViewUploadValue);

        uploadGraph = (ImageView) findViewById(R.id.imageViewUploadGraph);
        uploadGraph.setBackgroundColor(Theme.backgroundColor);

        TextView textViewSignal = (TextView) findViewById(R.id.textViewSignalStrength);
        textViewSignal.setText(getResources().getString(R.string.signalStrength));

        signalValue = (TextView) findViewById(R.id.textViewSignalStrengthValue);

        signalGraph = (ImageView) findViewById(R.id.imageViewSignalStrengthGraph);
        signalGraph.setBackgroundColor(Theme.backgroundColor);

        ImageView imageViewLocal = (ImageView) findViewById(R.id.imageViewLocal);
        imageViewLocal.setImageResource(myNetworkDevice.getIcon().getImageResource());

        TextView localDeviceName = (TextView) findViewById(R.id.textViewLocalDeviceName);
        localDeviceName.setTextColor(Theme.accentColor);

        // Show the first available name of the local device
        if (myNetworkDevice.getDeviceName() != null && !myNetworkDevice.getDeviceName().isEmpty()) {
            localDeviceName.setText(myNetworkDevice.getDeviceName());
        } else if (myNetworkDevice.getBonjourName() != null && !myNetworkDevice.getBonjourName().isEmpty()) {
            localDeviceName.setText(myNetworkDevice.getBonjourName());
        } else if (myNetworkDevice.getNetBiosName() != null && !myNetworkDevice.getNetBiosName().isEmpty()) {
            localDeviceName.setText(myNetworkDevice.getNetBiosName());
        } else if (myNetworkDevice.getHostName() != null && !myNetworkDevice.getHostName().isEmpty()) {
            String mdns = myNetworkDevice.getHostName().replace("-", ".");
            if (!myNetworkDevice.getIpAddresses().get(0).equals(mdns)) {
                localDeviceName.setText(myNetworkDevice.getHostName());
            } else {
                localDeviceName.setText("");
            }
        } else {
            // Reached when the device, Bonjour, NetBIOS and host names are all null or empty.
            localDeviceName.setText(myNetworkDevice.model);
        }

        TextView localIP = (TextView) findViewById(R.id.textViewLocalIP);
        localIP.setText(getResources().getString(R.string.localIP));
        localIP.setTextColor(Theme.textColor);

        TextView localIPValue = (TextView) findViewById(R.id.textViewLocalIPValue);
        // The IP list is raw, so its first element is cast to CharSequence for display.
        localIPValue.setText((CharSequence) myNetworkDevice.getIpAddresses().get(0));
        localIPValue.setTextColor(Theme.textColor);

        ImageView imageViewType = (ImageView) findViewById(R.id.imageViewType);
        imageViewType.setColorFilter(Theme.iconTint);

        typeLabel = (TextView) findViewById(R.id.textViewType);
        typeLabel.setTextColor(Theme.accentColor);

        typeValue = (TextView) findViewById(R.id.textViewTypeValue);
        typeValue.setTextColor(Theme.textColor);

        ImageView imageViewExternal = (ImageView) findViewById(R.id.imageViewExternal);
        imageViewExternal.setColorFilter(Theme.iconTint);

        LinearLayout linearLayoutPhoneType = (LinearLayout) findViewById(R.id.linearLayoutPhoneType);
        latitudeLayout = (LinearLayout) findViewById(R.id.linearLayoutLatitude);
        longitudeLayout = (LinearLayout) findViewById(R.id.linearLayoutLongitude);
        lacLayout = (LinearLayout) findViewById(R.id.linearLayoutLAC);

        TextView textViewPhoneType = (TextView) findViewById(R.id.textViewPhoneType);
        textViewPhoneType.setTextColor(Theme.textColor);

        phoneTypeValue = (TextView) findViewById(R.id.textViewPhoneTypeValue);
        phoneTypeValue.setTextColor(Theme.textColor);

        TextView textViewGatewayMCC = (TextView) findViewById(R.id.textViewGatewayMCC);
        textViewGatewayMCC.setTextColor(Theme.textColor);

        gatewayMccValue = (TextView) findViewById(R.id.textViewGatewayMCCValue);
        gatewayMccValue.setTextColor(Theme.textColor);

        TextView textViewSubnetMaskMNC = (TextView) findViewById(R.id.textViewSubnetMaskMNC);
        textViewSubnetMaskMNC.setTextColor(Theme.textColor);

        subnetMaskMncValue = (TextView) findViewById(R.id.textViewSubnetMaskMNCValue);
        subnetMaskMncValue.setTextColor(Theme.textColor);

        TextView textViewPreferredDns = (TextView) findViewById(R.id.textViewPreferredDNSLAC);
        textViewPreferredDns.setTextColor(Theme.textColor);

        preferredDnsLacValue = (TextView) findViewById(R.id.textViewPreferredDNSLACValue);
        preferredDnsLacValue.setTextColor(Theme.textColor);

        TextView textViewLatitude = (TextView) findViewById(R.id.textViewLatitude);
        textViewLatitude.setTextColor(Theme.textColor);

        latitudeValue = (TextView) findViewById(R.id.textViewLatitudeValue);
        latitudeValue.setTextColor(Theme.textColor);

        TextView textViewLongitude = (TextView) findViewById(R.id.textViewLongitude);
        textViewLongitude.setTextColor(Theme.textColor);

        longitudeValue = (TextView) findViewById(R.id.textViewLongitudeValue);
        longitudeValue.setTextColor(Theme.textColor);

        TextView textViewAlternateDNS = (TextView) findViewById(R.id.textViewAlternateDNSCID);
        textViewAlternateDNS.setTextColor(Theme.textColor);

        alternateDnsCidValue = (TextView) findViewById(R.id.textViewAlternateDNSCIDValue);
        alternateDnsCidValue.setTextColor(Theme.textColor);

        // The literal type "Mobile data" marks a cellular connection. Any other type,
        // including a differently spelled one, takes the Wi-Fi branch. getType() must not be
        // null here.
        if (!network.getType().equals("Mobile data")) {
            imageViewType.setImageResource(R.drawable.router_wifi_dark);

            textViewGatewayMCC.setText(getResources().getString(R.string.gateway));
            gatewayMccValue.setText(network.getGateway());

            textViewSubnetMaskMNC.setText(getResources().getString(R.string.subnet_mask));
            subnetMaskMncValue.setText(network.getSubnetMask());

            textViewPreferredDns.setText(getResources().getString(R.string.preferred_dns));
            preferredDnsLacValue.setText(network.getPreferredDns());

            textViewAlternateDNS.setText(getResources().getString(R.string.alternate_dns));
            if (network.getAlternateDns() != null && !network.getAlternateDns().equals("")) {
                alternateDnsCidValue.setText(network.getAlternateDns());
            } else {
                alternateDnsCidValue.setText("0.0.0.0");
            }

        } else {
            imageViewType.setImageResource(R.drawable.tower);

            // Only the cellular branch makes the phone type row visible. The phone type, MCC, MNC,
            // LAC, CID, latitude and longitude values are not filled in here.
            linearLayoutPhoneType.setVisibility(View.VISIBLE);
            textViewPhoneType.setText(getResources().getString(R.string.phone_type));

            textViewGatewayMCC.setText(getResources().getString(R.string.mcc));
            textViewSubnetMaskMNC.setText(getResources().getString(R.string.mnc));
            textViewPreferredDns.setText(getResources().getString(R.string.lac));
            textViewLatitude.setText(getResources().getString(R.string.latitude));
            textViewLongitude.setText(getResources().getString(R.string.longitude));
            textViewAlternateDNS.setText(getResources().getString(R.string.cid));
        }

        TextView textViewWireLocal = (TextView) findViewById(R.id.textViewWireLocal);
        textViewWireLocal.setTextColor(Theme.accentColor);
        textViewWireLocal.setBackgroundColor(Theme.backgroundColor);

        wireView = (TextView) findViewById(R.id.textViewWire);
        wireView.setTextColor(Theme.accentColor);
        wireView.setBackgroundColor(Theme.backgroundColor);

        LinearLayout linearLayoutModem = (LinearLayout) findViewById(R.id.linearLayoutModem);
        linearLayoutModem.setBackgroundColor(Theme.backgroundColor);

        LinearLayout linearLayoutM = (LinearLayout) findViewById(R.id.linearLayoutM);
        linearLayoutM.setBackgroundColor(Theme.backgroundColor);

        TextView externalIP = (TextView) findViewById(R.id.textViewExternalIP);
        externalIP.setText(getResources().getString(R.string.externalIP));
        externalIP.setTextColor(Theme.textColor);

        externalIpValue = (TextView) findViewById(R.id.textViewExternalIPValue);
        externalIpValue.setTextColor(Theme.textColor);

        // When the external IP is null, the view keeps its layout text.
        if (network.getExternalIp() != null) {
            externalIpValue.setText(network.getExternalIp());
        }
    }
}
