/*
 * Indexes NetworkDevice objects three ways: by MAC in entriesById, by a numeric key in
 * entriesByKey, and per first IP address through a MAC-to-slot map in slots. An online device is
 * keyed by ipToLong of its first IP, and only the first one added for that IP holds that key. An
 * offline device is keyed by buildNetworkId of its IP and slot, so several offline devices on one
 * IP each keep an entry. getValues returns only the entriesByKey values. Every device passed in
 * must have at least one IP address.
 */
package com.tools.netgel.netx;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public class EntryRegistry
{
    private Map slots = new TreeMap();
    private Map entriesByKey = new TreeMap();
    private Map entriesById = new TreeMap();

    public NetworkDevice findByKey(Long id) {

        return (NetworkDevice) entriesByKey.get(id);
    }

    public NetworkDevice findById(String id) {

        return (NetworkDevice) entriesById.get(id);
    }

    public void clearAll() {

        slots.clear();
        entriesByKey.clear();
        entriesById.clear();
    }

    /**
     * The offline key is removed before the slot entry, because the key is rebuilt from that slot.
     * The device's MAC must still be in the slot map for its IP, or unboxing the missing slot
     * throws.
     */
    public void removeEntry(NetworkDevice e) {

        if (e.getMonitoring().isOnline()) {
            // The IP key belongs to the first device stored for that IP; only that device drops it.
            Long key = MainActivity.ipToLong(e.getIpAddresses().get(0));
            if (hasKey(key) && findByKey(key).getMac().equals(e.getMac()))
                entriesByKey.remove(key);
        } else {
            if (slots.containsKey(e.getIpAddresses().get(0))) {
                Map s = (Map) slots.get(e.getIpAddresses().get(0));
                int id = (Integer) s.get(e.getMac());
                entriesByKey.remove(MainActivity.buildNetworkId(e.getIpAddresses().get(0), id));
            }
        }
        if (slots.containsKey(e.getIpAddresses().get(0))) {
            Map s = (Map) slots.get(e.getIpAddresses().get(0));
            if (s.containsKey(e.getMac())) {
                s.remove(e.getMac());
                // An IP with no MACs left is dropped, so the next address seen on it starts again
                // at slot 0.
                if (s.size() == 0) {
                    slots.remove(e.getIpAddresses().get(0));
                }
            }
        }
        entriesById.remove(e.getMac());
    }

    public Boolean hasKey(Long id) {

        return entriesByKey.containsKey(id);
    }

    public Boolean hasId(String id) {

        return entriesById.containsKey(id);
    }

    public Collection getValues() {

        return entriesByKey.values();
    }

    public void addEntry(NetworkDevice e) {

        entriesById.put(e.getMac(), e);
        if (!slots.containsKey(e.getIpAddresses().get(0))) {
            Map s = new TreeMap();
            s.put(e.getMac(), 0);
            slots.put(e.getIpAddresses().get(0), s);
        } else {
            Map s = (Map) slots.get(e.getIpAddresses().get(0));
            // A MAC already in the map keeps its slot. Freed slots are not reused: with {a:0,
            // b:1}, removing a and then adding c gives c slot 2.
            if (!s.containsKey(e.getMac())) {
                // A new address gets the slot after the highest one in use under its IP. For
                // example, the third distinct address seen on one IP gets slot 2.
                s.put(e.getMac(), (Integer) Collections.max(s.values()) + 1);
            }
        }
        if (e.getMonitoring().isOnline()) {
            if (!entriesByKey.containsKey(MainActivity.ipToLong(e.getIpAddresses().get(0)))) {
                entriesByKey.put(MainActivity.ipToLong(e.getIpAddresses().get(0)), e);
            }
        } else {
            Map s = (Map) slots.get(e.getIpAddresses().get(0));
            int id = (Integer) s.get(e.getMac());
            entriesByKey.put(MainActivity.buildNetworkId(e.getIpAddresses().get(0), id), e);
        }
    }
}
