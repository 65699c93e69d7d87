/*
 * Advances the scan progress bar by one step on the UI thread: both progress values take the
 * current scanStep before it is incremented.
 */
package com.tools.netgel.netx;

class ProgressIncrementRunnable implements Runnable {

	final NetworkDiscoveryTask task;
	
	ProgressIncrementRunnable( NetworkDiscoveryTask task ) {
		this.task = task;
	}

	@Override
	public void run() {

		task.activity.scanProgress.setProgress( task.activity.scanStep );

		task.activity.scanProgress.setSecondaryProgress( task.activity.scanStep );

		task.activity.scanStep++;

	}

}
