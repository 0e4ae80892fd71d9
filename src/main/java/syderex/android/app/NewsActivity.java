/*
 * Loads the news once per screen. JsonParserClass fetches the JSON array in the background, turns
 * each entry into a GetSet, downloads its image and adds it to getSetList; then, on the UI thread,
 * it hides the progress bar and attaches NewsAdapter over that same list. NewsAdapter reads each
 * GetSet's listviewMore flag to show either a four-line body or the whole body. The read more and
 * read less links come back through onClick, which sets the flag and redraws.
 */
package syderex.android.app;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellebex.GetSet;
import com.sellebex.ImageDownloader;

import java.io.IOException;
import java.util.ArrayList;

import nl.syderex.android.R;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// The latest news of every place, with read more / read less
public class NewsActivity extends Activity implements View.OnClickListener {
	private static String url = "http://www.citynews.example/api/getnewsv2a.php";
	/**
	 * The screen's own view, as returned by showInMenu; the list and the progress bar are looked
	 * up in it.
	 */
	View app;
	ListView newsList;
	NewsAdapter newsAdapter;
	/**
	 * The background task fills this list, and the adapter is only built over it in onPostExecute,
	 * after the last entry is added.
	 */
	ArrayList<GetSet> getSetList = new ArrayList<GetSet>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = SelectCityActivity.showInMenu(this, R.layout.news_layout);
		newsList = (ListView) app.findViewById(R.id.newList);
		new JsonParserClass().execute();
	}

	// Handles the "read more" / "read less" links of the news rows
	@Override
	public void onClick(View v) {
		// getPositionForView walks up from the clicked link to its row and returns that row's
		// position in the list.
		GetSet getSet = getSetList.get(newsList.getPositionForView(v));
		// Read more sets the flag and read less clears it, so clicking the same link again changes
		// nothing.
		getSet.setListviewMore(v.getId() == R.id.custom_readMore);
		newsAdapter.notifyDataSetChanged();
	}

	public class JsonParserClass extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			try {
				String result = EntityUtils.toString(new DefaultHttpClient().execute(new HttpGet(url)).getEntity(), "UTF-8");
				JSONArray jArray = new JSONArray(result);
				ImageDownloader imageDownloader = new ImageDownloader();
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject obj = jArray.getJSONObject(i);
					GetSet getSet = new GetSet();
					getSet.setTitleNews(obj.getString("Title"));
					getSet.setBodyNews(obj.getString("Body"));
					String date = obj.getString("StartDate");
					// Keeps at most the first ten characters: a 19-character value is cut to 10,
					// and a 7-character one stays whole.
					getSet.setDateArray(date.substring(0, Math.min(10, date.length())));
					getSet.setCityName(obj.getString("City"));
					// This blocks for each entry. An image that fails to load is stored as null,
					// and its row shows no picture.
					getSet.setImageArray(imageDownloader.downloadBitmap(obj.getString("ImageUrl")));
					getSetList.add(getSet);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			app.findViewById(R.id.progressbar).setVisibility(View.GONE);
			// The adapter is created only here, so onClick cannot run before newsAdapter is set.
			newsAdapter = new NewsAdapter();
			newsList.setAdapter(newsAdapter);
		}
	}

	class NewsAdapter extends ArrayAdapter<GetSet> {

		NewsAdapter() {
			super(NewsActivity.this, R.layout.custom_news_layout, getSetList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null)
				v = LayoutInflater.from(getContext()).inflate(R.layout.custom_news_layout, parent, false);
			GetSet getSet = getItem(position);
			((TextView) v.findViewById(R.id.custom_listHeader)).setText(getSet.getTitleNews());
			((TextView) v.findViewById(R.id.custom_date_city)).setText(getSet.getDateArray() + " " + getSet.getCityName());
			((ImageView) v.findViewById(R.id.imageNews)).setImageBitmap(getSet.getImageArray());
			TextView body = (TextView) v.findViewById(R.id.cutom_newsText);
			body.setText(getSet.getBodyNews());
			// Four lines while collapsed; Integer.MAX_VALUE removes the limit.
			body.setMaxLines(getSet.isListviewMore() ? Integer.MAX_VALUE : 4);
			View readMore = v.findViewById(R.id.custom_readMore);
			View readLess = v.findViewById(R.id.custom_readless);
			// INVISIBLE rather than GONE keeps each link's space, so the row does not shift when
			// the two swap.
			readMore.setVisibility(getSet.isListviewMore() ? View.INVISIBLE : View.VISIBLE);
			readLess.setVisibility(getSet.isListviewMore() ? View.VISIBLE : View.INVISIBLE);
			// Listeners are set on every call because rows are recycled across positions; onClick
			// finds the position from the view, not from here.
			readMore.setOnClickListener(NewsActivity.this);
			readLess.setOnClickListener(NewsActivity.this);
			return v;
		}
	}
}
