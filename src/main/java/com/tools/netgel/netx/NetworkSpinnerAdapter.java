package com.tools.netgel.netx;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

/**
 * The network spinner's rows: each stored network's name and device count, in the map's key order.
 * The row also holds the network id, which MainActivity.LoadNetwork reads from the chosen row.
 */
class NetworkSpinnerAdapter extends BaseAdapter {

	final MainActivity activity;

	private Context context;

	private int layoutId;

	private ArrayList entries = new ArrayList();

	/**
	 * context must be an Activity, because getView casts it to inflate rows.
	 */
	NetworkSpinnerAdapter( MainActivity activity, Context context, int layoutId, Map networks ) {
		super();
		this.activity = activity;
		this.context = context;
		this.layoutId = layoutId;
		update( networks );
	}

	/**
	 * Empties the list; update fills it again.
	 */
	public void refresh() {
		entries.clear();
	}

	public void update( Map networks ) {
		entries.addAll( networks.values() );
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem( int position ) {
		return entries.get( position );
	}

	@Override
	public long getItemId( int position ) {
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {

		if ( null == convertView )
			convertView = ( ( Activity ) context ).getLayoutInflater().inflate( layoutId, parent, false );

		DeviceEntry network = ( DeviceEntry ) getItem( position );

		TextView networkId = ( TextView ) convertView.findViewById( R.id.textViewNetworkId );
		TextView networkName = ( TextView ) convertView.findViewById( R.id.textViewNetwork );
		TextView devicesCount = ( TextView ) convertView.findViewById( R.id.textViewDevicesCount );

		networkId.setText( String.valueOf( network.getId() ) );
		networkName.setText( network.getName() );
		// The shown network counts live: loading, scanning and deleting keep MainActivity.deviceCount.
		int count = network.getId() == activity.currentNetwork.getId() ? MainActivity.deviceCount : network.getDeviceCount();
		devicesCount.setText( String.valueOf( count ) );

		return convertView;
	}

}
