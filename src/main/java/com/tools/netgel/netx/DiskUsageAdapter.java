/*
 * Backs a list of disks. The constructor and addEntries copy a map's entries into a list, and
 * getView renders each entry's DiskEntry value as a name, a used/free bar and a free-of-total
 * label. Rows are reused through a DiskViewHolder stored in each row's tag. Only entry values are
 * read in this class, and the list follows the map's iteration order.
 */
package com.tools.netgel.netx;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

class DiskUsageAdapter extends BaseAdapter {
    final NetworkDeviceInfoActivity activity;
    private Context context;
    private int layoutResId;
    /**
     * Raw list of Map.Entry objects. getView casts each value to DiskEntry, so a map holding any
     * other value type fails there.
     */
    private ArrayList entries;

    public DiskUsageAdapter(NetworkDeviceInfoActivity activity, Context context, int layoutResourceId, Map data) {
        super();
        this.activity = activity;
        this.context = context;
        layoutResId = layoutResourceId;
        entries = new ArrayList();
        // Entries are added in the map's iteration order.
        entries.addAll(data.entrySet());
    }

    public Map.Entry getEntry(int position) {

        return (Map.Entry) entries.get(position);
    }

    /**
     * Neither this method nor addEntries calls notifyDataSetChanged.
     */
    public void clear() {
        entries.clear();
    }

    public void addEntries(Map newData) {
        // Appends without checking for duplicates, so calling it twice with the same map lists
        // each disk twice.
        entries.addAll(newData.entrySet());
    }

    @Override
    public int getCount() {

        return entries.size();
    }

    @Override
    public Object getItem(int position) {

        return getEntry(position);
    }

    @Override
    public long getItemId(int position) {

        // Every row reports id 0, so the ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        DiskViewHolder holder;

        // A row is inflated only when the list has none to recycle. The context must be an
        // Activity, or the cast throws.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);

            holder = new DiskViewHolder(this);
            holder.diskIcon = (ImageView) row.findViewById(R.id.diskImageView);
            holder.diskName = (TextView) row.findViewById(R.id.textViewDiskName);
            holder.diskUsage = (TextView) row.findViewById(R.id.textViewDiskUsage);
            holder.diskSize = (TextView) row.findViewById(R.id.textViewDiskSize);
            holder.freeTotal = (TextView) row.findViewById(R.id.textViewFreeTotal);
            row.setTag(holder);
        } else {
            // A recycled row already carries the holder that the branch above attached to it.
            holder = (DiskViewHolder) row.getTag();
        }

        Map.Entry entry = getEntry(position);

        holder.diskIcon.setColorFilter(Theme.iconTint);
        String diskLabel = String.valueOf(((DiskEntry) entry.getValue()).getName());
        holder.diskName.setText(diskLabel);
        holder.diskName.setTextColor(Theme.textColor);
        // Total is truncated to an int for the label only. Example: total 500.0 and free
        // 125.0 give used 375.0, bar weights 0.75 and 0.25, and the text "125 <disk_gb_free_of>
        // 500 <disk_gb>".
        Integer spaceTotal = ((DiskEntry) entry.getValue()).getTotal().intValue();
        // Used space is total minus free, computed as a float so the weight division below is
        // fractional.
        float spaceUsed = (float) (((DiskEntry) entry.getValue()).getTotal() - ((DiskEntry) entry.getValue()).getFree());
        float total = ((DiskEntry) entry.getValue()).getTotal().floatValue();

        LinearLayout.LayoutParams paramsUsed = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, spaceUsed / total);
        LinearLayout.LayoutParams paramsFree = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1 - spaceUsed / total);

        holder.diskUsage.setBackgroundColor(Theme.accentColor);
        holder.diskUsage.setTextColor(Theme.textColor);
        holder.diskUsage.setLayoutParams(paramsUsed);
        holder.diskSize.setLayoutParams(paramsFree);
        holder.diskSize.setTextColor(Theme.textColor);

        // Free space is also truncated to an int, so 125.9 free shows as 125.
        String freeTotal = String.valueOf(((DiskEntry) entry.getValue()).getFree().intValue())
                + " " + activity.getResources().getString(R.string.disk_gb_free_of) + " " +
                +spaceTotal + " " + activity.getResources().getString(R.string.disk_gb);
        holder.freeTotal.setText(freeTotal);
        holder.freeTotal.setTextColor(Theme.textColor);

        return row;
    }
}
