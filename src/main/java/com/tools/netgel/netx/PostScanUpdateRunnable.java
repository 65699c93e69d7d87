/*
 * Refreshes the lists on the UI thread after fillNetworkDevice changes allDevices: it clears the
 * device adapter, refills it through refreshDeviceList, then refreshes the network adapter and its
 * list.
 */
package com.tools.netgel.netx;

class PostScanUpdateRunnable implements Runnable {

	final NetworkDiscoveryTask task;
	
	PostScanUpdateRunnable( NetworkDiscoveryTask task ) {
		this.task = task;
	}

	@Override
	public void run() {

		task.activity.deviceAdapter.clear();
		
        task.activity.refreshDeviceList();
        
        task.activity.networkAdapter.refresh();
        
        task.activity.refreshNetworkAdapter();

	}

}
