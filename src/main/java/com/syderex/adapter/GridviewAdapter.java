/*
 * Fills grid cells from two lists paired by index: the list handed to super supplies each cell's
 * text, and imageList supplies the image url at the same position. Both lists must therefore keep
 * the same length and order. Images load through the shared ImageLoader singleton, which the first
 * adapter built initialises.
 */
package com.syderex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import nl.syderex.android.R;

// Grid of places: the name under its image, loaded from its url
public class GridviewAdapter extends ArrayAdapter<String> {
	private final ArrayList<String> imageList;
	private final ImageLoader imageLoader = ImageLoader.getInstance();

	public GridviewAdapter(Context context, ArrayList<String> listName, ArrayList<String> imageList) {
		super(context, R.layout.gridview_row, listName);
		this.imageList = imageList;
		// The loader is process-wide. init runs once, with a default configuration on the
		// application context, so the singleton holds no screen; later adapters reuse it.
		if (!imageLoader.isInited())
			imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled cell is refilled below, so both its text and its image are set again on every
		// call.
		if (v == null)
			v = LayoutInflater.from(getContext()).inflate(R.layout.gridview_row, parent, false);
		((TextView) v.findViewById(R.id.textViewGridView)).setText(getItem(position));
		imageLoader.displayImage(imageList.get(position), (ImageView) v.findViewById(R.id.imageViewGridView));
		return v;
	}
}
