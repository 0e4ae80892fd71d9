/*
 * Holds one news row. NewsActivity's loader fills each field from a JSON entry, and its adapter
 * reads the fields back to draw the row. Only listviewMore starts with a value (false); the other
 * fields stay null until their setter runs.
 */
package com.sellebex;

import android.graphics.Bitmap;

// POJO class holding one news item
public class GetSet {

	private String titleNews, bodyNews, dateArray ,cityName ;
	private Bitmap bm; // image of the news item
	
	public boolean isListviewMore() {
		return listviewMore;
	}

	public void setListviewMore(boolean listviewMore) {
		this.listviewMore = listviewMore;
	}

	/**
	 * True while the row shows its whole body. The read more and read less links flip it, and the
	 * adapter turns it into the body's line limit.
	 */
	private boolean listviewMore = false;

	public String getTitleNews() {
		return titleNews;
	}

	public void setTitleNews(String titleNews) {
		this.titleNews = titleNews;
	}

	public String getBodyNews() {
		return bodyNews;
	}

	public void setBodyNews(String bodyNews) {
		this.bodyNews = bodyNews;
	}

	public String getDateArray() {
		return dateArray;
	}

	public void setDateArray(String dateArray) {
		this.dateArray = dateArray;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	
	
	public Bitmap getImageArray() {
		return bm;
	}

	public void setImageArray(Bitmap imageArray) {
		this.bm = imageArray;
	}

}
