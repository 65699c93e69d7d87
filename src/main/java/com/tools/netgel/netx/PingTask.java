package com.tools.netgel.netx;

import java.io.IOException;
import java.net.InetAddress;

/**
 * One address of the network sweep: a ping with a short timeout, so that a host on the link
 * answers and the kernel ARP table gets its entry. The answer itself is not used; the scan reads
 * the ARP table afterwards.
 */
class PingTask implements Runnable {

	final MainActivity activity;

	final String ip;

	PingTask( MainActivity activity, String ip ) {
		this.activity = activity;
		this.ip = ip;
	}

	@Override
	public void run() {

		try {

			// An ICMP echo where the process may send one, else a TCP probe; both resolve the MAC.
			InetAddress.getByName( ip ).isReachable( 1000 );

		} catch ( IOException e ) {

			Logger.log( "PingTask.run", e.getMessage() );

		}

	}

}
