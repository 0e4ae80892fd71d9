/*
 * Draws the slide menu rows from parallel arrays: items gives each row's label and images the icon
 * at the same index, so images needs at least as many entries. numUnread is fixed when the adapter
 * is built, so a new count needs a new adapter.
 */
package syderex.android.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import nl.syderex.android.R;

// Rows of the slide menu; the Profile row shows the number of unread messages
public class MenuListAdapter extends ArrayAdapter<String> {
	/**
	 * Index of the Profile row, the sixth item. It is the only row that can show the badge.
	 */
	static final int PROFILE_ROW = 5;
	private final int[] images;
	private final int numUnread;

	public MenuListAdapter(Context context, String[] items, int[] images, int numUnread) {
		super(context, R.layout.custom_menu_row, items);
		this.images = images;
		this.numUnread = numUnread;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null)
			v = LayoutInflater.from(getContext()).inflate(R.layout.custom_menu_row, parent, false);
		((ImageView) v.findViewById(R.id.custom_menu_img)).setImageResource(images[position]);
		((TextView) v.findViewById(R.id.custom_menu_text)).setText(getItem(position));
		// Both badge views are hidden on every other row and when nothing is unread, and they are
		// set again on recycled rows. For example, numUnread 3 shows "3" on row 5 only.
		int push = position == PROFILE_ROW && numUnread > 0 ? View.VISIBLE : View.GONE;
		v.findViewById(R.id.custom_menu_img_push).setVisibility(push);
		TextView unread = (TextView) v.findViewById(R.id.custom_menu_text_push);
		unread.setVisibility(push);
		unread.setText(String.valueOf(numUnread));
		return v;
	}
}
