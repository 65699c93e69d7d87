package com.tools.netgel.netx;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Test helper: starts the app's screens as a user does and reads what they show.
 */
final class TestApp {
    private TestApp() {
    }

    private static MainActivity last;
    /** The controller of the last MainActivity that startMain started. */
    static ActivityController<MainActivity> started;

    /**
     * Starts MainActivity and waits until its background port loading has ended. A scan that the
     * previous start began (in this test or an earlier one) ends first, so that it cannot stop
     * the new one (MainActivity.drawerEnabled is shared). Robolectric empties the main looper
     * after each test, which drops what a scan that ends just then posts there, so its end is read
     * from its threads: scanExecutor has run the scan, and the save task has interrupted the
     * multicast listener, which then ends. The new start finds drawerEnabled true, as a new
     * process of the app does.
     */
    static MainActivity startMain() {
        if (last != null && last.scanTask != null) {
            ThreadPoolExecutor scan = (ThreadPoolExecutor) last.scanExecutor;
            waitFor(() -> scan.getCompletedTaskCount() > 0 && (MainActivity.drawerEnabled
                    || last.scanThread.isInterrupted() && !last.scanThread.isAlive()), 90);
            MainActivity.drawerEnabled = true;
        }
        started = Robolectric.buildActivity(MainActivity.class).setup();
        last = started.get();
        waitFor(() -> NetworkDatabase.autoCloseEnabled, 20);
        return last;
    }

    /** Runs the main looper until the condition holds, failing after the given seconds. */
    static void waitFor(BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out after " + seconds + " s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The threads alive now. */
    static Set<Thread> threads() {
        return new HashSet<>(Thread.getAllStackTraces().keySet());
    }

    /** Waits until every pool thread (pool-N-thread-M) started since before has ended. */
    static void poolThreadsEnd(Set<Thread> before) {
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("pool-") && !before.contains(t)), 20);
    }

    /** The texts of every shown TextView under root, in layout order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }

    /** Taps the list row that shows mac and returns the device page the pager opens for it. */
    static NetworkDeviceFragment openPage(MainActivity main, String mac) {
        ListView list = main.findViewById(R.id.networkDeviceListView);
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(mac))
                list.getChildAt(i).findViewById(R.id.tableLayout).performClick();
        NetworkDeviceFragment[] page = {null};
        waitFor(() -> (page[0] = shownPage(main, mac)) != null, 10);
        return page[0];
    }

    private static NetworkDeviceFragment shownPage(MainActivity main, String mac) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments())
            if (fragment instanceof NetworkDeviceFragment && fragment.getView() != null
                    && mac.equals(((NetworkDeviceFragment) fragment).networkDevice.getMac()))
                return (NetworkDeviceFragment) fragment;
        return null;
    }

    /** The texts shown by an activity's whole window. */
    static List<String> texts(android.app.Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /**
     * Stores a Wi-Fi network with the given devices ("ip mac" each) through NetworkDatabase and
     * makes it the last scanned one; returns its id.
     */
    static int storeNetwork(String name, String bssid, String... devices) {
        NetworkDatabase database = new NetworkDatabase(RuntimeEnvironment.getApplication());
        DeviceEntry network = new DeviceEntry();
        network.setName(name);
        network.setType("Wireless network");
        network.setMacList(new ArrayList<>(Arrays.asList(bssid)));
        network.setMonitoring(new DeviceDetails(false));
        int id = (int) database.addNetwork(network);
        for (String device : devices) {
            String[] parts = device.split(" ");
            NetworkDevice networkDevice = new NetworkDevice(new DeviceIcon(19, R.drawable.network_device_dark, "Network Device"),
                    new ArrayList<>(Arrays.asList(parts[0])), parts[1], id);
            networkDevice.setMonitoring(new AlertAction(false, false));
            database.addNetworkDevice(id, networkDevice);
        }
        database.setLastScanNetworkId(id);
        return id;
    }
}
