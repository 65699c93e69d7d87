package com.tools.netgel.netx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter over lines of text, one row each, in the current Theme's text colour. The Ping screen
 * lists ping's output with it; the port scan and Wi-Fi screens list their rows the same way.
 */
class PingResultAdapter extends ArrayAdapter {

    final BaseActivity activity;
    private Context context;
    private int layoutResId;
    private List items;

    public PingResultAdapter(BaseActivity activity, Context context, int layoutResource, List objects) {

        super(context, layoutResource, objects);
        this.activity = activity;
        this.context = context;
        this.layoutResId = layoutResource;
        this.items = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        if (view == null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(layoutResId, null);
        }
        TextView textView = (TextView) view.findViewById(R.id.textViewPingResult);
        textView.setText((String) items.get(position));
        textView.setTextColor(Theme.textColor);
        return view;
    }
}
