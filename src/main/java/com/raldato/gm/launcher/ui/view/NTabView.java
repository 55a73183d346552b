package com.raldato.gm.launcher.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.raldato.gm.launcher.R;

import viewcomponents.FontTextView;

/**
 * A single tab. Its colors follow from two flags, selected1 and focused1, through updateColors.
 */
public class NTabView extends LinearLayout {

	// This is the component where we will show our text.
	private FontTextView tvTitle;

	// This is what we will be using to indicate whether this tab is selected.
	private View selected;

	// defnining separate booleans for selected title and focused
	// these are our general use bools
	private boolean selected1;
	private boolean focused1;

	private Context mContext;

	// keeping a strig for the title
	private String title;

	public NTabView(Context context) {
		super(context);
		init(context);
	}

	public NTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private LinearLayout tabOutterItem;
	
	private void init(Context context) {
		this.mContext = context;
  
		// We inflate the main layout.
		LayoutInflater li = LayoutInflater.from(context);
		li.inflate(R.layout.tab, this, true);
		tvTitle = (FontTextView) findViewById(R.id.title);
		selected = findViewById(R.id.selected);
		tabOutterItem = (LinearLayout) this.findViewById(R.id.tabOutterItem);
		// A click listener makes a view focusable by default since Android 8; the focus belongs
		// to tabOutterItem, which carries the nav tag and the focus listener.
		setFocusable(false);
	}

	public void setTitle(String title) {
		this.title = title;
		tvTitle.setText(title);
		// The tag on tabOutterItem is the nav tag that NTabGroupView matches against.
		tabOutterItem.setTag(title);
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Does not call super, so only selected1 and the colors change, not the View's selected state.
	 */
	@Override
	public void setSelected(boolean select) {
		this.selected1 = select;
		updateColors();
	}

	public boolean isNSelected() {
		return selected1;
	}

	private void updateColors() {
		// Focus takes priority over selection: a focused tab shows light blue with white text
		// whether or not it is selected.
		if (focused1) {
			// This tab is focused
			if (selected != null) {
				selected.setBackgroundColor(getResources().getColor(
						R.color.light_blue));
			}
			if (tvTitle != null) {
				tvTitle.setTextColor(getResources().getColor(R.color.white));
			}

		} else {
			// On this branch the text color is only updated when the selected bar view exists.
			if (selected != null) {
				// manage "selected tab" background colors
				if (selected1) {
					// this is a selected tab that does not have the focus now
					// show white background
					selected.setBackgroundColor(getResources().getColor(
							android.R.color.white));
					if (tvTitle != null) {
						tvTitle.setTextColor(getResources().getColor(
								R.color.white));
					}
				} else {
					// we are unselected and unfocused
					selected.setBackgroundColor(getResources().getColor(
							android.R.color.transparent));
					if (tvTitle != null) {
						tvTitle.setTextColor(getResources().getColor(
								R.color.grey_less_than_transp_light));
					}
				}
			}
		}
	}

	public void setTabFocused(boolean setfocused) {
		this.focused1 = setfocused;
		updateColors();
	}

	/**
	 * Paints the bar directly without touching focused1, so the next updateColors call overrides
	 * it.
	 */
	public void setFocused(boolean focus) {

		if (focus) {
			selected.setBackgroundColor(getResources().getColor(
					R.color.light_blue));
		} else {
			selected.setBackgroundColor(getResources().getColor(
					android.R.color.transparent));
		}
	}

	public String getNavTag() {
		return (String) this.tabOutterItem.getTag();
	}

	/**
	 * Attaches the listener to the inner tabOutterItem, not to this view.
	 */
	public void setOnFocusChangedListener(View.OnFocusChangeListener listener) {
		this.tabOutterItem.setOnFocusChangeListener(listener);
	}

}
