package com.tools.netgel.netx;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A row that shows only a block in Theme.accentColor. It takes its device the same way as
 * NetworkDeviceRowFragment.
 */
public class HideFragment extends Fragment {

private NetworkDevice device;

public static HideFragment newInstance(final NetworkDevice networkDevice) {

        HideFragment hideFragment = new HideFragment();
        Bundle bundle = new Bundle();
        // Must match the key read back in onCreate().
        bundle.putSerializable("fragment_network_device", networkDevice);
        hideFragment.setArguments(bundle);
        return hideFragment;
        }

@Override
public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // Inflate view for fragment
        final View rootView = inflater.inflate(R.layout.fragment_hide, container, false);

        LinearLayout hideFragment = (LinearLayout) rootView.findViewById(R.id.linearLayoutHide);

        hideFragment.setBackgroundColor(Theme.accentColor);

        return rootView;
        }

@Override
public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        device = (NetworkDevice) getArguments().getSerializable("fragment_network_device");
        }

@Override
public void onDestroy() {
        super.onDestroy();
        }


}
