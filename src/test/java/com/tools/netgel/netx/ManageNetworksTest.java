package com.tools.netgel.netx;

import static com.tools.netgel.netx.TestApp.storeNetwork;
import static com.tools.netgel.netx.TestApp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

/** Managing networks and devices; backup, restore, import and export. */
@RunWith(RobolectricTestRunner.class)
public class ManageNetworksTest {
    private static final String A = "00:11:22:33:44:55", B = "00:11:22:33:44:66";
    private static final String HOME = "AA:BB:CC:DD:EE:01", OFFICE = "AA:BB:CC:DD:EE:02";

    @Before
    @After
    public void reset() {
        MainActivity.savedNetworkId = 0;
        Connections.none();
    }

    private static Dialog click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static Dialog click(Activity activity, int id) {
        return click(activity.findViewById(id));
    }

    private static Dialog click(Dialog dialog, int id) {
        return click(dialog.findViewById(id));
    }

    private static Dialog menu(MainActivity activity, int entry) {
        return click(click(activity, R.id.addNetworkDeviceImageView), entry);
    }

    private static void confirm(Dialog dialog, int button) {
        click(((AlertDialog) dialog).getButton(button));
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** "ip mac" of each device stored in the network, the broadcast placeholder left out. */
    private static Set<String> devices(int networkId) {
        Set<String> out = new TreeSet<>();
        for (NetworkDevice d : (Iterable<NetworkDevice>) MainActivity.database.getAllNetworkDevices(networkId).getValues())
            if (!d.getMac().isEmpty())
                out.add(d.getIpAddresses().get(0) + " " + d.getMac());
        return out;
    }

    private static DeviceEntry network(String name) {
        for (Object network : MainActivity.database.getAllNetworks().values())
            if (((DeviceEntry) network).getName().equals(name))
                return (DeviceEntry) network;
        return null;
    }

    private static File folder(String name) {
        return new File(Environment.getExternalStorageDirectory(), "NetX/" + name);
    }

    @Test
    public void addsANetworkFromTheDrawerAndRefusesAnEmptyName() {
        MainActivity activity = TestApp.startMain();
        Dialog dialog = click(activity, R.id.addNetworkLinearLayout);
        click(dialog, R.id.imageViewSave);
        assertEquals("Network name is not valid.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        type(dialog, R.id.editTextNetworkNameValueDialog, "Lab");
        click(dialog, R.id.imageViewSave);
        assertFalse(dialog.isShowing());
        assertEquals("Network inserted manually", network("Lab").getType());
        assertEquals("Lab", ((DeviceEntry) activity.networkAdapter.getItem(0)).getName());

        dialog = click(activity, R.id.addNetworkLinearLayout);
        type(dialog, R.id.editTextNetworkNameValueDialog, "Other");
        click(dialog, R.id.imageViewClose);
        assertFalse(dialog.isShowing());
        assertNull(network("Other"));
    }

    @Test
    public void addsADeviceCheckingItsIpAndMac() {
        int home = storeNetwork("Home", HOME, "192.168.5.20 " + A);
        MainActivity activity = TestApp.startMain();
        Dialog menu = click(activity, R.id.addNetworkDeviceImageView);
        assertEquals(View.GONE, menu.findViewById(R.id.mergeNetworkLinearLayout).getVisibility());
        Dialog dialog = click(menu, R.id.addNetworkDeviceLinearLayout);
        EditText ip = dialog.findViewById(R.id.editTextIPAddressValueDialog);
        EditText mac = dialog.findViewById(R.id.editTextMACAddressValueDialog);
        ip.setText("192.300");
        mac.setText("00:1G");
        assertEquals("", ip.getText().toString() + mac.getText());

        ip.setText("192.168.5");
        mac.setText(B);
        click(dialog, R.id.imageViewSave);
        assertEquals("IP address is not valid.", ShadowToast.getTextOfLatestToast());
        ip.setText("192.168.5.30");
        mac.setText("00:11:22");
        click(dialog, R.id.imageViewSave);
        assertEquals("MAC address is not valid.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        Spinner spinner = activity.findViewById(R.id.spinnerNetworks);
        assertEquals("1", MainScreenTest.devicesCount(spinner));
        mac.setText(B);
        click(dialog, R.id.imageViewSave);
        assertFalse(dialog.isShowing());
        assertTrue(texts(activity).contains(B));
        assertTrue(devices(home).contains("192.168.5.30 " + B));
        assertEquals("2", MainScreenTest.devicesCount(spinner));
    }

    @Test
    public void mergesANetworkOfTheSameName() {
        int first = storeNetwork("Home", HOME, "192.168.5.20 " + A);
        int second = storeNetwork("Home", OFFICE, "192.168.5.30 " + B);
        new NetworkDatabase(RuntimeEnvironment.getApplication()).modifyNetworkDeviceMonitoring(first, "192.168.5.20", A, new AlertAction(true, false));
        MainActivity activity = TestApp.startMain();
        Dialog dialog = menu(activity, R.id.mergeNetworkLinearLayout);
        ListView list = dialog.findViewById(R.id.networkToMergeListView);
        assertEquals(1, list.getAdapter().getCount());
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.networkItemLinearLayout));
        assertFalse(dialog.isShowing());
        assertTrue(texts(activity).containsAll(Arrays.asList(A, B)));
        assertEquals(2, devices(second).size());
        assertEquals(0, devices(first).size());
        assertEquals(Arrays.asList(OFFICE, HOME), MainActivity.database.getNetwork(second).getMacList());
        // The moved device keeps its state: still an unknown device.
        assertTrue(MainActivity.database.getAllNetworkDevices(second).findById(A).getMonitoring().getAlert());
    }

    @Test
    public void removesOfflineDevicesOnlyAfterConfirming() {
        int home = storeNetwork("Home", HOME, "192.168.5.20 " + A, "192.168.5.30 " + B);
        new NetworkDatabase(RuntimeEnvironment.getApplication()).modifyNetworkDeviceMonitoring(home, "192.168.5.30", B, new AlertAction(false, true));
        MainActivity activity = TestApp.startMain();
        Dialog dialog = menu(activity, R.id.removeOffLineDevicesLinearLayout);
        confirm(dialog, Dialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertEquals(2, devices(home).size());

        confirm(menu(activity, R.id.removeOffLineDevicesLinearLayout), Dialog.BUTTON_POSITIVE);
        assertEquals(1, devices(home).size());
        assertFalse(texts(activity).contains(A));
        assertTrue(texts(activity).contains(B));
    }

    @Test
    public void deletesTheShownNetwork() {
        storeNetwork("Home", HOME, "192.168.5.20 " + A);
        storeNetwork("Office", OFFICE, "10.0.0.30 " + B);
        MainActivity activity = TestApp.startMain();
        menu(activity, R.id.deleteNetworkLinearLayout);
        assertNull(network("Office"));
        assertEquals(1, activity.networkAdapter.getCount());
        assertTrue(texts(activity).contains(A));
    }

    @Test
    public void backsUpAndRestoresTheDatabase() {
        storeNetwork("Home", HOME, "192.168.5.20 " + A);
        MainActivity activity = TestApp.startMain();
        confirm(click(activity, R.id.backupLinearLayout), Dialog.BUTTON_POSITIVE);
        assertEquals("Database backup completed.", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(folder("Backup"), "NetX.db").isFile());

        storeNetwork("Office", OFFICE, "10.0.0.30 " + B);
        confirm(click(activity, R.id.restoreLinearLayout), Dialog.BUTTON_POSITIVE);
        assertEquals("Database restore completed.", ShadowToast.getTextOfLatestToast());
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertNull(network("Office"));
        assertEquals(HOME, network("Home").getMacList().get(0));
    }

    @Test
    public void exportedNetworkImportsThroughTheFileChooserIntoAFreshDatabase() throws Exception {
        int home = storeNetwork("Home", HOME, "192.168.5.20 " + A, "192.168.5.30 " + B);
        NetworkDatabase database = new NetworkDatabase(RuntimeEnvironment.getApplication());
        NetworkDevice named = database.getAllNetworkDevices(home).findById(A);
        named.setDeviceName("Desk, \"left\"");
        database.modifyNetworkDevice(named);
        MainActivity activity = TestApp.startMain();
        Set<String> stored = devices(home);
        menu(activity, R.id.exportDataLinearLayout);
        assertEquals("CSV exported", ShadowToast.getTextOfLatestToast());
        String[] exported = folder("Export").list();
        assertTrue(exported[0], exported.length == 1 && exported[0].matches("Home_.*\\.csv"));

        MainActivity.database.close();
        RuntimeEnvironment.getApplication().deleteDatabase("NetX");
        activity = TestApp.startMain();
        assertEquals(0, activity.networkAdapter.getCount());

        Files.write(new File(folder("Export"), "notes.txt").toPath(), "not a CSV".getBytes());
        activity.findViewById(R.id.importCSVLinearLayout).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class, request).setup().get();
        pick(chooser, "NetX");
        assertEquals("0 items", entry(chooser, "Log").getDescription());
        assertEquals("2 items", entry(chooser, "Export").getDescription());
        pick(chooser, "Export");
        assertEquals(2, chooser.adapter.getCount());
        pick(chooser, "..");
        assertEquals(folder("").getPath(), chooser.pathText.getText().toString());
        pick(chooser, "Export");
        pick(chooser, exported[0]);
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());

        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertEquals("CSV imported", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(stored, devices(network("Home").getId()));
        assertEquals("Desk, \"left\"", MainActivity.database.getAllNetworkDevices(network("Home").getId()).findById(A).getDeviceName());

        // A row of the wrong column count is refused and nothing of the file is stored.
        Files.write(new File(folder("Export"), "bad.csv").toPath(), "Net_ID,Net_Name\n1,Work\n".getBytes());
        Intent bad = new Intent().putExtra("path", folder("Export").getPath()).putExtra("fileName", "bad.csv");
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, bad);
        assertEquals("CSV import failed", ShadowToast.getTextOfLatestToast());
        assertNull(network("Work"));

        // So is a row whose network id is no number, and the database takes writes afterwards.
        Files.write(new File(folder("Export"), "badid.csv").toPath(), ("Net_ID,Net_Name\nx" + ",".repeat(31) + "\n").getBytes());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, bad.putExtra("fileName", "badid.csv"));
        assertEquals("CSV import failed", ShadowToast.getTextOfLatestToast());
        storeNetwork("Lab", OFFICE);
        assertEquals("Lab", network("Lab").getName());
    }

    private static FileEntry entry(FileChooserActivity chooser, String name) {
        for (int i = 0; i < chooser.adapter.getCount(); i++)
            if (chooser.adapter.getFileItem(i).getName().equals(name))
                return chooser.adapter.getFileItem(i);
        throw new AssertionError(name + " not listed");
    }

    private static void pick(FileChooserActivity chooser, String name) {
        ListView list = chooser.findViewById(R.id.listView);
        int i = chooser.adapter.getPosition(entry(chooser, name));
        list.performItemClick(chooser.adapter.getView(i, null, list), i, i);
    }

    @Test
    public void exportsAllNetworksFromTheDrawer() throws Exception {
        storeNetwork("Home", HOME, "192.168.5.20 " + A);
        storeNetwork("Office", OFFICE, "10.0.0.30 " + B);
        MainActivity activity = TestApp.startMain();
        activity.findViewById(R.id.exportCSVLinearLayout).performClick();
        assertEquals("CSV exported", ShadowToast.getTextOfLatestToast());
        String[] exported = folder("Export").list();
        assertTrue(exported[0], exported.length == 1 && exported[0].startsWith("all_"));
        String csv = new String(Files.readAllBytes(new File(folder("Export"), exported[0]).toPath()));
        assertTrue(csv, csv.contains("Home,") && csv.contains(A) && csv.contains("Office,") && csv.contains(B));
    }
}
