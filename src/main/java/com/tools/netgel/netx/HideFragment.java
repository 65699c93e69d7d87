package com.tools.netgel.netx;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A row that shows only a block in Theme.mainColor. It takes its device the same way as
 * NetworkDeviceFragment2.
 */
public class HideFragment extends Fragment {

private NetworkDevice device;

public static HideFragment newInstance(final NetworkDevice networkDevice) {

        HideFragment hideFragment = new HideFragment();
        Bundle bundle = new Bundle();
        // Must match the key read back in d().
        bundle.putSerializable("fragment_network_device", networkDevice);
        hideFragment.b(bundle);
        return hideFragment;
        }

@Override
public View a(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // Inflate view for fragment
        final View rootView = inflater.inflate(R.layout.fragment_hide, container, false);

        LinearLayout hideFragment = (LinearLayout) rootView.findViewById(R.id.linearLayoutHide);

        hideFragment.setBackgroundColor(Theme.mainColor);

        return rootView;
        }

@Override
public void d(Bundle savedInstanceState) {

        super.d(savedInstanceState);
        device = (NetworkDevice) b().getSerializable("fragment_network_device");
        }

@Override
public void o() {
        super.o();
        }


}
