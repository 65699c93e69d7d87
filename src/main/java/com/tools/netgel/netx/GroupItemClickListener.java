package com.tools.netgel.netx;

import android.view.View;

import java.util.Collection;
import java.util.Map;

/**
 * Click handler for one row of the network list. It merges the row's network into the owner's
 * current network, moves or deletes its devices, then reloads the list and the selection.
 */
class GroupItemClickListener implements View.OnClickListener{

    final NetworkListAdapter owner;
    final Map.Entry entry;

    GroupItemClickListener(NetworkListAdapter owner, Map.Entry entry){
        this.owner = owner;
        this.entry = entry;
    }

    @Override
    public void onClick(View view) {
        DeviceEntry network1 = (DeviceEntry) entry.getValue();

        try{
            // The four checks cover every pairing of single-address and multi-address networks. A
            // network with an empty address list matches none of them, so only the device step
            // below runs.
            if(owner.network.getMacList().size() == 1 && network1.getMacList().size() == 1){
                //both are not group, add to network_merge all ips and asignate the id of this host.
                MainActivity.database.addNetworkMerge(owner.network.getId(), (String) owner.network.getMacList().get(0));
                MainActivity.database.addNetworkMerge(owner.network.getId(), (String) network1.getMacList().get(0));
                MainActivity.database.modifyNetwork(owner.network.getId(), "");
                MainActivity.database.modifyNetwork(network1.getId(), "");
            }
            if(owner.network.getMacList().size() == 1 && network1.getMacList().size() > 1){
                //one is not and other is a group
                MainActivity.database.addNetworkMerge(owner.network.getId(), (String) owner.network.getMacList().get(0));
                MainActivity.database.modifyNetwork(owner.network.getId(), "");
                MainActivity.database.modifyNetworkMergeId(owner.network.getId(), network1.getId());
            }
            if(owner.network.getMacList().size() > 1 && network1.getMacList().size() == 1){
                //one is group and other is not
                MainActivity.database.addNetworkMerge(owner.network.getId(), (String) network1.getMacList().get(0));
                MainActivity.database.modifyNetwork(network1.getId(), "");
            }
            if(owner.network.getMacList().size() > 1 && network1.getMacList().size() > 1) {
                //both are groups
                MainActivity.database.modifyNetworkMergeId(owner.network.getId(), network1.getId());
            }
            //get network devices of this host
            EntryRegistry currentNetworkList = MainActivity.database.getAllNetworkDevices(owner.network.getId());
            //get network devices of the other host to compare the addresses
            EntryRegistry networkList = MainActivity.database.getAllNetworkDevices(network1.getId());

            // Each device of the other network is looked up among the devices of the current one. A
            // device whose address already exists there is deleted; any other device is moved to
            // the current network's id.
            for (NetworkDevice networkDevice2 : (Collection<NetworkDevice>) networkList.getValues()){
                if(currentNetworkList.hasId(networkDevice2.getMac())){
                    //same address as a device of this host: just delete it, don't change hostId
                    MainActivity.database.deleteNetworkDevice(networkDevice2);
                    continue;
                }
                //change network_device hostId
                MainActivity.database.modifyNetworkDeviceNetworkId(owner.network.getId(), networkDevice2);
            }
            MainActivity.database.getNetworkMerge(network1.getId());

            //reload devices
            owner.activity.loadAllNetworks();
            //load the new single device
            owner.activity.loadNetwork(owner.network.getId(), false);
            //update spinner index
            int itemCount = 0;
            // The index counts networks in the map's iteration order. It points at the right
            // spinner row only if the spinner was filled in that same order.
            for(DeviceEntry tempNetwork: owner.activity.networks.values()){
                if(tempNetwork.getId() == owner.activity.currentNetwork.getId()){
                    owner.activity.networkSpinner.setSelection(itemCount);
                    owner.activity.spinnerPosition = itemCount;
                }
                itemCount++;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        // Runs whether or not the merge succeeded.
        owner.dialog.dismiss();
        owner.activity.networkDeleted = false;
    }
}
