/*
 * A RelativeLayout that inflates item_view_normal_outter into itself. It reports each of its own
 * focus changes to one optional listener, which is kept apart from the standard View focus
 * listener.
 */
package com.raldato.gm.launcher.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.raldato.gm.launcher.R;

public class NRelativeLayoutExtension extends RelativeLayout {

	private Context mContext;
	
	private View.OnFocusChangeListener mListener;
	
	public NRelativeLayoutExtension(Context context) {
		super(context);
		this.init(context);
	}
	
	public NRelativeLayoutExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }
	
	private void init(Context context) {
		this.mContext = context;
		
		LayoutInflater li = LayoutInflater.from(context);
		li.inflate(R.layout.item_view_normal_outter, this, true);
	}
	
	/**
	 * The framework's focus handling runs first, with debug logs written before and after it. The
	 * extra listener is called last, with this view and gainFocus.
	 */
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		Log.d("PASMSO FOCO", "PASAMOS FOCOpre: " + this.toString());
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		Log.d("PASMSO FOCO", "PASAMOS FOCOpost: " + this.toString());
		if (mListener != null) {
			mListener.onFocusChange(this, gainFocus);
		}
	}

	/**
	 * Replaces any earlier listener, and null stops the callbacks.
	 */
	public void setNFocusChangeListenerPost(View.OnFocusChangeListener listener) {
		this.mListener = listener;
	}
}
