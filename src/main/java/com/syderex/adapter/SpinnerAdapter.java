/*
 * Spinner adapter over City objects that shows getName() in both the closed spinner and its
 * dropdown, instead of ArrayAdapter's default toString() text. Both built-in layouts are single
 * TextViews, which is why the casts to TextView hold.
 */
package com.syderex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sydero.data.City;

import java.util.ArrayList;

// Shows each City's name in a spinner
public class SpinnerAdapter extends ArrayAdapter<City> {

	public SpinnerAdapter(Context context, ArrayList<City> cities) {
		super(context, android.R.layout.simple_spinner_item, cities);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView v = (TextView) super.getView(position, convertView, parent);
		// The view from super already carries toString(); this replaces it with the name. The same
		// happens for dropdown rows below.
		v.setText(getItem(position).getName());
		return v;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView v = (TextView) super.getDropDownView(position, convertView, parent);
		v.setText(getItem(position).getName());
		return v;
	}
}
