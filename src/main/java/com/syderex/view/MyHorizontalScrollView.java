/*
 * initViews adds the given children, hidden, to the first child container. On the first global
 * layout it asks the SizeCallback for each child's size, applies it, shows the children and
 * scrolls to the left edge of child scrollToViewIdx. Touch handling is switched off, so only
 * scroll calls from code move it.
 */
package com.syderex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

// Holds the slide menu and the screen side by side. It moves only when the menu button scrolls it.
public class MyHorizontalScrollView extends HorizontalScrollView {

	/**
	 * Implemented by the screen. onGlobalLayout is called once before sizing, then getViewSize
	 * once per child with this view's measured size, writing width into dims[0] and height into
	 * dims[1].
	 */
	public interface SizeCallback {
		void onGlobalLayout();

		void getViewSize(int idx, int w, int h, int[] dims);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initViews(final View[] children, final int scrollToViewIdx, final SizeCallback sizeCallback) {
		final ViewGroup parent = (ViewGroup) getChildAt(0);
		for (View child : children) {
			// Kept invisible until the real sizes are applied, so the first layout never shows
			// them at the wrong size.
			child.setVisibility(View.INVISIBLE);
			parent.addView(child);
		}
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed at once so sizing runs only on the first layout; the setLayoutParams
				// calls below start new layouts that would otherwise call it again.
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
				sizeCallback.onGlobalLayout();
				int[] dims = new int[2];
				int scrollX = 0;
				for (int i = 0; i < children.length; i++) {
					sizeCallback.getViewSize(i, getMeasuredWidth(), getMeasuredHeight(), dims);
					ViewGroup.LayoutParams params = children[i].getLayoutParams();
					params.width = dims[0];
					params.height = dims[1];
					children[i].setLayoutParams(params);
					children[i].setVisibility(View.VISIBLE);
					// The widths of the children before the target add up to its left edge; for
					// example, a 240 px menu before the screen at index 1 gives scrollX 240.
					if (i < scrollToViewIdx)
						scrollX += dims[0];
				}
				final int left = scrollX;
				// Posted so the scroll runs after the layout pass the new sizes start; scrolling
				// right away would be clamped to the old content width.
				post(new Runnable() {
					@Override
					public void run() {
						scrollTo(left, 0);
					}
				});
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false here and in onTouchEvent means finger drags never scroll the view.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
