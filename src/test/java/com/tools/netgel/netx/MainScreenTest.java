/*
 * Tests the main screen: loading stored networks from the spinner or from a network row, the
 * mobile-data state, the drawer and its entries, selecting and deleting devices, the device pager,
 * and leaving with two Back presses. reset() restores MainActivity's static flags and sets no
 * connection before each test, so no test inherits another's state. Most list and spinner changes
 * are posted to the main looper. The helpers therefore idle it before reading views, and row()
 * finds a device row by any text inside it.
 */
package com.tools.netgel.netx;

import static com.tools.netgel.netx.TestApp.storeNetwork;
import static com.tools.netgel.netx.TestApp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The main screen's stored networks, connection states, drawer, device selection and exit. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * MACs of the devices stored in these tests.
     */
    private static final String A = "00:11:22:33:44:55", B = "00:11:22:33:44:66", C = "00:11:22:33:44:77";

    @Before
    public void reset() {
        MainActivity.savedNetworkId = 0;
        MainActivity.drawerEnabled = true;
        MainActivity.deleteMode = false;
        Connections.none();
    }

    private static void idle() {
        // Runs everything queued on the main looper, so posted list updates have happened before
        // views are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The clickable table of the shown device row whose texts hold text. */
    private static View row(MainActivity activity, String text) {
        ListView list = activity.findViewById(R.id.networkDeviceListView);
        // Idles first so the list's children are laid out before they are counted.
        idle();
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text))
                return list.getChildAt(i).findViewById(R.id.tableLayout);
        // The failure message lists every text in the list.
        throw new AssertionError(text + " not listed in " + texts(list));
    }

    /** A long press as the user makes it: the listener leaves it unconsumed, so the click follows on release. */
    private static void longPress(View view) {
        view.performLongClick();
        view.performClick();
        idle();
    }

    private static int icon(View row) {
        // The check image shows either the delete check or the empty drawable, depending on
        // whether the row is selected.
        return shadowOf(((android.widget.ImageView) row.findViewById(R.id.imageViewCheck)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void switchesStoredNetworksFromTheSpinnerAndFromANetworkRow() throws Exception {
        Connections.wifi(Connections.LAN_ADDRESS, "\"TestLAN\"", "02:00:5e:00:00:01");
        // The connected Wi-Fi's network is stored with the same BSSID, in uppercase, and with no
        // devices.
        storeNetwork("TestLAN", "02:00:5E:00:00:01");
        int home = storeNetwork("Home", "AA:BB:CC:DD:EE:01", "192.168.5.20 " + A);
        int office = storeNetwork("Office", "AA:BB:CC:DD:EE:02", "10.0.0.20 " + B);
        MainActivity activity = TestApp.startMain();
        Spinner spinner = activity.findViewById(R.id.spinnerNetworks);
        // At start the list shows Office's device B.
        assertTrue(texts(activity).contains(B));

        // Position 0 is TestLAN, 1 is Home and 2 is Office, as the checks after each choice show.
        choose(spinner, 1);
        List<String> texts = texts(activity);
        assertTrue(texts.toString(), texts.contains(A) && !texts.contains(B));
        // The loaded network is also recorded as the last scanned one.
        assertEquals(home, (int) MainActivity.database.getLastScanNetworkId());

        // LoadNetwork reads the network id from the row's textViewNetworkId, as the row with 999
        // below shows.
        activity.LoadNetwork(activity.networkAdapter.getView(2, null, spinner));
        idle();
        assertTrue(texts(activity).contains(B));
        assertEquals(office, (int) MainActivity.database.getLastScanNetworkId());

        // A selection the code makes, with no touch first, loads nothing.
        spinner.setSelection(1);
        idle();
        // Still Office: the code's own selection changed nothing.
        assertEquals(office, activity.currentNetwork.getId());

        // A row naming an id that is not among the networks is only logged.
        View missing = activity.networkAdapter.getView(0, null, spinner);
        ((TextView) missing.findViewById(R.id.textViewNetworkId)).setText("999");
        activity.LoadNetwork(missing);
        assertEquals(office, activity.currentNetwork.getId());
        assertEquals(office, (int) MainActivity.database.getLastScanNetworkId());

        // The connected Wi-Fi is scanned again.
        choose(spinner, 0);
        assertFalse(MainActivity.drawerEnabled);
        assertEquals(View.VISIBLE, activity.stopImage.getVisibility());
        activity.stopImage.performClick();
        // The stop click ends the scan task. The test allows up to 90 for it to finish.
        TestApp.waitFor(() -> activity.scanTask.getStatus() == android.os.AsyncTask.Status.FINISHED, 90);
    }

    /** The user's choice in the spinner: a touch, then the selection. */
    private static void choose(Spinner spinner, int position) {
        // The touch marks the next selection as the user's. Without it, a selection loads nothing.
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        spinner.setSelection(position);
        idle();
    }

    @Test
    public void mobileDataListsOnlyThisPhoneUnderTheCarrier() {
        storeNetwork("Home", "AA:BB:CC:DD:EE:01", "192.168.5.20 " + A, "192.168.5.21 " + B, "192.168.5.22 " + C);
        MainActivity activity = TestApp.startMain();
        Spinner spinner = activity.findViewById(R.id.spinnerNetworks);
        // All three stored devices are counted.
        assertEquals("3", devicesCount(spinner));
        // The connection turns to mobile data and the user pulls the list.
        Connections.mobile();
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkOperatorName("Test Carrier");
        // Calls the refresh handler directly, as a pull on the list would.
        activity.onRefresh();
        idle();
        // The spinner's row now shows the carrier's name in place of a network.
        assertEquals("Test Carrier", ((TextView) spinner.getSelectedView().findViewById(R.id.textViewNetwork)).getText().toString());
        assertEquals("Mobile data", ((TextView) activity.findViewById(R.id.textViewNetworkType)).getText().toString());
        // This phone's row and the broadcast placeholder.
        assertEquals(2, activity.deviceAdapter.getCount());
        row(activity, android.os.Build.MODEL);
        // Two adapter entries but a count of 1: the broadcast placeholder is not counted.
        assertEquals("1", devicesCount(spinner));
    }

    static String devicesCount(Spinner spinner) {
        return ((TextView) spinner.getSelectedView().findViewById(R.id.textViewDevicesCount)).getText().toString();
    }

    @Test
    public void drawerOpensAfterItsDelayAndEachEntryCallsItsHandler() {
        MainActivity activity = TestApp.startMain();
        View drawerImage = activity.findViewById(R.id.drawerImageView);
        // With drawerEnabled false, the click leaves the drawer closed even after the delay has
        // passed.
        MainActivity.drawerEnabled = false;
        drawerImage.performClick();
        openDrawerAnimation(activity);
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));

        MainActivity.drawerEnabled = true;
        drawerImage.performClick();
        idle();
        // The drawer opens only after its delay, not on the click itself.
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        openDrawerAnimation(activity);
        assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START));

        assertStarts(activity, R.id.wifiScanLinearLayout, WifiNetworksActivity.class);
        assertStarts(activity, R.id.pingLinearLayout, PingActivity.class);
        assertStarts(activity, R.id.portScanLinearLayout, PortScanActivity.class);
        assertStarts(activity, R.id.settingsLinearLayout, SettingsActivity.class);
        assertStarts(activity, R.id.importCSVLinearLayout, FileChooserActivity.class);
        activity.findViewById(R.id.helpLinearLayout).performClick();
        // The help entry's start comes later, so the test waits for it.
        TestApp.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 10);
        assertEquals(WebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.connectionInfoLinearLayout).performClick();
        // reset set no connection, so the connection entry only shows this toast.
        assertEquals("No connection", ShadowToast.getTextOfLatestToast());
        // The add network, backup, restore and export entries are worked in ManageNetworksTest.
    }

    private static void openDrawerAnimation(MainActivity activity) {
        // Advances the looper clock 2 seconds so the delayed open runs, then steps the drawer's
        // scroller to the end of its slide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.drawerLayout.computeScroll();
        idle();
    }

    private static void assertStarts(MainActivity activity, int entry, Class<?> screen) {
        activity.findViewById(entry).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees the next start.
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void devicesAreSelectedDeletedAndOpenedInThePager() {
        int home = storeNetwork("Home", "AA:BB:CC:DD:EE:01", "192.168.5.20 " + A, "192.168.5.30 " + B, "192.168.5.40 " + C);
        MainActivity activity = TestApp.startMain();
        View add = activity.findViewById(R.id.addNetworkDeviceImageView);
        View delete = activity.findViewById(R.id.deleteNetworkDeviceImageView);

        // Nothing selected: the delete handler removes nothing.
        delete.performClick();
        // Still four stored entries: a click with nothing selected removed none.
        assertEquals(4, MainActivity.database.getAllNetworkDevices(home).getValues().size());

        // A long press selects the row and turns on delete mode: the check appears and the delete
        // icon replaces the add icon.
        longPress(row(activity, A));
        assertEquals(Theme.deleteCheckDrawable, icon(row(activity, A)));
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertEquals(View.INVISIBLE, add.getVisibility());

        // In delete mode a plain click deselects the row. With nothing selected, the add icon
        // returns.
        row(activity, A).performClick();
        assertEquals(R.drawable.empty, icon(row(activity, A)));
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals(View.INVISIBLE, delete.getVisibility());

        longPress(row(activity, A));
        longPress(row(activity, B));
        // Deleting removes both selected devices from the list and from storage, and leaves C.
        delete.performClick();
        idle();
        List<String> texts = texts(activity);
        assertFalse(texts.toString(), texts.contains(A) || texts.contains(B));
        assertTrue(texts.toString(), texts.contains(C));
        EntryRegistry stored = MainActivity.database.getAllNetworkDevices(home);
        assertTrue(!stored.hasId(A) && !stored.hasId(B) && stored.hasId(C));

        View list = activity.findViewById(R.id.networkLinearLayout);
        View pager = activity.findViewById(R.id.viewpager);
        // With nothing selected, a click opens the device in the pager, titled with the network's
        // name.
        row(activity, C).performClick();
        idle();
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.INVISIBLE, list.getVisibility());
        assertEquals("Home", ((TextView) activity.findViewById(R.id.textViewApp)).getText().toString());
        // Both the back image and the Back key return to the list without finishing the screen.
        activity.findViewById(R.id.backImageView).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.INVISIBLE, pager.getVisibility());

        row(activity, C).performClick();
        idle();
        assertEquals(View.VISIBLE, pager.getVisibility());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backTwiceWithinTheExitTimeFinishes() {
        storeNetwork("Home", "AA:BB:CC:DD:EE:01", "192.168.5.20 " + A);
        MainActivity activity = TestApp.startMain();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first Back only warns.
        activity.dispatchKeyEvent(back);
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Once ExitTimerThread's time has passed, the next press only warns again.
        TestApp.waitFor(() -> !activity.exitPending, 10);
        // Resetting the toasts makes the next check see a new warning.
        ShadowToast.reset();
        activity.dispatchKeyEvent(back);
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A second Back within the time finishes the screen.
        activity.dispatchKeyEvent(back);
        assertTrue(activity.isFinishing());

        // Once destroyed, the screen no longer takes the app's local broadcasts.
        TestApp.started.destroy();
        activity.deviceAdapter.clear();
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(new Intent(activity.actionMainRefresh));
        // A count still 0 after the synchronous broadcast shows no receiver reloaded the list.
        assertEquals(0, activity.deviceAdapter.getCount());
    }
}
