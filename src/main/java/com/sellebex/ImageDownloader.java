/*
 * Fetches an image over HTTP and decodes it to a Bitmap on the calling thread, so the call blocks
 * and belongs off the UI thread; NewsActivity calls it from its background loader.
 */
package com.sellebex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageDownloader {

	// Returns null when the image can't be fetched
	public Bitmap downloadBitmap(String url) {
		try {
			InputStream in = new DefaultHttpClient().execute(new HttpGet(url)).getEntity().getContent();
			// decodeStream also returns null when the bytes are not an image, so callers get null
			// both for network failures and for data that cannot be decoded.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			// HttpGet throws this for a malformed url before any request is sent.
			e.printStackTrace();
		}
		return null;
	}
}
