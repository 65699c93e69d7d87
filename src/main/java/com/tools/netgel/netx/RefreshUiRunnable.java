package com.tools.netgel.netx;

/**
 * Redraws the device list from allDevices on the UI thread.
 */
class RefreshUiRunnable implements Runnable {

	final MainActivity activity;

	RefreshUiRunnable( MainActivity activity ) {
		this.activity = activity;
	}

	@Override
	public void run() {

		activity.deviceAdapter.clear();

		activity.refreshDeviceList();

	}

}
