package com.tools.netgel.netx;

import android.os.AsyncTask;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The monitor service's pass over the subnet, with the pieces of the app's own scan: a PingTask
 * for every address, then the ARP table through NetworkDiscoveryTask.readArpEntries. A host that
 * is not stored for the network is stored as an unknown device; each unknown host that was not
 * connected at the last pass gets a new-device notification. connectedDevices (MAC to IP) then
 * holds this pass's hosts. After the service raised clearNeeded (Wi-Fi lost), the count of
 * notified devices starts again.
 */
class DeviceScanTask extends AsyncTask< Void, Void, Void > {

	final NetworkMonitorService service;

	private ScanSettings subnet;

	DeviceScanTask( NetworkMonitorService service, ScanSettings subnet ) {
		this.service = service;
		this.subnet = subnet;
	}

	@Override
	protected Void doInBackground( Void ... params ) {

		try {

			ExecutorService executorService = Executors.newFixedThreadPool( 20 );

			int last = MainActivity.bytesToInt( subnet.getLastAddress() );

			for ( int address = MainActivity.bytesToInt( subnet.getFirstAddress() ); address <= last; address++ ) {

				// The service has no activity; PingTask does not need one.
				executorService.execute( new PingTask( null, InetAddress.getByAddress( ByteBuffer.allocate( 4 ).putInt( address ).array() ).getHostAddress() ) );

			}

			executorService.shutdown();

			executorService.awaitTermination( Long.MAX_VALUE, TimeUnit.MILLISECONDS );

			if ( service.clearNeeded ) {

				NetworkMonitorService.seenDevices.clear();

				service.clearNeeded = false;

			}

			long networkId = service.currentNetwork.getId();

			Map networkDevices = service.networkDevices;

			Map connected = new TreeMap();

			for ( String[] entry : NetworkDiscoveryTask.readArpEntries( subnet ) ) {

				try {

					NetworkDevice device = ( NetworkDevice ) networkDevices.get( entry[ 1 ] );

					if ( device == null ) {

						List< String > ipAddresses = new ArrayList< String >();

						ipAddresses.add( entry[ 0 ] );

						device = new NetworkDevice( ( DeviceIcon ) MainActivity.deviceTypes.get( 19 ), ipAddresses, entry[ 1 ], ( int ) networkId );

						device.setVendor( MainActivity.lookupVendor( entry[ 1 ] ) );

						device.setMonitoring( new AlertAction( true, true ) );

						service.database.addNetworkDevice( networkId, device );

						networkDevices.put( entry[ 1 ], device );

					} else if ( !device.getMonitoring().isOnline() ) {

						// Online as in the app's scan, so the notification's actions find it by its IP.
						device.setMonitoring( new AlertAction( device.getMonitoring().getAlert(), true ) );

						service.database.modifyNetworkDeviceMonitoring( networkId, device.getIpAddresses().get( 0 ), entry[ 1 ], device.getMonitoring() );

					}

					if ( device.getMonitoring().getAlert() && !service.connectedDevices.containsKey( entry[ 1 ] ) ) {

						service.notifyNewDevice( device.getIpAddresses().get( 0 ) + " " + entry[ 1 ], device.getIpAddresses().get( 0 ), entry[ 1 ] );

					}

					connected.put( entry[ 1 ], entry[ 0 ] );

				} catch ( Exception e ) {

					// A failure on one host is only logged, and the other hosts are still handled.
					Logger.log( "DeviceScanTask.doInBackground", e.getMessage() );

				}

			}

			service.connectedDevices.clear();

			service.connectedDevices.putAll( connected );

		} catch ( Exception e ) {

			Logger.log( "DeviceScanTask.doInBackground", e.getMessage() );

		}

		return null;

	}

}
