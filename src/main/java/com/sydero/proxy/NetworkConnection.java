package com.sydero.proxy;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

// Requests the url in the background and hands the body to the caller on the UI thread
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
			return EntityUtils.toString(new DefaultHttpClient().execute(new HttpGet(url)).getEntity(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result != null)
			proxyInterface.responseFromService(result);
	}
}
