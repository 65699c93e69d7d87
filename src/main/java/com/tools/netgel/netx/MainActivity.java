package com.tools.netgel.netx;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class MainActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Pool of 20 threads that startNetworkTasks creates for each Wi‑Fi scan; scanTask runs its
     * background work on it.
     */
    ExecutorService scanExecutor;
    /**
     * DeviceListener thread that startScanUi creates and starts for each Wi‑Fi scan; the field
     * holds the most recent one.
     */
    Thread scanThread;
    private TextView titleView;
    private ImageView drawerImage;
    private ImageView backImage;
    /**
     * Holds the search and stop icons. It is hidden while the device pager is shown and made
     * visible again by Back and onBackPressed.
     */
    private RelativeLayout searchStopLayout;
    /**
     * Pager with one page per device, shown in place of networkLayout when a device row is tapped.
     * NetworkDevices gives it a new adapter on each tap.
     */
    private ViewPager devicePager;
    /**
     * Its visibility tells onBackPressed and onKeyDown whether the network list or the device
     * pager is on screen, which decides what the back key does.
     */
    private LinearLayout networkLayout;
    private ImageView networkImage;
    /**
     * Made visible while a Wi‑Fi scan runs and hidden again by LoadNetwork and StopNetworkScan.
     */
    TextView addressView;
    private TextView nameView;
    private TextView typeView;
    /**
     * Holds the id of the shown network as text. loadAllNetworks and removeNetwork parse it back
     * into a number, so it serves as state as well as display; loadAllNetworks reads an empty text
     * as id -1.
     */
    private TextView idView;
    /**
     * The add and delete icons swap places. The delete icon shows while selectedDevices has
     * entries, and refreshDeviceList, removeSelectedDevice and addSelectedDevice switch them.
     */
    ImageView addDeviceImage;
    ImageView deleteDeviceImage;
    ImageView questionImage;
    ImageView searchImage;
    ImageView stopImage;
    /**
     * Lists the entries of networks through networkAdapter. Spinner positions follow the map's
     * ascending id order, which is why code here finds a position by walking the map and counting.
     */
    Spinner networkSpinner;
    private DevicePagerAdapter devicePagerAdapter;
    DrawerLayout drawerLayout;
    ProgressBar scanProgress;
    SwipeRefreshLayout swipeRefresh;

    /**
     * Position of the shown network in networkSpinner, counted in the ascending key order of
     * networks; updated wherever setSelection is called.
     */
    int spinnerPosition;
    /**
     * Set when the user touches the spinner, so only a choice made there loads a network.
     */
    boolean spinnerTouched;
    /**
     * Reset to 0 at the start of each startNetworkScan.
     */
    int scanStep = 0;
    /**
     * The network being shown or scanned. startNetworkScan replaces it with a fresh entry that
     * getNetworkInformation fills, while loadNetwork, LoadNetwork and loadAllNetworks point it at
     * an entry of networks.
     */
    DeviceEntry currentNetwork = new DeviceEntry();
    /**
     * Filled only by getCurrentNetworkInfo and handed to NetworkInfoActivity, so asking for
     * connection details leaves currentNetwork as it is.
     */
    private DeviceEntry currentInfoNetwork = null;

    /**
     * Known networks keyed by id. As a TreeMap it iterates in ascending id order, so the mobile
     * data entry stored under -1 comes before any non‑negative id.
     */
    Map<Integer, DeviceEntry> networks = new TreeMap();
    /**
     * Devices of the shown network plus the placeholder that refreshDeviceList adds. The
     * collection returned by its getValues() is also the lock object used for every change to it
     * here.
     */
    EntryRegistry allDevices = new EntryRegistry();
    /**
     * Devices the user has ticked for deletion, looked up by MAC through hasId. refreshDeviceList
     * and RemoveNetworkDevices empty it.
     */
    private EntryRegistry selectedDevices = new EntryRegistry();
    /**
     * Details of this phone, read from the database in onCreate or created there from the current
     * Build values. Each SshDevice built for this phone receives it.
     */
    SshCredentials localDevice = null;
    /**
     * This phone as a device entry, rebuilt each time getNetworkInformation or
     * getCurrentNetworkInfo detects a connection. On mobile data it is the only entry in the list.
     */
    SshDevice myNetworkDevice = null;
    /**
     * Maps a type index to its DeviceIcon; buildDeviceTypes fills it once in onCreate. Index 9 is
     * used for this phone's entry.
     */
    public static Map deviceTypes = new TreeMap();
    public static Map portCache;
    /**
     * Created in onCreate before anything here reads it; every load, save, import and export in
     * this class goes through it.
     */
    public static NetworkDatabase database;
    public static ThemeStyle theme = ThemeStyle.Light;
    public static AccentColor accentColor = AccentColor.Teal;
    Boolean scanAllowed = true;
    NetworkDiscoveryTask scanTask = null;
    /**
     * Lines of the raw resource "oup", read in onCreate and turned into ports by parseOupEntries.
     */
    private static String[] oupLines;
    /**
     * Lines of the raw resource "oui", read in onCreate. lookupVendor searches them, so they must
     * be loaded before any vendor lookup.
     */
    private static String[] ouiLines;
    NetworkSpinnerAdapter networkAdapter;
    DeviceListAdapter deviceAdapter;
    /**
     * Backing list of deviceAdapter. refreshDeviceList appends one group per entry of allDevices
     * to it.
     */
    private ArrayList deviceGroups;
    LocalBroadcastManager localBroadcastManager;
    public static ClipboardManager clipboardManager;
    public static String networkKey;
    public static String lastText;
    public static Map ports;
    /**
     * Actions added to the intent filter of closeReceiver in onCreate; any of them sent through
     * localBroadcastManager reaches that receiver.
     */
    public final String actionClose = "com.tools.netgel.netx.ACTION_CLOSE";
    public final String actionMainRefresh = "com.tools.netgel.netx.ACTION_MAIN_REFRESH";
    public final String actionBackupSuccess = "com.tools.netgel.netx.ACTION_BACKUP_SUCCESS";
    public final String actionBackupFail = "com.tools.netgel.netx.ACTION_BACKUP_FAIL";
    public final String actionRestoreSuccess = "com.tools.netgel.netx.ACTION_RESTORE_SUCCESS";
    public final String actionRestoreFail = "com.tools.netgel.netx.ACTION_RESTORE_FAIL";
    /**
     * Interval read from the database in onCreate. A value of 0 stops NetworkMonitorService, while
     * any other value starts it.
     */
    public static Integer refreshInterval = 10;
    /**
     * False while a Wi‑Fi scan keeps the drawer and spinner locked. Back, onBackPressed and
     * OpenDrawable check it before unlocking or opening the drawer.
     */
    static Boolean drawerEnabled = true;
    Boolean networkDeleted = false;
    /**
     * When it is not 0, onCreate loads this network instead of the last scanned one.
     */
    public static Integer savedNetworkId = 0;
    public static Integer savedFlag = 0;
    /**
     * Online and listed device counts for the shown network. The loaders reset and rebuild them
     * and RemoveNetworkDevices lowers them; deviceCount leaves out the placeholder.
     */
    public static Integer onlineDeviceCount = 0;
    public static Integer deviceCount = 0;
    /**
     * Cleared by removeSelectedDevice.
     */
    public static Boolean deleteMode = false;

    //close application
    private Toast exitToast;
    /**
     * Read by onKeyDown. While it is true, a back press on the list finishes the activity;
     * otherwise the press shows exitToast and starts ExitTimerThread.
     */
    boolean exitPending;

    /**
     * Registered in onCreate for the six actions above and unregistered in onDestroy.
     */
    BroadcastReceiver closeReceiver = new CloseBroadcastReceiver(this);
    BroadcastReceiver refreshReceiver = new CloseBroadcastReceiver(this);

    /**
     * Returns the text of the first non‑loopback IPv4 address found, in the order the interfaces
     * and their addresses are enumerated; IPv6 addresses are passed over. It returns null when
     * none is found or a SocketException occurs. getNetworkInformation uses it for this phone's
     * address on mobile data.
     */
    private String getLocalIpAddress()
    {
        try
        {
            for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
            {
                NetworkInterface intf = (NetworkInterface)en.nextElement();

                for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
                {
                    InetAddress inetAddress = (InetAddress)enumIpAddr.nextElement();

                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address)
                    {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the hardware address of the interface named wlan0, ignoring case, and formats it as
     * six upper‑case hex pairs joined by colons. It returns "" when that interface has no hardware
     * address, and the fixed text at the end when no wlan0 exists or reading fails.
     */
    static String getWifiMacAddress()
    {
        try
        {
            String interfaceName = "wlan0";
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf: interfaces)
            {
                if (!intf.getName().equalsIgnoreCase(interfaceName))
                    continue;

                byte[] mac = intf.getHardwareAddress();
                if (mac == null)
                    return "";

                StringBuilder buf = new StringBuilder();
                // %02x on a Byte prints its unsigned value, so a byte of -1 gives "ff". For
                // example, {0x0a,0x0b,0x0c,0x0d,0x0e,0xf0} builds "0a:0b:0c:0d:0e:f0:", which is
                // then trimmed and upper‑cased to "0A:0B:0C:0D:0E:F0".
                for (byte aMac : mac)
                    buf.append(String.format("%02x", aMac)).append(':');
                // Drops the trailing colon. The length check keeps a zero‑length address from
                // setting a negative length.
                if (buf.length() > 0)
                    buf.setLength(buf.length() - 1);

                return buf.toString().toUpperCase();
            }
        } catch (Exception ignored)
        { }

        return "02:00:00:00:00:00";
    }


    /**
     * Starts the app's launch intent with FLAG_ACTIVITY_CLEAR_TOP, so activities above an existing
     * instance of the launch activity in the task are cleared. onActivityResult relaunches the
     * same way after an import.
     */
    final void restartApp()
    {
        Intent mStartActivity = getBaseContext().getPackageManager().
                getLaunchIntentForPackage(getBaseContext().getPackageName());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mStartActivity);
    }

    /**
     * Combines the first four bytes big‑endian, so {192,168,1,10} gives 0xC0A8010A. bytes[0] needs
     * no mask because shifting it by 24 pushes its sign‑extended bits out of the int, while the
     * other bytes are masked with 0xFF. The array must hold at least four bytes.
     */
    public static int bytesToInt(byte[] bytes)
    {
        return  bytes[0] << 24 |
                (bytes[1] & 0xFF) << 16 |
                (bytes[2] & 0xFF) << 8  |
                (bytes[3] & 0xFF);
    }

    /**
     * Reads bit pos, counting from the most significant bit of bytes[0]. For pos 9 that is byte 1
     * with a shift of 8-(1+1)=6. The final & 1 keeps the result 0 or 1 even when the byte is
     * negative and >> copies its sign.
     */
    public static int getBit(byte[] bytes, int pos)
    {
        int posByte = pos/8;
        int posBit = pos%8;
        byte valByte = bytes[posByte];
        return valByte>>(8-(posBit+1)) & 0x0001;
    }

    /**
     * Finds the interface address equal to ip and derives the subnet from its prefix length. ip is
     * compared after intToBytes, which puts the lowest byte first, so it must hold the first octet
     * in its low byte, as DhcpInfo.ipAddress does. It returns null when no address matches, and
     * IPv6 addresses do not match because their arrays have 16 bytes. After a match the inner loop
     * stops, but later interfaces are still checked and a later match replaces settings.
     */
    public static ScanSettings getSubnetInfo(int ip) throws UnsupportedEncodingException, SocketException
    {
        ScanSettings settings = null;

        Enumeration en = NetworkInterface.getNetworkInterfaces();

        while (en.hasMoreElements())
        {
            NetworkInterface ni = (NetworkInterface) en.nextElement();

            if (!ni.isLoopback())
            {
                for (InterfaceAddress ia: ni.getInterfaceAddresses())
                {
                    // Four copies of the address in octet order; the loops below rewrite their
                    // host bits.
                    byte[] gateway = MainActivity.intToBytes(ip);
                    byte[] subnet = MainActivity.intToBytes(ip);
                    byte[] first = MainActivity.intToBytes(ip);
                    byte[] last = MainActivity.intToBytes(ip);

                    // find the interface address matching the given ip
                    if (Arrays.equals(MainActivity.intToBytes(ip), ia.getAddress().getAddress()))
                    {
                        settings = new ScanSettings();
                        byte[] networkMask = new byte[4];

                        int netPrefix = ia.getNetworkPrefixLength();

                        settings.setPrefixLength(netPrefix);

                        for (int i=0; i < netPrefix; i++)
                        {
                            MainActivity.setBit(networkMask, i, 1);
                            settings.setNetworkMask(networkMask);
                        }

                        for (int i=netPrefix; i < 32; i++)
                        {
                            MainActivity.setBit(gateway, i, 0);
                            MainActivity.setBit(first, i, 0);
                            MainActivity.setBit(subnet, i, 1);
                            MainActivity.setBit(last, i, 1);
                        }

                        settings.setNetworkAddress(gateway);

                        settings.setBroadcastAddress(subnet);

                        first[3]++;

                        settings.setFirstAddress(first);

                        last[3]--;

                        settings.setLastAddress(last);

                        break;
                    }
                }
            }
        }

        return settings;
    }

    public static Long buildNetworkId(String networkAddress, Integer id)
    {
        Long networkId = null;

        try
        {
            String address = "";

            String[] numbers = networkAddress.split("\\.");

            for (String number : numbers)
            {
                String i = number;

                if (i.length() == 1)
                    i = "00" + i;

                if (i.length() == 2)
                    i = "0" + i;

                address += i;
            }

            String aId = id.toString();

            if (aId.length() == 1)
                aId = "00" + aId;

            if (aId.length() == 2)
                aId = "0" + aId;

            String networkIdentifier = "1000" + address + aId;

            networkId = Long.parseLong(networkIdentifier);

        } catch (NumberFormatException ignored) { }

        return networkId;
    }

    private String intToIpString(Integer ip)
    {
        byte[] bytes;

        String ipAddress = null;

        if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN))
            ip = Integer.reverseBytes(ip);

        // toByteArray gives the shortest two's‑complement form. A value with its top bit set, such
        // as 0xC0A80101, is negative after the cast and still yields four bytes. A value of 0
        // yields one byte, which getByAddress rejects, so the method returns null.
        bytes = BigInteger.valueOf((long)ip).toByteArray();

        try
        {
            ipAddress = InetAddress.getByAddress(bytes).getHostAddress();

        } catch (UnknownHostException ignored) { }

        return ipAddress;
    }

    private List buildNetworkDevices(DeviceEntry entry, EntryRegistry devices)
    {
        List result = new ArrayList();

        for (NetworkDevice d : (Collection<NetworkDevice>) devices.getValues())
        {
            List ips = d.getIpAddresses();

            if (!((String)ips.get(0)).equals("255.255.255.255"))
                result.add(NetworkDeviceFragment.newInstance(entry, d));
        }

        return result;
    }

    /**
     * Shows a confirmation dialog styled from Theme. The positive button passes the click and the
     * view to BackupConfirmListener, and the negative button goes to DismissDialogListener.
     */
    private void showBackupDialog(final View v)
    {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);

        TextView resultText = new TextView(this);
        resultText.setText(R.string.database_backup_message);
        resultText.setTextSize(14);
        resultText.setTextColor(Theme.textColor);
        resultText.setPadding(70, 70, 70, 0);
        resultText.setGravity(Gravity.FILL);
        builder.setView(resultText);

        builder.setPositiveButton(R.string.backup, new BackupConfirmListener(this, v));

        builder.setNegativeButton(android.R.string.cancel, new DismissDialogListener(this));

        android.support.v7.app.AlertDialog d = builder.create();
        d.getWindow().setBackgroundDrawableResource(Theme.windowBackground);
        d.show();

        // getButton returns null until the dialog has been shown, so the buttons are coloured
        // after show(); the null checks cover the case where a button is absent.
        Button nbutton = d.getButton(DialogInterface.BUTTON_NEGATIVE);
        if(nbutton != null)
            nbutton.setTextColor(Theme.darkColor);

        Button pbutton = d.getButton(DialogInterface.BUTTON_POSITIVE);
        if(pbutton != null)
            pbutton.setTextColor(Theme.darkColor);
    }

    /**
     * onDetachedFromWindow is not public, so it is reached by reflection on Spinner.class. Any
     * failure, for example the method not being declared there, is only printed. removeNetwork
     * calls this after a network has been removed from the spinner's map.
     */
    public static void closeSpinner(Spinner s)
    {
        try
        {
            Method method = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
            method.setAccessible(true);
            method.invoke(s);

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Puts the screen into the Wi‑Fi scanning state: the add and delete icons are hidden, the
     * drawer and spinner are locked, drawerEnabled is false, and the stop icon and progress bar
     * are shown. It then starts a new DeviceListener and calls loadNetworkFromDb before
     * startNetworkTasks, so currentNetwork already has its database id and stored devices when the
     * scan tasks start. An exception is printed and skips the remaining steps.
     */
    private void startScanUi(WifiNetworkInfo networkInfoResult)
    {
        try
        {
            addDeviceImage.setVisibility(View.INVISIBLE);
            deleteDeviceImage.setVisibility(View.INVISIBLE);

            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            networkSpinner.setEnabled(false);
            drawerEnabled = false;

            searchImage.setVisibility(View.INVISIBLE);
            stopImage.setVisibility(View.VISIBLE);
            scanProgress.setVisibility(View.VISIBLE);

            networkImage.setImageResource(R.drawable.wifi_light);
            typeView.setText(R.string.wifi_network);

            scanThread = new DeviceListener(this);
            scanThread.start();

            addressView.setVisibility(View.VISIBLE);
            loadNetworkFromDb();

            this.startNetworkTasks(networkInfoResult);

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows a stored network. It empties allDevices and the list, and if networks holds networkId
     * it points currentNetwork at that entry, fills the header and reloads the devices from the
     * database; an unknown id leaves the list empty and the header as it was. With selected=true,
     * as loadNetworkFromDb uses during a scan, each device keeps its alert value with false as the
     * second AlertAction value and nothing is counted as online. With selected=false, stored
     * states are kept except for devices of kind 1.
     */
    void loadNetwork(final Integer networkId, final Boolean selected)
    {
        try
        {
            onlineDeviceCount = 0;
            deviceCount = 0;

            synchronized(allDevices.getValues())
            {
                allDevices.clearAll();
                deviceAdapter.clear();
                deviceAdapter.notifyDataSetChanged();

                DeviceEntry network = networks.get(networkId);

                if (network != null)
                {
                    network.selected = true;

                    currentNetwork = network;

                    idView.setText(String.valueOf(networkId));

                    ((ImageView) this.findViewById(R.id.networkImageView)).setImageResource(R.drawable.wifi_light);

                    if (currentNetwork != null)
                    {
                        // The warning flag has three states: null and false show the empty icon,
                        // and true shows the warning icon.
                        if (currentNetwork.getType() != null)
                        {
                            if (currentNetwork.getMonitoring().getWarning() == null)
                                questionImage.setImageResource(R.drawable.empty);
                            else if (currentNetwork.getMonitoring().getWarning())
                                questionImage.setImageResource(R.drawable.warning);
                            else
                                questionImage.setImageResource(R.drawable.empty);
                        }
                    }

                    final String name = network.getName();

                    nameView.setText(name);
                    typeView.setText(network.getType());

                    // These type values are the markers set in getNetworkInformation and are
                    // mapped to display text here.
                    if (network.getType().equals("Mobile data"))
                        typeView.setText(getResources().getString(R.string.mobile_data));

                    if (network.getType().equals("Wireless network"))
                        typeView.setText(getResources().getString(R.string.wifi_network));

                    if (network.getType().equals("Network inserted manually"))
                        typeView.setText("Network inserted manually");

                    //Load the network hosts/devices
                    final EntryRegistry devices = database.getAllNetworkDevices(networkId.intValue());

                    final Iterator dIter = devices.getValues().iterator();

                    while (dIter.hasNext())
                    {
                        NetworkDevice device = (NetworkDevice) dIter.next();

                        // Devices of kind 1 get a new AlertAction(false, true) and are counted as
                        // online whatever was stored. Other devices count as online only when
                        // their stored monitoring says so.
                        if (!selected)
                        {
                            if (device.kind != 1)
                            {
                                allDevices.addEntry(device);

                                if (device.getMonitoring().isOnline())
                                    onlineDeviceCount++;
                            } else
                            {
                                device.setMonitoring(new AlertAction(false, true));
                                allDevices.addEntry(device);

                                onlineDeviceCount++;
                            }

                        } else
                        {
                            // Replaces each device's monitoring with one that keeps its alert
                            // value and has false as the second value; onlineDeviceCount does not
                            // grow on this path.
                            device.setMonitoring(new AlertAction(device.getMonitoring().getAlert(), false));
                            allDevices.addEntry(device);
                        }

                        // The placeholder device is not counted.
                        if (!device.getIpAddresses().get(0).equals("255.255.255.255"))
                            deviceCount++;
                    }

                    // refreshDeviceList only appends groups, which is why deviceAdapter was
                    // cleared at the top of this method.
                    refreshDeviceList();
                    networkAdapter.refresh();
                    refreshNetworkAdapter();

                    // Stored so that onCreate can reopen this network on the next launch.
                    database.setLastScanNetworkId(networkId.intValue());
                }
            }
        } catch(Exception e)
        {
            // A failure is logged with its message only; whatever had already been changed stays
            // as it is.
            Logger.log("MainActivity.loadNetwork", e.getMessage());
        }
    }

    /**
     * Sets bit pos, counted from the most significant bit of data[0], to val, which must be 0 or
     * 1. The mask 0xFF7F>>posBit has its single zero bit at the target: for posBit 3 it is 0x1FEF,
     * whose low byte 0xEF clears the fifth bit from the top. For example, setBit(b, 3, 1) on a
     * 0x00 byte gives 0x10.
     */
    public static void setBit(byte[] data, int pos, int val)
    {
        int posByte = pos/8;
        int posBit = pos%8;
        byte oldByte = data[posByte];
        oldByte = (byte) (((0xFF7F>>posBit) & oldByte) & 0x00FF);
        byte newByte = (byte) ((val<<(8-(posBit+1))) | oldByte);
        data[posByte] = newByte;
    }

    /**
     * Builds the same dialog as showBackupDialog with the restore message; the positive button
     * passes the click and the view to RestoreConfirmListener.
     */
    private void showRestoreDialog(final View v)
    {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);

        TextView resultText = new TextView(this);
        resultText.setText(R.string.database_restore_message);
        resultText.setTextSize(14);
        resultText.setTextColor(Theme.textColor);
        resultText.setPadding(70, 70, 70, 0);
        resultText.setGravity(Gravity.FILL);
        builder.setView(resultText);

        builder.setPositiveButton(R.string.restore, new RestoreConfirmListener(this, v));

        builder.setNegativeButton(android.R.string.cancel, new DismissDialogListener(this));

        android.support.v7.app.AlertDialog d = builder.create();
        d.getWindow().setBackgroundDrawableResource(Theme.windowBackground);
        d.show();

        // Coloured after show() because getButton returns null before then.
        Button nbutton = d.getButton(DialogInterface.BUTTON_NEGATIVE);
        if(nbutton != null)
            nbutton.setTextColor(Theme.darkColor);

        Button pbutton = d.getButton(DialogInterface.BUTTON_POSITIVE);
        if(pbutton != null)
            pbutton.setTextColor(Theme.darkColor);
    }

    /**
     * Starts the background work of a Wi‑Fi scan: one PingTask on a 20‑thread pool that is shut
     * down at once, and the NetworkDiscoveryTask on scanExecutor, which is kept in its field.
     * Failures are logged.
     */
    private void startNetworkTasks(WifiNetworkInfo networkInfo)
    {
        try
        {
            String ip = intToIpString(MainActivity.bytesToInt(MainActivity.intToBytes(MainActivity.bytesToInt(networkInfo.getDetails().getNetworkAddress()))));

            //create a ExecutorService with only 20 threads
            ExecutorService executor = Executors.newFixedThreadPool(20);
            executor.execute(new PingTask(this, ip));
            // shutdown only refuses new submissions; the PingTask already submitted still runs to
            // completion.
            executor.shutdown();

            scanExecutor = Executors.newFixedThreadPool(20);
            scanTask = new NetworkDiscoveryTask(this, networkInfo);

            //start the thread for scan the network
            scanTask.executeOnExecutor(scanExecutor);

        } catch (Exception e)
        {
            Logger.log("MainActivity.getNetworkInformation", e.getMessage());
        }
    }

    /**
     * Returns the four bytes of i lowest first, so 0x0A01A8C0 gives {192,168,1,10}. It builds the
     * big‑endian array and then swaps it end to end, which puts a DhcpInfo‑style int into address
     * order.
     */
    public static byte[] intToBytes(final int i)
    {
        byte[] bytes = new byte[] {(byte)(i >>> 24), (byte)(i >>> 16), (byte)(i >>> 8), (byte)i };

        for(int start = 0, end = bytes.length-1; end > start; end--, start++)
        {
            byte tmp = bytes[end];
            bytes[end] = bytes[start];
            bytes[start] = tmp;
        }

        return bytes;
    }

    /**
     * Accepts six pairs of hex digits in either case, separated by ':' or '-'. Each separator is
     * matched on its own, so "0A:0B-0C:0D:0E:0F" also passes. The pattern is compiled on every
     * call.
     */
    public static boolean isMacAddress(String mac)
    {
        Pattern pattern = Pattern.compile(
                "^([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2})$");
        return pattern.matcher(mac).matches();
    }

    public static boolean isIpAddress(String ip)
    {
        Pattern pattern = Pattern.compile(
                "^((0|1\\d?\\d?|2[0-4]?\\d?|25[0-5]?|[3-9]\\d?)\\.){3}(0|1\\d?\\d?|2[0-4]?\\d?|25[0-5]?|[3-9]\\d?)$");
        return pattern.matcher(ip).matches();
    }

    /**
     * Looks up a vendor by the first 8 characters of mac, such as "0A:0B:0C" from a
     * colon‑separated address. The first line of ouiLines that contains them, compared
     * case‑sensitively, decides the result. The vendor is the text after "# " or, if there is
     * none, the second tab‑separated field, with commas removed. The result is null when no line
     * matches or the matching line has neither field. mac must not be null and ouiLines must be
     * loaded.
     */
    public static String lookupVendor(String mac)
    {
        String vendorResult = null;

        // An empty MAC (no hardware address) has no vendor.
        if (mac.length() < 8)
            return null;

        mac = mac.substring(0, 8);

        for(String entry : ouiLines)
        {
            if (entry.contains(mac))
            {
                String[] tokens = entry.split("# ");

                if (tokens.length > 1)
                    vendorResult = tokens[1].replace(",", "");
                else
                {
                    tokens = tokens[0].split( "\\t");
                    if (tokens.length > 1)
                        vendorResult = tokens[1].replace(",", "");
                }

                break;
            }
        }

        return vendorResult;
    }

    public static Long ipToLong(String ipAddress)
    {
        Long ipNumber = null;

        try
        {
            String address = "";

            String[] numbers = ipAddress.split("\\.");

            for (String number : numbers)
            {
                String i = number;

                if (i.length() == 1)
                    i = "00" + i;

                if (i.length() == 2)
                    i = "0" + i;

                address += i;
            }

            ipNumber = Long.parseLong(address);

        } catch (NumberFormatException ignored) { }

        return ipNumber;
    }

    /**
     * Reads the ASCII bytes as one unsigned number and prints it in lower‑case hex, so "AB" gives
     * "4142". getBytes encodes characters outside ASCII as '?'.
     */
    final String toHex(String arg) throws UnsupportedEncodingException
    {
        return String.format("%x", new BigInteger(1, arg.getBytes("ASCII")));
    }

    /**
     * Returns a new array holding a new filter on each call, so every EditText gets its own
     * instance; ipAddressFilters works the same way.
     */
    public static InputFilter[] macAddressFilters()
    {
        return new InputFilter[] { new MacAddressFilter() };
    }

    public static InputFilter[] ipAddressFilters()
    {
        return new InputFilter[] { new IpAddressFilter() };
    }

    /**
     * Reads each oup line as tab‑separated fields: field 0 is the name, field 1 is parsed as the
     * port number and field 2 is the description. Entries are stored in file order under Long keys
     * counting up from 0, so lookups need Long keys, not Integer keys. The first line that fails
     * to parse, for example one with fewer than three fields or a non‑numeric port, ends the loop,
     * and entries made before it are returned. A null oupLines gives an empty map.
     */
    public static Map parseOupEntries()
    {
        Map ports = new TreeMap();
        long portId = 0;

        try
        {
            for (String line : oupLines)
            {
                String[] tokens = line.split("\\t");

                String protocol = tokens[1];
                int port = Integer.parseInt(tokens[1]);
                String name = tokens[0];
                String description = tokens[2];

                Port currentPort = new Port(port, name, description);

                ports.put(portId, currentPort);

                portId++;
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return ports;
    }

    /**
     * Saves the focused device name or description field and hides the keyboard; Back and
     * onBackPressed call it before leaving the pager. The device is the first entry of the group
     * at the pager's current position in deviceAdapter, so pager pages and list groups must keep
     * the same order. Text equal to the fragment's default is not written. Nothing happens when no
     * EditText has focus or the position is past the adapter's count.
     */
    private void hideKeyboardAndSave()
    {
        View view = this.getCurrentFocus();

        if (view instanceof EditText)
        {
            Rect outRect = new Rect();
            view.getGlobalVisibleRect(outRect);

            int pos = devicePager.getCurrentItem();

            if (pos < deviceAdapter.getCount())
            {
                DeviceGroup deviceGroup = (DeviceGroup) deviceAdapter.getItem(pos);
                NetworkDevice device = (NetworkDevice) deviceGroup.getDevices().get(0);

                view.clearFocus();

                if (((EditText) view).getText() != null)
                {
                    if (view.getId() == R.id.editTextDeviceName)
                    {
                        if (!((EditText) view).getText().toString().equals(NetworkDeviceFragment.defaultHost))
                        {
                            device.setDeviceName(((EditText) view).getText().toString());

                            database.modifyNetworkDevice(device);
                        }
                    }

                    if (view.getId() == R.id.editTextDeviceDescription)
                    {
                        if (!((EditText) view).getText().toString().equals(NetworkDeviceFragment.defaultUser))
                        {
                            device.setDescription(((EditText) view).getText().toString());

                            database.modifyNetworkDevice(device);
                        }
                    }
                }

                // Hide the keyboard
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Loads the raw resource named "oui" by identifier and reads it into one buffer sized by
     * available(). It decodes the buffer with the platform default charset and splits it on '\n'.
     * An IOException is printed and null is returned.
     */
    private String[] readOuiFile()
    {
        String[] oui = null;

        try
        {
            int file = this.getResources().getIdentifier("oui", "raw", this.getPackageName());
            InputStream is = this.getResources().openRawResource(file);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            ByteArrayOutputStream boas = new ByteArrayOutputStream();
            boas.write(buffer);
            boas.close();
            is.close();
            oui = boas.toString().split("\\n");

        } catch (IOException e)
        {
            e.printStackTrace();
        }

        return oui;
    }

    /**
     * Works like readOuiFile, for the raw resource named "oup".
     */
    private String[] readOupFile()
    {
        String[] oup = null;

        try {
            int file = this.getResources().getIdentifier("oup", "raw", this.getPackageName());
            InputStream is = this.getResources().openRawResource(file);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            ByteArrayOutputStream boas = new ByteArrayOutputStream();
            boas.write(buffer);
            boas.close();
            is.close();
            oup = boas.toString().split("\\n");

        } catch (IOException e)
        {
            e.printStackTrace();
        }

        return oup;
    }

    /**
     * Maps each type index from 0 to 74 to a DeviceIcon with the same index, a dark drawable and a
     * display label. getNetworkInformation and getCurrentNetworkInfo fetch index 9 from it for
     * this phone.
     */
    private Map buildDeviceTypes()
    {
        Map deviceTypes = new TreeMap();

        deviceTypes.put(0, new DeviceIcon(0, R.drawable.wifi_dark, "Wifi"));
        deviceTypes.put(1, new DeviceIcon(1, R.drawable.access_point_dark, "Access Point"));
        deviceTypes.put(2, new DeviceIcon(2, R.drawable.router_dark, "Modem/Router"));
        deviceTypes.put(3, new DeviceIcon(3, R.drawable.router_wifi_dark, "Modem/Router Wifi"));
        deviceTypes.put(4, new DeviceIcon(4, R.drawable.switch_dark, "Network Switch"));
        deviceTypes.put(5, new DeviceIcon(5, R.drawable.desktop_dark, "Desktop"));
        deviceTypes.put(6, new DeviceIcon(6, R.drawable.laptop_dark, "Laptop"));
        deviceTypes.put(7, new DeviceIcon(7, R.drawable.netbook_dark, "Netbook"));
        deviceTypes.put(8, new DeviceIcon(8, R.drawable.tablet_dark, "Tablet"));
        deviceTypes.put(9, new DeviceIcon(9, R.drawable.smartphone_dark, "Smartphone"));
        deviceTypes.put(10, new DeviceIcon(10, R.drawable.imac_dark, "iMac"));
        deviceTypes.put(11, new DeviceIcon(11, R.drawable.macbook_dark, "Macbook"));
        deviceTypes.put(12, new DeviceIcon(12, R.drawable.ipad_dark, "iPad"));
        deviceTypes.put(13, new DeviceIcon(13, R.drawable.ipad_mini_dark, "iPad mini"));
        deviceTypes.put(14, new DeviceIcon(14, R.drawable.iphone_dark, "iPhone"));
        deviceTypes.put(15, new DeviceIcon(15, R.drawable.ipod_dark, "iPod"));
        deviceTypes.put(16, new DeviceIcon(16, R.drawable.ebook_dark, "eBook"));
        deviceTypes.put(17, new DeviceIcon(17, R.drawable.nas_dark, "NAS"));
        deviceTypes.put(18, new DeviceIcon(18, R.drawable.mini_pc_dark, "Mini PC"));
        deviceTypes.put(19, new DeviceIcon(19, R.drawable.network_device_dark, "Network Device"));
        deviceTypes.put(20, new DeviceIcon(20, R.drawable.server_dark, "Server"));
        deviceTypes.put(21, new DeviceIcon(21, R.drawable.web_server_dark, "Web Server"));
        deviceTypes.put(22, new DeviceIcon(22, R.drawable.server_dns_dark, "DNS/DHCP Server"));
        deviceTypes.put(23, new DeviceIcon(23, R.drawable.file_server_dark, "File Server"));
        deviceTypes.put(24, new DeviceIcon(24, R.drawable.mail_server_dark, "Mail Server"));
        deviceTypes.put(25, new DeviceIcon(25, R.drawable.media_server_dark, "Media Server"));
        deviceTypes.put(26, new DeviceIcon(26, R.drawable.android_dark, "Android"));
        deviceTypes.put(27, new DeviceIcon(27, R.drawable.linux_dark, "Linux"));
        deviceTypes.put(28, new DeviceIcon(28, R.drawable.windows_dark, "Windows"));
        deviceTypes.put(29, new DeviceIcon(29, R.drawable.apple_dark, "Apple"));
        deviceTypes.put(30, new DeviceIcon(30, R.drawable.smart_tv_dark, "Smart TV"));
        deviceTypes.put(31, new DeviceIcon(31, R.drawable.chromecast_dark, "Chromecast"));
        deviceTypes.put(32, new DeviceIcon(32, R.drawable.projector_dark, "Projector"));
        deviceTypes.put(33, new DeviceIcon(33, R.drawable.dvr_dark, "DVR"));
        deviceTypes.put(34, new DeviceIcon(34, R.drawable.ipcam_dark, "IP Camera"));
        deviceTypes.put(35, new DeviceIcon(35, R.drawable.bluray_dark, "Blu Ray"));
        deviceTypes.put(36, new DeviceIcon(36, R.drawable.sky_dark, "Sky"));
        deviceTypes.put(37, new DeviceIcon(37, R.drawable.playstation_dark, "Playstation"));
        deviceTypes.put(38, new DeviceIcon(38, R.drawable.wii_dark, "Nintendo Wii"));
        deviceTypes.put(39, new DeviceIcon(39, R.drawable.xbox_dark, "XBOX"));
        deviceTypes.put(40, new DeviceIcon(40, R.drawable.printer_dark, "Printer"));
        deviceTypes.put(41, new DeviceIcon(41, R.drawable.scanner_dark, "Scanner"));
        deviceTypes.put(42, new DeviceIcon(42, R.drawable.media_player_dark, "Media Player"));
        deviceTypes.put(43, new DeviceIcon(43, R.drawable.speaker_dark, "Speaker"));
        deviceTypes.put(44, new DeviceIcon(44, R.drawable.satellite_dark, "Satellite"));
        deviceTypes.put(45, new DeviceIcon(45, R.drawable.virtual_machine_dark, "Virtual Machine"));
        deviceTypes.put(46, new DeviceIcon(46, R.drawable.backup_dark, "Backup"));
        deviceTypes.put(47, new DeviceIcon(47, R.drawable.vpn_dark, "VPN"));
        deviceTypes.put(48, new DeviceIcon(48, R.drawable.cloud_dark, "Cloud"));
        deviceTypes.put(49, new DeviceIcon(49, R.drawable.firewall_dark, "Firewall"));
        deviceTypes.put(50, new DeviceIcon(50, R.drawable.database_dark, "Database"));
        deviceTypes.put(51, new DeviceIcon(51, R.drawable.storage_dark, "Data Storage"));
        deviceTypes.put(52, new DeviceIcon(52, R.drawable.ups_dark, "UPS"));
        deviceTypes.put(53, new DeviceIcon(53, R.drawable.arduino_dark, "Arduino"));
        deviceTypes.put(54, new DeviceIcon(54, R.drawable.raspberry_dark, "Raspberry Pi"));
        deviceTypes.put(55, new DeviceIcon(55, R.drawable.circuit_card_dark, "Circuit Card"));
        deviceTypes.put(56, new DeviceIcon(56, R.drawable.network_card_dark, "Network Card"));
        deviceTypes.put(57, new DeviceIcon(57, R.drawable.cisco_dark, "Cisco Systems"));
        deviceTypes.put(58, new DeviceIcon(58, R.drawable.dell_dark, "Dell"));
        deviceTypes.put(59, new DeviceIcon(59, R.drawable.hp_dark, "Hewlett-Packard"));
        deviceTypes.put(60, new DeviceIcon(60, R.drawable.vmware_dark, "vmware"));
        deviceTypes.put(61, new DeviceIcon(61, R.drawable.emc_dark, "EMC"));
        deviceTypes.put(62, new DeviceIcon(62, R.drawable.qnap_dark, "QNAP"));
        deviceTypes.put(63, new DeviceIcon(63, R.drawable.netapp_dark, "NetApp"));
        deviceTypes.put(64, new DeviceIcon(64, R.drawable.plex_dark, "PLEX"));
        deviceTypes.put(65, new DeviceIcon(65, R.drawable.kodi_dark, "KODI"));
        deviceTypes.put(66, new DeviceIcon(66, R.drawable.voip_dark, "VoIP Phone"));
        deviceTypes.put(67, new DeviceIcon(67, R.drawable.sensor_dark, "Sensor"));
        deviceTypes.put(68, new DeviceIcon(68, R.drawable.thermostat_dark, "Thermostat"));
        deviceTypes.put(69, new DeviceIcon(69, R.drawable.weather_station_dark, "Weather Station"));
        deviceTypes.put(70, new DeviceIcon(70, R.drawable.home_automation_dark, "Home Automation"));
        deviceTypes.put(71, new DeviceIcon(71, R.drawable.appliance_dark, "Appliance"));
        deviceTypes.put(72, new DeviceIcon(72, R.drawable.light_bulb_dark, "Light"));
        deviceTypes.put(73, new DeviceIcon(73, R.drawable.clock_dark, "Clock"));
        deviceTypes.put(74, new DeviceIcon(74, R.drawable.wearable_dark, "Wearable"));

        return deviceTypes;
    }

    /**
     * Reloads every network from the database into networks and marks which ones are connected and
     * which one is selected. The selected id comes from idView, or -1 if idView is empty. The
     * entry with that id becomes currentNetwork, so currentNetwork then refers to the fresh object
     * in the rebuilt map. An exception, such as non‑numeric idView text, is logged and can leave
     * the map partly filled.
     */
    final void loadAllNetworks()
    {
        try
        {
            int currentNetworkId;

            if (!idView.getText().toString().equals(""))
                currentNetworkId = Integer.valueOf(idView.getText().toString());
            else
                currentNetworkId = -1;

            WifiManager wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            String ssid = null;
            String mac = null;

            // An empty SSID leaves ssid null and a missing BSSID leaves mac null; equals then
            // returns false, so no network counts as connected.
            if (!wifiInfo.getSSID().equals(""))
                ssid = wifiInfo.getSSID().replace("\"", "");

            if (wifiInfo.getBSSID() != null)
                mac = wifiInfo.getBSSID().toUpperCase();

            // This local map shadows the field, which is why the field is reached as
            // MainActivity.this.networks below.
            final Map networks = database.getAllNetworks();

            // Cleared before refilling, so networks deleted from the database also drop out of the
            // spinner.
            MainActivity.this.networks.clear();

            Iterator nIter = networks.values().iterator();

            while (nIter.hasNext())
            {
                DeviceEntry n = (DeviceEntry) nIter.next();

                n.setConnected(false);

                // A network is connected only when its name equals the current SSID and one of its
                // stored BSSIDs equals the current BSSID.
                if (n.getName().equals(ssid))
                {
                    List ips = n.getMacList();
                    Iterator iIter = ips.iterator();

                    while (iIter.hasNext())
                    {
                        String h = (String) iIter.next();

                        if (h.equals(mac))
                            n.setConnected(true);
                    }
                }

                // Only the entry whose id equals the idView id is marked selected; every other
                // entry is unmarked.
                if (n.getId() == currentNetworkId)
                {
                    n.selected = true;

                    currentNetwork = n;
                } else
                {
                    n.selected = false;
                }

                // Writes the same id back on each pass, so an empty field becomes "-1" once any
                // network exists.
                idView.setText(String.valueOf(currentNetworkId));

                MainActivity.this.networks.put(n.getId(), n);
            }

            // networkAdapter.refresh and refreshNetworkAdapter both run so the spinner shows the
            // rebuilt map.
            networkAdapter.refresh();
            refreshNetworkAdapter();

        } catch (Exception e)
        {
            Logger.log("MainActivity.loadAllNetworks", e.getMessage());
        }
    }

    /**
     * Writes currentNetwork and every entry of allDevices to the database. The network is looked
     * up by name and first MAC and added when absent; its id then goes to idView, to
     * currentNetwork and to the last scan id. currentNetwork needs a non‑empty MAC list; otherwise
     * the exception is logged before anything is written.
     */
    final void saveNetwork()
    {
        try
        {
            long networkId;

            DeviceEntry entry = database.getNetwork(currentNetwork.getName(), (String) currentNetwork.getMacList().get(0));

            if (entry == null)
                networkId = database.addNetwork(currentNetwork);
            else
                networkId = entry.getId();

            idView.setText(String.valueOf(networkId));

            final EntryRegistry savedDevices = database.getAllNetworkDevices(networkId);

            // The lock keeps allDevices from changing while it is iterated and its entries are
            // written.
            synchronized (allDevices.getValues())
            {
                Iterator dIter = allDevices.getValues().iterator();

                while (dIter.hasNext())
                {
                    final NetworkDevice device = (NetworkDevice) dIter.next();

                    // A device counts as stored when the network's saved devices include its MAC.
                    // New devices take the network id and are added; known ones are updated with
                    // modifyNetworkDevice.
                    if (!savedDevices.hasId((device.getMac())))
                    {
                        device.networkId = (int) networkId;

                        database.addNetworkDevice(networkId, device);
                    } else
                        database.modifyNetworkDevice(device);

                    // Posts a RefreshUiRunnable once per device. runOnUiThread runs it at once
                    // when already on the UI thread and queues it otherwise.
                    runOnUiThread(new RefreshUiRunnable(this));
                }
            }

            currentNetwork.setId((int) networkId);

            database.setLastScanNetworkId(networkId);

        } catch(Exception e)
        {
            Logger.log("MainActivity.saveNetwork", e.getMessage());
        }
    }

    /**
     * Detects the active connection and fills currentNetwork from it, trying Wi‑Fi first and then
     * mobile data, and returns null when neither is connected. For Wi‑Fi it also sets the subnet
     * mask and progress maximum and builds myNetworkDevice from WifiInfo's address. For mobile
     * data it stores currentNetwork under id -1, selects spinner position 0 and takes this phone's
     * address from getLocalIpAddress. Exceptions are logged and give null.
     */
    private WifiNetworkInfo getNetworkInformation()
    {
        Logger.log("MainActivity.StartNetworkScan", "Start to scan the network");

        WifiNetworkInfo result = null;

        try
        {
            //get connectivity service activity manager
            ConnectivityManager connectivityManager = (ConnectivityManager) this.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (networkInfo.isConnected())
                Logger.log("MainActivity.networkInfo", "networkWifiInfo");
            else
            {
                networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                if (networkInfo.isConnected())
                    Logger.log("MainActivity.networkInfo", "networkMobileInfo");
                else
                    networkInfo = null;
            }

            if (networkInfo != null)
            {
                WifiManager wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();

                currentNetwork.setSubtypeName(networkInfo.getSubtypeName());

                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                {
                    Logger.log("MainActivity.networkInfo", "Init wifi task");

                    // A multicast lock makes the Wi‑Fi stack pass multicast packets to the app
                    // while it is held; with reference counting each acquire is counted
                    // separately.
                    WifiManager.MulticastLock lock = wifiManager.createMulticastLock(this.getClass().getName());
                    lock.setReferenceCounted(true);
                    lock.acquire();

                    // dhcpInfo.ipAddress holds the first octet in its low byte, which is the order
                    // getSubnetInfo expects.
                    ScanSettings subnetInfo = getSubnetInfo(dhcpInfo.ipAddress);

                    // getSSID returns the name in double quotes when it decodes as UTF‑8; the
                    // quotes are stripped so the name compares equal to stored names.
                    String ssid = wifiInfo.getSSID().replace("\"", "");

                    currentNetwork.selected = true;
                    currentNetwork.setConnected(true);
                    currentNetwork.setName(ssid);
                    currentNetwork.setType("Wireless network");
                    // A network's MAC list holds BSSIDs, upper-cased. saveNetwork and
                    // loadNetworkFromDb look networks up by name plus the first entry, and
                    // loadAllNetworks compares entries with the current BSSID.
                    List bssid = new ArrayList();
                    bssid.add(wifiInfo.getBSSID().toUpperCase());
                    currentNetwork.setMacList(bssid);
                    currentNetwork.setGateway(intToIpString(dhcpInfo.gateway));
                    currentNetwork.setPreferredDns(intToIpString(dhcpInfo.dns1));
                    currentNetwork.setAlternateDns(intToIpString(dhcpInfo.dns2));

                    // Only prefixes 16, 20, 22 and 24 set a subnet mask and a progress maximum;
                    // any other prefix, or a null subnetInfo, leaves both as they were.
                    if(subnetInfo != null)
                    {
                        if(subnetInfo.getPrefixLength() == 16)
                        {
                            currentNetwork.setSubnetMask("255.255.0.0");

                            scanProgress.setMax(196708);
                            Logger.log("MainActivity.networkInfo", "Progressbar Max value = 196708");
                        }

                        if(subnetInfo.getPrefixLength() == 20)
                        {
                            currentNetwork.setSubnetMask("255.255.240.0");

                            scanProgress.setMax(12388);
                            Logger.log("MainActivity.networkInfo", "Progressbar Max value = 12388");
                        }

                        if(subnetInfo.getPrefixLength() == 22)
                        {
                            currentNetwork.setSubnetMask("255.255.252.0");

                            scanProgress.setMax(3172);
                            Logger.log("MainActivity.networkInfo", "Progressbar Max value = 3172");
                        }

                        if(subnetInfo.getPrefixLength() == 24)
                        {
                            currentNetwork.setSubnetMask("255.255.255.0");

                            scanProgress.setMax(868);
                            Logger.log("MainActivity.networkInfo", "Progressbar Max value = 868");
                        }
                    }

                    // formatIpAddress expects the first octet in the low byte, which is how
                    // WifiInfo.getIpAddress returns it.
                    List addressList = new ArrayList();
                    addressList.add(Formatter.formatIpAddress(wifiInfo.getIpAddress()));
                    myNetworkDevice = new SshDevice((DeviceIcon) deviceTypes.get(9), addressList, null, -1, localDevice);

                    result = new WifiNetworkInfo(this, networkInfo, wifiInfo, dhcpInfo, subnetInfo);

                    Logger.log("MainActivity.networkInfo", "End wifi task");
                }
                else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                {
                    Logger.log("MainActivity.networkInfo", "Init mobile task");

                    TelephonyManager telephonyManager = (TelephonyManager) this.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

                    String carrier = telephonyManager.getNetworkOperatorName();

                    currentNetwork.selected = true;
                    currentNetwork.setName(carrier);
                    currentNetwork.setType("Mobile data");
                    // Stored under -1, which is the lowest key in the TreeMap when stored ids are
                    // non‑negative; spinner position 0 is selected to match.
                    currentNetwork.setId(-1);
                    networks.put(-1, currentNetwork);

                    networkAdapter.refresh();
                    refreshNetworkAdapter();

                    networkSpinner.setSelection(0);
                    spinnerPosition = 0;

                    List addressList = new ArrayList();
                    addressList.add(getLocalIpAddress());
                    myNetworkDevice = new SshDevice((DeviceIcon) deviceTypes.get(9), addressList, null, -1, localDevice);

                    // Uses the constructor without DHCP and subnet data, which this branch does
                    // not read.
                    result = new WifiNetworkInfo(this, networkInfo, wifiInfo);

                    Logger.log("MainActivity.networkInfo", "End mobile task");
                }
            }

        } catch (Exception e)
        {
            Logger.log("MainActivity.getNetworkInformation", e.getMessage());
        }

        return result;
    }

    /**
     * Same detection as getNetworkInformation but written into a fresh currentInfoNetwork, so the
     * shown network and the UI are left untouched. myNetworkDevice is still replaced.
     */
    private WifiNetworkInfo getCurrentNetworkInfo()
    {
        try
        {
            // A new entry on each call, so nothing from an earlier call carries over.
            currentInfoNetwork = new DeviceEntry();

            //get connectivity service activity manager
            ConnectivityManager connectivityManager = (ConnectivityManager) this.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (!networkInfo.isConnected())
            {
                networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                if (!networkInfo.isConnected())
                    networkInfo = null;
            }

            if (networkInfo != null)
            {
                WifiManager wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();

                currentInfoNetwork.setSubtypeName(networkInfo.getSubtypeName());

                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                {
                    WifiManager.MulticastLock lock = wifiManager.createMulticastLock(this.getClass().getName());
                    lock.setReferenceCounted(true);
                    lock.acquire();

                    ScanSettings subnetInfo = getSubnetInfo(dhcpInfo.ipAddress);

                    String ssid = wifiInfo.getSSID().replace("\"", "");

                    currentInfoNetwork.selected = true;
                    currentInfoNetwork.setConnected(true);
                    currentInfoNetwork.setName(ssid);
                    currentInfoNetwork.setType("Wireless network");
                    List bssid = new ArrayList();
                    bssid.add(wifiInfo.getBSSID().toUpperCase());
                    currentInfoNetwork.setMacList(bssid);
                    currentInfoNetwork.setGateway(intToIpString(dhcpInfo.gateway));
                    currentInfoNetwork.setPreferredDns(intToIpString(dhcpInfo.dns1));
                    currentInfoNetwork.setAlternateDns(intToIpString(dhcpInfo.dns2));

                    // Same prefix‑to‑mask mapping as getNetworkInformation, without touching the
                    // progress bar.
                    if(subnetInfo != null)
                    {
                        if(subnetInfo.getPrefixLength() == 16)
                            currentInfoNetwork.setSubnetMask("255.255.0.0");

                        if(subnetInfo.getPrefixLength() == 20)
                            currentInfoNetwork.setSubnetMask("255.255.240.0");

                        if(subnetInfo.getPrefixLength() == 22)
                            currentInfoNetwork.setSubnetMask("255.255.252.0");

                        if(subnetInfo.getPrefixLength() == 24)
                            currentInfoNetwork.setSubnetMask("255.255.255.0");
                    }

                    List addressList = new ArrayList();
                    addressList.add(Formatter.formatIpAddress(wifiInfo.getIpAddress()));
                    myNetworkDevice = new SshDevice((DeviceIcon) deviceTypes.get(9), addressList, null, -1, localDevice);

                    return new WifiNetworkInfo(this, networkInfo, wifiInfo, dhcpInfo, subnetInfo);
                }
                else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                {
                    TelephonyManager telephonyManager = (TelephonyManager) this.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

                    String carrier = telephonyManager.getNetworkOperatorName();

                    currentInfoNetwork.selected = true;
                    currentInfoNetwork.setName(carrier);
                    currentInfoNetwork.setType("Mobile data");
                    currentInfoNetwork.setId(-1);

                    List addressList = new ArrayList();
                    addressList.add(getLocalIpAddress());
                    myNetworkDevice = new SshDevice((DeviceIcon) deviceTypes.get(9), addressList, null, -1, localDevice);

                    return new WifiNetworkInfo(this, networkInfo, wifiInfo);
                }
            }
        } catch (Exception e)
        {
            Logger.log("MainActivity.getNetworkInformation", e.getMessage());
        }

        // Reached when neither network is connected or when an exception has been logged.
        return null;
    }

    /**
     * Starts a scan; here it is called from onRefresh, onCreate and LoadNetwork. It shows the
     * refresh indicator, empties the device list, replaces currentNetwork with a fresh entry and
     * lets getNetworkInformation fill it. Wi‑Fi goes on to startScanUi and leaves the indicator
     * on, mobile data lists only this phone through setupMobileScan, and no connection switches
     * the header to the no‑connection state.
     */
    final void startNetworkScan()
    {
        swipeRefresh.setRefreshing(true);

        Logger.log("MainActivity.StartNetworkScan", "Start to scan the network");

        try
        {
            scanStep = 0;
            synchronized(allDevices.getValues())
            {
                allDevices.clearAll();
                deviceAdapter.clear();
                deviceAdapter.notifyDataSetChanged();
            }

            // Must be replaced before getNetworkInformation runs, because that method writes into
            // currentNetwork rather than returning a new entry.
            currentNetwork = new DeviceEntry();

            WifiNetworkInfo networkInfoResult = getNetworkInformation();

            if (networkInfoResult != null)
            {
                if (networkInfoResult.getNetworkInfo() != null)
                {
                    Logger.log("MainActivity.StartNetworkScan", "Connection is up");

                    // While a connection exists, the spinner takes the place of nameView and
                    // typeView.
                    nameView.setText(currentNetwork.getName());

                    networkSpinner.setVisibility(View.VISIBLE);

                    nameView.setVisibility(View.GONE);
                    typeView.setVisibility(View.GONE);

                    if (networkInfoResult.getNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI)
                    {
                        Logger.log("MainActivity.StartNetworkScan", "Wifi network");
                        startScanUi(networkInfoResult);
                        questionImage.setVisibility(View.VISIBLE);

                    } else if (networkInfoResult.getNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE)
                    {
                        Logger.log("MainActivity.StartNetworkScan", "Mobile network");
                        setupMobileScan();
                        // setupMobileScan starts no background work, so the indicator is switched
                        // off at once.
                        swipeRefresh.setRefreshing(false);
                        addDeviceImage.setVisibility(View.INVISIBLE);
                        deleteDeviceImage.setVisibility(View.INVISIBLE);
                    }

                } else
                {
                    // A WifiNetworkInfo without a NetworkInfo is handled the same way as no
                    // connection.
                    Logger.log("MainActivity.StartNetworkScan", "No network, networkInfoResult not null");
                    networkSpinner.setVisibility(View.INVISIBLE);
                    nameView.setVisibility(View.VISIBLE);
                    typeView.setVisibility(View.VISIBLE);
                    showNoConnection();
                    addDeviceImage.setVisibility(View.INVISIBLE);
                    deleteDeviceImage.setVisibility(View.INVISIBLE);
                    questionImage.setVisibility(View.INVISIBLE);
                    swipeRefresh.setRefreshing(false);
                }
            } else
            {
                Logger.log("MainActivity.StartNetworkScan", "No network, networkInfoResult is null");
                networkSpinner.setVisibility(View.INVISIBLE);
                nameView.setVisibility(View.VISIBLE);
                typeView.setVisibility(View.VISIBLE);
                showNoConnection();
                addDeviceImage.setVisibility(View.INVISIBLE);
                deleteDeviceImage.setVisibility(View.INVISIBLE);
                questionImage.setVisibility(View.INVISIBLE);
                swipeRefresh.setRefreshing(false);
            }
        } catch (Exception e)
        {
            Logger.log("MainActivity.getNetworkInformation", e.getMessage());
        }
    }

    /**
     * Matches the scanned network with a stored one by name and first BSSID. If one is found,
     * currentNetwork takes its id and monitoring, the spinner moves to it and its stored devices
     * go into allDevices. If not, currentNetwork is stored as new with DeviceDetails(false)
     * monitoring and put into networks. Both paths end with loadAllNetworks and loadNetwork(id,
     * true), which clears allDevices and both counters and reloads the devices with selected=true.
     */
    private void loadNetworkFromDb()
    {
        try
        {
            DeviceEntry network = database.getNetwork(currentNetwork.getName(), (String) currentNetwork.getMacList().get(0));

            if (network != null)
            {
                currentNetwork.setId(network.getId());
                currentNetwork.setMonitoring(network.getMonitoring());

                Iterator nIter = MainActivity.this.networks.values().iterator();
                int j = 0;

                // The spinner position is the entry's place in the ascending id order of networks.
                while (nIter.hasNext())
                {
                    DeviceEntry n = (DeviceEntry) nIter.next();

                    if (n.getId() == currentNetwork.getId())
                    {
                        networkSpinner.setSelection(j);
                        spinnerPosition = j;

                        break;
                    }

                    j++;
                }

                // Only deviceCount is reset here; loadNetwork resets both counters again at the
                // end of this method.
                deviceCount = 0;

                //Load the network hosts from the db
                Iterator dIter = database.getAllNetworkDevices(network.getId()).getValues().iterator();

                while (dIter.hasNext())
                {
                    NetworkDevice device = (NetworkDevice) dIter.next();

                    synchronized(allDevices.getValues())
                    {
                        if (device.getMonitoring().isOnline())
                            onlineDeviceCount++;

                        allDevices.addEntry(device);

                        if (!device.getIpAddresses().get(0).equals("255.255.255.255"))
                            deviceCount++;
                    }
                }

            } else
            {
                currentNetwork.setMonitoring(new DeviceDetails(false));
                currentNetwork.setId((int) database.addNetwork(currentNetwork));
                MainActivity.this.networks.put(currentNetwork.getId(), currentNetwork);

                // The last spinner position holds the highest id in networks.
                networkSpinner.setSelection(MainActivity.this.networks.size() - 1);
                spinnerPosition = networks.size() - 1;
            }

            currentNetwork.selected = true;
            idView.setText(String.valueOf(currentNetwork.getId()));

            deviceAdapter.clear();
            refreshDeviceList();

            // loadAllNetworks rebuilds the map from the database and selects the id just written
            // to idView; loadNetwork then takes that network's entry from the fresh map.
            loadAllNetworks();
            loadNetwork(currentNetwork.getId(), true);

        } catch(Exception e)
        {
            Logger.log("MainActivity.loadNetworkFromDB", e.getMessage());
        }
    }

    /**
     * Mobile data gets no device discovery; only this phone is listed, with the MAC of wlan0 and
     * its OUI vendor. myNetworkDevice and localDevice must already be set.
     */
    private void setupMobileScan()
    {
        // No discovery runs on mobile data, so the drawer, spinner and search icon are released at
        // once.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        networkSpinner.setEnabled(true);
        drawerEnabled = true;
        searchImage.setVisibility(View.VISIBLE);
        stopImage.setVisibility(View.INVISIBLE);
        scanProgress.setVisibility(View.INVISIBLE);
        questionImage.setImageResource(R.drawable.empty);

        networkImage.setImageResource(R.drawable.data_light);
        typeView.setText(R.string.mobile_data);

        String nMacAddress = getWifiMacAddress();

        // The wlan0 MAC, or the fallback text; its first 8 characters drive the vendor lookup.
        myNetworkDevice.setMac(nMacAddress);
        myNetworkDevice.setDeviceName(localDevice.getModel());
        myNetworkDevice.setVendor(lookupVendor(nMacAddress));

        synchronized(allDevices.getValues())
        {
            allDevices.addEntry(myNetworkDevice);
            // Only this phone is listed, so the count is set to 1 rather than increased.
            deviceCount = 1;
        }

        // refreshDeviceList only appends to deviceGroups; every caller in this class calls
        // deviceAdapter.clear() first.
        deviceAdapter.clear();

        refreshDeviceList();
    }

    /**
     * Returns the header and controls to their idle state with the no‑connection icon and text,
     * and replaces currentNetwork with an empty entry.
     */
    private void showNoConnection()
    {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        networkSpinner.setEnabled(true);
        drawerEnabled = true;
        searchImage.setVisibility(View.VISIBLE);
        stopImage.setVisibility(View.INVISIBLE);
        scanProgress.setVisibility(View.INVISIBLE);

        networkImage.setImageResource(R.drawable.no_connection);
        typeView.setText(R.string.no_connection);

        currentNetwork = new DeviceEntry();

        nameView.setText(R.string.no_network);
    }

    /**
     * Asks for confirmation with the same styling as the backup dialog. Yes goes to
     * RemoveOfflineConfirmListener and cancel goes to DismissDialogListener.
     */
    private void confirmRemoveOffline()
    {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);

        TextView resultText = new TextView(this);
        resultText.setText(R.string.are_you_sure_remove_off);
        resultText.setTextSize(14);
        resultText.setTextColor(Theme.textColor);
        resultText.setPadding(70, 70, 70, 0);
        resultText.setGravity(Gravity.FILL);
        builder.setView(resultText);

        builder.setPositiveButton(android.R.string.yes, new RemoveOfflineConfirmListener(this));

        builder.setNegativeButton(android.R.string.cancel, new DismissDialogListener(this));

        android.support.v7.app.AlertDialog d = builder.create();
        d.getWindow().setBackgroundDrawableResource(Theme.windowBackground);
        d.show();

        // Coloured after show() because getButton returns null before the dialog is shown.
        Button nbutton = d.getButton(DialogInterface.BUTTON_NEGATIVE);
        if(nbutton != null)
            nbutton.setTextColor(Theme.darkColor);

        Button pbutton = d.getButton(DialogInterface.BUTTON_POSITIVE);
        if(pbutton != null)
            pbutton.setTextColor(Theme.darkColor);
    }

    /**
     * Passes the current networks map to networkAdapter and tells the spinner to redraw.
     */
    final void refreshNetworkAdapter()
    {
        networkAdapter.update(networks);
        networkAdapter.notifyDataSetChanged();
    }

    final void refreshDeviceList()
    {
        // The lock covers both adding the placeholder and the walk, so no other change to
        // allDevices can land in between.
        synchronized(allDevices.getValues())
        {
            final List ips = new ArrayList();
            ips.add("255.255.255.255");

            final NetworkDevice broadcastDevice = new NetworkDevice(new DeviceIcon(-1, R.drawable.empty, ""), ips, "", -1);
            broadcastDevice.setMonitoring(new AlertAction(false, false));

            allDevices.addEntry(broadcastDevice);

            Iterator iter = this.allDevices.getValues().iterator();

            int i = 0;

            while (iter.hasNext())
            {
                final NetworkDevice nd = (NetworkDevice) iter.next();
                nd.scanIndex = i;

                ArrayList devices = new ArrayList();
                devices.add(nd);

                if (!nd.getIpAddresses().get(0).equals("255.255.255.255"))
                    devices.add(nd);

                DeviceGroup deviceGroup = new DeviceGroup(Integer.toString(i), devices);

                deviceGroups.add(deviceGroup);
                i++;
            }
        }

        // Done outside the lock; the adapter redraws from the groups just appended.
        deviceAdapter.notifyDataSetChanged();
        selectedDevices.clearAll();
        addDeviceImage.setVisibility(View.VISIBLE);
        deleteDeviceImage.setVisibility(View.INVISIBLE);
    }

    /**
     * Opens the add‑network dialog coloured from Theme. SaveNetworkListener gets the name field
     * and the dialog, and the close icon cancels the dialog. Exceptions are logged.
     */
    public void AddNetwork(View view)
    {
        try
        {
            final Dialog dialog = new Dialog(view.getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_add_network);

            LinearLayout linearLayoutMain = (LinearLayout) dialog.findViewById(R.id.linearLayoutMain);
            linearLayoutMain.setBackgroundColor(Theme.backgroundColor);

            LinearLayout linearLayoutTitle = (LinearLayout) dialog.findViewById(R.id.linearLayoutTitle);
            linearLayoutTitle.setBackgroundColor(Theme.lightColor);

            final TextView networkNameLabel = (TextView) dialog.findViewById(R.id.textViewNetworkNameDialog);
            networkNameLabel.setTextColor(Theme.textColor);

            final EditText networkNameText = (EditText) dialog.findViewById(R.id.editTextNetworkNameValueDialog);
            networkNameText.setTextColor(Theme.textColor);

            ImageView saveImage = (ImageView) dialog.findViewById(R.id.imageViewSave);
            saveImage.setOnClickListener(new SaveNetworkListener(this, networkNameText, dialog));

            ImageView closeImage = (ImageView) dialog.findViewById(R.id.imageViewClose);
            closeImage.setOnClickListener(new CancelDialogListener(this, dialog));

            dialog.show();

        } catch (Exception e)
        {
            Logger.log("MainActivity.AddNetwork", e.getMessage());
        }
    }

    /**
     * Opens the add‑device dialog. The MAC field accepts only input that passes MacAddressFilter
     * and the IP field only input that passes IpAddressFilter, both on a single line.
     * SaveDeviceListener receives the three fields and the dialog.
     */
    public void AddNetworkDevice(View view)
    {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_device);

        LinearLayout linearLayoutTitle = (LinearLayout) dialog.findViewById(R.id.linearLayoutTitle);
        linearLayoutTitle.setBackgroundColor(Theme.lightColor);

        LinearLayout linearLayoutMain = (LinearLayout) dialog.findViewById(R.id.linearLayoutMain);
        linearLayoutMain.setBackgroundColor(Theme.backgroundColor);

        final EditText deviceNameText = (EditText) dialog.findViewById(R.id.editTextDeviceNameValueDialog);

        final EditText deviceMacText = (EditText) dialog.findViewById(R.id.editTextMACAddressValueDialog);
        deviceMacText.setSingleLine();
        deviceMacText.setFilters(MainActivity.macAddressFilters());

        final EditText deviceIpText = (EditText) dialog.findViewById(R.id.editTextIPAddressValueDialog);
        deviceIpText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        deviceIpText.setSingleLine();
        deviceIpText.setFilters(MainActivity.ipAddressFilters());

        ImageView saveImage = (ImageView) dialog.findViewById(R.id.imageViewSave);
        saveImage.setOnClickListener(new SaveDeviceListener(this, deviceIpText, deviceMacText, deviceNameText, dialog));

        ImageView closeImage = (ImageView) dialog.findViewById(R.id.imageViewClose);
        closeImage.setOnClickListener(new CancelDialogListener(this, dialog));

        dialog.show();
    }

    /**
     * Leaves the device pager for the network list. hideKeyboardAndSave runs before the pager is
     * hidden, while the edited field still has focus. The drawer and spinner are unlocked only
     * when drawerEnabled shows that no scan holds them.
     */
    public void Back(View view)
    {
        titleView.setText("NetX");
        hideKeyboardAndSave();
        drawerImage.setVisibility(View.VISIBLE);
        searchStopLayout.setVisibility(View.VISIBLE);
        backImage.setVisibility(View.INVISIBLE);
        if(drawerEnabled)
        {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            networkSpinner.setEnabled(true);
        }
        devicePager.setVisibility(View.INVISIBLE);
        networkLayout.setVisibility(View.VISIBLE);

        // The adapter is cleared first because refreshDeviceList appends; the rebuild also empties
        // the selection.
        deviceAdapter.clear();

        refreshDeviceList();
    }

    /**
     * Opens NetworkInfoActivity with details read by getCurrentNetworkInfo, so the shown network
     * stays as it is. The activity opens only when myNetworkDevice has a non‑empty first address;
     * with no connection a toast appears instead.
     */
    public void ConnectionInfo(View view)
    {
        WifiNetworkInfo networkInfo = getCurrentNetworkInfo();

        if(networkInfo != null)
        {
            if (myNetworkDevice != null)
            {
                if (myNetworkDevice.getIpAddresses().get(0) != null && !myNetworkDevice.getIpAddresses().get(0).isEmpty())
                {
                    Intent i = new Intent(getBaseContext(), NetworkInfoActivity.class);
                    i.putExtra("myNetworkDevice", myNetworkDevice);
                    i.putExtra("network", currentInfoNetwork);
                    startActivity(i);
                }
            }
        } else
            Toast.makeText(this, getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
    }

    /**
     * Logs any exception thrown while the backup dialog is built; DatabaseRestore below does the
     * same for the restore dialog.
     */
    public void DatabaseBackup(View view)
    {
        try
        {
            showBackupDialog(view);

        } catch(Exception e)
        {
            Logger.log("MainActivity.DatabaseBackup", e.getMessage());
        }
    }

    public void DatabaseRestore(View view)
    {
        try
        {
            showRestoreDialog(view);

        } catch(Exception e)
        {
            Logger.log("MainActivity.DatabaseRestore", e.getMessage());
        }
    }

    /**
     * Exports every network through the database and reports the boolean result in a toast.
     */
    public void ExportAllNetworksData(View view)
    {
        try
        {
            if (database.exportAllCsv())
                Toast.makeText(view.getContext(), getResources().getString(R.string.exportCSV_success), Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(view.getContext(), getResources().getString(R.string.exportCSV_failed), Toast.LENGTH_SHORT).show();

        } catch(Exception e)
        {
            Logger.log("MainActivity.ExportAllNetworksData", e.getMessage());
        }
    }

    /**
     * Exports only currentNetwork and reports the result in the same way.
     */
    public void ExportNetworkData(View view)
    {
        try
        {
            if (database.exportNetworkCsv(currentNetwork))
                Toast.makeText(view.getContext(), getResources().getString(R.string.exportCSV_success), Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(view.getContext(), getResources().getString(R.string.exportCSV_failed), Toast.LENGTH_SHORT).show();

        } catch(Exception e)
        {
            Logger.log("MainActivity.ExportNetworkData", e.getMessage());
        }
    }

    /**
     * Request code 1 is the code onActivityResult checks before importing the chosen file.
     */
    public void ImportAllNetworksData(View view)
    {
        try
        {
            Intent i = new Intent(this, FileChooserActivity.class);
            startActivityForResult(i, 1);

        } catch(Exception e)
        {
            Logger.log("MainActivity.ImportAllNetworksData", e.getMessage());
        }
    }

    /**
     * Handles a tap on a network row; the id comes from that row's textViewNetworkId. It resets
     * the scan controls and loads the network's stored devices like loadNetwork, without the kind
     * 1 handling, and shows the database icon. If the row is the network Wi‑Fi is on now, with the
     * same name as the SSID and the BSSID in its MAC list, a new scan starts; otherwise its id
     * becomes the last scanned id.
     */
    public void LoadNetwork(View view)
    {
        try
        {
            onlineDeviceCount = 0;
            deviceCount = 0;

            addDeviceImage.setVisibility(View.VISIBLE);
            deleteDeviceImage.setVisibility(View.INVISIBLE);

            drawerEnabled = true;

            scanProgress.setProgress(0);
            scanProgress.setSecondaryProgress(0);

            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            networkSpinner.setEnabled(true);

            searchImage.setVisibility(View.VISIBLE);
            stopImage.setVisibility(View.INVISIBLE);
            addressView.setVisibility(View.GONE);
            scanProgress.setVisibility(View.INVISIBLE);

            drawerLayout.closeDrawers();

            synchronized(allDevices.getValues())
            {
                allDevices.clearAll();
                deviceAdapter.clear();
                deviceAdapter.notifyDataSetChanged();

                TextView textViewNetworkId = (TextView) view.findViewById(R.id.textViewNetworkId);
                int networkId = Integer.parseInt(textViewNetworkId.getText().toString());
                DeviceEntry network = networks.get(networkId);

                network.selected = true;

                currentNetwork = network;

                idView.setText(String.valueOf(networkId));

                ((ImageView) this.findViewById(R.id.networkImageView)).setImageResource(R.drawable.database_light);

                if (currentNetwork != null)
                {
                    if (currentNetwork.getType() != null)
                    {
                        // Mobile data entries hide the warning icon; others show it, using the
                        // three‑state warning flag.
                        if (!currentNetwork.getType().equals("Mobile data"))
                        {
                            questionImage.setVisibility(View.VISIBLE);

                            if (currentNetwork.getMonitoring().getWarning() == null)
                                questionImage.setImageResource(R.drawable.empty);
                            else if (currentNetwork.getMonitoring().getWarning())
                                questionImage.setImageResource(R.drawable.warning);
                            else
                                questionImage.setImageResource(R.drawable.empty);
                        }
                        else
                            questionImage.setVisibility(View.INVISIBLE);
                    }
                }

                final List ips = network.getMacList();
                final String name = network.getName();

                nameView.setText(name);
                typeView.setText(network.getType());

                if (network.getType().equals("Mobile data"))
                    typeView.setText(getResources().getString(R.string.mobile_data));

                if (network.getType().equals("Wireless network"))
                    typeView.setText(getResources().getString(R.string.wifi_network));

                if (network.getType().equals("Network inserted manually"))
                    typeView.setText("Network inserted manually");

                //Load the hosts from the db
                final EntryRegistry devices = database.getAllNetworkDevices(networkId);

                final Iterator dIter = devices.getValues().iterator();

                while (dIter.hasNext())
                {
                    final NetworkDevice device = (NetworkDevice) dIter.next();

                    allDevices.addEntry(device);

                    if (device.getMonitoring().isOnline())
                        onlineDeviceCount++;

                    if (!device.getIpAddresses().get(0).equals("255.255.255.255"))
                        deviceCount++;
                }

                refreshDeviceList();
                networkAdapter.refresh();
                refreshNetworkAdapter();

                WifiManager wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                String ssid = null;
                String mac = null;

                // Same SSID and BSSID handling as loadAllNetworks: quotes are stripped and the
                // BSSID is upper‑cased before comparing.
                if (!wifiInfo.getSSID().equals(""))
                    ssid = wifiInfo.getSSID().replace("\"", "");

                if (wifiInfo.getBSSID() != null)
                    mac = wifiInfo.getBSSID().toUpperCase();

                if (name.equals(ssid))
                {
                    final Iterator iIter = ips.iterator();

                    while (iIter.hasNext())
                    {
                        final String ip = (String) iIter.next();

                        // startNetworkScan runs once for each MAC entry equal to the current
                        // BSSID.
                        if (ip.equals(mac))
                            MainActivity.this.startNetworkScan();
                    }
                } else
                    database.setLastScanNetworkId(networkId);
            }
        } catch(Exception e)
        {
            Logger.log("MainActivity.LoadNetwork", e.getMessage());
        }
    }

    /**
     * Handles a tap on a device row; textViewPosition holds the row's list index. A tap on the row
     * whose index equals the last index of allDevices opens nothing. Otherwise the screen switches
     * to a fresh pager of the devices from buildNetworkDevices, opened at that index, with the
     * drawer and spinner locked and the back icon shown.
     */
    public void NetworkDevices(View view)
    {
        TextView textViewPosition = (TextView) view.findViewById(R.id.textViewPosition);

        String position = textViewPosition.getText().toString();

        synchronized(allDevices.getValues())
        {
            if (!position.equals(String.valueOf(allDevices.getValues().size() - 1)))
            {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                networkSpinner.setEnabled(false);
                drawerImage.setVisibility(View.INVISIBLE);
                searchStopLayout.setVisibility(View.INVISIBLE);
                backImage.setVisibility(View.VISIBLE);

                devicePager.removeAllViews();

                devicePagerAdapter = new DevicePagerAdapter(this, getSupportFragmentManager(), buildNetworkDevices(currentNetwork, allDevices));

                devicePager.setAdapter(devicePagerAdapter);
                devicePager.setCurrentItem(Integer.valueOf(position));

                networkLayout.setVisibility(View.INVISIBLE);
                devicePager.setVisibility(View.VISIBLE);
                titleView.setText(currentNetwork.getName());
            }
        }
    }

    /**
     * Posts OpenDrawerRunnable to run after 200 ms on the calling thread's looper, and only when
     * drawerEnabled is true.
     */
    public void OpenDrawable(View v)
    {
        if (drawerEnabled)
        {
            final Handler handler = new Handler();
            Runnable runnable = new OpenDrawerRunnable(this);
            handler.postDelayed(runnable, 200);
        }
    }

    /**
     * Starts PingActivity; PortScan and WifiScan below start their activities the same way.
     */
    public void Ping(View view)
    {
        Intent i = new Intent(getBaseContext(), PingActivity.class);
        startActivity(i);
    }

    public void PortScan(View view)
    {
        Intent i = new Intent(getBaseContext(), PortScanActivity.class);
        startActivity(i);
    }

    /**
     * Deletes each ticked device from the database and from allDevices and adjusts the counters:
     * deviceCount drops for every device, and onlineDeviceCount only for devices stored as online.
     * The selection is then emptied and the list and spinner are redrawn.
     */
    public void RemoveNetworkDevices(View view)
    {
        Iterator sIter = selectedDevices.getValues().iterator();

        while (sIter.hasNext())
        {
            NetworkDevice selectedDevice = (NetworkDevice) sIter.next();

            database.deleteNetworkDevice(selectedDevice);

            // Each removal takes the lock separately; the database delete happens before the lock
            // is taken.
            synchronized(allDevices.getValues())
            {
                allDevices.removeEntry(selectedDevice);

                if (selectedDevice.getMonitoring().isOnline())
                    onlineDeviceCount--;

                deviceCount--;

            }
        }

        selectedDevices.clearAll();

        deviceAdapter.clear();

        refreshDeviceList();
        networkAdapter.refresh();
        refreshNetworkAdapter();
    }

    /**
     * Logs any exception thrown while the confirmation dialog is built.
     */
    public void RemoveOffLineDevices(View view)
    {
        try
        {
            confirmRemoveOffline();

        } catch(Exception e)
        {
            Logger.log("MainActivity.RemoveOffLineDevices", e.getMessage());
        }
    }

    /**
     * Saves first so that a network new to the database is in the reloaded map and stays selected
     * through idView.
     */
    public void SaveNetwork(View view)
    {
        saveNetwork();
        loadAllNetworks();
    }

    public void SettingsActivity(View view)
    {
        Intent i = new Intent(getBaseContext(), SettingsActivity.class);
        startActivity(i);
    }

    /**
     * Builds the network menu dialog; each item's listener gets this activity and the dialog so it
     * can act and then dismiss it.
     */
    public void ShowNetworkMenu(View view)
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_network_menu);

        ImageView addNetworkDeviceImageView = (ImageView) dialog.findViewById(R.id.addNetworkDeviceImageView);
        addNetworkDeviceImageView.setColorFilter(Theme.iconTint);

        TextView addNetworkDeviceTextView = (TextView) dialog.findViewById(R.id.addNetworkDeviceTextView);
        addNetworkDeviceTextView.setTextColor(Theme.textColor);

        LinearLayout addNetworkDeviceLinearLayout = (LinearLayout) dialog.findViewById(R.id.addNetworkDeviceLinearLayout);
        addNetworkDeviceLinearLayout.setBackgroundResource(Theme.clickBackground);
        addNetworkDeviceLinearLayout.setOnClickListener(new AddNetworkMenuListener(this, dialog));

        ImageView mergeNetworkImageView = (ImageView) dialog.findViewById(R.id.mergeNetworkImageView);
        mergeNetworkImageView.setColorFilter(Theme.iconTint);

        TextView mergeNetworkTextView = (TextView) dialog.findViewById(R.id.mergeNetworkTextView);
        mergeNetworkTextView.setTextColor(Theme.textColor);

        // Merge candidates are the other networks with the same name as currentNetwork; the merge
        // item is hidden when there are none.
        Map mergeNetworks = new TreeMap();

        Iterator networkIter = networks.values().iterator();

        while (networkIter.hasNext())
        {
            DeviceEntry network = (DeviceEntry) networkIter.next();

            if (network.getId() != currentNetwork.getId())
            {
                if (network.getName().equals(currentNetwork.getName()))
                    mergeNetworks.put(network.getId(), network);
            }
        }

        LinearLayout mergeNetworkLinearLayout = (LinearLayout) dialog.findViewById(R.id.mergeNetworkLinearLayout);

        if (mergeNetworks.size() != 0)
            mergeNetworkLinearLayout.setVisibility(View.VISIBLE);
        else
            mergeNetworkLinearLayout.setVisibility(View.GONE);

        mergeNetworkLinearLayout.setBackgroundResource(Theme.clickBackground);
        mergeNetworkLinearLayout.setOnClickListener(new MergeNetworkMenuListener(this, mergeNetworks, dialog));

        ImageView removeOffLineImageView = (ImageView) dialog.findViewById(R.id.removeOffLineDevicesImageView);
        removeOffLineImageView.setColorFilter(Theme.iconTint);

        TextView removeOffLineTextView = (TextView) dialog.findViewById(R.id.removeOffLineDevicesTextView);
        removeOffLineTextView.setTextColor(Theme.textColor);

        LinearLayout removeOffLineLinearLayout = (LinearLayout) dialog.findViewById(R.id.removeOffLineDevicesLinearLayout);
        removeOffLineLinearLayout.setBackgroundResource(Theme.clickBackground);
        removeOffLineLinearLayout.setOnClickListener(new RemoveOfflineMenuListener(this, dialog));

        ImageView deleteNetworkImageView = (ImageView) dialog.findViewById(R.id.deleteNetworkImageView);
        deleteNetworkImageView.setColorFilter(Theme.iconTint);

        TextView deleteNetworkTextView = (TextView) dialog.findViewById(R.id.deleteNetworkTextView);
        deleteNetworkTextView.setTextColor(Theme.textColor);

        LinearLayout deleteNetworkLinearLayout = (LinearLayout) dialog.findViewById(R.id.deleteNetworkLinearLayout);
        deleteNetworkLinearLayout.setBackgroundResource(Theme.clickBackground);
        deleteNetworkLinearLayout.setOnClickListener(new DeleteNetworkMenuListener(this, dialog));

        ImageView exportDataImageView = (ImageView) dialog.findViewById(R.id.exportDataImageView);
        exportDataImageView.setColorFilter(Theme.iconTint);

        TextView exportDataTextView = (TextView) dialog.findViewById(R.id.exportDataTextView);
        exportDataTextView.setTextColor(Theme.textColor);

        LinearLayout exportDataLinearLayout = (LinearLayout) dialog.findViewById(R.id.exportDataLinearLayout);
        exportDataLinearLayout.setBackgroundResource(Theme.clickBackground);
        exportDataLinearLayout.setOnClickListener(new ExportDataMenuListener(this, dialog));
        dialog.show();
    }

    /**
     * Returns the screen from scanning to idle. It saves currentNetwork and allDevices, reloads
     * networks and rebuilds the list, then unlocks the drawer and spinner, shows the search icon
     * and hides the progress bar and address.
     */
    public void StopNetworkScan(View view)
    {
        Logger.log("MainActivity.StopNetworkScan", "Stop to scan the network");

        try
        {
            drawerEnabled = true;

            swipeRefresh.setRefreshing(false);

            scanProgress.setProgress(0);
            scanProgress.setSecondaryProgress(0);

            // saveNetwork writes the network id into idView before loadAllNetworks runs, so a
            // network stored for the first time is in the reloaded map and marked selected.
            saveNetwork();
            loadAllNetworks();

            deviceAdapter.clear();

            refreshDeviceList();

            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            networkSpinner.setEnabled(true);

            searchImage.setVisibility(View.VISIBLE);
            stopImage.setVisibility(View.INVISIBLE);
            addressView.setVisibility(View.GONE);
            scanProgress.setVisibility(View.INVISIBLE);

        } catch(Exception e)
        {
            Logger.log("MainActivity.StopNetworkScan", e.getMessage());
        }
    }

    /**
     * Sets WebActivity.url and runs OpenWebTask on a new thread pool. Calling shutdown right after
     * submitting lets that task finish while refusing new work.
     */
    public void WebActivity(View view)
    {
        WebActivity.url = "https://help-site.example/";

        OpenWebTask task = new OpenWebTask(this, WebActivity.url);

        LinkedBlockingQueue<Runnable> threadQueue = new LinkedBlockingQueue<Runnable>(80);
        ThreadPoolExecutor threadPool = new ThreadPoolExecutor(60, 80, 10, TimeUnit.SECONDS, threadQueue);

        task.executeOnExecutor(threadPool);
        threadPool.shutdown();
    }

    public void WifiScan(View view)
    {
        Intent i = new Intent(getBaseContext(), WifiNetworksActivity.class);
        startActivity(i);
    }

    /**
     * Pull‑to‑refresh starts a new scan. The indicator is switched off by the mobile data and
     * no‑connection paths and by StopNetworkScan; the Wi‑Fi path leaves it on.
     */
    @Override
    public void onRefresh()
    {
        startNetworkScan();
    }


    /**
     * Fills the static Theme fields for one of four accents. Within each accent, the Light style
     * gets white backgrounds and a transparent icon tint, and any other style gets dark grey ones.
     * An accent outside the four leaves Theme unchanged. onCreate calls it before any view reads
     * Theme values.
     */
    public void applyTheme(ThemeStyle style, AccentColor accent)
    {
        if (accent == AccentColor.Teal)
        {
            Theme.accentColor = getResources().getColor(R.color.dark_teal);
            Theme.circleDrawable = R.drawable.circle_teal;
            Theme.editDrawable = R.drawable.edit_teal;
            Theme.addDrawable = R.drawable.add_teal;
            Theme.lightColor = getResources().getColor(R.color.light_teal);
            Theme.darkColor = getResources().getColor(R.color.dark_teal);
            Theme.selectedDrawable = getResources().getDrawable(R.drawable.selected_teal);

            // These style blocks are the same for every accent except for the clickBackground
            // drawable.
            if (style == ThemeStyle.Light)
            {
                Theme.subtleColor = getResources().getColor(R.color.dark_grey);
                Theme.windowBackground = R.color.white;
                Theme.clickBackground = R.drawable.click_teal_white_background;
                Theme.backgroundColor = getResources().getColor(R.color.white);
                Theme.textColor = getResources().getColor(R.color.dark_grey);
                Theme.secondaryTextColor = getResources().getColor(R.color.dark_grey);
                Theme.dividerColor = getResources().getColor(R.color.light_grey);
                Theme.iconTint = getResources().getColor(R.color.transparent);
                Theme.transparentColor = getResources().getColor(R.color.transparent);
                Theme.overlayColor = getResources().getColor(R.color.white_transparent_dark);

            } else
            {
                Theme.subtleColor = getResources().getColor(R.color.light_grey);
                Theme.windowBackground = R.color.dark_dark_grey;
                Theme.clickBackground = R.drawable.click_teal_dark_dark_grey_background;
                Theme.backgroundColor = getResources().getColor(R.color.dark_dark_grey);
                Theme.textColor = getResources().getColor(R.color.light_grey_dark_style);
                Theme.secondaryTextColor = getResources().getColor(R.color.light_grey_dark_style);
                Theme.dividerColor = getResources().getColor(R.color.dark_grey_dark_style);
                Theme.iconTint = getResources().getColor(R.color.light_grey_dark_style);
                Theme.transparentColor = getResources().getColor(R.color.transparent);
                Theme.overlayColor = getResources().getColor(R.color.dark_dark_grey_transparent_dark);
            }

            // Accent‑specific icons, set the same way for either style.
            Theme.arrowDrawable = R.drawable.arrow_right_teal;
            Theme.drawerDrawable = R.drawable.netx_drawer_teal;
            Theme.checkDrawable = R.drawable.check_teal;
            Theme.wakeOnLanDrawable = R.drawable.wake_on_lan_teal;
            Theme.deleteCheckDrawable = R.drawable.delete_check_teal;
            Theme.deleteDrawable = R.drawable.delete_teal;
        }
        else if(accent == AccentColor.Blue)
        {
            Theme.accentColor = getResources().getColor(R.color.dark_blue);
            Theme.circleDrawable = R.drawable.circle_blue;
            Theme.editDrawable = R.drawable.edit_blue;
            Theme.addDrawable = R.drawable.add_blue;
            Theme.lightColor = getResources().getColor(R.color.light_blue);
            Theme.darkColor = getResources().getColor(R.color.dark_blue);
            Theme.selectedDrawable = getResources().getDrawable(R.drawable.selected_blue);

            if(style == ThemeStyle.Light)
            {
                Theme.subtleColor = getResources().getColor(R.color.dark_grey);
                Theme.windowBackground = R.color.white;
                Theme.clickBackground = R.drawable.click_blue_white_background;
                Theme.backgroundColor = getResources().getColor(R.color.white);
                Theme.textColor = getResources().getColor(R.color.dark_grey);
                Theme.secondaryTextColor = getResources().getColor(R.color.dark_grey);
                Theme.dividerColor = getResources().getColor(R.color.light_grey);
                Theme.iconTint = getResources().getColor(R.color.transparent);
                Theme.transparentColor = getResources().getColor(R.color.transparent);
                Theme.overlayColor = getResources().getColor(R.color.white_transparent_dark);

            } else
            {
                Theme.subtleColor = getResources().getColor(R.color.light_grey);
                Theme.windowBackground = R.color.dark_dark_grey;
                Theme.clickBackground = R.drawable.click_blue_dark_dark_grey_background;
                Theme.backgroundColor = getResources().getColor(R.color.dark_dark_grey);
                Theme.textColor = getResources().getColor(R.color.light_grey_dark_style);
                Theme.secondaryTextColor = getResources().getColor(R.color.light_grey_dark_style);
                Theme.dividerColor = getResources().getColor(R.color.dark_grey_dark_style);
                Theme.iconTint = getResources().getColor(R.color.light_grey_dark_style);
                Theme.transparentColor = getResources().getColor(R.color.transparent);
                Theme.overlayColor = getResources().getColor(R.color.dark_dark_grey_transparent_dark);
            }

            Theme.arrowDrawable = R.drawable.arrow_right_blue;
            Theme.drawerDrawable = R.drawable.netx_drawer_blue;
            Theme.checkDrawable = R.drawable.check_blue;
            Theme.wakeOnLanDrawable = R.drawable.wake_on_lan_blue;
            Theme.deleteCheckDrawable = R.drawable.delete_check_blue;
            Theme.deleteDrawable = R.drawable.delete_blue;
        }
        else if(accent == AccentColor.Pink)
        {
            Theme.accentColor = getResources().getColor(R.color.dark_pink);
            Theme.circleDrawable = R.drawable.circle_pink;
            Theme.editDrawable = R.drawable.edit_pink;
            Theme.addDrawable = R.drawable.add_pink;
            Theme.lightColor = getResources().getColor(R.color.light_pink);
            Theme.darkColor = getResources().getColor(R.color.dark_pink);
            Theme.selectedDrawable = getResources().getDrawable(R.drawable.selected_pink);

            if(style == ThemeStyle.Light)
            {
                Theme.subtleColor = getResources().getColor(R.color.dark_grey);
                Theme.windowBackground = R.color.white;
                Theme.clickBackground = R.drawable.click_pink_white_background;
                Theme.backgroundColor = getResources().getColor(R.color.white);
                Theme.textColor = getResources().getColor(R.color.dark_grey);
                Theme.secondaryTextColor = getResources().getColor(R.color.dark_grey);
                Theme.dividerColor = getResources().getColor(R.color.light_grey);
                Theme.iconTint = getResources().getColor(R.color.transparent);
                Theme.transparentColor = getResources().getColor(R.color.transparent);
                Theme.overlayColor = getResources().getColor(R.color.white_transparent_dark);

            } else
            {
                Theme.subtleColor = getResources().getColor(R.color.light_grey);
                Theme.windowBackground = R.color.dark_dark_grey;
                Theme.clickBackground = R.drawable.click_pink_dark_dark_grey_background;
                Theme.backgroundColor = getResources().getColor(R.color.dark_dark_grey);
                Theme.textColor = getResources().getColor(R.color.light_grey_dark_style);
                Theme.secondaryTextColor = getResources().getColor(R.color.light_grey_dark_style);
                Theme.dividerColor = getResources().getColor(R.color.dark_grey_dark_style);
                Theme.iconTint = getResources().getColor(R.color.light_grey_dark_style);
                Theme.transparentColor = getResources().getColor(R.color.transparent);
                Theme.overlayColor = getResources().getColor(R.color.dark_dark_grey_transparent_dark);
            }

            Theme.arrowDrawable = R.drawable.arrow_right_pink;
            Theme.drawerDrawable = R.drawable.netx_drawer_pink;
            Theme.checkDrawable = R.drawable.check_pink;
            Theme.wakeOnLanDrawable = R.drawable.wake_on_lan_pink;
            Theme.deleteCheckDrawable = R.drawable.delete_check_pink;
            Theme.deleteDrawable = R.drawable.delete_pink;
        }
        else if(accent == AccentColor.Orange)
        {
            Theme.accentColor = getResources().getColor(R.color.dark_orange);
            Theme.circleDrawable = R.drawable.circle_orange;
            Theme.editDrawable = R.drawable.edit_orange;
            Theme.addDrawable = R.drawable.add_orange;
            Theme.lightColor = getResources().getColor(R.color.light_orange);
            Theme.darkColor = getResources().getColor(R.color.dark_orange);
            Theme.selectedDrawable = getResources().getDrawable(R.drawable.selected_orange);

            if(style == ThemeStyle.Light)
            {
                Theme.subtleColor = getResources().getColor(R.color.dark_grey);
                Theme.windowBackground = R.color.white;
                Theme.clickBackground = R.drawable.click_orange_white_background;
                Theme.backgroundColor = getResources().getColor(R.color.white);
                Theme.textColor = getResources().getColor(R.color.dark_grey);
                Theme.secondaryTextColor = getResources().getColor(R.color.dark_grey);
                Theme.dividerColor = getResources().getColor(R.color.light_grey);
                Theme.iconTint = getResources().getColor(R.color.transparent);
                Theme.transparentColor = getResources().getColor(R.color.transparent);
                Theme.overlayColor = getResources().getColor(R.color.white_transparent_dark);

            } else
            {
                Theme.subtleColor = getResources().getColor(R.color.light_grey);
                Theme.windowBackground = R.color.dark_dark_grey;
                Theme.clickBackground = R.drawable.click_orange_dark_dark_grey_background;
                Theme.backgroundColor = getResources().getColor(R.color.dark_dark_grey);
                Theme.textColor = getResources().getColor(R.color.light_grey_dark_style);
                Theme.secondaryTextColor = getResources().getColor(R.color.light_grey_dark_style);
                Theme.dividerColor = getResources().getColor(R.color.dark_grey_dark_style);
                Theme.iconTint = getResources().getColor(R.color.light_grey_dark_style);
                Theme.transparentColor = getResources().getColor(R.color.transparent);
                Theme.overlayColor = getResources().getColor(R.color.dark_dark_grey_transparent_dark);
            }

            Theme.arrowDrawable = R.drawable.arrow_right_orange;
            Theme.drawerDrawable = R.drawable.netx_drawer_orange;
            Theme.checkDrawable = R.drawable.check_orange;
            Theme.wakeOnLanDrawable = R.drawable.wake_on_lan_orange;
            Theme.deleteCheckDrawable = R.drawable.delete_check_orange;
            Theme.deleteDrawable = R.drawable.delete_orange;
        }
    }


    /**
     * Deletes a network from the database and from networks and redraws the spinner. If it is the
     * network shown in idView, the list and header are cleared and the first remaining network,
     * the one with the lowest id, is loaded with selected=false at spinner position 0.
     * closeSpinner is then called and networkDeleted is reset.
     */
    public void removeNetwork(DeviceEntry network)
    {
        database.deleteNetwork(network.getId());
        networks.remove(network.getId());
        networkAdapter.refresh();
        refreshNetworkAdapter();

        // idView must hold a number here; unlike in loadAllNetworks, an empty text is not mapped
        // to -1.
        int networkId = Integer.valueOf(idView.getText().toString());

        if (networkId == network.getId())
        {
            synchronized(allDevices.getValues())
            {
                allDevices.clearAll();
                deviceAdapter.clear();
                deviceAdapter.notifyDataSetChanged();
            }

            networkImage.setImageResource(android.R.color.transparent);
            questionImage.setImageResource(R.drawable.empty);
            nameView.setText("");
            typeView.setText("");

            if (networks.size() > 0)
            {
                DeviceEntry firstNetwork = (DeviceEntry) networks.values().toArray()[0];

                idView.setText(String.valueOf(firstNetwork.getId()));
                loadNetwork(firstNetwork.getId(), false);
                networkSpinner.setSelection(0);
                spinnerPosition = 0;
            }
        }

        MainActivity.closeSpinner(networkSpinner);

        networkDeleted = false;
    }

    /**
     * Any selection swaps the add icon for the delete icon.
     */
    public void addSelectedDevice(NetworkDevice device)
    {
        selectedDevices.addEntry(device);
        addDeviceImage.setVisibility(View.INVISIBLE);
        deleteDeviceImage.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the merge dialog, which lists mergeNetworks through NetworkListAdapter. The
     * currentNetwork parameter shadows the field and is passed on to the adapter.
     */
    public void buildMergeDialog(Map mergeNetworks, DeviceEntry currentNetwork)
    {
        Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_merge_network);

        LinearLayout linearLayoutTitle = (LinearLayout) dialog.findViewById(R.id.linearLayoutTitle);
        linearLayoutTitle.setBackgroundColor(Theme.lightColor);

        LinearLayout linearLayoutMain = (LinearLayout) dialog.findViewById(R.id.linearLayoutMain);
        linearLayoutMain.setBackgroundColor(Theme.backgroundColor);

        NetworkListAdapter adapter = new NetworkListAdapter(this, this, R.layout.network_to_merge, dialog, mergeNetworks, currentNetwork);

        // create ListView and set the Adapter
        ListView mergataDaList = (ListView) dialog.findViewById(R.id.networkToMergeListView);
        mergataDaList.setBackgroundColor(Theme.backgroundColor);
        mergataDaList.setAdapter(adapter);
        mergataDaList.setDivider(null);
        mergataDaList.setDividerHeight(0);

        ImageView closeImage = (ImageView) dialog.findViewById(R.id.imageViewClose);
        closeImage.setOnClickListener(new CancelDialogListener(this, dialog));

        dialog.show();

    }

    /**
     * The delete icon stays until the selection is empty, and then the add icon returns;
     * deleteMode is cleared on every removal.
     */
    public void removeSelectedDevice(NetworkDevice device)
    {
        selectedDevices.removeEntry(device);
        addDeviceImage.setVisibility(View.INVISIBLE);
        deleteDeviceImage.setVisibility(View.VISIBLE);

        if (selectedDevices.getValues().size() == 0)
        {
            addDeviceImage.setVisibility(View.VISIBLE);
            deleteDeviceImage.setVisibility(View.INVISIBLE);
        }

        deleteMode = false;
    }

    /**
     * Membership is decided by MAC through hasId.
     */
    public Boolean isSelectedDevice(NetworkDevice device)
    {
        Boolean flag = false;

        if (selectedDevices.hasId(device.getMac()))
            flag = true;

        return flag;
    }

    /**
     * On a touch down outside the focused EditText, clears focus, saves the edited name or
     * description of the device at the pager position and hides the keyboard. The event is passed
     * on to the superclass in every case.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Only ACTION_DOWN is checked, so moves and lifts never trigger a save.
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            View view = this.getCurrentFocus();

            if (view instanceof EditText)
            {
                Rect outRect = new Rect();
                view.getGlobalVisibleRect(outRect);

                int pos = devicePager.getCurrentItem();

                // The device is the first entry of the list group at the pager's current index; a
                // position past the adapter's count skips the save and keeps the focus.
                if (pos < deviceAdapter.getCount())
                {
                    DeviceGroup deviceGroup = (DeviceGroup) deviceAdapter.getItem(pos);
                    NetworkDevice device = (NetworkDevice) deviceGroup.getDevices().get(0);

                    // A touch inside the field's visible rectangle keeps editing; only a touch
                    // outside it ends the edit.
                    if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY()))
                    {
                        view.clearFocus();

                        if (((EditText) view).getText() != null)
                        {
                            if (view.getId() == R.id.editTextDeviceName)
                            {
                                // Text equal to the default shown by the fragment counts as
                                // unchanged and is not written. The name field is saved through
                                // setDeviceName and the description through setDescription.
                                if (!((EditText) view).getText().toString().equals(NetworkDeviceFragment.defaultHost))
                                {
                                    device.setDeviceName(((EditText) view).getText().toString());

                                    database.modifyNetworkDevice(device);

                                    // After a save the default is reset to "", so later
                                    // comparisons no longer treat the old default text as
                                    // unchanged.
                                    NetworkDeviceFragment.defaultHost = "";
                                }
                            }

                            if (view.getId() == R.id.editTextDeviceDescription)
                            {
                                if (!((EditText) view).getText().toString().equals(NetworkDeviceFragment.defaultUser))
                                {
                                    device.setDescription(((EditText) view).getText().toString());

                                    database.modifyNetworkDevice(device);

                                    NetworkDeviceFragment.defaultUser = "";
                                }
                            }
                        }

                        // Hide the keyboard
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Handles the result of the file chooser started with request code 1, whose path and fileName
     * extras name a CSV to import. On success the app is relaunched through its launch intent with
     * CLEAR_TOP, as restartApp does; on failure a toast reports it. Exceptions are logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 1)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                String dir = data.getStringExtra("path");

                String file = data.getStringExtra("fileName");

                try
                {
                    if (database.importCsv(dir, file))
                    {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.importCSV_success), Toast.LENGTH_SHORT).show();

                        Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mStartActivity);
                    } else
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.importCSV_failed), Toast.LENGTH_SHORT).show();

                } catch (Exception e)
                {
                    Logger.log("MainActivity.onActivityResult", e.getMessage());
                }
            }
        }
    }

    /**
     * On the network list, back is passed to the default handler; on the device pager it returns
     * to the list. In both cases the title is reset and any pending field edit is saved first.
     */
    @Override
    public void onBackPressed()
    {
        titleView.setText("NetX");
        hideKeyboardAndSave();
        drawerImage.setVisibility(View.VISIBLE);
        searchStopLayout.setVisibility(View.VISIBLE);
        backImage.setVisibility(View.INVISIBLE);

        if (networkLayout.getVisibility() == View.VISIBLE)
            super.onBackPressed();
        else
        {
            if (drawerEnabled)
            {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                networkSpinner.setEnabled(true);
            }
            devicePager.setVisibility(View.INVISIBLE);
            networkLayout.setVisibility(View.VISIBLE);
        }

        // refreshDeviceList appends groups, so the adapter is cleared first.
        deviceAdapter.clear();

        refreshDeviceList();
    }

    /**
     * Unregisters the receiver that onCreate registered.
     */
    @Override
    protected void onDestroy()
    {
        localBroadcastManager.unregisterReceiver(closeReceiver);
        super.onDestroy();
    }

    /**
     * The menu key is consumed with no action. Back first leaves the pager; on the list, a first
     * press shows a toast and starts ExitTimerThread, and a press while exitPending is true
     * cancels that toast and finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_MENU:
                return true;

            case KeyEvent.KEYCODE_BACK:
                // On the device pager, back returns to the list.
                if (networkLayout.getVisibility() != View.VISIBLE)
                    onBackPressed();
                else if (!exitPending)
                {
                    exitToast = Toast.makeText(MainActivity.this, getResources().getString(R.string.press_again_exit), Toast.LENGTH_LONG);
                    exitToast.show();
                    Thread exitThread = new ExitTimerThread(this);
                    exitThread.start();
                } else
                {
                    exitToast.cancel();
                    finish();
                }

                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Startup order matters. The database is opened before settings, theme and services are read
     * from it, and applyTheme runs before any view is coloured. Ports, vendor lines and
     * deviceTypes are loaded, and localDevice is set, before startNetworkScan, whose paths read
     * deviceTypes and localDevice. Finally it either scans or reopens a stored network and moves
     * the spinner to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        lastText = "";
        clipboardManager = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);

        // The Log, Export and Backup folders are created under external storage when missing; the
        // results of mkdirs are ignored.
        File log_folder = new File(Environment.getExternalStorageDirectory().getPath() + "/NetX/Log");

        if (!log_folder.exists())
            //noinspection ResultOfMethodCallIgnored
            log_folder.mkdirs();

        File export_folder = new File(Environment.getExternalStorageDirectory().getPath() + "/NetX/Export");

        if (!export_folder.exists())
            //noinspection ResultOfMethodCallIgnored
            export_folder.mkdirs();

        File backup_folder = new File(Environment.getExternalStorageDirectory().getPath() + "/NetX/Backup");

        if (!backup_folder.exists())
            //noinspection ResultOfMethodCallIgnored
            backup_folder.mkdirs();

        swipeRefresh = (SwipeRefreshLayout) this.findViewById(R.id.swiperefresh);
        swipeRefresh.setOnRefreshListener(this);

        // closeReceiver receives all six actions through this local broadcast manager.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        // Register the BroadcastReceiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(actionClose);
        intentFilter.addAction(actionMainRefresh);
        intentFilter.addAction(actionBackupSuccess);
        intentFilter.addAction(actionBackupFail);
        intentFilter.addAction(actionRestoreSuccess);
        intentFilter.addAction(actionRestoreFail);
        localBroadcastManager.registerReceiver(closeReceiver, intentFilter);

        Logger.log("MainActivity.onCreate", "Start NetX app");

        // Clears the monitoring service's static device set at each start when the set exists.
        if (NetworkMonitorService.seenDevices != null)
            NetworkMonitorService.seenDevices.clear();

        database = new NetworkDatabase(this);

        savedFlag = database.getHideMacAddress();

        Integer style = database.getStyleId();
        Integer accent = database.getThemeId();
        String language = database.getLanguageCode();

        theme = ThemeStyle.Light;

        // Style 1 selects Dark; any other value keeps Light.
        if(style == 1)
            theme = ThemeStyle.Dark;

        // Accent ids map 0 to Blue, 1 to Teal, 2 to Pink, 3 to Orange and anything else to Teal;
        // the pull‑to‑refresh colour follows the accent.
        switch (accent)
        {
            case 0:
                accentColor= AccentColor.Blue;
                swipeRefresh.setColorSchemeResources(R.color.dark_blue);
                break;
            case 1:
                accentColor = AccentColor.Teal;
                swipeRefresh.setColorSchemeResources(R.color.dark_teal);
                break;
            case 2:
                accentColor = AccentColor.Pink;
                swipeRefresh.setColorSchemeResources(R.color.dark_pink);
                break;
            case 3:
                accentColor = AccentColor.Orange;
                swipeRefresh.setColorSchemeResources(R.color.dark_orange);
                break;

            default:
                accentColor = AccentColor.Teal;
                swipeRefresh.setColorSchemeResources(R.color.dark_teal);
        }

        MainActivity.this.applyTheme(theme, accentColor);

        // networkKey keeps the language code read from the database.
        networkKey = language;

        setLanguage(language);

        refreshInterval = database.getWifiScanInterval();

        // A value of 0 means no background monitoring.
        if (refreshInterval != 0)
            startService(new Intent(MainActivity.this, NetworkMonitorService.class));
        else
            stopService(new Intent(MainActivity.this, NetworkMonitorService.class));

        // oupLines must be read before parseOupEntries, which walks them.
        oupLines = readOupFile();
        ports = parseOupEntries();

        // Set before LoadDevicesTask starts.
        NetworkDatabase.autoCloseEnabled = false;
        LoadDevicesTask task = new LoadDevicesTask(MainActivity.this);
        task.execute();

        // Read before any scan can call lookupVendor; deviceTypes must also exist before
        // getNetworkInformation fetches index 9.
        ouiLines = readOuiFile();
        deviceTypes = buildDeviceTypes();

        // The adapter is given the networks map itself, which loadAllNetworks later clears and
        // refills.
        networkAdapter = new NetworkSpinnerAdapter(this, this, R.layout.network, networks);
        // Built while allDevices is still empty; NetworkDevices replaces this adapter on each
        // device tap.
        devicePagerAdapter = new DevicePagerAdapter(this, getSupportFragmentManager(), buildNetworkDevices(currentNetwork, allDevices));

        RelativeLayout relativeLayoutApp = (RelativeLayout) this.findViewById(R.id.relativeLayoutApp);
        relativeLayoutApp.setBackgroundColor(Theme.lightColor);

        titleView = (TextView) this.findViewById(R.id.textViewApp);
        drawerImage = (ImageView) this.findViewById(R.id.drawerImageView);
        backImage = (ImageView) this.findViewById(R.id.backImageView);

        LinearLayout networkInfoLinearLayout = (LinearLayout) this.findViewById(R.id.networkInfoLinearLayout);
        networkInfoLinearLayout.setBackgroundColor(Theme.darkColor);

        networkImage = (ImageView) this.findViewById(R.id.networkImageView);
        addressView = (TextView) this.findViewById(R.id.textViewNetworkAddress);
        addressView.setTextColor(Theme.textColor);
        nameView = (TextView) this.findViewById(R.id.textViewNetworkName);
        typeView = (TextView) this.findViewById(R.id.textViewNetworkType);
        idView = (TextView) this.findViewById(R.id.textViewNetworkId);
        addDeviceImage = (ImageView) this.findViewById(R.id.addNetworkDeviceImageView);
        addDeviceImage.setImageResource(Theme.editDrawable);
        deleteDeviceImage = (ImageView) this.findViewById(R.id.deleteNetworkDeviceImageView);
        deleteDeviceImage.setImageResource(Theme.deleteDrawable);
        questionImage = (ImageView) this.findViewById(R.id.questionImageView);
        networkSpinner = (Spinner) this.findViewById(R.id.spinnerNetworks);
        networkSpinner.setAdapter(networkAdapter);
        networkSpinner.setOnItemSelectedListener(new NetworkSelectedListener(this));
        networkSpinner.setOnTouchListener(new SpinnerTouchListener(this));

        LinearLayout titleLinearLayout = (LinearLayout) this.findViewById(R.id.titleLinearLayout);

        titleLinearLayout.setBackgroundResource(Theme.drawerDrawable);

        // Must exist before deviceAdapter, which is built on it.
        deviceGroups = new ArrayList();

        deviceAdapter = new DeviceListAdapter(this, deviceGroups);

        ListView listView = (ListView) this.findViewById(R.id.networkDeviceListView);
        listView.setBackgroundColor(Theme.backgroundColor);
        listView.setAdapter(deviceAdapter);
        listView.setDivider(null);
        listView.setDividerHeight(0);

        networkLayout = (LinearLayout) this.findViewById(R.id.networkLinearLayout);
        networkLayout.setBackgroundColor(Theme.backgroundColor);

        ScrollView scrollView = (ScrollView) this.findViewById(R.id.scrollView);
        scrollView.setBackgroundColor(Theme.backgroundColor);

        LinearLayout connectionInfoLinearLayout = (LinearLayout) this.findViewById(R.id.connectionInfoLinearLayout);
        connectionInfoLinearLayout.setBackgroundResource(Theme.clickBackground);
        connectionInfoLinearLayout.setOnClickListener(new ConnectionInfoClickListener(this));

        LinearLayout wifiScanLinearLayout = (LinearLayout) this.findViewById(R.id.wifiScanLinearLayout);
        wifiScanLinearLayout.setBackgroundResource(Theme.clickBackground);
        wifiScanLinearLayout.setOnClickListener(new WifiScanClickListener(this));

        LinearLayout pingLinearLayout = (LinearLayout) this.findViewById(R.id.pingLinearLayout);
        pingLinearLayout.setBackgroundResource(Theme.clickBackground);
        pingLinearLayout.setOnClickListener(new PingClickListener(this));

        LinearLayout portScanLinearLayout = (LinearLayout) this.findViewById(R.id.portScanLinearLayout);
        portScanLinearLayout.setBackgroundResource(Theme.clickBackground);
        portScanLinearLayout.setOnClickListener(new PortScanClickListener(this));

        LinearLayout addNetworkLinearLayout = (LinearLayout) this.findViewById(R.id.addNetworkLinearLayout);
        addNetworkLinearLayout.setBackgroundResource(Theme.clickBackground);
        addNetworkLinearLayout.setOnClickListener(new AddNetworkClickListener(this));

        LinearLayout backupLinearLayout = (LinearLayout) this.findViewById(R.id.backupLinearLayout);
        backupLinearLayout.setBackgroundResource(Theme.clickBackground);
        backupLinearLayout.setOnClickListener(new BackupClickListener(this));

        LinearLayout restoreLinearLayout = (LinearLayout) this.findViewById(R.id.restoreLinearLayout);
        restoreLinearLayout.setBackgroundResource(Theme.clickBackground);
        restoreLinearLayout.setOnClickListener(new RestoreClickListener(this));

        LinearLayout importCSVLinearLayout = (LinearLayout) this.findViewById(R.id.importCSVLinearLayout);
        importCSVLinearLayout.setBackgroundResource(Theme.clickBackground);
        importCSVLinearLayout.setOnClickListener(new ImportCsvClickListener(this));

        LinearLayout exportCSVLinearLayout = (LinearLayout) this.findViewById(R.id.exportCSVLinearLayout);
        exportCSVLinearLayout.setBackgroundResource(Theme.clickBackground);
        exportCSVLinearLayout.setOnClickListener(new ExportCsvClickListener(this));

        LinearLayout settingsLinearLayout = (LinearLayout) this.findViewById(R.id.settingsLinearLayout);
        settingsLinearLayout.setBackgroundResource(Theme.clickBackground);
        settingsLinearLayout.setOnClickListener(new SettingsClickListener(this));

        LinearLayout helpLinearLayout = (LinearLayout) this.findViewById(R.id.helpLinearLayout);
        helpLinearLayout.setBackgroundResource(Theme.clickBackground);
        helpLinearLayout.setOnClickListener(new HelpClickListener(this));


        ImageView connectionInfoImageView = (ImageView) this.findViewById(R.id.connectionInfoImageView);
        connectionInfoImageView.setColorFilter(Theme.iconTint);

        TextView connectionInfoTextView = (TextView) this.findViewById(R.id.connectionInfoTextView);
        connectionInfoTextView.setText(this.getResources().getString(R.string.networkInfo));
        connectionInfoTextView.setTextColor(Theme.textColor);

        ImageView wifiScanImageView = (ImageView) this.findViewById(R.id.wifiScanImageView);
        wifiScanImageView.setColorFilter(Theme.iconTint);

        TextView wifiScanTextView = (TextView) this.findViewById(R.id.wifiScanTextView);
        wifiScanTextView.setText(this.getResources().getString(R.string.wifiScan));
        wifiScanTextView.setTextColor(Theme.textColor);

        ImageView pingImageView = (ImageView) this.findViewById(R.id.pingImageView);
        pingImageView.setColorFilter(Theme.iconTint);

        TextView pingTextView = (TextView) this.findViewById(R.id.pingTextView);
        pingTextView.setText(this.getResources().getString(R.string.ping));
        pingTextView.setTextColor(Theme.textColor);

        ImageView portScanImageView = (ImageView) this.findViewById(R.id.portScanImageView);
        portScanImageView.setColorFilter(Theme.iconTint);

        TextView portScanTextView = (TextView) this.findViewById(R.id.portScanTextView);
        portScanTextView.setText(this.getResources().getString(R.string.port_scan));
        portScanTextView.setTextColor(Theme.textColor);

        ImageView addNetworkImageView = (ImageView) this.findViewById(R.id.addNetworkImageView);
        addNetworkImageView.setColorFilter(Theme.iconTint);

        TextView addNetworkTextView = (TextView) this.findViewById(R.id.addNetworkTextView);
        addNetworkTextView.setText(this.getResources().getString(R.string.addNetwork));
        addNetworkTextView.setTextColor(Theme.textColor);

        ImageView backupImageView = (ImageView) this.findViewById(R.id.backupImageView);
        backupImageView.setColorFilter(Theme.iconTint);

        TextView backupTextView = (TextView) this.findViewById(R.id.backupTextView);
        backupTextView.setText(this.getResources().getString(R.string.backupDatabase));
        backupTextView.setTextColor(Theme.textColor);

        ImageView restoreImageView = (ImageView) this.findViewById(R.id.restoreImageView);
        restoreImageView.setColorFilter(Theme.iconTint);

        TextView restoreTextView = (TextView) this.findViewById(R.id.restoreTextView);
        restoreTextView.setText(this.getResources().getString(R.string.restoreDatabase));
        restoreTextView.setTextColor(Theme.textColor);


        ImageView importCSVImageView = (ImageView) this.findViewById(R.id.importCSVImageView);
        importCSVImageView.setColorFilter(Theme.iconTint);

        TextView importCSVTextView = (TextView) this.findViewById(R.id.importCSVTextView);
        importCSVTextView.setText(this.getResources().getString(R.string.importCSV));
        importCSVTextView.setTextColor(Theme.textColor);

        ImageView exportCSVImageView = (ImageView) this.findViewById(R.id.exportCSVImageView);
        exportCSVImageView.setColorFilter(Theme.iconTint);

        TextView exportCSVTextView = (TextView) this.findViewById(R.id.exportCSVTextView);
        exportCSVTextView.setText(this.getResources().getString(R.string.exportCSV));
        exportCSVTextView.setTextColor(Theme.textColor);


        ImageView settingsImageView = (ImageView) this.findViewById(R.id.settingsImageView);
        settingsImageView.setColorFilter(Theme.iconTint);

        TextView settingsTextView = (TextView) this.findViewById(R.id.settingsTextView);
        settingsTextView.setText(this.getResources().getString(R.string.settings));
        settingsTextView.setTextColor(Theme.textColor);

        ImageView helpImageView = (ImageView) this.findViewById(R.id.helpImageView);
        helpImageView.setColorFilter(Theme.iconTint);

        TextView helpTextView = (TextView) this.findViewById(R.id.helpTextView);
        helpTextView.setText(this.getResources().getString(R.string.help));
        helpTextView.setTextColor(Theme.textColor);

        searchStopLayout = (RelativeLayout) this.findViewById(R.id.relativeLayoutSearchStop);
        devicePager = (ViewPager) this.findViewById(R.id.viewpager);
        devicePager.setBackgroundColor(Theme.backgroundColor);
        devicePager.setAdapter(devicePagerAdapter);

        searchImage = (ImageView) this.findViewById(R.id.searchImageView);
        searchImage.setOnClickListener(new SearchClickListener(this));
        stopImage = (ImageView) this.findViewById(R.id.stopImageView);
        drawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);

        // Drawer open and close events go to DrawerToggleListener, which gets this activity.
        DrawerToggleListener drawerToggle = new DrawerToggleListener(this, this, drawerLayout, R.drawable.data_light, R.string.network_description, R.string.network_description);

        drawerLayout.setDrawerListener(drawerToggle);
        scanProgress = (ProgressBar) this.findViewById(R.id.progressBar);
        // Tints the progress drawable with the accent's dark colour.
        scanProgress.getProgressDrawable().setColorFilter(Theme.darkColor, PorterDuff.Mode.SRC_IN);
        scanProgress.setBackgroundColor(Theme.backgroundColor);
        scanProgress.setProgress(0);
        scanProgress.setSecondaryProgress(0);

        //Local device details
        try
        {
            // A failed read is printed and then handled like a missing record.
            localDevice = database.getMyNetworkDeviceDetails();

        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // On first launch a record is created from the current Build values and stored; later
        // launches write the current values into the stored record.
        if (localDevice == null)
        {
            localDevice = new SshCredentials();
            localDevice.setModel(Build.MODEL);
            localDevice.setBuildVersion(Build.ID + "." + Build.getRadioVersion());
            localDevice.setAndroidVersion(Build.VERSION.RELEASE);
            localDevice.setSdkVersion(String.valueOf(Build.VERSION.SDK_INT));

            database.addMyNetworkDeviceDetails(localDevice);

        } else
        {
            localDevice.setModel(Build.MODEL);
            localDevice.setBuildVersion(Build.ID + "." + Build.getRadioVersion());
            localDevice.setAndroidVersion(Build.VERSION.RELEASE);
            localDevice.setSdkVersion(String.valueOf(Build.VERSION.SDK_INT));

            database.modifyMyNetworkDeviceDetails(localDevice);
        }

        // Without a saved id the last scanned id is used, and if that is also 0 a new scan starts
        // instead.
        if (savedNetworkId == 0)
        {
            Integer lastScanId = database.getLastScanNetworkId();

            if (lastScanId == 0)
                startNetworkScan();
            else
            {
                loadAllNetworks();
                loadNetwork(lastScanId, false);

                // Finds the spinner position of currentNetwork by walking networks in ascending id
                // order; ids are unique keys, so at most one position matches.
                Iterator nIter = networks.values().iterator();
                int j = 0;

                while (nIter.hasNext())
                {
                    DeviceEntry n = (DeviceEntry) nIter.next();

                    if (n.getId() == currentNetwork.getId())
                    {
                        networkSpinner.setSelection(j);
                        spinnerPosition = j;
                    }

                    j++;
                }
            }
        } else
        {
            loadAllNetworks();
            // Same load and spinner positioning as above, for savedNetworkId.
            loadNetwork(savedNetworkId, false);

            Iterator nIter = networks.values().iterator();
            int j = 0;

            while (nIter.hasNext())
            {
                DeviceEntry n = (DeviceEntry) nIter.next();

                if (n.getId() == currentNetwork.getId())
                {
                    networkSpinner.setSelection(j);
                    spinnerPosition = j;
                }

                j++;
            }
        }

        if (currentNetwork != null)
        {
            if (currentNetwork.getType() != null)
            {
                // Mobile data hides the warning icon; any other type shows it.
                if (!currentNetwork.getType().equals("Mobile data"))
                {
                    questionImage.setVisibility(View.VISIBLE);

                    // Monitoring may be null here, unlike in loadNetwork and LoadNetwork, which call
                    // getMonitoring().getWarning() directly.
                    if (currentNetwork.getMonitoring() == null)
                        questionImage.setImageResource(R.drawable.empty);
                    else if (currentNetwork.getMonitoring().getWarning() == null)
                        questionImage.setImageResource(R.drawable.empty);
                    else if (currentNetwork.getMonitoring().getWarning())
                        questionImage.setImageResource(R.drawable.warning);
                    else
                        questionImage.setImageResource(R.drawable.empty);

                } else
                    questionImage.setVisibility(View.INVISIBLE);
            }
        }

        // The listener is attached last, after the icon's image and visibility have been set.
        this.questionImage.setOnClickListener(new QuestionClickListener(this));
    }
}
