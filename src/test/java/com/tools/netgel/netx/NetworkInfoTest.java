package com.tools.netgel.netx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.List;

/** The network info screen and the Wi-Fi networks screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetworkInfoTest {

    private static <T extends Activity> T openFromDrawer(int entryId, Class<T> type) {
        MainActivity main = TestApp.startMain();
        main.findViewById(entryId).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether the chart's bitmap has a pixel that is not the transparent background. */
    private static boolean drawn(Activity activity, int id) {
        Drawable drawable = ((ImageView) activity.findViewById(id)).getDrawable();
        if (!(drawable instanceof BitmapDrawable))
            return false;
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                if (bitmap.getPixel(x, y) != 0)
                    return true;
        return false;
    }

    @Test
    public void wifiInfoShowsDhcpDataExternalIpAndASignalChart() throws Exception {
        Connections.wifi(Connections.LAN_ADDRESS, "TestLAN", "02:00:00:00:00:01");
        NetworkInfoActivity info = openFromDrawer(R.id.connectionInfoLinearLayout, NetworkInfoActivity.class);
        assertEquals(Connections.LAN_ADDRESS, text(info, R.id.textViewLocalIPValue));
        assertEquals(info.getString(R.string.gateway), text(info, R.id.textViewGatewayMCC));
        assertEquals("10.213.7.1", text(info, R.id.textViewGatewayMCCValue));
        assertEquals("255.255.255.0", text(info, R.id.textViewSubnetMaskMNCValue));
        assertEquals("9.9.9.9", text(info, R.id.textViewPreferredDNSLACValue));
        assertEquals("1.1.1.1", text(info, R.id.textViewAlternateDNSCIDValue));
        // The geo-IP stand-in answers with the address the request came from.
        TestApp.waitFor(() -> text(info, R.id.textViewExternalIPValue).equals("127.0.0.1"), 20);
        TestApp.waitFor(() -> text(info, R.id.textViewSignalStrengthValue).equals("-55 dBm"), 20);
        TestApp.waitFor(() -> drawn(info, R.id.imageViewSignalStrengthGraph), 10);
        assertEquals("TestLAN", text(info, R.id.textViewType));
        info.onBackPressed();
        assertTrue(info.isFinishing());
        assertTrue(info.rssiExecutor.isShutdown());
    }

    @Test
    public void mobileDataInfoShowsTheOperatorsMccAndMnc() throws Exception {
        Connections.mobile();
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkOperator("310260");
        NetworkInfoActivity info = openFromDrawer(R.id.connectionInfoLinearLayout, NetworkInfoActivity.class);
        assertEquals(info.getString(R.string.mcc), text(info, R.id.textViewGatewayMCC));
        assertEquals(info.getString(R.string.mnc), text(info, R.id.textViewSubnetMaskMNC));
        assertEquals(info.getString(R.string.lac), text(info, R.id.textViewPreferredDNSLAC));
        assertEquals(info.getString(R.string.cid), text(info, R.id.textViewAlternateDNSCID));
        // The local address is this machine's own first non-loopback IPv4 address.
        assertNotNull(NetworkInterface.getByInetAddress(InetAddress.getByName(text(info, R.id.textViewLocalIPValue))));
        TestApp.waitFor(() -> text(info, R.id.textViewGatewayMCCValue).equals("310"), 20);
        assertEquals("260", text(info, R.id.textViewSubnetMaskMNCValue));

        // GSM asu 20 is -73 dBm; a later report of 99 (not known) keeps it.
        shadowOf(telephony).setSignalStrength(new SignalStrength(new CellSignalStrengthCdma(), new CellSignalStrengthGsm(-73, 0, Integer.MAX_VALUE),
                new CellSignalStrengthWcdma(), new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(), new CellSignalStrengthNr()));
        TestApp.waitFor(() -> text(info, R.id.textViewSignalStrengthValue).equals("-73 dBm"), 20);
        shadowOf(telephony).setSignalStrength(new SignalStrength());
        long end = System.currentTimeMillis() + 4000;
        TestApp.waitFor(() -> System.currentTimeMillis() > end, 10);
        assertEquals("-73 dBm", text(info, R.id.textViewSignalStrengthValue));
        info.Back(null);
    }

    private static ScanResult network(String ssid, String bssid, int level, int frequency) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.level = level;
        result.frequency = frequency;
        return result;
    }

    private static WifiManager wifiManager() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    @Test
    public void wifiScreenListsTheReportedNetworks() {
        Connections.none();
        List<ScanResult> results = new ArrayList<>();
        results.add(network("Office", "02:00:00:00:00:0a", -40, 2412));
        results.add(network("Cafe", "02:00:00:00:00:0b", -70, 5180));
        shadowOf(wifiManager()).setScanResults(results);
        WifiNetworksActivity wifi = openFromDrawer(R.id.wifiScanLinearLayout, WifiNetworksActivity.class);
        List<String> texts = TestApp.texts(wifi.findViewById(R.id.wifiListView));
        assertEquals(2, texts.size());
        assertEquals("Office\n02:00:00:00:00:0a   -40 dBm   2412 MHz", texts.get(0));
        assertEquals("Cafe\n02:00:00:00:00:0b   -70 dBm   5180 MHz", texts.get(1));
        assertTrue(!wifi.findViewById(R.id.textViewNoWifiNetworks).isShown());
    }

    @Test
    public void wifiScreenWithNoNetworksShowsNone() {
        Connections.none();
        shadowOf(wifiManager()).setScanResults(new ArrayList<>());
        WifiNetworksActivity wifi = openFromDrawer(R.id.wifiScanLinearLayout, WifiNetworksActivity.class);
        assertEquals(0, ((ListView) wifi.findViewById(R.id.wifiListView)).getCount());
        assertTrue(wifi.findViewById(R.id.textViewNoWifiNetworks).isShown());
    }
}
