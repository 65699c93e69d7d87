/*
 * Holds the Wi-Fi connection objects and the scan range for one discovery run;
 * NetworkDiscoveryTask reads the access point's BSSID through getWifiInfo and the address range
 * through getDetails.
 */
package com.tools.netgel.netx;

import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;

public class WifiNetworkInfo {

	final MainActivity activity;
	
	private NetworkInfo networkInfo;
	
	private WifiInfo wifiInfo;
	
	private DhcpInfo dhcpInfo;
	
	private ScanSettings details;
		
	/**
	 * dhcpInfo and details stay null with this constructor, while NetworkDiscoveryTask reads
	 * getDetails() to build its range, so a scan needs the five-argument form.
	 */
	public WifiNetworkInfo( MainActivity activity, NetworkInfo networkInfo, WifiInfo wifiInfo ) {
		this.activity = activity;
		this.networkInfo = networkInfo;
		this.wifiInfo = wifiInfo;
	}
	
	public WifiNetworkInfo( MainActivity activity, NetworkInfo networkInfo, WifiInfo wifiInfo, DhcpInfo dhcpInfo, ScanSettings details ) {
		this.activity = activity;
		this.networkInfo = networkInfo;
		this.wifiInfo = wifiInfo;
		this.dhcpInfo = dhcpInfo;
		this.details = details;
	}
	
	public NetworkInfo getNetworkInfo() {
		return networkInfo;
	}

	public WifiInfo getWifiInfo() {
		return wifiInfo;
	}

	/**
	 * Returns the range that supplies both the ping blocks and the ARP table filter.
	 */
	public ScanSettings getDetails() {
		return details;
	}
	
}
