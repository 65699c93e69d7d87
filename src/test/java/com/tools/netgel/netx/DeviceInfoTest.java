package com.tools.netgel.netx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/** The device info screen, for a Linux computer (SshStandIn) and for this phone. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private SshStandIn computer;
    private NetworkDeviceInfoActivity info;

    @Before
    public void start() throws Exception {
        // Set to 0 before each test, so neither test depends on a value left by the other.
        MainActivity.savedNetworkId = 0;
        computer = new SshStandIn("admin", "secret");
    }

    @After
    public void stop() throws Exception {
        if (info != null)
            info.backPressed = info.finishRequested = true;
        computer.close();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the screen's "Back" text, as the user does. */
    private static void back(Activity activity) {
        ArrayList<View> out = new ArrayList<>();
        // Views are found by their text, so no id is needed; get(0) takes the first match and
        // throws when no view shows "Back".
        activity.getWindow().getDecorView().findViewsWithText(out, "Back", View.FIND_VIEWS_WITH_TEXT);
        out.get(0).performClick();
    }

    /** The first line of a shell command's output on this machine. */
    private static String sh(String command) throws Exception {
        Process process = new ProcessBuilder("/bin/sh", "-c", command).start();
        // Only the first line is read and the process is not waited for; null comes back when the
        // command prints nothing.
        return new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
    }

    @Test
    public void linuxComputerShowsItsCpuRamAndDisksAndBackEndsThePolling() throws Exception {
        NetworkDeviceFragment page = DeviceSshTest.pageAtHome(computer);
        // Clicking the OS row starts the info screen; Robolectric records its intent instead of
        // launching it, and the test builds the screen from that intent.
        page.osVersionLayout.performClick();
        Intent intent = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(OperatingSystem.Linux, intent.getSerializableExtra("operativeSystem"));
        // The threads alive before the screen opens, so poolThreadsEnd can tell which ones the
        // screen's tasks created.
        Set<Thread> before = TestApp.threads();
        info = Robolectric.buildActivity(NetworkDeviceInfoActivity.class, intent).setup().get();
        TestApp.waitFor(() -> info.scanningText.getVisibility() == View.INVISIBLE, 30);

        String cpu = null;
        for (String line : Files.readAllLines(Paths.get("/proc/cpuinfo")))
            if (cpu == null && line.startsWith("model name"))
                cpu = line.substring(line.indexOf(':') + 1).trim();
        // Where /proc/cpuinfo has no "model name" line, lscpu's "Model name" is used, with
        // everything up to the colon and the following spaces stripped.
        if (cpu == null)
            cpu = sh("lscpu | grep -m1 'Model name'").replaceAll("^[^:]*:\\s*", "");
        assertEquals(cpu, text(info, R.id.textViewCpuName));

        long memTotalMb = 0;
        for (String line : Files.readAllLines(Paths.get("/proc/meminfo")))
            if (line.startsWith("MemTotal:"))
                memTotalMb = Long.parseLong(line.split("\\s+")[1]) / 1024;
        // MemTotal is in kB, so 16384000 kB gives "16000 MB RAM".
        assertEquals(memTotalMb + " MB RAM", text(info, R.id.ramTextView));
        assertTrue(text(info, R.id.textViewRam), text(info, R.id.textViewRam).matches("Used \\d+ MB"));

        // df's first device file system: total and free (KB) as GB; the list shows whole GB.
        String[] root = sh("df -kP | grep -m1 '^/dev/'").trim().split("\\s+");
        // df -kP columns are device, total, used, available, capacity and mount point; a total of
        // 500000000 KB gives 476 GB after the two divisions.
        long totalGb = Long.parseLong(root[1]) / 1024 / 1024;
        long freeGb = Long.parseLong(root[3]) / 1024 / 1024;
        List<String> texts = TestApp.texts(info.disksList);
        // The list shows each mount point followed by its size text, so the entry after root[5]
        // belongs to that disk.
        String disk = texts.get(texts.indexOf(root[5]) + 1);
        // Free space can change while the test runs, so a difference of one GB is allowed; the
        // total must match exactly.
        assertTrue(disk, Math.abs(Long.parseLong(disk.split(" ")[0]) - freeGb) <= 1);
        assertTrue(disk, disk.endsWith(" GB free of " + totalGb + " GB"));

        assertEquals("Not available", text(info, R.id.batteryTextView));
        // The CPU percentage gets its own wait of up to 10 s, apart from the first readings.
        TestApp.waitFor(() -> text(info, R.id.textViewCpuPercentage).matches("\\d+%"), 10);

        back(info);
        assertTrue(info.isFinishing());
        // The loops end: within 20 s of going back, no new command for 3 s.
        long[] seen = {-1, 0};
        TestApp.waitFor(() -> {
            if (computer.commands.size() != seen[0]) {
                seen[0] = computer.commands.size();
                seen[1] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - seen[1] >= 3000;
        }, 20);
        // Each task's pool ends with its task.
        TestApp.poolThreadsEnd(before);
    }

    private static void setPhoneMemory(long totalMb, long availableMb) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Shifting left by 20 multiplies by 1048576, so 4096 MB becomes 4294967296 bytes, which
        // needs the long.
        memory.totalMem = totalMb << 20;
        memory.availMem = availableMb << 20;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    @Test
    public void thisPhoneShowsItsStorageAndRamAndBackEndsThePolling() throws Exception {
        // A phone with 64 GB of storage (4096-byte blocks), 16 GB of it free, and 4 GB of RAM.
        ShadowStatFs.registerStats(System.getenv("EXTERNAL_STORAGE"), 16777216, 4194304, 4194304);
        // 4096 MB in all with 1024 free, which the screen shows as "Used 3072 MB".
        setPhoneMemory(4096, 1024);
        Connections.mobile();
        MainActivity main = TestApp.startMain();
        assertTrue(TestApp.texts(main).contains(main.myNetworkDevice.getMac()));
        // This phone's page hides its OS row, so the screen opens with the extras that
        // OpenDeviceInfoListener puts.
        Intent intent = new Intent(main, NetworkDeviceInfoActivity.class).putExtra("network", main.currentNetwork)
                .putExtra("networkDevice", main.myNetworkDevice).putExtra("osDescription", "");
        info = Robolectric.buildActivity(NetworkDeviceInfoActivity.class, intent).setup().get();
        TestApp.waitFor(() -> text(info, R.id.textViewRam).equals("Used 3072 MB"), 10);
        List<String> shown = TestApp.texts(info);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Device storage", "16.0 GB free of 64.0 GB",
                "4096 MB RAM", "Used 3072 MB")));
        // Freeing another 1024 MB must show as "Used 2048 MB", so the RAM is read again, not once.
        setPhoneMemory(4096, 2048);
        TestApp.waitFor(() -> text(info, R.id.textViewRam).equals("Used 2048 MB"), 10);

        back(info);
        // After Back, memory changes during 4 s of waiting; idling the main looper then runs any
        // posted update, and the RAM text must still show the value from before Back.
        Thread.sleep(1500);
        setPhoneMemory(4096, 512);
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Used 2048 MB", text(info, R.id.textViewRam));
    }
}
