/*
 * Connects the Facebook SDK session to the login screen. The owning activity forwards each
 * lifecycle call here, and UiLifecycleHelper keeps the session in step with them. Whenever the
 * session reports an open state, the user's own profile is requested and handed to
 * LogInActivity.loginUsingFb. onCreate must run first, because it stores the activity and creates
 * uiHelper, which every other method uses.
 */
package com.sydero.facebook;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;

import syderex.android.app.LogInActivity;

public class FacebookHelper {
	UiLifecycleHelper uiHelper;
	LogInActivity activity;

	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			if (state.isOpened()) {
				// This runs for every state change that leaves the session open, so loginUsingFb
				// can be called more than once per session. The result arrives asynchronously,
				// with user null if the request fails.
				Request.newMeRequest(session, new Request.GraphUserCallback() {
					@Override
					public void onCompleted(GraphUser user, Response response) {
						activity.loginUsingFb(user);
					}
				}).executeAsync();
			}
		}
	};

	public void onCreate(Bundle savedInstanceState, LogInActivity activity) {
		this.activity = activity;
		uiHelper = new UiLifecycleHelper(activity, callback);
		uiHelper.onCreate(savedInstanceState);
	}

	public void onResume() {
		uiHelper.onResume();
	}

	public void onPause() {
		uiHelper.onPause();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The login dialog's result must reach uiHelper for the session to open.
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	public void onDestroy() {
		uiHelper.onDestroy();
	}

	public void onSaveInstanceState(Bundle outState) {
		uiHelper.onSaveInstanceState(outState);
	}
}
