// Stands in for the Facebook SDK 3 (com.facebook.Session): signs in only the account a test has set.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

import com.facebook.model.GraphUser;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	static final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private static GraphUser account;
	final GraphUser user = account;

	/** Sets the account the next sign-in opens a session for; a null id signs in nobody. */
	public static void setAccount(String id, String name, String email) {
		account = id == null ? null : new GraphUser(id, name, email);
	}

	/** Opens a session for the account set and tells the callbacks; with none set nothing happens. */
	public static void openActiveSession() {
		if (account == null)
			return;
		// Opens at once with no login dialog or network call, unlike the SDK.
		Session session = new Session();
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks))
			callback.call(session, SessionState.OPENED, null);
	}
}
