package com.tools.netgel.netx;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * The device pager's pages: one NetworkDeviceFragment a device, in the device list's order. The
 * state adapter removes the pages it leaves, so a new adapter never shows an old page.
 */
class DevicePagerAdapter extends FragmentStatePagerAdapter {

    final MainActivity activity;

    private final List fragments;

    DevicePagerAdapter(MainActivity activity, FragmentManager fragmentManager, List fragments) {
        super(fragmentManager);
        this.activity = activity;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
