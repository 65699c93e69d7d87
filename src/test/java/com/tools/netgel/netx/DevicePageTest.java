package com.tools.netgel.netx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Set;
import java.util.function.Predicate;

/** A device's page, opened from the list, on the stored Wi-Fi network it is connected to. */
@RunWith(RobolectricTestRunner.class)
public class DevicePageTest {
    /**
     * MAC is the stored device's id and the key that stored() and open look up. The wake test
     * spells out the same six bytes by hand, so the two must agree.
     */
    static final String MAC = "B8:27:EB:10:20:30";
    static final String BSSID = "AA:BB:CC:DD:EE:01";
    /**
     * Set only by startHome, so any test that calls stored() must start through startHome first.
     */
    int networkId;

    @Before
    public void setUp() { // a network id that another test left in this static would be loaded instead
        MainActivity.savedNetworkId = 0;
    }

    /** On Wi-Fi "Home" with the network stored under that SSID and BSSID: it is the reachable one. */
    MainActivity startHome() throws Exception {
        // The SSID and BSSID match the ones stored on the next line, which is what lets the stored
        // network count as the connected one.
        Connections.wifi(Connections.LAN_ADDRESS, "Home", BSSID);
        // Each device is given as "address MAC". The returned id is kept for stored().
        networkId = TestApp.storeNetwork("Home", BSSID, "10.213.7.2 " + MAC);
        // The main screen is started last, once both the connection and the network are in place.
        return TestApp.startMain();
    }

    /**
     * getChildAt counts the list's laid-out children, not adapter positions, so index 0 is the
     * first row on screen.
     */
    static View row(MainActivity activity, int index) {
        ListView list = activity.findViewById(R.id.networkDeviceListView);
        return list.getChildAt(index);
    }

    /** The device's row (the first one: 10.213.7.2 sorts before the broadcast placeholder). */
    static View row(MainActivity activity) {
        View row = row(activity, 0);
        // Checking the MAC here makes an unexpected sort order fail at once, not later on the
        // wrong page.
        assertEquals(MAC, ((TextView) row.findViewById(R.id.textViewMACAddress)).getText().toString());
        return row;
    }

    /** Taps an unselected row and returns the page the pager opens. */
    static View open(MainActivity activity, View row, Predicate<NetworkDevice> which) {
        // The click goes to the row's inner table layout, the same view MainScreenTest clicks.
        row.findViewById(R.id.tableLayout).performClick();
        // The condition is already true, so this call is used only for its short wait before the
        // pager's pages are searched.
        TestApp.waitFor(() -> true, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewpager).getVisibility());
        // The pager can hold more than one device page at a time. Pages without a view are
        // skipped, and the predicate picks the right device.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof NetworkDeviceFragment && f.getView() != null && which.test(((NetworkDeviceFragment) f).networkDevice))
                return f.getView();
        throw new AssertionError("no page");
    }

    static View open(MainActivity activity) {
        // Matches the page by MAC rather than by its position in the pager.
        return open(activity, row(activity), d -> MAC.equals(d.getMac()));
    }

    NetworkDevice stored() {
        // Opens a new NetworkDatabase each call, so the value checked comes from storage and not
        // from the page's own objects.
        return new NetworkDatabase(RuntimeEnvironment.getApplication()).getAllNetworkDevices(networkId).findById(MAC);
    }

    static int shownResource(View view, int id) {
        // Robolectric's shadow drawable reports the resource id it was loaded from, which the
        // tests compare with R.drawable constants.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Focuses a field of the page and types into it; Robolectric's activity keeps the focus it is told. */
    static void type(MainActivity activity, View page, int id, String text) {
        EditText field = page.findViewById(id);
        // Asserting the focus request makes a field that cannot take focus fail here, not at the
        // save check.
        assertTrue(field.requestFocus());
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    @Test
    public void nameAndDescriptionAreSavedAndShownAgain() throws Exception {
        MainActivity activity = startHome();
        View page = open(activity);
        type(activity, page, R.id.editTextDeviceName, "Printer");
        // The name is read from storage right after this touch, so the touch alone must be enough
        // to save it.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals("Printer", stored().getDeviceName());

        type(activity, page, R.id.editTextDeviceDescription, "Office laser");
        // The description is saved on leaving the page with Back, and the list layout becomes
        // visible again.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.networkLinearLayout).getVisibility());
        assertEquals("Office laser", stored().getDescription());

        // A new activity reads only what the database holds, so both the row's name and the page's
        // fields prove the save.
        MainActivity again = TestApp.startMain();
        assertEquals("Printer", text(row(again), R.id.textViewName));
        page = open(again);
        assertEquals("Printer", text(page, R.id.editTextDeviceName));
        assertEquals("Office laser", text(page, R.id.editTextDeviceDescription));
    }

    @Test
    public void iconIsPickedShownAndSaved() throws Exception {
        MainActivity activity = startHome();
        View page = open(activity);
        page.findViewById(R.id.networkImageView).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView types = dialog.getListView();
        // Finds the "NAS" entry by its label, not by a fixed position. It stays -1 if no entry
        // matches.
        int nas = -1;
        for (int i = 0; i < types.getAdapter().getCount(); i++)
            if ("NAS".equals(String.valueOf(types.getAdapter().getItem(i))))
                nas = i;
        // Clicking the item closes the dialog and sets both the shown drawable and the stored
        // icon.
        types.performItemClick(null, nas, nas);
        assertFalse(dialog.isShowing());
        assertEquals(R.drawable.nas_dark, shownResource(page, R.id.networkImageView));
        assertEquals(17, stored().getIcon().getId());

        MainActivity again = TestApp.startMain();
        // After a reload the row shows the same icon in its own imageViewIcon.
        assertEquals(R.drawable.nas_dark, shownResource(row(again), R.id.imageViewIcon));
    }

    @Test
    public void pageAndRowSwitchTheAlertAndItSurvivesAReload() throws Exception {
        MainActivity activity = startHome();
        View page = open(activity);
        // One tap on the status area turns the alert on. The text, the warning drawable and the
        // stored flag all change together.
        page.findViewById(R.id.linearLayoutStatus).performClick();
        assertEquals("Unknown device", text(page, R.id.textViewNetworkDeviceStatusValue));
        assertEquals(R.drawable.warning, shownResource(page, R.id.questionImageView));
        assertTrue(stored().getMonitoring().getAlert());

        MainActivity again = TestApp.startMain();
        View row = row(again);
        assertEquals(R.drawable.warning, shownResource(row, R.id.imageViewQuestion));
        // On the row, the question icon turns the alert back off, shows a toast and clears the
        // stored flag.
        row.findViewById(R.id.imageViewQuestion).performClick();
        assertEquals(R.drawable.empty, shownResource(row, R.id.imageViewQuestion));
        assertEquals("Notifications disabled", ShadowToast.getTextOfLatestToast());
        assertFalse(stored().getMonitoring().getAlert());

        MainActivity third = TestApp.startMain();
        assertEquals(R.drawable.empty, shownResource(row(third), R.id.imageViewQuestion));
        // With the alert off, the page of a fresh screen reads "Registered device".
        assertEquals("Registered device", text(open(third), R.id.textViewNetworkDeviceStatusValue));
    }

    /**
     * Fills the address and port and presses Save. The dialog is returned whether or not it
     * closed, so callers check isShowing themselves.
     */
    Dialog wakeOnLanDialog(View page, String address, String port) {
        page.findViewById(R.id.linearLayoutWakeOnLAN).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextLocalIPAddressValueDialog)).setText(address);
        ((EditText) dialog.findViewById(R.id.editTextLocalWOLPortValueDialog)).setText(port);
        dialog.findViewById(R.id.imageViewSave).performClick();
        return dialog;
    }

    @Test
    public void wakeIconSendsTheMagicPacketToTheLocalAddress() throws Exception {
        MainActivity activity = startHome();
        View page = open(activity);
        try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.2"))) {
            // With the 10-second timeout, receive fails instead of hanging if no packet comes.
            socket.setSoTimeout(10000);
            Dialog dialog = wakeOnLanDialog(page, "127.0.0.2", String.valueOf(socket.getLocalPort()));
            assertFalse(dialog.isShowing());
            assertEquals("127.0.0.2", stored().getBroadcastAddress());
            assertEquals(socket.getLocalPort(), stored().getWakeOnLanPort());

            // Threads are noted before the click so poolThreadsEnd can compare against them after
            // the send.
            Set<Thread> before = TestApp.threads();
            page.findViewById(R.id.wakeOnLANImageView).performClick();
            // The 200-byte buffer is larger than the expected 102 bytes, so a longer packet would
            // show in getLength and fail the comparison.
            DatagramPacket packet = new DatagramPacket(new byte[200], 200);
            socket.receive(packet);
            TestApp.poolThreadsEnd(before);
            // This is the Wake-on-LAN magic packet: 6 bytes of 0xFF, then the MAC 16 times, 6 + 16
            // × 6 = 102 bytes.
            byte[] expected = new byte[102];
            Arrays.fill(expected, 0, 6, (byte) 0xFF);
            byte[] mac = {(byte) 0xB8, 0x27, (byte) 0xEB, 0x10, 0x20, 0x30};
            // i takes the values 6, 12, … 96, which gives the 16 copies.
            for (int i = 6; i < 102; i += 6)
                System.arraycopy(mac, 0, expected, i, 6);
            // The received data is cut to the packet's length before comparing.
            assertArrayEquals(expected, Arrays.copyOf(packet.getData(), packet.getLength()));
        }
    }

    @Test
    public void aWakePortThatIsNoNumberIsRefused() throws Exception {
        MainActivity activity = startHome();
        View page = open(activity);
        Dialog dialog = wakeOnLanDialog(page, "127.0.0.2", "nine");
        assertEquals("Local port number is not valid.", ShadowToast.getTextOfLatestToast());
        // The refused field is set back to 9, the same value storage still holds, and the dialog
        // stays open.
        assertEquals("9", text(dialog.getWindow().getDecorView(), R.id.editTextLocalWOLPortValueDialog));
        assertTrue(dialog.isShowing());
        assertEquals(9, stored().getWakeOnLanPort());
    }

    @Test // on mobile data the list holds only this phone
    public void androidVersionOfThisPhoneIsCopied() {
        // Connections.mobile is set before startMain, so the first load already lists this phone.
        Connections.mobile();
        MainActivity activity = TestApp.startMain();
        // Picks the page by the device's kind field, since this phone's MAC is not fixed by the
        // test.
        View page = open(activity, row(activity, 0), d -> d.kind == 1);
        assertEquals(Build.VERSION.RELEASE, text(page, R.id.textViewMyNetworkDeviceAndroidVersionValue));
        // Tapping the version puts it on the clipboard and in MainActivity.lastText.
        page.findViewById(R.id.linearLayoutAndroidVersion).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(Build.VERSION.RELEASE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(Build.VERSION.RELEASE, MainActivity.lastText);
    }
}
