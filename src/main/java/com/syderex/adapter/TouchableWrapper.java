/*
 * Wraps its child views in a frame layout that prints a line to standard output on every touch
 * event, then dispatches the event as usual.
 */
package com.syderex.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchableWrapper extends FrameLayout {
	
	
	public TouchableWrapper(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        System.out.println("touch");
        return super.dispatchTouchEvent(event);
    }
}
