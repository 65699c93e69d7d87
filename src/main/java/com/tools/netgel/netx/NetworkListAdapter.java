/*
 * Binds a list of saved networks, given as a map of DeviceEntry values, into recycled rows showing
 * each network's id, name and device count, and gives each row a GroupItemClickListener carrying
 * its map entry. The constructor copies the map's entries into a list once, so row positions
 * follow the map's iteration order at that moment and no shown method adds or removes rows
 * afterwards.
 */
package com.tools.netgel.netx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

class NetworkListAdapter extends BaseAdapter {
	
	final MainActivity activity;
	
	private Context context;

	private int layoutId;

	Dialog dialog;

	DeviceEntry network;

	private ArrayList entries;
	
	/**
	 * Takes a snapshot of the map's entries; the map itself is not kept.
	 */
	public NetworkListAdapter( MainActivity activity, Context context, int layoutId, Dialog dialog, Map < Integer, DeviceEntry > networks, DeviceEntry network ) {
		super();
		this.activity = activity;	
		this.context = context;
		this.layoutId = layoutId;
		this.dialog = dialog;
		this.network = network;
		entries = new ArrayList();
		entries.addAll( networks.entrySet() );
	}

    public Map.Entry getEntry( int position ) {
        return ( Map.Entry ) entries.get( position );
    }
	
	@Override
	public int getCount() {
		return entries.size();
    }

	@Override
	public Object getItem( int position ) {
        return getEntry( position );
    }

	@Override
	public long getItemId( int position ) {
		// Every row reports id 0, so item ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView( final int position, View convertView, ViewGroup parent ) {

		NetworkViewHolder holder = null;
			
		// A row is inflated only when no recycled view is offered; its view lookups are cached in
		// a NetworkViewHolder stored as the view's tag.
		if ( null == convertView ){
				
			// The context must be an Activity, or this cast throws ClassCastException.
			convertView = ( ( Activity ) context ).getLayoutInflater().inflate( layoutId, parent, false );
			holder = new NetworkViewHolder( this );
			
			holder.networkId = ( TextView ) convertView.findViewById( R.id.textViewNetworkId );
			holder.network = ( TextView ) convertView.findViewById( R.id.textViewNetwork );
			holder.devices = ( TextView ) convertView.findViewById( R.id.textViewDevices );
			holder.devicesCount = ( TextView ) convertView.findViewById( R.id.textViewDevicesCount );					
			
			holder.networkLayout = ( LinearLayout ) convertView.findViewById( R.id.networkItemLinearLayout );
			holder.devicesLayout = ( LinearLayout ) convertView.findViewById( R.id.devicesLinearLayout );
			
			convertView.setTag( holder );
			
		} else {
			
			holder = ( NetworkViewHolder ) convertView.getTag();
			
		}

 		// The same entry is read for the labels and handed to the click listener.
 		final Map.Entry entry = getEntry( position );
 		
    	holder.networkId.setText( String.valueOf( ( ( DeviceEntry ) entry.getValue() ).getId() ) );
    	
    	holder.network.setText( ( ( DeviceEntry ) entry.getValue() ).getName() );
    	
    	holder.devicesCount.setText( String.valueOf( ( ( DeviceEntry ) entry.getValue() ).getDeviceCount() ) );
	
    	// Colors and the background are set on every bind, so recycled rows follow the current
    	// Theme values.
    	holder.network.setTextColor( Theme.textColor );
    	
    	holder.devices.setTextColor( Theme.textColor );
    	
    	holder.devicesCount.setTextColor( Theme.textColor );
    	
    	holder.networkLayout.setBackgroundResource( Theme.clickBackground );
    	
    	// The devices section is made visible on every bind, whatever a recycled row showed
    	// before.
    	holder.devicesLayout.setVisibility( View.VISIBLE );
    	
    	// A new listener is attached on every bind, so a recycled row clicks through to its
    	// current entry.
    	holder.networkLayout.setOnClickListener( new GroupItemClickListener( this, entry ) );
    	
		return convertView;
	}
	
}
