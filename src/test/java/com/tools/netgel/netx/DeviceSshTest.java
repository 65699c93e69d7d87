/*
 * Tests the SSH part of a device page against SshStandIn, which is opened per test with user admin
 * and password secret and records each received command in commands. savedThroughDialog stores two
 * devices with no connection and enters the SSH settings through the page's dialog, pointing the
 * internet port at SshStandIn. pageAtHome writes the settings straight into the database and fakes
 * the home Wi-Fi, so the local address and port are used. In either case the page then runs uname
 * -sr. The tests compare what the page shows with this machine's own uname output and with the
 * recorded commands.
 */
package com.tools.netgel.netx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

/** The device page's SSH settings, status check and shut down, against SshStandIn. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSshTest {
    /**
     * A new one is made for each test and closed in stop, so its port is freed between tests.
     */
    private SshStandIn computer;

    @Before
    public void start() throws Exception {
        MainActivity.savedNetworkId = 0;
        computer = new SshStandIn("admin", "secret");
    }

    @After
    public void stop() throws Exception {
        computer.close();
    }

    /** The page of the stored device 127.0.0.1, opened from its row of the main list. */
    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** Away from home (no connection): the SSH dialog takes the internet address and port. */
    private NetworkDeviceFragment savedThroughDialog(String password) {
        Connections.none();
        // Stores two devices. Only the one with MAC ending 55 is opened and configured.
        TestApp.storeNetwork("Home", "AA:BB:CC:DD:EE:01", "127.0.0.1 00:11:22:33:44:55", "127.0.0.2 00:11:22:33:44:66");
        NetworkDeviceFragment page = TestApp.openPage(TestApp.startMain(), "00:11:22:33:44:55");
        // Before any SSH settings exist, the shutdown icon is hidden.
        assertEquals(View.GONE, page.shutdownImage.getVisibility());
        page.getView().findViewById(R.id.linearLayoutSSH).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.editTextUsernameValueDialog, "admin");
        type(dialog, R.id.editTextPasswordValueDialog, password);
        // Port 22 fills the local field. Away from home the page connects through the internet
        // address and port, and those point at SshStandIn.
        type(dialog, R.id.editTextLocalSSHPortValueDialog, "22");
        type(dialog, R.id.editTextInternetIPAddressValueDialog, "127.0.0.1");
        type(dialog, R.id.editTextInternetSSHPortValueDialog, String.valueOf(computer.port()));
        dialog.findViewById(R.id.imageViewSave).performClick();
        assertTrue(!dialog.isShowing());
        // Reads the device back under the id of the network the page shows.
        NetworkDevice stored = new NetworkDatabase(RuntimeEnvironment.getApplication())
                .getAllNetworkDevices(page.network.getId()).findById("00:11:22:33:44:55");
        assertEquals(password, stored.getPasswordSsh());
        assertEquals(computer.port(), stored.getInternetSshPort());
        return page;
    }

    private static String uname() throws Exception {
        // The expected system line is this machine's own uname -sr, the same answer the command
        // returns over SSH here.
        Process process = new ProcessBuilder("uname", "-sr").start();
        return new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
    }

    @Test
    public void statusCheckShowsTheSystemAndThePowerIcons() throws Exception {
        NetworkDeviceFragment page = savedThroughDialog("secret");
        TestApp.waitFor(() -> page.osVersionLayout.getVisibility() == View.VISIBLE, 20);
        assertEquals(uname(), page.osVersionValue.getText().toString());
        // scanner holds the system the status check found.
        assertEquals(OperatingSystem.Linux, page.scanner);
        assertEquals(View.VISIBLE, page.sleepImage.getVisibility());
        assertEquals(View.VISIBLE, page.shutdownImage.getVisibility());
        // The status check sends exactly one command.
        assertEquals("[uname -sr]", computer.commands.toString());
    }

    /**
     * At home on the network's Wi-Fi (so the network is reachable), with the SSH settings of the
     * device 127.0.0.1 stored beforehand: the page checks the local address and port. Returns the
     * page once the status check has found Linux.
     */
    static NetworkDeviceFragment pageAtHome(SshStandIn computer) throws Exception {
        int id = TestApp.storeNetwork("Home", "AA:BB:CC:DD:EE:01", "127.0.0.1 00:11:22:33:44:55", "127.0.0.2 00:11:22:33:44:66");
        // The device is built under the same MAC as the stored one, and modifyNetworkDevice writes
        // these SSH settings to it.
        NetworkDevice device = new NetworkDevice(new DeviceIcon(19, R.drawable.network_device_dark, "Network Device"),
                new ArrayList<>(Arrays.asList("127.0.0.1")), "00:11:22:33:44:55", id);
        device.setUserSsh("admin");
        device.setPasswordSsh("secret");
        device.setLocalSshAddress("127.0.0.1");
        // setSshPort is the local port, used because the network is reached at home.
        device.setSshPort(computer.port());
        new NetworkDatabase(RuntimeEnvironment.getApplication()).modifyNetworkDevice(device);
        // Here the SSID is quoted and the BSSID lowercase, unlike the stored values. The next
        // check shows the network still counts as connected.
        Connections.wifi(Connections.LAN_ADDRESS, "\"Home\"", "aa:bb:cc:dd:ee:01");
        NetworkDeviceFragment page = TestApp.openPage(TestApp.startMain(), "00:11:22:33:44:55");
        assertTrue(page.network.getConnected());
        // The status check runs on its own, so the test waits up to 20 for it to set Linux.
        TestApp.waitFor(() -> page.scanner == OperatingSystem.Linux, 20);
        return page;
    }

    @Test
    public void shutdownSendsTheLinuxCommandOnlyWhenConfirmed() throws Exception {
        NetworkDeviceFragment page = pageAtHome(computer);
        page.shutdownImage.performClick();
        AlertDialog cancel = (AlertDialog) ShadowDialog.getLatestDialog();
        cancel.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestApp.waitFor(() -> !cancel.isShowing(), 5);
        // The 2-second sleep gives a wrongly sent shutdown time to arrive before the list is
        // checked.
        Thread.sleep(2000);
        assertEquals("[uname -sr]", computer.commands.toString());
        page.shutdownImage.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Threads are noted before confirming so poolThreadsEnd can check the ones the shutdown
        // starts.
        Set<Thread> before = TestApp.threads();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(() -> !confirm.isShowing(), 5);
        // The shutdown arrives as the second command after the status check.
        TestApp.waitFor(() -> computer.commands.size() == 2, 20);
        assertEquals("[uname -sr, shutdown -h now]", computer.commands.toString());
        TestApp.poolThreadsEnd(before);
    }

    @Test
    public void anAnswerOfMoreThanFiftyLinesIsReadUpToTheFiftieth() throws Exception {
        // SshStandIn answers "uname -sr" with the output of "uname -sr; seq 60": uname's line plus
        // the numbers 1 to 60, 61 lines in all.
        computer.replies.put("uname -sr", "uname -sr; seq 60");
        NetworkDeviceFragment page = pageAtHome(computer);
        TestApp.waitFor(() -> page.osVersionLayout.getVisibility() == View.VISIBLE, 20);
        // Only the first line, uname's, is shown.
        assertEquals(uname(), page.osVersionValue.getText().toString());
    }

    @Test
    public void aWrongPasswordLeavesTheIconsHidden() {
        NetworkDeviceFragment page = savedThroughDialog("wrong");
        TestApp.waitFor(() -> page.shutdownImage.getVisibility() == View.GONE, 20);
        assertEquals(View.GONE, page.sleepImage.getVisibility());
        assertTrue(page.osVersionLayout.getVisibility() != View.VISIBLE);
        // With the login refused, no system is set and no command is recorded.
        assertEquals(null, page.scanner);
        assertTrue(computer.commands.isEmpty());
    }
}
