/*
 * Wraps whatever adapter it is given in a dynamic proxy. While nothing is picked, the proxy
 * answers getView with item 0's view relabelled with the prompt, and passes every other call
 * through. setSelection marks the spinner as picked and getSelectedItemPosition hides the real
 * position until then; a new adapter resets the state.
 */
package com.sellebex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

// A spinner that shows its prompt and reports position -1 until the user picks an item
public class NoDefaultSpinner extends Spinner {
	boolean picked = false;

	public NoDefaultSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(final SpinnerAdapter adapter) {
		picked = false;
		// The proxy implements only SpinnerAdapter, so the Spinner sees just that interface, and
		// every call on it goes through invoke.
		super.setAdapter((SpinnerAdapter) Proxy.newProxyInstance(SpinnerAdapter.class.getClassLoader(),
				new Class[] { SpinnerAdapter.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (!picked && method.getName().equals("getView")) {
							// args[2] is getView's parent. Item 0's view is borrowed and
							// relabelled, so the adapter must hold at least one item and its views
							// must be TextViews.
							TextView prompt = (TextView) adapter.getView(0, null, (ViewGroup) args[2]);
							prompt.setText(getPrompt());
							return prompt;
						}
						return method.invoke(adapter, args);
					}
				}));
	}

	@Override
	public void setSelection(int position) {
		// the prompt's view is not kept for the item picked first, even if that is item 0
		if (!picked)
			removeAllViewsInLayout();
		picked = true;
		super.setSelection(position);
	}

	@Override
	public int getSelectedItemPosition() {
		return picked ? super.getSelectedItemPosition() : -1;
	}
}
