/*
 * Shows the details of one network device in an Android support-library Fragment, reading the
 * device and its network entry back from the fragment arguments and coloring every view from
 * Theme. onCreateView inflates one layout and branches on the device's kind. Kind 1 reveals model,
 * build, Android and SDK version rows. Every other kind reveals Wake-on-LAN and SSH settings,
 * registration status, NetBIOS rows and ping and port-scan rows, and attaches listener objects
 * built with this fragment. updateStatusIcons turns stored addresses, ports and SSH credentials
 * into check or cross icons, the show methods build confirmation and settings dialogs, and
 * runSshCommand runs one command over SSH and returns up to 50 output lines.
 */
package com.tools.netgel.netx;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Must be created through newInstance, because onCreateView reads both model objects back from the
 * arguments bundle. A fragment made with the bare constructor has no arguments, so getArguments()
 * returns null there and the first getSerializable call throws a NullPointerException. Most view
 * fields are filled only during onCreateView, and the SSH and Wake-on-LAN icon fields only for
 * devices whose kind is not 1.
 */
public class NetworkDeviceFragment extends Fragment {
    /**
     * Built in onCreateView from the inflated root view's context, so it is null until the view
     * exists and is replaced each time the view is recreated.
     */
    NetworkDatabase helper;
    /**
     * network and networkDevice are both read from the arguments in onCreateView. Every dialog and
     * status method reads networkDevice, so none of them may run before the view has been created.
     */
    DeviceEntry network;
    NetworkDevice networkDevice;
    /**
     * The four indicator icons are looked up only in the non-kind-1 branch of onCreateView.
     * updateStatusIcons writes to all of them without null checks, so it depends on that branch
     * having run first.
     */
    private ImageView localWolImage;
    private ImageView internetWolImage;
    private ImageView localSshImage;
    /**
     * Looked up for every kind of device, but recolored only for non-kind-1 devices: reset to the
     * plain text color in onCreateView and switched to the accent color by updateStatusIcons.
     */
    private TextView sshStatusView;
    private ImageView internetSshImage;
    /**
     * Like the indicator icons, these three images are assigned only in the non-kind-1 branch, and
     * their visibility is then driven by updateStatusIcons.
     */
    ImageView sleepImage;
    ImageView shutdownImage;
    private ImageView restartImage;
    /**
     * The OS version row starts visible or invisible depending on whether osVersionValue already
     * holds text when onCreateView runs.
     */
    LinearLayout osVersionLayout;
    TextView osVersionValue;
    OperatingSystem scanner=null;
    /**
     * Static, so one value is shared by every instance of this fragment across the process. Both
     * start as empty strings.
     */
    public static String defaultUser = "";
    public static String defaultHost = "";

    /**
     * Builds a themed AlertDialog whose message is a custom TextView, so its size and color can
     * follow Theme. The positive button is handled by a HostProbeDialogListener and the cancel
     * button by a DismissDialogListener, each given this fragment.
     */
    final void showSleepConfirmation() {

        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(getActivity());

        TextView myMsg = new TextView(getActivity());

        myMsg.setText(R.string.are_you_sure_sleep);

        // The size is in scaled pixels, so it follows the user's font-scale setting. setPadding
        // takes raw pixels: 70 on the left, top and right and 0 at the bottom, regardless of
        // screen density.
        myMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        myMsg.setTextColor(Theme.textColor);
        myMsg.setPadding(70, 70, 70, 0);
        myMsg.setGravity(Gravity.FILL);
        dialog.setView(myMsg);

        dialog.setPositiveButton(android.R.string.yes, new HostProbeDialogListener(this));
        dialog.setNegativeButton(android.R.string.cancel, new DismissDialogListener(this));

        android.support.v7.app.AlertDialog alertDialog = dialog.create();

        // getWindow() is usable once create() has run, so the background is applied before the
        // dialog is first shown.
        alertDialog.getWindow().setBackgroundDrawableResource(Theme.windowBackground);
        alertDialog.show();

        // The buttons are fetched only after show(), because AlertDialog.getButton returns null
        // until the dialog has been shown and its buttons built. The null checks keep a missing
        // button from throwing.
        Button b = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if(b != null) {
            b.setTextColor(Theme.accentColor);
        }

        Button c = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (c != null) {
            c.setTextColor(Theme.accentColor);
        }
    }

    /**
     * Follows the same steps as showSleepConfirmation. It differs only in the message string and
     * the positive-button listener, a ShutdownYesListener, so a change to the dialog styling has
     * to be made in all three confirmation methods.
     */
    final void showShutdownConfirmation() {

        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(getActivity());

        TextView myMsg = new TextView(getActivity());

        myMsg.setText(R.string.are_you_sure_shutdown);

        myMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        myMsg.setTextColor(Theme.textColor);
        myMsg.setPadding(70, 70, 70, 0);
        myMsg.setGravity(Gravity.FILL);
        dialog.setView(myMsg);

        dialog.setPositiveButton(android.R.string.yes, new ShutdownYesListener(this));
        dialog.setNegativeButton(android.R.string.cancel, new DismissDialogListener(this));

        android.support.v7.app.AlertDialog alertDialog = dialog.create();

        alertDialog.getWindow().setBackgroundDrawableResource(Theme.windowBackground);

        alertDialog.show();

        Button b = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if(b != null) {
            b.setTextColor(Theme.accentColor);
        }

        Button c = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (c != null) {
            c.setTextColor(Theme.accentColor);
        }

    }

    /**
     * Third copy of the confirmation pattern. Only the restart message and the RestartYesListener
     * on the positive button differ.
     */
    final void showRestartConfirmation() {

        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(getActivity());

        TextView myMsg = new TextView(getActivity());

        myMsg.setText(R.string.are_you_sure_restart);

        myMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        myMsg.setTextColor(Theme.textColor);
        myMsg.setPadding(70, 70, 70, 0);
        myMsg.setGravity(Gravity.FILL);
        dialog.setView(myMsg);

        dialog.setPositiveButton(android.R.string.yes, new RestartYesListener(this));
        dialog.setNegativeButton(android.R.string.cancel, new DismissDialogListener(this));

        android.support.v7.app.AlertDialog alertDialog = dialog.create();

        alertDialog.getWindow().setBackgroundDrawableResource(Theme.windowBackground);

        alertDialog.show();

        Button b = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if(b != null) {
            b.setTextColor(Theme.accentColor);
        }

        Button c = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (c != null) {
            c.setTextColor(Theme.accentColor);
        }

    }

    /**
     * Opens an untitled Dialog with the dialog_wake_on_lan layout, pre-filled from networkDevice.
     * Save goes to a SaveBasicSettingsListener, which receives the four editable fields and the
     * dialog. Close goes to a CancelDialogListener.
     */
    final void showWakeOnLanDialog() {

        Dialog dialog = new Dialog(getActivity());
        // Window features must be requested before setContentView. Android throws if a feature is
        // requested after content has been added, so these two lines cannot be swapped.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_wake_on_lan);

        // Every view found here is cast and used at once, so each id must exist in
        // dialog_wake_on_lan with a matching type. Otherwise the method fails with a
        // NullPointerException or ClassCastException before the dialog appears.
        LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.linearLayoutMain);
        linearLayout.setBackgroundColor(Theme.backgroundColor);

        LinearLayout linearLayoutTitle = (LinearLayout) dialog.findViewById(R.id.linearLayoutTitle);
        linearLayoutTitle.setBackgroundColor(Theme.lightColor);

        android.widget.TextView deviceNameTitle = (android.widget.TextView) dialog.findViewById(R.id.textViewDeviceNameDialog);
        deviceNameTitle.setTextColor(Theme.textColor);

        android.widget.TextView deviceName = (android.widget.TextView) dialog.findViewById(R.id.textViewDeviceNameValueDialog);
        deviceName.setTextColor(Theme.textColor);

        android.widget.TextView macAddressTitle = (android.widget.TextView) dialog.findViewById(R.id.textViewMACAddressDialog);
        macAddressTitle.setTextColor(Theme.textColor);

        android.widget.TextView macAddress = (android.widget.TextView) dialog.findViewById(R.id.textViewMACAddressValueDialog);
        macAddress.setTextColor(Theme.textColor);

        android.widget.TextView localConfigurationTitle = (android.widget.TextView) dialog.findViewById(R.id.textViewLocalConfigurationDialog);
        localConfigurationTitle.setTextColor(Theme.accentColor);

        android.widget.TextView localIpAddressTitle = (android.widget.TextView) dialog.findViewById(R.id.textViewLocalIPAddressDialog);
        localIpAddressTitle.setTextColor(Theme.textColor);

        // The local address field stays on one line and accepts only what
        // MainActivity.ipAddressFilters lets through. The internet address field below gets no
        // filter, so it can hold any text, such as a host name.
        final EditText localIpAddress = (EditText) dialog.findViewById(R.id.editTextLocalIPAddressValueDialog);
        localIpAddress.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        localIpAddress.setSingleLine();
        localIpAddress.setFilters(MainActivity.ipAddressFilters());
        localIpAddress.setTextColor(Theme.textColor);

        TextView localWoLPortTitle = (TextView) dialog.findViewById(R.id.textViewLocalWOLPortDialog);
        localWoLPortTitle.setTextColor(Theme.textColor);

        final EditText localPort = (EditText) dialog.findViewById(R.id.editTextLocalWOLPortValueDialog);
        // setRawInputType brings up a numeric keyboard for the port field. The port is later shown
        // with String.valueOf, so a port stored as -1 appears in the field as the text "-1".
        localPort.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        localPort.setTextColor(Theme.textColor);

        android.widget.TextView alternateConfigurationTitle = (android.widget.TextView) dialog.findViewById(R.id.textViewInternetConfigurationDialog);
        alternateConfigurationTitle.setTextColor(Theme.accentColor);

        android.widget.TextView internetIpAddressTitle = (android.widget.TextView) dialog.findViewById(R.id.textViewInternetIPAddressDialog);
        internetIpAddressTitle.setTextColor(Theme.textColor);

        final EditText internetIpAddress = (EditText) dialog.findViewById(R.id.editTextInternetIPAddressValueDialog);
        internetIpAddress.setTextColor(Theme.textColor);

        TextView internetWoLPortTitle = (TextView) dialog.findViewById(R.id.textViewInternetWOLPortDialog);
        internetWoLPortTitle.setTextColor(Theme.textColor);

        final EditText internetPort = (EditText) dialog.findViewById(R.id.editTextInternetWOLPortValueDialog);
        internetPort.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        internetPort.setTextColor(Theme.textColor);

        ImageView saveImage = (ImageView) dialog.findViewById(R.id.imageViewSave);

        saveImage.setOnClickListener(new SaveBasicSettingsListener(this, localIpAddress, localPort, internetIpAddress, internetPort, dialog));

        ImageView closeImage = (ImageView) dialog.findViewById(R.id.imageViewClose);

        closeImage.setOnClickListener(new CancelDialogListener(this, dialog));

        // Configure input fields
        if (networkDevice.getDeviceName() != null) {
            // The device name falls back to the NetBIOS name only when getDeviceName() is null. A
            // non-null empty name is shown as empty, with no fallback.
            deviceName.setText(networkDevice.getDeviceName());
        }
        else {
            deviceName.setText(networkDevice.getNetBiosName());
        }

        // The real MAC appears only when MainActivity.savedFlag is 0. Any other value shows a
        // fixed masked pattern instead.
        if (MainActivity.savedFlag == 0) {
            macAddress.setText(networkDevice.getMac());
        }
        else {
            macAddress.setText("XX:XX:XX:XX:XX:XX");
        }

        // The local field is pre-filled with the broadcast address, the same value
        // updateStatusIcons checks for local Wake-on-LAN.
        localIpAddress.setText(networkDevice.getBroadcastAddress());
        localPort.setText(String.valueOf(networkDevice.getWakeOnLanPort()));
        internetIpAddress.setText(networkDevice.getInternetAddress());
        internetPort.setText(String.valueOf(networkDevice.getInternetWolPort()));

        // Shown only after every field has its stored value, so the user never sees the layout's
        // defaults.
        dialog.show();
    }

    /**
     * Builds the SSH settings dialog in the same way as the Wake-on-LAN one, adding username and
     * password fields. Save goes to a SaveExtendedSettingsListener, which receives all six fields
     * and the dialog. Close goes to a CancelExtendedDialogListener.
     */
    final void showSshDialog() {

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_ssh);

        LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.linearLayoutMain);
        linearLayout.setBackgroundColor(Theme.backgroundColor);

        LinearLayout linearLayoutTitle = (LinearLayout) dialog.findViewById(R.id.linearLayoutTitle);
        linearLayoutTitle.setBackgroundColor(Theme.lightColor);

        android.widget.TextView deviceNameTitle = (android.widget.TextView) dialog.findViewById(R.id.textViewDeviceNameDialog);
        deviceNameTitle.setTextColor(Theme.textColor);

        android.widget.TextView deviceName = (android.widget.TextView) dialog.findViewById(R.id.textViewDeviceNameValueDialog);
        deviceName.setTextColor(Theme.textColor);

        android.widget.TextView usernameTitle = (android.widget.TextView) dialog.findViewById(R.id.textViewUsernameDialog);
        usernameTitle.setTextColor(Theme.textColor);

        final EditText username = (EditText) dialog.findViewById(R.id.editTextUsernameValueDialog);
        username.setTextColor(Theme.textColor);

        android.widget.TextView passwordTitle = (android.widget.TextView) dialog.findViewById(R.id.textViewPassDialog);
        passwordTitle.setTextColor(Theme.textColor);

        final EditText password = (EditText) dialog.findViewById(R.id.editTextPasswordValueDialog);
        password.setTextColor(Theme.textColor);

        android.widget.TextView localConfigurationTitle = (android.widget.TextView) dialog.findViewById(R.id.textViewLocalConfigurationDialog);
        localConfigurationTitle.setTextColor(Theme.accentColor);

        android.widget.TextView localIpAddressTitle = (android.widget.TextView) dialog.findViewById(R.id.textViewLocalIPAddressDialog);
        localIpAddressTitle.setTextColor(Theme.textColor);

        final EditText localIpAddress = (EditText) dialog.findViewById(R.id.editTextLocalIPAddressValueDialog);
        localIpAddress.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        localIpAddress.setSingleLine();
        localIpAddress.setFilters(MainActivity.ipAddressFilters());
        localIpAddress.setTextColor(Theme.textColor);

        TextView localSshPortTitle = (TextView) dialog.findViewById(R.id.textViewLocalSSHPortDialog);
        localSshPortTitle.setTextColor(Theme.textColor);

        final EditText localPort = (EditText) dialog.findViewById(R.id.editTextLocalSSHPortValueDialog);
        localPort.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        localPort.setTextColor(Theme.textColor);

        android.widget.TextView alternateConfigurationTitle = (android.widget.TextView) dialog.findViewById(R.id.textViewInternetConfigurationDialog);
        alternateConfigurationTitle.setTextColor(Theme.accentColor);

        android.widget.TextView internetIpAddressTitle = (android.widget.TextView) dialog.findViewById(R.id.textViewInternetIPAddressDialog);
        internetIpAddressTitle.setTextColor(Theme.textColor);

        final EditText internetIpAddress = (EditText) dialog.findViewById(R.id.editTextInternetIPAddressValueDialog);
        internetIpAddress.setTextColor(Theme.textColor);

        TextView internetWoLPortTitle = (TextView) dialog.findViewById(R.id.textViewInternetSSHPortDialog);
        internetWoLPortTitle.setTextColor(Theme.textColor);

        final EditText internetPort = (EditText) dialog.findViewById(R.id.editTextInternetSSHPortValueDialog);
        internetPort.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        internetPort.setTextColor(Theme.textColor);

        ImageView saveImage = (ImageView) dialog.findViewById(R.id.imageViewSave);

        saveImage.setOnClickListener(new SaveExtendedSettingsListener(this, username, password, localIpAddress, localPort, internetIpAddress, internetPort, dialog));

        ImageView closeImage = (ImageView) dialog.findViewById(R.id.imageViewClose);

        closeImage.setOnClickListener(new CancelExtendedDialogListener(this, dialog));

        // Configure input fields
        if (networkDevice.getDeviceName() != null) {
            deviceName.setText(networkDevice.getDeviceName());
        }
        else {
            deviceName.setText(networkDevice.getNetBiosName());
        }

        username.setText(networkDevice.getUserSsh());
        password.setText(networkDevice.getPasswordSsh());
        // The local address is taken from the first entry of getIpAddresses(), not from
        // getLocalSshAddress(), which updateStatusIcons checks. The list must hold at least one
        // entry, or get(0) throws an IndexOutOfBoundsException.
        localIpAddress.setText((CharSequence) networkDevice.getIpAddresses().get(0));
        localPort.setText(String.valueOf(networkDevice.getSshPort()));
        internetIpAddress.setText(networkDevice.getInternetAddress());
        internetPort.setText(String.valueOf(networkDevice.getInternetSshPort()));

        dialog.show();
    }

    /**
     * Stores both objects as Serializable under the keys "network" and "networkDevice".
     * onCreateView reads them back under the same keys, so renaming a key on only one side leaves
     * onCreateView with null. The capacity of 1 is only an initial size, and the Bundle grows to
     * hold the second entry.
     */
    public static NetworkDeviceFragment newInstance(DeviceEntry network, NetworkDevice networkDevice){
        NetworkDeviceFragment fragment = new NetworkDeviceFragment();
        Bundle args = new Bundle(1);
        args.putSerializable("network", network);
        args.putSerializable("networkDevice", networkDevice);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Exposes startActivity through a final, package-visible method that classes in this package
     * can call on a fragment reference.
     */
    final void openActivity(Intent intent) {
        startActivity(intent);
    }

    /**
     * Derives each indicator from the stored configuration. A usable route shows
     * Theme.checkDrawable with a transparent filter, and an unusable one shows close_dark tinted
     * with Theme.subtleColor. A port value of -1 is treated as unset throughout. The method must
     * only be called after the non-kind-1 branch of onCreateView has assigned the icon fields.
     */
    void updateStatusIcons(NetworkDevice rec) {

        // LOCAL WAKE-ON-LAN
        if (rec.getBroadcastAddress() != null && rec.getWakeOnLanPort() != -1) {
            localWolImage.setImageResource(Theme.checkDrawable);
            localWolImage.setColorFilter(getResources().getColor(R.color.transparent));
        } else {
            localWolImage.setImageResource(R.drawable.close_dark);
            localWolImage.setColorFilter(Theme.subtleColor);
        }
        // INTERNET WAKE-ON-LAN
        if (rec.getInternetAddress() != null && !rec.getInternetAddress().equals("") && rec.getInternetWolPort() != -1) {
            internetWolImage.setImageResource(Theme.checkDrawable);
            internetWolImage.setColorFilter(getResources().getColor(R.color.transparent));
        } else {
            internetWolImage.setImageResource(R.drawable.close_dark);
            internetWolImage.setColorFilter(Theme.subtleColor);
        }

        // HIGHLIGHT SSH for devices whose SSH port answered
        if (rec.sshReachable != null) {
            if (rec.sshReachable) {
                sshStatusView.setTextColor(Theme.accentColor);
            }
        }

        // HIDE OPERATION ICONS unless SSH credentials and a LOCAL or INTERNET address/port are set
        if ((rec.getUserSsh() == null || rec.getUserSsh().equals("")
                ||  rec.getPasswordSsh() == null || rec.getPasswordSsh().equals("")
                || ((rec.getLocalSshAddress() == null || rec.getSshPort() == -1)
                && (rec.getInternetAddress() == null || rec.getInternetAddress().equals("") || rec.getInternetSshPort() == -1))
            )
                ) {
            sleepImage.setVisibility(View.GONE);
            shutdownImage.setVisibility(View.GONE);
            restartImage.setVisibility(View.GONE);
        }
        else {
            sleepImage.setVisibility(View.VISIBLE);
            shutdownImage.setVisibility(View.VISIBLE);
            restartImage.setVisibility(View.GONE);
            // Each call that reaches this branch starts a new StatusCheckThread for rec, so
            // calling updateStatusIcons repeatedly starts one thread per call.
            new StatusCheckThread(this, rec).start();
        }

        // LOCAL SSH
        if (rec.getUserSsh() != null && !rec.getUserSsh().equals("") && rec.getPasswordSsh() != null && !rec.getPasswordSsh().equals("") && rec.getLocalSshAddress() != null && !rec.getLocalSshAddress().equals("") && rec.getSshPort() != -1) {
            localSshImage.setImageResource(Theme.checkDrawable);
            localSshImage.setColorFilter(getResources().getColor(R.color.transparent));
        } else {
            localSshImage.setImageResource(R.drawable.close_dark);
            localSshImage.setColorFilter(Theme.subtleColor);
        }

        // INTERNET SSH
        if (rec.getUserSsh() != null && !rec.getUserSsh().equals("") && rec.getPasswordSsh() != null && !rec.getPasswordSsh().equals("") && rec.getInternetAddress() != null && !rec.getInternetAddress().equals("") && rec.getInternetSshPort() != -1) {
            internetSshImage.setImageResource(Theme.checkDrawable);
            internetSshImage.setColorFilter(getResources().getColor(R.color.transparent));
        } else {
            internetSshImage.setImageResource(R.drawable.close_dark);
            internetSshImage.setColorFilter(Theme.subtleColor);
        }
    }

    /**
     * Opens a JSch session with password authentication, runs one command on an exec channel and
     * collects its standard output. A non-null result always has 50 elements: the output lines
     * first, then empty strings, so callers can read any slot without a null check. It returns
     * null when a JSchException or IOException occurs. Other runtime exceptions still propagate
     * after the finally block disconnects.
     */
    public static String[] runSshCommand (String name, String pass, String host, int port, String command)
    {
        // Execute command via SSH
        Session session = null;
        Channel channel = null;
        try {
            JSch jsch = new JSch();
            session = jsch.getSession(name, host, port);
            session.setPassword(pass);

            java.util.Properties config = new java.util.Properties();
            config.put("StrictHostKeyChecking", "no");
            session.setConfig(config);

            // The session must be connected before openChannel, since JSch refuses to open a
            // channel on a session that is down.
            session.connect();
            channel = session.openChannel("exec");
            // The stream is obtained and the command set before channel.connect(), because
            // connecting the exec channel is what sends the command to the server.
            BufferedReader in = new BufferedReader(new InputStreamReader(channel.getInputStream()));
            ((ChannelExec)channel).setCommand(command);
            channel.connect();
            String msg;
            // Example: a command printing 3 lines returns the 3 lines followed by 47 empty
            // strings. One printing 60 lines returns only its first 50.
            String[] sshDetails = new String[50];
            Arrays.fill(sshDetails,"");
            int i = 0;
            // Lines past the array's 50 are not read.
            while (i < sshDetails.length && (msg=in.readLine()) != null) {
                sshDetails[i] = msg;
                i++;
            }
            // The finally block still runs after this return, so the caller receives the array
            // only after the channel and the session have been disconnected.
            return sshDetails;

        } catch (JSchException | java.io.IOException a) {
            // The exception is printed and swallowed, and control falls through to the null return
            // after the finally block.
            a.printStackTrace();
        } finally {
            // Also closes the channel's streams, whether or not the command ran.
            if (channel != null)
                channel.disconnect();
            // The null checks cover failures before assignment. For example, if getSession throws,
            // both variables are still null and neither disconnect runs.
            if (session != null)
                session.disconnect();
        }
        // Reached only when one of the caught exceptions occurred.
        return null;
    }

    /**
     * Reads the models from the arguments, inflates the details layout, applies Theme colors and
     * then branches on networkDevice.kind. Kind 1 shows read-only version rows. Every other kind
     * wires the Wake-on-LAN, SSH, ping, port-scan and status rows and finishes with
     * updateStatusIcons. Shared code afterwards fills host name, Bonjour name, icon, name,
     * description, IP addresses, MAC and vendor for every kind.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Needs the arguments set by newInstance. The casts throw a ClassCastException if other
        // types were stored under these keys.
        network = (DeviceEntry) getArguments().getSerializable("network");
        networkDevice = (NetworkDevice) getArguments().getSerializable("networkDevice");
        View rootView = inflater.inflate(R.layout.activity_network_device_details, container, false);

        // A new helper is created on each view creation, tied to the root view's context.
        helper = new NetworkDatabase(rootView.getContext());

        final ImageView imageView = (ImageView) rootView.findViewById(R.id.networkImageView);

        // A tap on the device icon goes to a NetworkImageClickListener that receives this fragment
        // and the icon view.
        imageView.setOnClickListener(new NetworkImageClickListener(this, imageView));

        final EditText deviceNameEditText = (EditText)rootView.findViewById(R.id.editTextDeviceName);
        final EditText deviceDescriptionEditText = (EditText)rootView.findViewById(R.id.editTextDeviceDescription);

        android.widget.TextView textViewWakeOnLan = (android.widget.TextView) rootView.findViewById(R.id.textViewNetworkDeviceWakeOnLAN);
        textViewWakeOnLan.setTextColor(Theme.textColor);

        android.widget.TextView textViewLocalWol = (android.widget.TextView) rootView.findViewById(R.id.textViewLocalWOL);
        textViewLocalWol.setTextColor(Theme.textColor);

        android.widget.TextView textViewInternetWol = (android.widget.TextView) rootView.findViewById(R.id.textViewInternetWOL);
        textViewInternetWol.setTextColor(Theme.textColor);

        android.widget.TextView textViewLocalSsh = (android.widget.TextView) rootView.findViewById(R.id.textViewLocalSSH);
        textViewLocalSsh.setTextColor(Theme.textColor);

        android.widget.TextView textViewInternetSsh = (android.widget.TextView) rootView.findViewById(R.id.textViewInternetSSH);
        textViewInternetSsh.setTextColor(Theme.textColor);

        // MY OS VERSION
        android.widget.TextView textViewOSVersion = (android.widget.TextView) rootView.findViewById(R.id.textViewOSVersion);
        textViewOSVersion.setTextColor(Theme.textColor);

        android.widget.TextView textViewIPAddress = (android.widget.TextView) rootView.findViewById(R.id.textViewNetworkDeviceIpAddress);
        textViewIPAddress.setTextColor(Theme.textColor);

        android.widget.TextView textViewIPAddressValueFirstPart = (android.widget.TextView) rootView.findViewById(R.id.textViewNetworkDeviceIpAddressValueFirstPart);
        textViewIPAddressValueFirstPart.setTextColor(Theme.textColor);

        android.widget.TextView textViewIPAddressValueLastPart = (android.widget.TextView) rootView.findViewById(R.id.textViewNetworkDeviceIpAddressValueLastPart);
        textViewIPAddressValueLastPart.setTextColor(Theme.accentColor);

        android.widget.TextView textViewMACAddress = (android.widget.TextView) rootView.findViewById(R.id.textViewNetworkDeviceMACAddress);
        textViewMACAddress.setTextColor(Theme.textColor);

        android.widget.TextView textViewMACAddressValue = (android.widget.TextView) rootView.findViewById(R.id.textViewNetworkDeviceMACAddressValue);
        textViewMACAddressValue.setTextColor(Theme.textColor);

        android.widget.TextView textViewVendor = (android.widget.TextView) rootView.findViewById(R.id.textViewNetworkDeviceVendor);
        textViewVendor.setTextColor(Theme.textColor);

        android.widget.TextView textViewVendorValue = (android.widget.TextView) rootView.findViewById(R.id.textViewNetworkDeviceVendorValue);
        textViewVendorValue.setTextColor(Theme.textColor);

        android.widget.TextView textViewNetBIOSName = (android.widget.TextView) rootView.findViewById(R.id.textViewNetworkDeviceNetBiosName);
        textViewNetBIOSName.setTextColor(Theme.textColor);

        android.widget.TextView textViewNetBIOSNameValue = (android.widget.TextView) rootView.findViewById(R.id.textViewNetworkDeviceNetBiosNameValue);
        textViewNetBIOSNameValue.setTextColor(Theme.accentColor);

        android.widget.TextView textViewNetBIOSDomain = (android.widget.TextView) rootView.findViewById(R.id.textViewNetworkDeviceNetBiosDomain);
        textViewNetBIOSDomain.setTextColor(Theme.textColor);

        android.widget.TextView textViewNetBIOSDomainValue = (android.widget.TextView) rootView.findViewById(R.id.textViewNetworkDeviceNetBiosDomainValue);
        textViewNetBIOSDomainValue.setTextColor(Theme.accentColor);

        android.widget.TextView textViewHostName = (android.widget.TextView) rootView.findViewById(R.id.textViewNetworkDeviceHostName);
        textViewHostName.setTextColor(Theme.textColor);

        android.widget.TextView textViewHostNameValue = (android.widget.TextView) rootView.findViewById(R.id.textViewNetworkDeviceHostNameValue);
        textViewHostNameValue.setTextColor(Theme.accentColor);

        android.widget.TextView textViewBonjourName = (android.widget.TextView) rootView.findViewById(R.id.textViewNetworkDeviceBonjourName);
        textViewBonjourName.setTextColor(Theme.textColor);

        android.widget.TextView textViewBonjourNameValue = (android.widget.TextView) rootView.findViewById(R.id.textViewNetworkDeviceBonjourNameValue);
        textViewBonjourNameValue.setTextColor(Theme.accentColor);

        // SSH
        sshStatusView = (android.widget.TextView) rootView.findViewById(R.id.textViewNetworkDeviceSSH);

        android.widget.TextView textViewDeviceStatus = (android.widget.TextView) rootView.findViewById(R.id.textViewNetworkDeviceStatus);
        textViewDeviceStatus.setTextColor(Theme.textColor);

        android.widget.TextView textViewDeviceStatusValue = (android.widget.TextView) rootView.findViewById(R.id.textViewNetworkDeviceStatusValue);
        textViewDeviceStatusValue.setTextColor(Theme.textColor);

        // MODEL CODE
        android.widget.TextView textViewModelCode = (android.widget.TextView) rootView.findViewById(R.id.textViewMyNetworkDeviceModelCode);
        textViewModelCode.setTextColor(Theme.textColor);

        TextView textViewModelCodeValue = (android.widget.TextView) rootView.findViewById(R.id.textViewMyNetworkDeviceModelCodeValue);
        textViewModelCodeValue.setTextColor(Theme.accentColor);

        // BUILD VERSION
        android.widget.TextView textViewBuildVersion = (android.widget.TextView) rootView.findViewById(R.id.textViewMyNetworkBuildVersion);
        textViewBuildVersion.setTextColor(Theme.textColor);

        TextView textViewBuildVersionValue = (android.widget.TextView) rootView.findViewById(R.id.textViewMyNetworkDeviceBuildVersionValue);
        textViewBuildVersionValue.setTextColor(Theme.accentColor);

        // ANDROID VERSION
        android.widget.TextView textViewAndroidVersion = (android.widget.TextView) rootView.findViewById(R.id.textViewMyNetworkDeviceAndroidVersion);
        textViewAndroidVersion.setTextColor(Theme.textColor);

        TextView textViewAndroidVersionValue = (android.widget.TextView) rootView.findViewById(R.id.textViewMyNetworkDeviceAndroidVersionValue);
        textViewAndroidVersionValue.setTextColor(Theme.accentColor);

        // SDK VERSION
        android.widget.TextView textViewSDKVersion = (android.widget.TextView) rootView.findViewById(R.id.textViewMyNetworkDeviceSDKVersion);
        textViewSDKVersion.setTextColor(Theme.textColor);

        TextView textViewSDKVersionValue = (android.widget.TextView) rootView.findViewById(R.id.textViewMyNetworkDeviceSDKVersionValue);
        textViewSDKVersionValue.setTextColor(Theme.accentColor);

        // OS VERSION
        osVersionValue = (TextView) rootView.findViewById(R.id.textViewOSVersionValue);
        osVersionValue.setTextColor(Theme.accentColor);

        final LinearLayout layoutDeviceStatus = (LinearLayout) rootView.findViewById(R.id.linearLayoutStatus);
        final ImageView imageViewQuestion = (ImageView) rootView.findViewById(R.id.questionImageView);

        final LinearLayout ipAddressLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutIPAddress);
        final LinearLayout netBIOSNameLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutNetBIOSName);
        final LinearLayout netBIOSDomainLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutNetBIOSDomain);
        final LinearLayout hostNameLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutHostName);
        final LinearLayout bonjourNameLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutBonjourName);

        LinearLayout wakeOnLanLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutWakeOnLAN);
        wakeOnLanLayout.setBackgroundResource(Theme.clickBackground);

        LinearLayout layoutSsh = (LinearLayout) rootView.findViewById(R.id.linearLayoutSSH);
        layoutSsh.setBackgroundResource(Theme.clickBackground);

        LinearLayout layoutButtons = (LinearLayout) rootView.findViewById(R.id.linearLayoutButtons);

        // MY OS VERSION
        osVersionLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutOSVersion);
        osVersionLayout.setBackgroundResource(Theme.clickBackground);

        // Nothing in this method sets osVersionValue's text, so visibility reflects whatever the
        // layout holds at inflation. INVISIBLE keeps the row's space, unlike GONE. For kind 1 the
        // row is set to GONE later, overriding this.
        if (!String.valueOf(osVersionValue.getText()).equals("")) {
            osVersionLayout.setVisibility(View.VISIBLE);
        }
        else {
            osVersionLayout.setVisibility(View.INVISIBLE);
        }

        // LineElements
        View separatorLine = rootView.findViewById(R.id.separator);
        View separatorLineMiddle = rootView.findViewById(R.id.separatorMiddle);

        // Ping
        LinearLayout layoutPing = (LinearLayout) rootView.findViewById(R.id.linearLayoutPing);
        layoutPing.setBackgroundResource(Theme.clickBackground);

        // PortScan
        LinearLayout layoutPortScan = (LinearLayout) rootView.findViewById(R.id.linearLayoutPortScan);
        layoutPortScan.setBackgroundResource(Theme.clickBackground);

        // MODEL CODE
        final LinearLayout modelCodeLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutModelCode);

        // BUILD VERSION
        final LinearLayout buildVersionLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutBuildVersion);

        // ANDROID VERSION
        final LinearLayout androidVersionLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutAndroidVersion);
        androidVersionLayout.setBackgroundResource(Theme.clickBackground);
        // This is the only row listener attached for every kind of device. The other click
        // listeners are attached only in the non-kind-1 branch.
        androidVersionLayout.setOnClickListener(new AndroidVersionClickListener(this, textViewAndroidVersionValue));

        // SDK VERSION
        final LinearLayout sdkVersionLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutSDKVersion);

        // MAIN LAYOUT
        LinearLayout mainLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutMain);
        mainLayout.setBackgroundColor(Theme.backgroundColor);

        final LinearLayout detailsLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutNetworkDeviceDetails);
        // Set to dark grey first and then chosen by online state: the accent color when
        // getMonitoring().isOnline() is true, dark grey otherwise. getMonitoring() must not be
        // null.
        detailsLayout.setBackgroundColor(getResources().getColor(R.color.dark_grey));

        if (!networkDevice.getMonitoring().isOnline()) {
            detailsLayout.setBackgroundColor(getResources().getColor(R.color.dark_grey));
        }
        else {
            detailsLayout.setBackgroundColor(Theme.accentColor);
        }

        // Kind 1 requires networkDevice to be an SshDevice, since its four version fields are read
        // through casts that would otherwise throw a ClassCastException.
        if (networkDevice.kind == 1) {

            textViewModelCodeValue.setText(((SshDevice)networkDevice).model);
            textViewBuildVersionValue.setText(((SshDevice)networkDevice).buildVersion);
            textViewAndroidVersionValue.setText(((SshDevice)networkDevice).androidVersion);

            textViewSDKVersionValue.setText(((SshDevice)networkDevice).sdkVersion);

            // Status layout
            // hide
            layoutDeviceStatus.setVisibility(View.GONE);
            imageViewQuestion.setVisibility(View.GONE);

            netBIOSNameLayout.setVisibility(View.GONE);
            netBIOSDomainLayout.setVisibility(View.GONE);

            wakeOnLanLayout.setVisibility(View.GONE);

            layoutSsh.setVisibility(View.GONE);

            osVersionLayout.setVisibility(View.GONE);

            // The button row is made INVISIBLE rather than GONE, so it keeps its space. Its sleep,
            // shutdown and restart image fields stay null for this kind because they are looked up
            // only in the other branch.
            layoutButtons.setVisibility(View.INVISIBLE);

            separatorLine.setVisibility(View.GONE);
            separatorLineMiddle.setVisibility(View.GONE);

            layoutPing.setVisibility(View.GONE);

            layoutPortScan.setVisibility(View.GONE);

            modelCodeLayout.setVisibility(View.VISIBLE);

            buildVersionLayout.setVisibility(View.VISIBLE);

            androidVersionLayout.setVisibility(View.VISIBLE);

            sdkVersionLayout.setVisibility(View.VISIBLE);


        }
        else {

            // The indicator and operation icons are assigned to fields here, before
            // updateStatusIcons runs at the end of this branch and writes to them.
            ImageView wakeOnLanImage = (ImageView) rootView.findViewById(R.id.wakeOnLANImageView);

            localWolImage = (ImageView) rootView.findViewById(R.id.imageViewLocalWOL);
            internetWolImage = (ImageView) rootView.findViewById(R.id.imageViewInternetWOL);
            localSshImage = (ImageView) rootView.findViewById(R.id.imageViewLocalSSH);
            internetSshImage = (ImageView) rootView.findViewById(R.id.imageViewInternetSSH);

            // Each row or icon gets a listener object constructed with this fragment. What a tap
            // does lies in those classes.
            wakeOnLanLayout.setOnClickListener(new WolLayoutClickListener(this));

            wakeOnLanImage.setImageResource(Theme.wakeOnLanDrawable);
            wakeOnLanImage.setOnClickListener(new PortProbeClickListener(this));

            layoutSsh.setOnClickListener(new StartActionListener(this));
            osVersionLayout.setOnClickListener(new OpenDeviceInfoListener(this));

            sleepImage = (ImageView) rootView.findViewById(R.id.sleepImageView);
            sleepImage.setOnClickListener(new ToggleActionListener(this));

            shutdownImage = (ImageView) rootView.findViewById(R.id.shutdownImageView);
            shutdownImage.setOnClickListener(new ClearActionListener(this));

            restartImage = (ImageView) rootView.findViewById(R.id.restartImageView);
            restartImage.setOnClickListener(new ResetActionListener(this));

            /* Ping */
            TextView textViewPing = (android.widget.TextView) rootView.findViewById(R.id.textViewPing);
            textViewPing.setTextColor(Theme.textColor);

            ImageView imageViewPing = (ImageView) rootView.findViewById(R.id.imageViewPing);
            imageViewPing.setImageResource(Theme.arrowDrawable);

            /* PortScan */
            TextView textViewPortScan = (android.widget.TextView) rootView.findViewById(R.id.textViewPortScan);
            textViewPortScan.setTextColor(Theme.textColor);

            ImageView imageViewPortScan = (ImageView) rootView.findViewById(R.id.imageViewPortScan);
            imageViewPortScan.setImageResource(Theme.arrowDrawable);

            layoutPing.setOnClickListener(new OpenPingListener(this));

            layoutPortScan.setOnClickListener(new OpenPortScanListener(this));

            // Status layout
            // show
            imageViewQuestion.setVisibility(View.VISIBLE);

            // getAlert() is a Boolean. Null and false both show the empty icon with the
            // registered-device text, and only true shows the warning icon with the unknown-device
            // text.
            if (networkDevice.getMonitoring().getAlert() == null) {
                imageViewQuestion.setImageResource(R.drawable.empty);
                textViewDeviceStatusValue.setText(R.string.registered_device);
            }
            else if (networkDevice.getMonitoring().getAlert()) {
                imageViewQuestion.setImageResource(R.drawable.warning);
                textViewDeviceStatusValue.setText(R.string.unknown_device);
            }
            else {
                imageViewQuestion.setImageResource(R.drawable.empty);
                textViewDeviceStatusValue.setText(R.string.registered_device);
            }

            layoutDeviceStatus.setVisibility(View.VISIBLE);

            // The status row's listener receives the icon and the text view that show the
            // registration state.
            layoutDeviceStatus.setOnClickListener(new RegisterToggleListener(this, imageViewQuestion, textViewDeviceStatusValue));

            // The NetBIOS name row appears only for a non-null, non-empty name. Both null and
            // empty hide it, and the domain row below follows the same rule.
            if (networkDevice.getNetBiosName() != null) {
                if (!networkDevice.getNetBiosName().isEmpty()) {
                    textViewNetBIOSNameValue.setText(networkDevice.getNetBiosName());
                    netBIOSNameLayout.setVisibility(View.VISIBLE);
                }
                else {
                    netBIOSNameLayout.setVisibility(View.GONE);
                }
            }
            else {
                netBIOSNameLayout.setVisibility(View.GONE);
            }

            if (networkDevice.getNetBiosDomain() != null) {
                if (!networkDevice.getNetBiosDomain().isEmpty()) {
                    textViewNetBIOSDomainValue.setText(networkDevice.getNetBiosDomain());

                    netBIOSDomainLayout.setVisibility(View.VISIBLE);
                }
                else {
                    netBIOSDomainLayout.setVisibility(View.GONE);
                }
            }
            else {
                netBIOSDomainLayout.setVisibility(View.GONE);
            }

            // SSH
            sshStatusView.setTextColor(Theme.textColor);

            sleepImage.setVisibility(View.GONE);
            shutdownImage.setVisibility(View.GONE);
            restartImage.setVisibility(View.GONE);

            // Update status icons
            updateStatusIcons(networkDevice);
        }

        // A null host name hides the row. A non-empty one fills and shows it. A non-null empty
        // name leaves the row's visibility as inflated. The Bonjour name below follows the same
        // three cases.
        if (networkDevice.getHostName() != null) {
            if (!networkDevice.getHostName().isEmpty()) {
                textViewHostNameValue.setText(networkDevice.getHostName());
                hostNameLayout.setVisibility(View.VISIBLE);
            }
        }
        else {
            hostNameLayout.setVisibility(View.GONE);
        }

        if (networkDevice.getBonjourName() != null) {
            if (!networkDevice.getBonjourName().isEmpty()) {
                textViewBonjourNameValue.setText(networkDevice.getBonjourName());
                bonjourNameLayout.setVisibility(View.VISIBLE);
            }
        }
        else {
            bonjourNameLayout.setVisibility(View.GONE);
        }

        // getIcon() must not be null. Its image resource id becomes the header image for every
        // kind.
        final int resource = networkDevice.getIcon().getImageResource();
        imageView.setImageResource(resource);


        // A null device name leaves the field with the layout's text. The description is set
        // unconditionally.
        if (networkDevice.getDeviceName() != null) {
            deviceNameEditText.setText(networkDevice.getDeviceName());
        }
        // Each editable field gets its own touch listener built with this fragment.
        deviceNameEditText.setOnTouchListener(new FirstFieldTouchListener(this));
        deviceDescriptionEditText.setText(networkDevice.getDescription());
        deviceDescriptionEditText.setOnTouchListener(new SecondFieldTouchListener(this));

        // The address is split across two views: the subnet part in the plain text color and the
        // last octet in the accent color set earlier.
        textViewIPAddressValueFirstPart.setText(networkDevice.getSubnet());
        textViewIPAddressValueLastPart.setText(networkDevice.getLastOctet());

        android.widget.TextView textViewMoreIPAddressValue = (android.widget.TextView) rootView.findViewById(R.id.textViewNetworkDeviceMoreIpAddressValue);
        textViewMoreIPAddressValue.setTextColor(Theme.textColor);

        // IP CONTAINER
        // 1) Sort IP addresses
        Map<Long, String> ips = new TreeMap<Long, String>();

        for (String item : networkDevice.getIpAddresses()) {
            ips.put(MainActivity.ipToLong(item), item);
        }

        String items = "";

        // 2) Display sorted list
        int i = 0;

        // The lowest-key address is skipped, and the rest are joined with newlines, the last
        // without a trailing newline. Example: keys ordering A < B < C give the text "B\nC". With
        // a single address the text stays empty.
        for (String item : ips.values()) {

            if (i == 0) {
                // Exclude first entry

            } else {
                if (i == (ips.values().size()-1)) {
                    items = items.concat(item);
                } else {
                    items = items.concat(item + "\n");
                }
            }

            i++;
        }

        LinearLayout linearLayoutIPAddress = (LinearLayout) rootView.findViewById(R.id.linearLayoutMoreIPAddress);
        // Shown first, then hidden again when the text is empty, meaning the device has at most
        // one distinct key.
        linearLayoutIPAddress.setVisibility(View.VISIBLE);

        if (items.equals("")) {
            linearLayoutIPAddress.setVisibility(View.GONE);
        }

        textViewMoreIPAddressValue.setText(items);

        // Applies the same MAC masking rule as the Wake-on-LAN dialog: the real MAC only when
        // MainActivity.savedFlag is 0.
        if (MainActivity.savedFlag == 0) {
            textViewMACAddressValue.setText(networkDevice.getMac());
        }
        else {
            textViewMACAddressValue.setText("XX:XX:XX:XX:XX:XX");
        }

        textViewVendorValue.setText(networkDevice.getVendor());

        return rootView;
    }
}
