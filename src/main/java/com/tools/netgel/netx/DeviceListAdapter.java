package com.tools.netgel.netx;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import java.util.List;

/**
 * The main screen's device list, one row a DeviceGroup. A row shows the view of a
 * NetworkDeviceRowFragment for a device, or of a HideFragment for the broadcast placeholder. The
 * fragments are added to MainActivity's fragment manager without a container, which gives them
 * MainActivity as their activity, and their view is put in the row.
 */
class DeviceListAdapter extends BaseAdapter {

    final MainActivity activity;

    private final List groups;

    DeviceListAdapter(MainActivity activity, List groups) {
        super();
        this.activity = activity;
        this.groups = groups;
    }

    /**
     * Empties the list; MainActivity.refreshDeviceList fills it again.
     */
    public void clear() {
        groups.clear();
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DeviceGroup group = (DeviceGroup) getItem(position);
        NetworkDevice device = (NetworkDevice) group.getDevices().get(0);

        // refreshDeviceList puts a real device into its group twice and the placeholder once.
        Fragment fragment;
        if (group.getDevices().size() > 1)
            fragment = NetworkDeviceRowFragment.newInstance(device);
        else
            fragment = HideFragment.newInstance(device);

        // A recycled row is no longer shown, so the fragment it held is removed with it.
        FrameLayout row = (FrameLayout) convertView;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (row == null)
            row = new FrameLayout(activity);
        else if (row.getTag() != null)
            transaction.remove((Fragment) row.getTag());

        transaction.add(fragment, null);
        transaction.commitNowAllowingStateLoss();

        row.removeAllViews();
        row.addView(fragment.getView());
        row.setTag(fragment);

        return row;
    }
}
