/*
 * Fills the drawer rows from a list of drawer_listview_item, setting each row's icon and title
 * from the item at that position. Any layout passed in must contain the icon and title ids.
 */
package com.norvalia.AdapterLib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.BeansLib.drawer_listview_item;
import com.norvalia.R;

import java.util.ArrayList;

/**
 * Rows of the home screen's drawer: the row layout's ImageView icon and TextView title.
 */
public class DrawerListAdapter extends ArrayAdapter<drawer_listview_item> {

    private final int layoutResourceId;

    public DrawerListAdapter(Context context, int layoutResourceId, ArrayList<drawer_listview_item> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only its icon and title are set again, so any
        // other view it holds keeps its old state.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        drawer_listview_item item = getItem(position);
        ((ImageView) row.findViewById(R.id.icon)).setImageResource(item.getDrawerMenuIcon());
        ((TextView) row.findViewById(R.id.title)).setText(item.getDrawerMenuTitle());
        return row;
    }
}
