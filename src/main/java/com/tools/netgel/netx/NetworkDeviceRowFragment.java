/*
 * Builds one row of the device list from a NetworkDevice. It fills in the address, MAC, vendor,
 * scan position, previous address and a display name, colours the row by online state, and shows a
 * warning icon when alerts are on. Taps and long presses go to NetworkDeviceClickListener and
 * NetworkDeviceLongClickListener, which share this row's check icon and MainActivity's selection.
 * The device arrives serialized in the arguments and is restored in onCreate before onCreateView
 * reads it.
 */
package com.tools.netgel.netx;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

/**
 * Shows one network device as a list row. The device is passed in a Bundle under the key
 * "fragment_network_device" and read back in onCreate().
 */
public class NetworkDeviceRowFragment extends Fragment {

    /**
     * This is null until onCreate() has run. onCreateView() dereferences it throughout, so onCreate()
     * must come first.
     */
    NetworkDevice device;

    public static NetworkDeviceRowFragment newInstance(final NetworkDevice networkDevice) {

        NetworkDeviceRowFragment networkDeviceFragment = new NetworkDeviceRowFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read in onCreate(). The device is stored as Serializable, so
        // NetworkDevice has to be Serializable.
        bundle.putSerializable("fragment_network_device", networkDevice);
        networkDeviceFragment.setArguments(bundle);
        return networkDeviceFragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // Inflate view for fragment
        final View rootView = inflater.inflate(R.layout.fragment_network_device, container, false);

        // Replaces the inflated layout params so the row spans the full width of its parent.
        rootView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        final ImageView imageQuestion = (ImageView) rootView.findViewById(R.id.imageViewQuestion);
        final ImageView imageCheck = (ImageView) rootView.findViewById(R.id.imageViewCheck);
        final ImageView circleWithNumber = (ImageView) rootView.findViewById(R.id.imageViewCircle);
        final TextView ipAddressLayoutNumber = (TextView) rootView.findViewById(R.id.textViewNumberIPAddress);

        // The badge counts the addresses beyond the first. Example: three addresses show "+2" in a
        // visible circle. A single address leaves the badge blank and INVISIBLE, so it still takes
        // up its space.
        if (device.getIpAddresses().size() > 1) {
            ipAddressLayoutNumber.setText("+" + String.valueOf(device.getIpAddresses().size() - 1));
            circleWithNumber.setVisibility(View.VISIBLE);
        } else {
            ipAddressLayoutNumber.setText("");
            circleWithNumber.setVisibility(View.INVISIBLE);
        }

        // The result of getActivity() must be a MainActivity, or the cast throws. Unselected rows
        // keep the layout's default check image.
        if (((MainActivity) getActivity()).isSelectedDevice(device)) {
            imageCheck.setImageResource(Theme.deleteCheckDrawable);
        }

        final TextView deviceNameTextView = (TextView) rootView.findViewById(R.id.textViewName);
        final TableLayout tableLayout = (TableLayout) rootView.findViewById(R.id.tableLayout);

        tableLayout.setBackgroundResource(Theme.clickBackground);

        // Both listeners get imageCheck, so a selection change updates this row's check icon
        // directly.
        tableLayout.setOnLongClickListener(new NetworkDeviceLongClickListener(this, imageCheck));

        tableLayout.setOnClickListener(new NetworkDeviceClickListener(this, imageCheck));

        LinearLayout ipAddressLayout = (LinearLayout) rootView.findViewById(R.id.ipAddressLinearLayout);
        TextView macAddressTextView = (TextView) rootView.findViewById(R.id.textViewMACAddress);

        if (device.getIpAddresses().get(0).equals("255.255.255.255")) {
            ipAddressLayout.setVisibility(View.INVISIBLE);
            macAddressTextView.setVisibility(View.INVISIBLE);
        } else {
            ipAddressLayout.setVisibility(View.VISIBLE);
            macAddressTextView.setVisibility(View.VISIBLE);
        }

        final TextView textViewIpAddressFirstPart = (TextView) rootView.findViewById(R.id.textViewIpAddressFirstPart);

        // The address is shown in two views, subnet and last octet, so the last octet can be
        // coloured on its own further down.
        textViewIpAddressFirstPart.setText(device.getSubnet());

        final TextView textViewIpAddressLastPart = (TextView) rootView.findViewById(R.id.textViewIpAddressLastPart);

        textViewIpAddressLastPart.setText(device.getLastOctet());

        // When MainActivity.savedFlag is nonzero, a fixed mask is shown in place of the MAC.
        if (MainActivity.savedFlag == 0) {
            macAddressTextView.setText(device.getMac());
        } else {
            macAddressTextView.setText("XX:XX:XX:XX:XX:XX");
        }

        final TextView textViewVendor = (TextView) rootView.findViewById(R.id.textViewVendor);
        textViewVendor.setText(device.getVendor());

        final TextView textViewPosition = (TextView) rootView.findViewById(R.id.textViewPosition);
        textViewPosition.setText(String.valueOf(device.scanIndex));

        // The previous IP is shown in parentheses, e.g. "(192.168.1.20)". Without one, textViewChange
        // is removed from the layout.
        if (device.getPreviousIp() == null) {
            rootView.findViewById(R.id.textViewChange).setVisibility(View.GONE);
        } else {
            ((TextView) rootView.findViewById(R.id.textViewChange)).setText("(" + device.getPreviousIp() + ")");
            rootView.findViewById(R.id.textViewChange).setVisibility(View.VISIBLE);
        }

        // Visibility and gravity are reset here before the name is chosen, because the choice
        // below may hide the name again.
        deviceNameTextView.setVisibility(View.VISIBLE);
        deviceNameTextView.setGravity(Gravity.CENTER_VERTICAL);
        ((TextView) rootView.findViewById(R.id.textViewChange)).setGravity(Gravity.CENTER_VERTICAL);

        // The first non-empty value wins, in this order: device name, Bonjour name, NetBIOS name,
        // host name.
        if (device.getDeviceName() != null && !device.getDeviceName().isEmpty()) {
            deviceNameTextView.setText(device.getDeviceName());
        } else if (device.getBonjourName() != null && !device.getBonjourName().isEmpty()) {
            deviceNameTextView.setText(device.getBonjourName());
        } else if (device.getNetBiosName() != null && !device.getNetBiosName().isEmpty()) {
            deviceNameTextView.setText(device.getNetBiosName());
        } else if (device.getHostName() != null && !device.getHostName().isEmpty()) {
            String v4address = device.getHostName().replace("-", ".");
            if (device.getIpAddresses().get(0).equals(v4address)) {
                deviceNameTextView.setText("");
                deviceNameTextView.setVisibility(View.GONE);
            } else {
                deviceNameTextView.setText(device.getHostName());
            }
        } else {
            // With no name of any kind, the view is removed from the layout rather than left
            // empty.
            deviceNameTextView.setText("");
            deviceNameTextView.setVisibility(View.GONE);
        }

        // With both lines visible, the name sits at the bottom of its view and the previous IP at
        // the top, so the two meet in the middle.
        if (deviceNameTextView.getVisibility() == View.VISIBLE &&
                rootView.findViewById(R.id.textViewChange).getVisibility() == View.VISIBLE) {
            deviceNameTextView.setGravity(Gravity.BOTTOM);
            ((TextView) rootView.findViewById(R.id.textViewChange)).setGravity(Gravity.TOP);
        }

        circleWithNumber.setImageResource(Theme.circleDrawable);

        // textViewOnLine gets the last octet when the device is online and the octet plus 1000
        // when it is offline. Example: octet 7 gives 7 or 1007. Because octets stay at or below
        // 255, every offline value is larger than any online value.
        if (device.getMonitoring().isOnline()) {
            ((TextView) rootView.findViewById(R.id.textViewOnLine)).setText(String.valueOf(Integer.parseInt(device.getLastOctet())));
            final ImageView imageView = (ImageView) rootView.findViewById(R.id.imageViewIcon);
            imageView.setImageResource(device.getIcon().getImageResource());
            // Online rows use the accent colour for the last octet, name, icon and badge circle,
            // and the secondary colour for the remaining text.
            textViewIpAddressLastPart.setTextColor(Theme.accentColor);
            deviceNameTextView.setTextColor(Theme.accentColor);
            imageView.setColorFilter(Theme.accentColor);
            ((TextView) rootView.findViewById(R.id.textViewChange)).setTextColor(Theme.secondaryTextColor);
            textViewIpAddressFirstPart.setTextColor(Theme.secondaryTextColor);
            macAddressTextView.setTextColor(Theme.secondaryTextColor);
            textViewVendor.setTextColor(Theme.secondaryTextColor);
            ipAddressLayoutNumber.setTextColor(getResources().getColor(R.color.white));
            circleWithNumber.setColorFilter(Theme.accentColor);
        } else {
            ((TextView) rootView.findViewById(R.id.textViewOnLine)).setText(String.valueOf(Integer.parseInt(device.getLastOctet()) + 1000));
            final ImageView imageView = (ImageView) rootView.findViewById(R.id.imageViewIcon);
            imageView.setImageResource(device.getIcon().getImageResource());
            // Offline rows paint every text and icon in the subtle colour, including the last
            // octet.
            imageView.setColorFilter(Theme.subtleColor);
            ((TextView) rootView.findViewById(R.id.textViewChange)).setTextColor(Theme.subtleColor);
            textViewIpAddressFirstPart.setTextColor(Theme.subtleColor);
            textViewIpAddressLastPart.setTextColor(Theme.subtleColor);
            macAddressTextView.setTextColor(Theme.subtleColor);
            textViewVendor.setTextColor(Theme.subtleColor);
            deviceNameTextView.setTextColor(Theme.subtleColor);
            ipAddressLayoutNumber.setTextColor(Theme.subtleColor);
            circleWithNumber.setColorFilter(Theme.subtleColor);
        }

        // getAlert returns a Boolean. Null and false both show no icon, and only true shows the
        // warning.
        if (device.getMonitoring().getAlert() == null) {
            imageQuestion.setImageResource(R.drawable.empty);
        } else if (device.getMonitoring().getAlert()) {
            imageQuestion.setImageResource(R.drawable.warning);
        } else {
            imageQuestion.setImageResource(R.drawable.empty);
        }

        if ((device.kind == 0) ||
                (device.kind == 2)) {
            if (!device.getIpAddresses().get(0).equals("255.255.255.255")) {
                imageQuestion.setOnClickListener(new NotificationToggleListener(this, imageQuestion));
            }
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragment arguments are kept by the framework when the fragment is re-created, so the
        // device is restored here every time.
        device = (NetworkDevice) getArguments().getSerializable("fragment_network_device");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
