/*
 * Binds a list of ListItem to a ListView, one share_text_row per item, filled with that item's
 * text. The adapter holds the caller's list itself, not a copy.
 */
package com.renrebex.lovemessage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter for the message lists. Each row shows the text of one message.
 */
public class LazyShareTextAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private ArrayList<ListItem> listData;

    public LazyShareTextAdapter(Context context, ArrayList<ListItem> listData) {
        this.listData = listData;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and only a new one is inflated, unattached, with the parent
        // supplying its layout params; the row's root must be a TextView for the cast below.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.share_text_row, parent, false);
        }
        ((TextView) convertView).setText(listData.get(position).getShareText());
        return convertView;
    }
}
