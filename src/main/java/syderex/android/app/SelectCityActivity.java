/*
 * City grid screen, and home of showInMenu, which every screen uses to place its layout beside the
 * slide menu. onCreate builds the screen, sets the grid's tap handler and starts a
 * NetworkConnection. Its reply arrives in responseFromService, which fills three lists paired by
 * index and attaches a GridviewAdapter. A tap sends the id at the tapped position to
 * SelectCityActivityPageTwo as LocationID.
 */
package syderex.android.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;

import com.sellebex.MenuListActivity;
import com.sydero.proxy.NetworkConnection;
import com.sydero.proxy.ProxyInterface;
import com.syderex.adapter.GridviewAdapter;
import com.syderex.view.MyHorizontalScrollView;

import java.util.ArrayList;

import nl.syderex.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Lists the cities; a tap opens the city page
public class SelectCityActivity extends Activity implements ProxyInterface {
	View app;
	GridView gridView;
	/**
	 * The three lists stay index-aligned: grid position i is name i, id i and image i, which lets
	 * the tap handler read its id by position.
	 */
	ArrayList<String> nameCity = new ArrayList<String>();
	ArrayList<String> idCity = new ArrayList<String>();
	ArrayList<String> imageCity = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = showInMenu(this, R.layout.select_city_layout);
		gridView = (GridView) app.findViewById(R.id.gridView);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SelectCityActivity.this, SelectCityActivityPageTwo.class);
				intent.putExtra("LocationID", idCity.get(position));
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			}
		});
		// this serves both as the context and as the ProxyInterface that receives the reply.
		new NetworkConnection("http://www.city-guide.example/api/getcitiesv2a.php", this, this).execute();
	}

	@Override
	public void responseFromService(String resp) {
		try {
			JSONArray jArray = new JSONArray(resp);
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject obj = jArray.getJSONObject(i);
				nameCity.add(obj.getString("Name"));
				idCity.add(obj.getString("LocationID"));
				imageCity.add(obj.getString("ImageUrl"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		gridView.setAdapter(new GridviewAdapter(this, nameCity, imageCity));
		app.findViewById(R.id.progressbar).setVisibility(View.GONE);
	}

	/**
	 * Puts the screen's layout beside the slide menu, which its menu button opens and closes, and
	 * returns the screen's view.
	 */
	static View showInMenu(Activity activity, int layout) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		MyHorizontalScrollView scrollView = (MyHorizontalScrollView) inflater.inflate(
				R.layout.horz_scroll_with_list_menu, null);
		// The scroll view becomes the window's content before anything is added to it; initViews
		// adds the menu and the screen later.
		activity.setContentView(scrollView);
		View menu = inflater.inflate(R.layout.horz_scroll_menu, null);
		// Inflated with no parent, so the root's own layout size is not applied; initViews sets
		// the size of both children instead.
		View app = inflater.inflate(layout, null);
		// Every layout passed in must contain menu_button, or the listener call below fails.
		final Button menuButton = (Button) app.findViewById(R.id.menu_button);
		new MenuListActivity(activity, (ListView) menu.findViewById(R.id.list));
		menuButton.setOnClickListener(new ClickListenerForScrolling(scrollView, menu) {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				// menuOut is read after super.onClick has acted, so the background matches the
				// state that call left.
				menuButton.setBackgroundResource(menuOut ? R.drawable.menu_slide : R.drawable.menu_button);
			}
		});
		// Index 1 opens with the screen showing, not the menu, because the first scroll equals the
		// menu's width.
		scrollView.initViews(new View[] { menu, app }, 1, new SizeCallbackForMenu(menuButton));
		return app;
	}

	// The slide menu's scrolling and sizing, as on the other screens (ProfileActivity uses these too)
	static class ClickListenerForScrolling extends AwardsActivity.ClickListenerForScrolling {
		public ClickListenerForScrolling(HorizontalScrollView scrollView, View menu) {
			super(scrollView, menu);
		}
	}

	static class SizeCallbackForMenu extends AwardsActivity.SizeCallbackForMenu {
		public SizeCallbackForMenu(View btnSlide) {
			super(btnSlide);
		}
	}
}
