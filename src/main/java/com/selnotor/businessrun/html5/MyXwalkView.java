/*
 * XWalkView subclass that logs each key event it dispatches. It returns false for the back key's
 * release, so the view does not consume it and the hosting activity's onKeyUp handles back
 * navigation.
 */
package com.selnotor.businessrun.html5;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;

import org.xwalk.core.XWalkView;

public class MyXwalkView extends XWalkView {
	public MyXwalkView(Context context, Activity activity) {
		super(context, activity);
	}

	public MyXwalkView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Log.e("MyXwalkView", "dispatchKeyEvent");
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK 
                && event.getAction() == KeyEvent.ACTION_UP){
		    return false;    
        
		} else {
			return super.dispatchKeyEvent(event);

		}

	}
}
