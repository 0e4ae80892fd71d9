/*
 * ArrayAdapter puts each name into textViewGridView of a gridview_row_text row, with no image and
 * no custom getView.
 */
package com.syderex.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import nl.syderex.android.R;

// Grid of the places that have no image: the name alone
public class GridViewAdapterText extends ArrayAdapter<String> {

	public GridViewAdapterText(Context context, ArrayList<String> listName) {
		super(context, R.layout.gridview_row_text, R.id.textViewGridView, listName);
	}
}
