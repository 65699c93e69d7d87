package com.tools.netgel.netx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** The ping screen and the port scan screen. */
@RunWith(RobolectricTestRunner.class)
public class PingPortScanTest {

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static List<String> rows(Activity activity, int listId) {
        Adapter adapter = ((ListView) activity.findViewById(listId)).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            out.add((String) adapter.getItem(i));
        return out;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The threads alive just before the last ping was started. */
    private Set<Thread> beforePing;

    private PingActivity pingFromDrawer(String host) {
        Connections.none();
        MainActivity main = TestApp.startMain();
        main.findViewById(R.id.pingLinearLayout).performClick();
        PingActivity ping = follow(main, PingActivity.class);
        ping.findViewById(R.id.textViewHostOrIp).performClick();
        ((EditText) ping.findViewById(R.id.editTextHostOrIp)).setText(host);
        beforePing = TestApp.threads();
        ping.findViewById(R.id.imageViewStartPing).performClick();
        return ping;
    }

    private static long replies(Activity activity) {
        return rows(activity, R.id.pingListView).stream().filter(r -> r.contains("bytes from 127.0.0.1")).count();
    }

    @Test
    public void pingShowsRepliesAndItsStatistics() {
        PingActivity ping = pingFromDrawer("127.0.0.1");
        TestApp.waitFor(() -> replies(ping) >= 2, 20);
        ping.findViewById(R.id.imageViewStopPing).performClick();
        TestApp.waitFor(() -> text(ping, R.id.textViewPacketsLossValue).equals("0%"), 20);
        assertEquals(text(ping, R.id.textViewPacketsTrasmittedValue), text(ping, R.id.textViewPacketsReceivedValue));
        assertEquals("0", text(ping, R.id.textViewErrorsValue));
        assertTrue(text(ping, R.id.textViewAvgValue).endsWith(" ms"));
        assertEquals(View.VISIBLE, ping.findViewById(R.id.scrollView).getVisibility());
        assertEquals(View.VISIBLE, ping.findViewById(R.id.imageViewStartPing).getVisibility());
    }

    @Test
    public void pingOfAHostThatDoesNotResolveListsTheErrorAndStops() {
        // An empty label: the system resolver refuses the name without asking any DNS server.
        PingActivity ping = pingFromDrawer("no-such-host..invalid");
        TestApp.waitFor(() -> ping.findViewById(R.id.imageViewStartPing).getVisibility() == View.VISIBLE, 20);
        List<String> rows = rows(ping, R.id.pingListView);
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.contains("no-such-host..invalid")));
        assertEquals("-", text(ping, R.id.textViewPacketsLossValue));
        assertEquals(View.INVISIBLE, ping.findViewById(R.id.imageViewStopPing).getVisibility());
        // The ping's own pool ends with it.
        TestApp.poolThreadsEnd(beforePing);
    }

    /** Opens the device page of the stored device 127.0.0.1 and clicks the given row of it. */
    private static MainActivity clickOnDevicePage(int rowId) {
        Connections.none();
        TestApp.storeNetwork("Home", "AA:BB:CC:DD:EE:01", "127.0.0.1 00:11:22:33:44:55", "127.0.0.2 00:11:22:33:44:66");
        MainActivity main = TestApp.startMain();
        TestApp.openPage(main, "00:11:22:33:44:55").getView().findViewById(rowId).performClick();
        return main;
    }

    @Test
    public void devicePagePingStartsAtOnceOnTheDeviceAddress() {
        MainActivity main = clickOnDevicePage(R.id.linearLayoutPing);
        PingActivity ping = follow(main, PingActivity.class);
        EditText host = ping.findViewById(R.id.editTextHostOrIp);
        assertEquals("127.0.0.1", host.getText().toString());
        assertFalse(host.isEnabled());
        TestApp.waitFor(() -> replies(ping) >= 1, 20);
        ping.Back(null);
    }

    @Test
    public void devicePagePortScanListsTheOpenPortAndNotAClosedOne() throws Exception {
        MainActivity main = clickOnDevicePage(R.id.linearLayoutPortScan);
        PortScanActivity scan = follow(main, PortScanActivity.class);
        assertEquals("127.0.0.1", text(scan, R.id.editTextHost));
        ServerSocket server = null;
        int closed = -1;
        for (Object object : MainActivity.portCache.values()) {
            int number = ((Port) object).getNumber();
            if (server == null) {
                try {
                    server = new ServerSocket(number, 50, InetAddress.getByName("127.0.0.1"));
                    continue;
                } catch (Exception inUse) {
                }
            }
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress("127.0.0.1", number), 300);
            } catch (Exception refused) {
                closed = number;
            }
        }
        try (ServerSocket open = server) {
            scan.findViewById(R.id.buttonStartPortScan).performClick();
            TestApp.waitFor(() -> scan.findViewById(R.id.buttonStartPortScan).getVisibility() == View.VISIBLE, 60);
            List<String> rows = rows(scan, R.id.portListView);
            String prefix = open.getLocalPort() + "  ";
            assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.startsWith(prefix) && r.length() > prefix.length()));
            assertTrue(closed != -1);
            String closedPrefix = closed + "  ";
            assertFalse(rows.toString(), rows.stream().anyMatch(r -> r.startsWith(closedPrefix)));
        }
    }

    @Test
    public void portScanOfAHostThatDoesNotResolveListsTheError() {
        Connections.none();
        MainActivity main = TestApp.startMain();
        main.findViewById(R.id.portScanLinearLayout).performClick();
        PortScanActivity scan = follow(main, PortScanActivity.class);
        ((EditText) scan.findViewById(R.id.editTextHost)).setText("no-such-host.invalid");
        scan.findViewById(R.id.buttonStartPortScan).performClick();
        TestApp.waitFor(() -> scan.findViewById(R.id.buttonStartPortScan).getVisibility() == View.VISIBLE, 20);
        assertEquals(List.of(scan.getString(R.string.port_scan_unknown_host) + " no-such-host.invalid"), rows(scan, R.id.portListView));
    }
}
