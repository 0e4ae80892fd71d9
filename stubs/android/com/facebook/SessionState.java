// Stands in for the Facebook SDK 3 (com.facebook.SessionState).
package com.facebook;

public enum SessionState {
	/**
	 * Only two of the SDK's states; the token and closed states are absent.
	 */
	CREATED, OPENED;

	public boolean isOpened() {
		return this == OPENED;
	}
}
