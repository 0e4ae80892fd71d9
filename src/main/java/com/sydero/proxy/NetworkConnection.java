/*
 * Each instance sends one POST. doInBackground splits the url, sends it and reads the reply as
 * UTF-8 text. onPostExecute then hands a non-null reply to ProxyInterface.responseFromService on
 * the UI thread.
 */
package com.sydero.proxy;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

// Posts the url's query as a form to the url without it, in the background, and hands the body to the caller on the UI thread
public class NetworkConnection extends AsyncTask<Void, Void, String> {
	String url;
	Context context;
	ProxyInterface proxyInterface;

	public NetworkConnection(String url, Context context, ProxyInterface proxyInterface) {
		this.url = url;
		this.context = context;
		this.proxyInterface = proxyInterface;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			int query = url.indexOf('?');
			// For example, "path?x=1&y=2" posts to "path" with the body "x=1&y=2", and a url
			// without '?' posts to itself with an empty body.
			HttpPost post = new HttpPost(query < 0 ? url : url.substring(0, query));
			StringEntity form = new StringEntity(query < 0 ? "" : url.substring(query + 1), "UTF-8");
			form.setContentType("application/x-www-form-urlencoded");
			post.setEntity(form);
			// The body is returned whatever the status code; only transport failures reach the
			// catch.
			return EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// On failure the callback is skipped, so a screen that waits for it keeps its progress
		// bar.
		if (result != null)
			proxyInterface.responseFromService(result);
	}
}
