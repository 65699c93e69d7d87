package com.tools.netgel.netx;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.StatFs;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shows CPU, RAM, battery, storage and OS details for one device described by the launching
 * Intent. The local device is read through StatFs, MemoryMonitor and the battery broadcast; any
 * other device is read through one background task per metric.
 */
public class NetworkDeviceInfoActivity extends Activity
{
	private DiskUsageAdapter adapter;
	Boolean networkScanned = false;
	Boolean cpuScanned = false;
	Boolean ramScanned = false;
	Boolean diskScanned = false;
	Boolean batteryScanned = false;
	Boolean osScanned = false;
	Boolean backPressed = false;
	Boolean finishRequested = false;
	private BatteryReceiver battery;
	OperatingSystem operativeSystem;

	ListView disksList;
	/**
	 * The TreeMap keeps disk entries sorted by key; refreshAdapter hands this same map to the
	 * adapter.
	 */
	Map diskMap = new TreeMap();

	TextView scanningText;

	ImageView cpuImage;
	TextView cpuName;
	TextView cpuUsage;
	TextView cpuMax;
	TextView cpuPercentage;
	LinearLayout cpuLayout;

	ImageView ramImage;
	TextView ramLabel;
	TextView ramText;
	TextView ramUsage;
	TextView ramMax;
	LinearLayout ramLayout;

	ImageView batteryImage;
	TextView batteryLabel;
	TextView batteryLoad;
	TextView batteryTotal;
	LinearLayout batteryLayout;

	final void resetAdapter()
	{
		adapter.clear();
		adapter.notifyDataSetChanged();
	}

	final void refreshAdapter()
	{
		adapter.addEntries(this.diskMap);
		adapter.notifyDataSetChanged();
	}

	public void Back(View view)
	{
		finish();
		// finish() returns normally, so both flags are still set after it. Only Back sets
		// finishRequested; onBackPressed does not.
		this.backPressed = true;
		this.finishRequested = true;
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		this.backPressed = true;
	}

	@Override
	protected void onDestroy()
	{
		if (battery != null)
			unregisterReceiver(battery);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_network_device_info);
		
		Intent intent = getIntent();
		// network is dereferenced only in the remote branch. networkDevice must be present on
		// every launch because its type is read unconditionally.
		DeviceEntry network = (DeviceEntry) intent.getSerializableExtra("network");
		NetworkDevice networkDevice = (NetworkDevice)intent.getSerializableExtra("networkDevice");
		operativeSystem = (OperatingSystem) intent.getSerializableExtra("operativeSystem");
		String osDescription = (String)intent.getSerializableExtra("osDescription");

		scanningText = (TextView) findViewById(R.id.scanningTextView);
		scanningText.setTextColor(Theme.textColor);
		scanningText.setVisibility(View.VISIBLE);

		cpuLayout = (LinearLayout) findViewById(R.id.cpuLinearLayout);
		// Every metric section starts hidden; only the storage sections are shown below, and only
		// for the local device.
		cpuLayout.setVisibility(View.GONE);
		ramLayout = (LinearLayout) findViewById(R.id.ramLinearLayout);
		ramLayout.setVisibility(View.GONE);
		batteryLayout = (LinearLayout) findViewById(R.id.batteryLinearLayout);
		batteryLayout.setVisibility(View.GONE);
		LinearLayout deviceStorageLayout = (LinearLayout) findViewById(R.id.deviceStorageLinearLayout);
		deviceStorageLayout.setVisibility(View.GONE);
		LinearLayout sdMemoryCardLayout = (LinearLayout) findViewById(R.id.sdMemoryCardLinearLayout);
		sdMemoryCardLayout.setVisibility(View.GONE);

		LinearLayout deviceInfoLinearLayoutMain = (LinearLayout) findViewById(R.id.linearLayoutMain);
		deviceInfoLinearLayoutMain.setBackgroundColor(Theme.backgroundColor);
		LinearLayout deviceInfoLinearLayout = (LinearLayout) findViewById(R.id.linearLayoutDeviceInfo);
		deviceInfoLinearLayout.setBackgroundColor(Theme.accentColor);

		cpuImage = (ImageView) findViewById(R.id.cpuImageView);
		cpuImage.setColorFilter(Theme.iconTint);
		cpuName = (TextView) findViewById(R.id.textViewCpuName);
		cpuName.setTextColor(Theme.textColor);
		cpuUsage = (TextView) findViewById(R.id.textViewCpuUsage);
		cpuUsage.setTextColor(Theme.textColor);
		cpuMax = (TextView) findViewById(R.id.textViewCpuMax);
		cpuMax.setTextColor(Theme.textColor);
		cpuPercentage = (TextView) findViewById(R.id.textViewCpuPercentage);
		cpuPercentage.setTextColor(Theme.textColor);

		ramImage = (ImageView) findViewById(R.id.ramImageView);
		ramImage.setColorFilter(Theme.iconTint);
		ramLabel = (TextView) findViewById(R.id.ramTextView);
		ramLabel.setTextColor(Theme.textColor);
		ramText = (TextView) findViewById(R.id.textViewRam);
		ramText.setTextColor(Theme.textColor);
		ramUsage = (TextView) findViewById(R.id.textViewRamUsage);
		ramUsage.setTextColor(Theme.textColor);
		ramMax = (TextView) findViewById(R.id.textViewRamMax);
		ramMax.setTextColor(Theme.textColor);

		batteryImage = (ImageView) findViewById(R.id.batteryImageView);
		batteryImage.setColorFilter(Theme.iconTint);
		batteryLabel = (TextView) findViewById(R.id.batteryTextView);
		batteryLabel.setTextColor(Theme.textColor);
		batteryLoad = (TextView) findViewById(R.id.textViewBatteryLoad);
		batteryTotal = (TextView) findViewById(R.id.textViewBatteryTotal);

		ImageView deviceStorageImage = (ImageView) findViewById(R.id.deviceStorageImageView);
		TextView deviceStorageLabel = (TextView) findViewById(R.id.deviceStorageTextView);
		TextView deviceStorageUsage = (TextView) findViewById(R.id.textViewDeviceStorageUsage);
		TextView deviceStorageSize = (TextView) findViewById(R.id.textViewDeviceStorageSize);
		TextView deviceStorageText = (TextView) findViewById(R.id.textViewDeviceStorage);

		ImageView sdCardImage = (ImageView) findViewById(R.id.sdMemoryCardImageView);
		sdCardImage.setColorFilter(Theme.iconTint);
		TextView sdCardLabel = (TextView) findViewById(R.id.sdMemoryCardTextView);
		TextView sdCardUsage = (TextView) findViewById(R.id.textViewSdMemoryCardUsage);
		TextView sdCardSize = (TextView) findViewById(R.id.textViewSdMemoryCardSize);
		TextView sdCardText = (TextView) findViewById(R.id.textViewSdMemoryCard);

		ImageView osImage = (ImageView) findViewById(R.id.osImageView);
		osImage.setColorFilter(Theme.iconTint);
		// The Android icon is the default, so any other OperatingSystem value, or a missing extra,
		// keeps it.
		osImage.setImageResource(R.drawable.android_dark);
		if (operativeSystem == OperatingSystem.Windows)
		{
			osImage.setImageResource(R.drawable.windows_dark);
		}
		if (operativeSystem == OperatingSystem.Linux)
		{
			osImage.setImageResource(R.drawable.linux_dark);
		}
		if (operativeSystem == OperatingSystem.Mac)
		{
			osImage.setImageResource(R.drawable.apple_dark);
		}
		TextView osText = (TextView) findViewById(R.id.osTextView);
		osText.setText(osDescription);

		adapter = new DiskUsageAdapter(this, this, R.layout.disk, diskMap);
		disksList = ((ListView) findViewById(R.id.disksListView));
		// INVISIBLE rather than GONE, so the list keeps its space in the layout while hidden.
		disksList.setVisibility(View.INVISIBLE);
		disksList.setAdapter(adapter);
		disksList.setDivider(null);
		disksList.setDividerHeight(0);
		disksList.setBackgroundColor(Theme.backgroundColor);
		
		//The following if...else is for the case when the DeviceInfo pane is shown over local device (Mine).
		if (networkDevice.kind != 0 && networkDevice.kind != 2)
		{
			// The storage sections are made visible before StatFs is tried, so a failed lookup
			// leaves them visible but unfilled.
			deviceStorageLayout.setVisibility(View.VISIBLE);
			sdMemoryCardLayout.setVisibility(View.VISIBLE);
			StatFs deviceStatFs = null;
			try
			{
				// getenv returns null for an unset variable. Any exception from the StatFs
				// constructor is caught and skips this whole section.
				deviceStatFs = new StatFs(System.getenv("EXTERNAL_STORAGE"));
			}
			catch (Exception e)
			{
				deviceStatFs = null;
			}
			if(deviceStatFs != null)
			{
				// Integer division gives the block size in KiB, truncated, so blocks under 1024
				// bytes give 0 and a zero total. Example: 4096-byte blocks, 2,621,440 total and
				// 1,310,720 available give 10.0 total, 5.0 free and 5.0 used, in units of 1024^3
				// bytes shown with the disk_gb label.
				float sdSizeKb = deviceStatFs.getBlockSize() / 1024;
				float totalDevGb = (float) deviceStatFs.getBlockCount() / 1024.0F;
				float freeDevGb = (float) deviceStatFs.getAvailableBlocks() / 1024.0F;
	
				// Math.round(x * 100) / 100 keeps two decimals, e.g. 10.4567 becomes 10.46.
				float totalDevMb = (float) (Math.round(totalDevGb * sdSizeKb / 1024.0F * 100.0D) / 100.0D);
				float freeDevMb = (float) (Math.round(freeDevGb * sdSizeKb / 1024.0F * 100.0D) / 100.0D);
				float usedDevMb = (float) (Math.round((totalDevMb - freeDevMb) * 100.0D) / 100.0D);
				deviceStorageImage.setImageResource(R.drawable.smartphone_dark);
				deviceStorageLabel.setText(getResources().getString(R.string.device_storage));
				deviceStorageLabel.setTextColor(Theme.textColor);
	
				// The two weights sum to 1, so the used and free bars split the row by share. A
				// zero total gives 0/0, which makes both weights NaN.
				float usePartialWeight = usedDevMb / totalDevMb;
				float freePartialWeight = 1.0F - usePartialWeight;
				// Width 0 lets the weight alone set the width; -2 is WRAP_CONTENT for the height.
				LinearLayout.LayoutParams diskDeviceUsageParams = new LinearLayout.LayoutParams(0, -2, usePartialWeight);
				LinearLayout.LayoutParams diskDeviceSizeParams = new LinearLayout.LayoutParams(0, -2, freePartialWeight);
	
				deviceStorageUsage.setBackgroundColor(Theme.accentColor);
				deviceStorageUsage.setLayoutParams(diskDeviceUsageParams);
				deviceStorageUsage.setTextColor(Theme.textColor);
				deviceStorageSize.setBackgroundColor(getResources().getColor(R.color.light_grey));
				deviceStorageSize.setLayoutParams(diskDeviceSizeParams);
				deviceStorageSize.setTextColor(Theme.textColor);
				deviceStorageText.setText(String.valueOf(freeDevMb) + " " + getResources().getString(R.string.disk_gb_free_of) + " " + String.valueOf(totalDevMb) + " " + getResources().getString(R.string.disk_gb));
				deviceStorageText.setTextColor(Theme.textColor);
			}
			
			StatFs statFsSd;
			try
			{
				// The second variable is tried only when the first lookup throws. If both throw,
				// the SD section stays unfilled.
				statFsSd = new StatFs(System.getenv("SECONDARY_STORAGE"));
			}
			catch (Exception e2)
			{
				try
				{
					statFsSd = new StatFs(System.getenv("EXTERNAL_SDCARD_STORAGE"));
				}
				catch (Exception e3)
				{
					statFsSd = null;
				}
			}
			if(statFsSd != null)
			{
				// Same arithmetic as the device storage above: usedSdMb holds the block size in
				// KiB, truncated, and the totals are in 1024^3-byte units rounded to two decimals.
				float usedSdMb = statFsSd.getBlockSize() / 1024;
				float totalSdGb = (float) statFsSd.getBlockCount() / 1024.0F;
				float freeSdGb = (float) statFsSd.getAvailableBlocks() / 1024.0F;
	
				float totalSdMb =  (float) (Math.round(totalSdGb * usedSdMb / 1024.0F * 100.0D) / 100.0D);
				float freeSdMb = (float) (Math.round(freeSdGb * usedSdMb / 1024.0F * 100.0D) / 100.0D);
				float usedSdGb = (float) (Math.round((totalSdMb - freeSdMb) * 100.0D) / 100.0D);
				sdCardImage.setImageResource(R.drawable.sd_card);
				sdCardLabel.setText(getResources().getString(R.string.sd_memory_card));
				sdCardLabel.setTextColor(Theme.textColor);
	
				float usePartialWeight = usedSdGb / totalSdMb;
				float freePartialWeight = 1.0F - usePartialWeight;
				LinearLayout.LayoutParams diskUsageParams = new LinearLayout.LayoutParams(0, -2, usePartialWeight);
				LinearLayout.LayoutParams diskSizeParams = new LinearLayout.LayoutParams(0, -2, freePartialWeight);
	
				sdCardUsage.setBackgroundColor(Theme.accentColor);
				sdCardUsage.setLayoutParams(diskUsageParams);
				sdCardUsage.setTextColor(Theme.textColor);
				sdCardSize.setBackgroundColor(getResources().getColor(R.color.light_grey));
				sdCardSize.setLayoutParams(diskSizeParams);
				sdCardSize.setTextColor(Theme.textColor);
				sdCardText.setText(String.valueOf(freeSdMb) + " " + getResources().getString(R.string.disk_gb_free_of) + " " + String.valueOf(totalSdMb) + " " + getResources().getString(R.string.disk_gb));
				sdCardText.setTextColor(Theme.textColor);
			}

			// A fixed pool creates threads only as tasks arrive, so this runs a single thread.
			// shutdown() lets the submitted MemoryMonitor finish and then lets that thread end.
			ExecutorService deviceService = Executors.newFixedThreadPool(20);
			deviceService.execute(new MemoryMonitor(this));
			deviceService.shutdown();
			
			battery = new BatteryReceiver(this);
			// ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current state right after
			// registering and then every later change.
			registerReceiver(battery, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		}
		//This else occurs when the device info is showed for a different device (i.e. clicked) to the Mine.
		else
		{
			// The network scan runs whether or not any metric task below is created.
			ExecutorService networkService = Executors.newFixedThreadPool(20);
			networkService.execute(new NetworkScanTask(this));
			networkService.shutdown();

			DiskTask diskTask = null;
			RamTask ramTask = null;
			RamUsageTask ramUsageTask = null;
			CpuTask cpuTask = null;
			CpuUsageTask cpuUsageTask = null;
			BatteryPollTask batteryPollTask = null;
			
			// On a connected network the device is queried at the first entry of getIpAddresses() on
			// getSshPort(), so that list must not be empty.
			if (network.getConnected())
			{
				diskTask = new DiskTask(this, networkDevice.getUserSsh(), networkDevice.getPasswordSsh(), networkDevice.getIpAddresses().get(0), networkDevice.getSshPort(), "disks");
				ramTask = new RamTask(this, networkDevice.getUserSsh(), networkDevice.getPasswordSsh(), networkDevice.getIpAddresses().get(0), networkDevice.getSshPort(), "ram");
				ramUsageTask = new RamUsageTask(this, networkDevice.getUserSsh(), networkDevice.getPasswordSsh(), networkDevice.getIpAddresses().get(0), networkDevice.getSshPort(), "ramusage");
				cpuTask = new CpuTask(this, networkDevice.getUserSsh(), networkDevice.getPasswordSsh(), networkDevice.getIpAddresses().get(0), networkDevice.getSshPort(), "cpu");
				cpuUsageTask = new CpuUsageTask(this, networkDevice.getUserSsh(), networkDevice.getPasswordSsh(), networkDevice.getIpAddresses().get(0), networkDevice.getSshPort(), "cpuusage");
				batteryPollTask = new BatteryPollTask(this, networkDevice.getUserSsh(), networkDevice.getPasswordSsh(), networkDevice.getIpAddresses().get(0), networkDevice.getSshPort(), "batteryload");
			}
			else if ((networkDevice.getInternetAddress() != null) && (networkDevice.getInternetSshPort() != -1))
			{
				// Otherwise the internet address is passed together with
				// the internet SSH port. A port of -1 means no task is made.
				diskTask = new DiskTask(this, networkDevice.getUserSsh(), networkDevice.getPasswordSsh(), networkDevice.getInternetAddress(), networkDevice.getInternetSshPort(), "disks");
				ramTask = new RamTask(this, networkDevice.getUserSsh(), networkDevice.getPasswordSsh(), networkDevice.getInternetAddress(), networkDevice.getInternetSshPort(), "ram");
				ramUsageTask = new RamUsageTask(this, networkDevice.getUserSsh(), networkDevice.getPasswordSsh(), networkDevice.getInternetAddress(), networkDevice.getInternetSshPort(), "ramusage");
				cpuTask = new CpuTask(this, networkDevice.getUserSsh(), networkDevice.getPasswordSsh(), networkDevice.getInternetAddress(), networkDevice.getInternetSshPort(), "cpu");
				cpuUsageTask = new CpuUsageTask(this, networkDevice.getUserSsh(), networkDevice.getPasswordSsh(), networkDevice.getInternetAddress(), networkDevice.getInternetSshPort(), "cpuusage");
				batteryPollTask = new BatteryPollTask(this, networkDevice.getUserSsh(), networkDevice.getPasswordSsh(), networkDevice.getInternetAddress(), networkDevice.getInternetSshPort(), "batteryload");
			}
			// If no task was created, none of these blocks run. Each task gets its own pool: with
			// a core size of 60 and a queue of 80, extra threads up to 80 start only once 80
			// runnables are waiting, and the 10-second keep-alive applies only to those extra
			// threads. Each pool is shut down once its task is in, so it ends with the task.
			if (diskTask != null)
			{
				LinkedBlockingQueue<Runnable> worksQueue = new LinkedBlockingQueue(80);
				ThreadPoolExecutor pool = new ThreadPoolExecutor(60, 80, 10L, TimeUnit.SECONDS, worksQueue);
				diskTask.executeOnExecutor(pool, new Void[0]);
				pool.shutdown();
			}

			if (ramTask != null)
			{
				LinkedBlockingQueue<Runnable> worksQueue = new LinkedBlockingQueue(80);
				ThreadPoolExecutor pool = new ThreadPoolExecutor(60, 80, 10L, TimeUnit.SECONDS, worksQueue);
				ramTask.executeOnExecutor(pool, new Void[0]);
				pool.shutdown();
			}

			if (ramUsageTask != null)
			{
				LinkedBlockingQueue<Runnable> worksQueue = new LinkedBlockingQueue(80);
				ThreadPoolExecutor pool = new ThreadPoolExecutor(60, 80, 10L, TimeUnit.SECONDS, worksQueue);
				ramUsageTask.executeOnExecutor(pool, new Void[0]);
				pool.shutdown();
			}

			if (cpuTask != null)
			{
				LinkedBlockingQueue<Runnable> worksQueue = new LinkedBlockingQueue(80);
				ThreadPoolExecutor pool = new ThreadPoolExecutor(60, 80, 10L, TimeUnit.SECONDS, worksQueue);
				cpuTask.executeOnExecutor(pool, new Void[0]);
				pool.shutdown();
			}

			if (cpuUsageTask != null)
			{
				LinkedBlockingQueue<Runnable> worksQueue = new LinkedBlockingQueue(80);
				ThreadPoolExecutor pool = new ThreadPoolExecutor(60, 80, 10L, TimeUnit.SECONDS, worksQueue);
				cpuUsageTask.executeOnExecutor(pool, new Void[0]);
				pool.shutdown();
			}
			if (batteryPollTask != null)
			{
				LinkedBlockingQueue<Runnable> worksQueue = new LinkedBlockingQueue(80);
				ThreadPoolExecutor pool = new ThreadPoolExecutor(60, 80, 10L, TimeUnit.SECONDS, worksQueue);
				batteryPollTask.executeOnExecutor(pool, new Void[0]);
				pool.shutdown();
			}
		}
	}
}
