/*
 * Discovers hosts on the current Wi-Fi network as a background AsyncTask that reads and writes
 * shared MainActivity state. doInBackground first records the phone itself through
 * fillNetworkDevice. It then pings every address of the scan range block by block, pauses, and
 * reads the kernel ARP table to turn answering hosts into NetworkDevice entries. Each host's key
 * is then handed to ArpProbeTask and ReachabilityRunnable pools. fillNetworkDevice merges every
 * device with any stored entry of the same MAC under a lock on allDevices' values.
 * MainActivity.drawerEnabled is checked between steps as the stop flag, and the run ends by
 * starting NetworkSaveTask unless it was stopped.
 */
package com.tools.netgel.netx;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The three Void type arguments mean the task takes no input, publishes no AsyncTask progress and
 * returns no result; progress and list updates reach the screen through runnables posted with
 * runOnUiThread instead.
 */
class NetworkDiscoveryTask extends AsyncTask< Void, Void, Void > {

	/**
	 * Package-visible so the runnables built with this task can reach the activity's views and
	 * counters through it.
	 */
	final MainActivity activity;

	/**
	 * Supplies the scan range through getDetails() and the access point's BSSID through
	 * getWifiInfo().
	 */
	private WifiNetworkInfo scanInfo;

	/**
	 * Set inside fillNetworkDevice when a stored entry with the same MAC is still online, and
	 * cleared again at the end of that call's locked block so the next device starts from false.
	 */
	private Boolean reconnected = false;
	
	public NetworkDiscoveryTask( MainActivity activity, WifiNetworkInfo scanInfo ) {
		this.activity = activity;
		this.scanInfo = scanInfo;
	}
	
	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground, so the bar starts empty for every run.
		activity.scanProgress.setProgress( 0 );
		activity.scanProgress.setSecondaryProgress( 0 );
	}

    /**
     * Builds one NetworkDevice per ARP entry of the scan range, passes it through
     * fillNetworkDevice, and returns the first IP of each device as a long. refreshNetBiosInfo and
     * refreshSshInfo look devices up again with these values through allDevices.findByKey.
     * readArpEntries reads the whole file before the loop starts, so an IOException leaves the
     * returned list empty.
     */
    private List< Long > readArpTable( WifiNetworkInfo scanInfo ) {

    	List< Long > networkIds = new ArrayList< Long >();
         
   		try {

            for ( String[] tokens : readArpEntries( scanInfo.getDetails() ) ) {
            	
            	// Stopping mid-read breaks out and returns the keys gathered so far, which the
            	// later steps still process.
            	if ( MainActivity.drawerEnabled == true ) break;
            	
                    	// Per-entry handler: a failing entry is printed and skipped, is not added
                    	// to the returned keys, and does not stop the remaining entries.
                    	try {
                    		
                    		String ipAddress = tokens[ 0 ];
                    		
                    		// Upper-cased by readArpEntries, so it compares with the upper-cased BSSID below.
                    		String macAddress = tokens[ 1 ];
                    		
                    		NetworkDevice device = null;
                    		
                    		List< String > ipAddresses = new ArrayList< String >();
                    		
                    		ipAddresses.add( ipAddress );
                    		
                    		// Every host starts with deviceTypes entry 19 as its icon and the
                    		// current network's id; the access point check below may replace this
                    		// object.
                    		device = new NetworkDevice( ( DeviceIcon ) MainActivity.deviceTypes.get( 19 ),
                    								  	ipAddresses,
                    									macAddress,
                    									activity.currentNetwork.getId() );
                    		
                    		Logger.log( "MainActivity.readArpTable", device.getIpAddresses().get( 0 ) + " is on line = " + device.getMonitoring().isOnline() );
                    		
                    		// The access point itself gets its own device type
                    		if ( macAddress.equals( scanInfo.getWifiInfo().getBSSID().toUpperCase() ) == true ) {
                    			
                    			// Builds a fresh object with deviceTypes entry 0 and kind 2; it
                    			// shares the same ipAddresses list as the object it replaces.
                    			device = new NetworkDevice( ( DeviceIcon ) MainActivity.deviceTypes.get( 0 ),
														  	ipAddresses,
														  	macAddress,
														  	activity.currentNetwork.getId() );
                    			
                    			device.kind = 2;
                    			
                    		}
                    		
                    		// May merge this device into another object, but only appends
                    		// addresses, so index 0 of this device's list still holds the ARP IP
                    		// used below.
                    		fillNetworkDevice( device );
                    		
                    		Logger.log( "MainActivity.readArpTable", device.getIpAddresses().get( 0 ) + " is on line = " + device.getMonitoring().isOnline() );
                    		
                    		networkIds.add( MainActivity.ipToLong( device.getIpAddresses().get( 0 ) ) );
                    		
                    		// One progress step per ARP host that got through fillNetworkDevice.
                    		activity.runOnUiThread( new ProgressIncrementRunnable( this ) );
                    		
                    	} catch ( Exception e ) {
                    		
                    		e.printStackTrace();
                    		
                    	}
            	
            }
            
            return networkIds;
            
        } catch ( IOException e ) {
        	
        	Logger.log( "MainActivity.readArpTable", e.getMessage() );
        	
            return networkIds;
            
        }
        
    }

    /**
     * The complete entries of the kernel ARP table whose IP lies in the range's first to last
     * address, as { IP, upper-cased MAC } in file order. The app's scan and the monitor service's
     * DeviceScanTask both read the table through here.
     */
    static List< String[] > readArpEntries( ScanSettings range ) throws IOException {

    	List< String[] > entries = new ArrayList< String[] >();

    	// The range bounds become longs so entries can be compared numerically; getByAddress
    	// throws UnknownHostException, an IOException, if an address array has an illegal length.
    	long first = MainActivity.ipToLong( InetAddress.getByAddress( range.getFirstAddress() ).getHostAddress() );

    	long last = MainActivity.ipToLong( InetAddress.getByAddress( range.getLastAddress() ).getHostAddress() );

    	// The file is opened before the try, so a failure to open throws with nothing left to
    	// close.
    	BufferedReader bufferedReader = new BufferedReader( new FileReader( "/proc/net/arp" ) );

    	try {

            String line;
            while ( ( line = bufferedReader.readLine() ) != null ) {

            	// Flags 0x2 marks a complete entry with a known hardware address, so incomplete
            	// entries and the header line are skipped. Columns are padded with runs of
            	// spaces. Index 0 is the IP and index 3 the hardware address.
                String[] tokens = line.split( " +" );

                if ( line.contains( "0x2" ) && tokens.length >= 4 ) {

                	// Entries of other interfaces' networks are not hosts of the scanned one.
                	long ip = MainActivity.ipToLong( tokens[ 0 ] );

                	if ( ip >= first && ip <= last ) entries.add( new String[] { tokens[ 0 ], tokens[ 3 ].toUpperCase() } );

                }

            }

        } finally {

        	// Runs even when a line fails to parse, so the reader is closed on every path after
        	// opening.
        	bufferedReader.close();

        }

    	return entries;

    }

    /**
     * Inserts or merges one device into activity.allDevices, keyed by MAC. A new MAC is added with
     * vendor and host name and counted in onlineDeviceCount and deviceCount. A known offline MAC
     * takes over the stored entry's settings, replaces it and is counted only in
     * onlineDeviceCount. A known online MAC is merged with the stored entry into the one holding
     * the lowest IP. An UnknownHostException from a name lookup is logged and ends the call.
     */
    private void fillNetworkDevice( NetworkDevice device ) {
        
    	try {

    		// True when the MAC was already stored but offline, which keeps deviceCount from
    		// counting the host again.
    		Boolean scanIncrement = false;
	    	
	        // Every step up to posting the UI update runs while holding the monitor of
	        // allDevices.getValues().
	        synchronized ( activity.allDevices.getValues() ) {
	            
	        	// Marks the device online while keeping its own alert flag.
	        	device.setMonitoring( new AlertAction( device.getMonitoring().getAlert(), true ) );
	        	
	            if ( activity.allDevices.hasId( device.getMac() ) ) {
	            	
	            	NetworkDevice existingDevice = activity.allDevices.findById( device.getMac() );
	            	
	            	if ( existingDevice.getMonitoring().isOnline() == false ) {
	            	
	            		if ( device.getMac().equals( existingDevice.getMac() ) ) {
	            				
				            // Carries the names, description, Wake-on-LAN and SSH settings of the
				            // stored entry over to the fresh object, so a rescan keeps them.
				            device.setIcon( existingDevice.getIcon() );
				                
				            device.setNetBiosName( existingDevice.getNetBiosName() );
				            	
				            device.setDescription( existingDevice.getDescription() );
				            	
				            device.setHostName( existingDevice.getHostName() );
				            	
				            device.setBonjourName( existingDevice.getBonjourName() );
				            	
				            device.setDeviceName( existingDevice.getDeviceName() );
				            	
				            device.setNetBiosDomain( existingDevice.getNetBiosDomain() );
				            	
				            device.setInternetWolPort( existingDevice.getInternetWolPort() );
				            		
				            device.setInternetAddress( existingDevice.getInternetAddress() );
				            	
				            device.setWakeOnLanPort( existingDevice.getWakeOnLanPort() );
				            	
				            device.setBroadcastAddress( existingDevice.getBroadcastAddress() );
				            	
				            device.setUserSsh( existingDevice.getUserSsh() );
				            	
				            device.setPasswordSsh( existingDevice.getPasswordSsh() );
				            	
				            device.setSshPort( existingDevice.getSshPort() );
				            
				            device.setLocalSshAddress( existingDevice.getLocalSshAddress() );
				            
				            device.setInternetSshPort( existingDevice.getInternetSshPort() );
				            
				            // Devices of kind 1 always get alert off; every other kind keeps the
				            // stored entry's alert flag.
				            if ( device.kind == 1 ) {
				            	
				            	device.setMonitoring( new AlertAction( false, true ) );
				            
				            } else {
				            	
				            	device.setMonitoring( new AlertAction( existingDevice.getMonitoring().getAlert(), true ) );
				            	
				            }
				        
				            // The stored object leaves the collection here; the fresh one is added
				            // in the reconnected == false block further down.
				            activity.allDevices.removeEntry( existingDevice );
				            
				            // The host returned under a different IP. The old IP is kept as the
				            // previous IP and the database row of the old entry is dropped.
				            if ( device.getIpAddresses().get( 0 ).equals( existingDevice.getIpAddresses().get( 0 ) ) == false ) {
					            
					        	device.setPreviousIp( existingDevice.getIpAddresses().get( 0 ) );
					        	
				            	MainActivity.database.deleteNetworkDevice( existingDevice );	            	
				            	
				            }
				            
				            scanIncrement = true;
				                
				        }   
	
	            	} else {
	            		
	            		// The stored entry is online, so this device is merged with it below
	            		// instead of being added as a separate host.
	            		reconnected = true;
	            		
	            		if ( device.getMac().equals( existingDevice.getMac() ) ) {
	            			
				            device.setIcon( existingDevice.getIcon() );
				                
				            device.setNetBiosName( existingDevice.getNetBiosName() );
				            	
				            device.setDescription( existingDevice.getDescription() );
				            	
				            device.setHostName( existingDevice.getHostName() );
				            	
				            device.setBonjourName( existingDevice.getBonjourName() );
				            	
				            device.setDeviceName( existingDevice.getDeviceName() );
				            	
				            device.setNetBiosDomain( existingDevice.getNetBiosDomain() );
				            	
				            device.setInternetWolPort( existingDevice.getInternetWolPort() );
				            		
				            device.setInternetAddress( existingDevice.getInternetAddress() );
				            	
				            device.setWakeOnLanPort( existingDevice.getWakeOnLanPort() );
				            	
				            device.setBroadcastAddress( existingDevice.getBroadcastAddress() );
				            	
				            device.setUserSsh( existingDevice.getUserSsh() );
				            	
				            device.setPasswordSsh( existingDevice.getPasswordSsh() );
				            	
				            device.setSshPort( existingDevice.getSshPort() );
				            
				            device.setLocalSshAddress( existingDevice.getLocalSshAddress() );
				            
				            device.setInternetSshPort( existingDevice.getInternetSshPort() );
				           
				            if ( device.kind == 1 ) {
				            	
				            	device.setMonitoring( new AlertAction( false, true ) );
				            
				            } else {
				            	
				            	device.setMonitoring( new AlertAction( existingDevice.getMonitoring().getAlert(), true ) );
				            	
				            }
				            
				            activity.allDevices.removeEntry( existingDevice );
	            			
	            		}
	            		
	            		// Unlike the offline branch, this check runs whether or not the MACs
	            		// matched.
	            		if ( device.getIpAddresses().get( 0 ).equals( existingDevice.getIpAddresses().get( 0 ) ) == false ) {
				            
				        	device.setPreviousIp( existingDevice.getIpAddresses().get( 0 ) );
				        	
			            	MainActivity.database.deleteNetworkDevice( existingDevice );	            	
			            	
			            }
				            
	            		// Order both entries by IP and merge all their addresses into the lowest one
	            		Map< Long, NetworkDevice > ipAddresses = new TreeMap< Long, NetworkDevice >();
				            
	            		// Every address of the stored entry maps to that entry; an address present
	            		// on both devices ends up mapped to the new device because its put comes
	            		// later.
	            		for ( String address : existingDevice.getIpAddresses() ) {
	            			
	            			ipAddresses.put( MainActivity.ipToLong( address ), existingDevice );
	            			
		            		activity.allDevices.removeEntry( existingDevice );
	            			
	            		}
	            		
	            		for ( String address : device.getIpAddresses() ) {
	            		
	            			ipAddresses.put( MainActivity.ipToLong( address ), device );
	            			
		            		activity.allDevices.removeEntry( device );
		            			
	            		}

	            		NetworkDevice alternateDevice = ( NetworkDevice ) ipAddresses.values().toArray()[ 0 ];

	            		for ( NetworkDevice networkDevice : ipAddresses.values() ) {
	            			
	            			for ( String address : networkDevice.getIpAddresses() ) {
	            				
	            				if ( alternateDevice.getIpAddresses().contains( address ) == false ) {
	            					
	            					alternateDevice.getIpAddresses().add( address );
	            					
	            					Logger.log( "MainActivity.fillNetworkDevice", address );
	            					
	            				}
	            				
	            			}
	            			
	            		}

	            		// The survivor takes the incoming device's monitoring state, which is
	            		// online with the alert set above.
	            		alternateDevice.setMonitoring( device.getMonitoring() );
	            		
			        	// The vendor comes from the incoming MAC, which the stored entry shares.
			        	alternateDevice.setVendor( MainActivity.lookupVendor( device.getMac() ) );
			        	
				        // getHostName returns the IP text itself when no name is found, so
				        // the host name is only set when a reverse lookup yields a real name.
				        if ( InetAddress.getByName( alternateDevice.getIpAddresses().get( 0 ) ).getHostName().equals( alternateDevice.getIpAddresses().get( 0 ) ) == false ) {
				        	
				        	alternateDevice.setHostName( InetAddress.getByName( alternateDevice.getIpAddresses().get( 0 ) ).getHostName() );
				        	
				        }
				        
				        // Asks the scan thread, cast to DeviceListener, to resolve the survivor's
				        // first IP; skipped when no scan thread exists.
				        if ( activity.scanThread != null ) ( ( DeviceListener ) activity.scanThread ).resolve( alternateDevice.getIpAddresses().get( 0 ) );
				        
				        // The survivor is the only one of the two objects left in allDevices.
				        activity.allDevices.addEntry( alternateDevice );
	            		
	            	}
	            
	            }
	                
	            // Reached for a MAC not stored before and for one stored offline; online matches
	            // were already re-added in the merge above.
	            if ( reconnected == false ) {
	            	
	                device.setMonitoring( device.getMonitoring() );
			                  
				    device.setVendor( MainActivity.lookupVendor( device.getMac() ) );
					
				    if ( InetAddress.getByName( device.getIpAddresses().get( 0 ) ).getHostName().equals( device.getIpAddresses().get( 0 ) ) == false ) {
					        	
				        device.setHostName( InetAddress.getByName( device.getIpAddresses().get( 0 ) ).getHostName() );
					        	
				    }
				    
				    if ( activity.scanThread != null ) ( ( DeviceListener ) activity.scanThread ).resolve( device.getIpAddresses().get( 0 ) );
				        
				    activity.allDevices.addEntry( device );
					
				    // Counts every device added here, including myNetworkDevice at scan start.
				    MainActivity.onlineDeviceCount++;
					
			    }
			            
			    // Example: a first-time MAC adds one to both counters, a MAC stored offline adds
			    // one to onlineDeviceCount only, and an online match adds to neither.
			    if ( scanIncrement == false && reconnected == false ) {
			            	
			        MainActivity.deviceCount++;
			        	
			    }
			    
			    reconnected = false;

				// Posted once per processed device so the lists on screen follow each insert or
				// merge.
				activity.runOnUiThread( new PostScanUpdateRunnable( this ) );
				
	        }

    	} catch ( UnknownHostException e ) {
    		
    		Logger.log( "MainActivity.fillNetworkDevice", e.getMessage() );
    		
    	}
    	
    }

    /**
     * Starts an ArpProbeTask for each key, split into five consecutive slices of size/5 with the
     * last slice taking the remainder, each slice on its own pool of 20 threads. Example: 12 keys
     * give slices 0–1, 2–3, 4–5, 6–7 and 8–11; with fewer than 5 keys every key lands in the fifth
     * pool. shutdown only refuses new tasks, so the method returns while probes may still be
     * running.
     */
    private void refreshNetBiosInfo( List< Long > networkIds ) {
    	
    	try {
    	
    		ExecutorService executorService1 = Executors.newFixedThreadPool( 20 );
			
    		ExecutorService executorService2 = Executors.newFixedThreadPool( 20 );
    		
    		ExecutorService executorService3 = Executors.newFixedThreadPool( 20 );
    		
    		ExecutorService executorService4 = Executors.newFixedThreadPool( 20 );
    		
    		ExecutorService executorService5 = Executors.newFixedThreadPool( 20 );

    		for ( int j = 0; j < networkIds.size() / 5; j++ ) {
    			
    			Long networkId = networkIds.get( j );
    			
    			executorService1.execute( new ArpProbeTask( activity,
        			        						activity.allDevices.findByKey( networkId ) ) );
    			
			}
    		
    		executorService1.shutdown();
    			
    		for ( int j = networkIds.size() / 5; j < ( networkIds.size() / 5 ) * 2; j++ ) {
    			
    			Long networkId = networkIds.get( j );
        			    			
    			executorService2.execute( new ArpProbeTask( activity,
        			        						activity.allDevices.findByKey( networkId ) ) );
    				
			}
    			
    		executorService2.shutdown();
    			
    		for ( int j = ( networkIds.size() / 5 ) * 2; j < ( networkIds.size() / 5 ) * 3; j++ ) {
    			
    			Long networkId = networkIds.get( j );
        			    			
    			executorService3.execute( new ArpProbeTask( activity,
        			        			    				activity.allDevices.findByKey( networkId ) ) );
    				
			}
    			
    		executorService3.shutdown();
    			
    		for ( int j = ( networkIds.size() / 5 ) * 3; j < ( networkIds.size() / 5 ) * 4; j++ ) {
    			
    			Long networkId = networkIds.get( j );
        			    			
    			executorService4.execute( new ArpProbeTask( activity,
        			        						    	activity.allDevices.findByKey( networkId ) ) );
    				
			}
    			
    		executorService4.shutdown();
    			
    		for ( int j = ( networkIds.size() / 5 ) * 4; j < networkIds.size(); j++ ) {
    			
    			Long networkId = networkIds.get( j );
        			    			
    			executorService5.execute( new ArpProbeTask( activity,
        											    	activity.allDevices.findByKey( networkId ) ) );
    				
			}
    			
    		executorService5.shutdown();

    	} catch ( Exception e ) {
    	
    		e.printStackTrace();
    		
    	}

    }
    
    /**
     * Pings every address in the range one x.y.z.0 block at a time. Only the first octet of
     * startAddress is used, and the second and third octets run inclusive from start to end. Each
     * block waits for all of its pings before the next block starts. scanAllowed is cleared once
     * every block is done, or when the wait is interrupted.
     */
    private void refreshArpTable( List< Integer > startAddress, List< Integer > endAddress ) {
    	
    	try {

    		 // The outer loop walks the second octet and the inner loop the third, both inclusive;
    		 // each block then pings the same fourth-octet range from startAddress to endAddress.
    		 for ( int j = startAddress.get( 1 ); j < endAddress.get( 1 ) + 1; j++ ) {
    			 
    			String j2 = String.valueOf( j );
    			
    			for ( int k = startAddress.get( 2 ); k < endAddress.get( 2 ) + 1; k++ ) {
    				
    				String k3 = String.valueOf( k );
    				
                    String hostIp = startAddress.get( 0 ) + "." + j2 + "." + k3;
                     
                    String ipAddress = hostIp + ".0";
                    
                    // Shows the block being pinged as its x.y.z.0 address.
                    activity.runOnUiThread( new ScanStatusRunnable( this, ipAddress ) );
                        	
    				// Five new pools of 20 threads are created for every block and shut down once
    				// its pings are queued.
    				ExecutorService executorService1 = Executors.newFixedThreadPool( 20 );
    				
    				ExecutorService executorService2 = Executors.newFixedThreadPool( 20 );
    				
    				ExecutorService executorService3 = Executors.newFixedThreadPool( 20 );
    				
    				ExecutorService executorService4 = Executors.newFixedThreadPool( 20 );
    				
    				ExecutorService executorService5 = Executors.newFixedThreadPool( 20 );
    				
    				// The fourth octet's range is split into five slices of (end - start)/5. Example:
    				// start 1 and end 254 give 50, so the pools get 1–50, 51–100, 101–150, 151–200
    				// and 201–254. The fifth range includes the end address.
    				int slice = ( endAddress.get( 3 ) - startAddress.get( 3 ) ) / 5;
    				
    				for ( int l = startAddress.get( 3 ); l < startAddress.get( 3 ) + slice; l++ ) {
    					
    					String l4 = String.valueOf( l );
    					
    					ipAddress = hostIp + "." + l4;
    					
    					executorService1.execute( new PingTask( activity,
        													ipAddress ) );
    				
    				}
    				
    				executorService1.shutdown();
    				
    				for ( int l = startAddress.get( 3 ) + slice; l < startAddress.get( 3 ) + slice * 2; l++ ) {
    					
    					String l4 = String.valueOf( l );
    					
    					ipAddress = hostIp + "." + l4;
    					
    					executorService2.execute( new PingTask( activity,
        															ipAddress ) );
    				
    				}
    				
    				executorService2.shutdown();
    				
    				for ( int l = startAddress.get( 3 ) + slice * 2; l < startAddress.get( 3 ) + slice * 3; l++ ) {
    					
    					String l4 = String.valueOf( l );
    					
    					ipAddress = hostIp + "." + l4;
    					
    					executorService3.execute( new PingTask( activity,
        															ipAddress ) );
    				
    				}
    				
    				executorService3.shutdown();
    				
    				for ( int l = startAddress.get( 3 ) + slice * 3; l < startAddress.get( 3 ) + slice * 4; l++ ) {
    					
    					String l4 = String.valueOf( l );
    					
    					ipAddress = hostIp + "." + l4;
    					
    					executorService4.execute( new PingTask( activity,
        															ipAddress ) );
    				
    				}
    				
    				executorService4.shutdown();
    				
    				for ( int l = startAddress.get( 3 ) + slice * 4; l < endAddress.get( 3 ) + 1; l++ ) {
    					
    					String l4 = String.valueOf( l );
    					
    					ipAddress = hostIp + "." + l4;
    					
    					executorService5.execute( new PingTask( activity,
        															ipAddress ) );
    				
    				}
    				
    				executorService5.shutdown();
    
    				// With Long.MAX_VALUE milliseconds the wait has no practical limit; it ends
    				// only when a pool's pings finish or the thread is interrupted, which jumps to
    				// the catch below.
    				executorService1.awaitTermination( Long.MAX_VALUE, TimeUnit.MILLISECONDS );
    				
    				executorService2.awaitTermination( Long.MAX_VALUE, TimeUnit.MILLISECONDS );
    				
    				executorService3.awaitTermination( Long.MAX_VALUE, TimeUnit.MILLISECONDS );
    				
    				executorService4.awaitTermination( Long.MAX_VALUE, TimeUnit.MILLISECONDS );
    				
    				executorService5.awaitTermination( Long.MAX_VALUE, TimeUnit.MILLISECONDS );
    				
    			}
    			
    		}
        	
    		activity.scanAllowed = false;
    		
		} catch ( InterruptedException e ) {
			
			Logger.log( "MainActivity.refreshArpTable", e.getMessage() );
			
			activity.scanAllowed = false;
			
		}
        
    }
    
    /**
     * Uses the same five-slice split as refreshNetBiosInfo to start a ReachabilityRunnable per
     * key, and advances the progress bar by one step for each key queued, from this background
     * thread. The pools are shut down without waiting, so checks may still run after it returns.
     */
    private void refreshSshInfo( List< Long > networkIds ) {
    	
    	try {
    	
    		ExecutorService executorService1 = Executors.newFixedThreadPool( 20 );
			
    		ExecutorService executorService2 = Executors.newFixedThreadPool( 20 );
    		
    		ExecutorService executorService3 = Executors.newFixedThreadPool( 20 );
    		
    		ExecutorService executorService4 = Executors.newFixedThreadPool( 20 );
    		
    		ExecutorService executorService5 = Executors.newFixedThreadPool( 20 );
    		
    		for ( int j = 0; j < networkIds.size() / 5; j++ ) {
    			
    			Long networkId = networkIds.get( j );
    			
    			executorService1.execute( new ReachabilityRunnable( activity,
        			        												activity.allDevices.findByKey( networkId ) ) );
    			
    			activity.scanProgress.setProgress( activity.scanStep );
    			
    			activity.scanProgress.setSecondaryProgress( activity.scanStep );
    			
    			activity.scanStep++;

			}
    		
    		executorService1.shutdown();
    			
    		for ( int j = networkIds.size() / 5; j < ( networkIds.size() / 5 ) * 2; j++ ) {
    			
    			Long networkId = networkIds.get( j );
        			    			
    			executorService2.execute( new ReachabilityRunnable( activity,
        			        												activity.allDevices.findByKey( networkId ) ) );
    			
    			activity.scanProgress.setProgress( activity.scanStep );
    			
    			activity.scanProgress.setSecondaryProgress( activity.scanStep );
    			
    			activity.scanStep++;
    				
			}
    			
    		executorService2.shutdown();
    			
    		for ( int j = ( networkIds.size() / 5 ) * 2; j < ( networkIds.size() / 5 ) * 3; j++ ) {
    			
    			Long networkId = networkIds.get( j );
        			    			
    			executorService3.execute( new ReachabilityRunnable( activity,
        			        												activity.allDevices.findByKey( networkId ) ) );
    			
    			activity.scanProgress.setProgress( activity.scanStep );
    			
    			activity.scanProgress.setSecondaryProgress( activity.scanStep );
    			
    			activity.scanStep++;
    				
			}
    			
    		executorService3.shutdown();
    			
    		for ( int j = ( networkIds.size() / 5 ) * 3; j < ( networkIds.size() / 5 ) * 4; j++ ) {
    			
    			Long networkId = networkIds.get( j );
        			    			
    			executorService4.execute( new ReachabilityRunnable( activity,
        			        												activity.allDevices.findByKey( networkId ) ) );
    			
    			activity.scanProgress.setProgress( activity.scanStep );
    			
    			activity.scanProgress.setSecondaryProgress( activity.scanStep );
    			
    			activity.scanStep++;

			}
    			
    		executorService4.shutdown();
    			
    		for ( int j = ( networkIds.size() / 5 ) * 4; j < networkIds.size(); j++ ) {
    			
    			Long networkId = networkIds.get( j );
        			    			
    			executorService5.execute( new ReachabilityRunnable( activity,
        			        												activity.allDevices.findByKey( networkId ) ) );
    			
    			activity.scanProgress.setProgress( activity.scanStep );
    			
    			activity.scanProgress.setSecondaryProgress( activity.scanStep );
    			
    			activity.scanStep++;

			}
    			
    		executorService5.shutdown();

		} catch ( Exception e ) {
			
			e.printStackTrace();
			
		}

	}    
    
    /**
     * Runs the discovery steps in order on the task's background thread and waits on scanAllowed
     * before deciding whether to start NetworkSaveTask.
     */
    @Override
	protected Void doInBackground( Void ... params ) {
	    	    
	    // The first address of the scan range as four signed bytes, turned into octets 0–255
	    // below.
	    byte[] localAddress = scanInfo.getDetails().getFirstAddress();
	    
	    // The & 0xFF removes the sign of the byte and the hexadecimal round trip gives back the
	    // same value. Example: byte -64 gives 0xC0, which parses to 192.
	    int firstOctet = Integer.parseInt( Integer.toHexString( localAddress[ 0 ] & 0xFF ), 16 );
	    
	    int secondOctet = Integer.parseInt( Integer.toHexString( localAddress[ 1 ] & 0xFF ), 16 );
	    
	    int thirdOctet = Integer.parseInt( Integer.toHexString( localAddress[ 2 ] & 0xFF ), 16 );

	    int fourthOctet = Integer.parseInt( Integer.toHexString( localAddress[ 3 ] & 0xFF ), 16 );

	    // Index 0 to 3 hold the first to fourth octet, the layout refreshArpTable reads.
	    List< Integer > startAddress = new ArrayList< Integer >();
	    
	    startAddress.add( 0, firstOctet );
	    
	    startAddress.add( 1, secondOctet );
	    
	    startAddress.add( 2, thirdOctet );
	    
	    startAddress.add( 3, fourthOctet );

	    byte[] lastAddress = scanInfo.getDetails().getLastAddress();
	    
	    int firstOctet2 = Integer.parseInt( Integer.toHexString( lastAddress[ 0 ] & 0xFF ), 16 );
	    
	    int secondOctet2 = Integer.parseInt( Integer.toHexString( lastAddress[ 1 ] & 0xFF ), 16 );
	    
	    int thirdOctet2 = Integer.parseInt( Integer.toHexString( lastAddress[ 2 ] & 0xFF ), 16 );

	    int fourthOctet2 = Integer.parseInt( Integer.toHexString( lastAddress[ 3 ] & 0xFF ), 16 );

	    List< Integer > endAddress = new ArrayList< Integer >();
	    
	    endAddress.add( 0, firstOctet2 );
	    
	    endAddress.add( 1, secondOctet2 );
	    
	    endAddress.add( 2, thirdOctet2 );
	    
	    endAddress.add( 3, fourthOctet2 );
	    
	    // Set before the scan starts; refreshArpTable clears it when its ping blocks end, and the
	    // stop branch below clears it too.
	    activity.scanAllowed = true;
        
	    // The scan only runs when it has not been stopped; otherwise the scan is marked stopped,
	    // scanAllowed is cleared and scanTask is cancelled.
	    if ( MainActivity.drawerEnabled == false ) {
	    	
	    	// The phone's own Wi-Fi MAC, model and vendor are filled into myNetworkDevice before
	    	// the shared insert path.
	    	String macAddress = MainActivity.getWifiMacAddress();
	    	
	    	activity.myNetworkDevice.setMac( macAddress );
            
	    	activity.myNetworkDevice.setDeviceName( activity.localDevice.getModel() );
	    	
	    	activity.myNetworkDevice.setVendor( MainActivity.lookupVendor( macAddress ) );
	    	
	    	// myNetworkDevice goes through the same insert and merge path first, so it is listed and
	    	// counted like any other host.
	    	fillNetworkDevice( activity.myNetworkDevice );
	    	
	    	long start = System.currentTimeMillis();
	    	
	    	refreshArpTable( startAddress, endAddress );
	    	
	    	Logger.log( "MainActivity.doInBackground", "Refresh ARP table in " + String.valueOf( System.currentTimeMillis() - start ) + " ms" );
    		
	    	try {
	    		
	    		// A short pause separates the last ping block from reading the ARP table.
	    		Thread.sleep( 500 );
	    		
	    	} catch ( InterruptedException e ) {
	    		
	    		e.printStackTrace();
	    		
	    	}
	    	
	    	start = System.currentTimeMillis();
	    	
    		// Yields the keys of the hosts found, which both following refresh steps use.
    		List< Long > networkIds = readArpTable( scanInfo );
    		
    		Logger.log( "MainActivity.doInBackground", "Read ARP table in " + String.valueOf( System.currentTimeMillis() - start ) + " ms" );

	    	start = System.currentTimeMillis();
	    	
    		refreshNetBiosInfo( networkIds );
    		
    		Logger.log( "MainActivity.doInBackground", "Refresh NetBIOS information in " + String.valueOf( System.currentTimeMillis() - start ) + " ms" );

    		start = System.currentTimeMillis();
    		
    		refreshSshInfo( networkIds );
    		
    		Logger.log( "MainActivity.doInBackground", "Refresh SSH information in " + String.valueOf( System.currentTimeMillis() - start ) + " ms" );

    	} else {

    		// Stop branch: the scan is marked stopped and scanTask is cancelled with interruption
    		// allowed.
    		MainActivity.drawerEnabled = true;
	    	
    		activity.scanAllowed = false;
	    	
    		activity.scanTask.cancel( true );

    	}          
        
        // Spins on this thread until scanAllowed is false; both branches above leave it false
        // before reaching this loop.
        while ( activity.scanAllowed == true ) {}

        // Saving only follows a run that was not stopped.
        if ( MainActivity.drawerEnabled == false ) {
         
        	ExecutorService executorService = Executors.newFixedThreadPool( 20 );

        	NetworkSaveTask networkSaveTask = new NetworkSaveTask( activity );
        
        	// NetworkSaveTask runs on its own pool; shutdown right after lets the queued task
        	// finish and then ends the pool's threads.
        	networkSaveTask.executeOnExecutor( executorService );
        	
        	executorService.shutdown();

        }
	    
	    return null;

	}
        
}
