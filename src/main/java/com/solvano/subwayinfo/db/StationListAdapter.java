/*
 * Lets ArrayAdapter inflate or reuse each row, then overwrites the row's text with the station's
 * name.
 */
package com.solvano.subwayinfo.db;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvano.subwayinfo.StationItem;

import java.util.ArrayList;

/**
 * Search list adapter: one row a station, showing its name.
 */
public class StationListAdapter extends ArrayAdapter<StationItem> {

	public StationListAdapter(Context context, int layout, ArrayList items) {
		super(context, layout, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because ArrayAdapter's single-resource form needs the row layout itself
		// to be a TextView.
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setText(getItem(position).getName());
		return row;
	}
}
