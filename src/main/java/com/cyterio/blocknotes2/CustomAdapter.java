/*
 * Shows an array of Model items as checkbox rows, each labelled with the item's name and ticked
 * only when its value is 1.
 */
package com.cyterio.blocknotes2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

public class CustomAdapter extends ArrayAdapter<Model> {

	public CustomAdapter(Context context, Model[] resource) {
		super(context, R.layout.row, resource);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; otherwise the row layout is inflated, and its root
		// must be a CheckBox or this cast throws.
		CheckBox cb = (CheckBox) (convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.row, parent, false));
		cb.setText(getItem(position).name);
		cb.setChecked(getItem(position).value == 1);
		return cb;
	}
}
