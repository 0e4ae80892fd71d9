// Stands in for the Facebook SDK 3 (com.facebook.widget.LoginButton): a click starts the sign-in.
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;

public class LoginButton extends Button {

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the SDK, a click never signs out.
				Session.openActiveSession();
			}
		});
	}
}
