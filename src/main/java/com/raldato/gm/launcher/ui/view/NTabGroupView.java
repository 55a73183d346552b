package com.raldato.gm.launcher.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.raldato.gm.launcher.RaldatoConstants;
import com.raldato.gm.launcher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Horizontal strip of NTabView tabs. A position is the index in tabs, in the order addTab was
 * called.
 */
public class NTabGroupView extends LinearLayout implements View.OnKeyListener {

	// An interface to callback when a tab gets selected
	private ITabSelected listener;

	// The context
	private Context mContext;

	// An array to store the tabs
	private ArrayList<NTabView> tabs = new ArrayList<NTabView>();

	private boolean selected1;

	// The Linear Layout to add all tab items.
	private LinearLayout ll;

	// integer defining what is currently selected.
	private int currentSelection;

	private static final int TAB_ID_OFFSET = 1500;

	public NTabGroupView(Context context) {
		super(context);
		this.init(context);
	}

	public NTabGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	private void init(Context context) {
		this.mContext = context; // save the context

		// We inflate the main layout.
		LayoutInflater li = LayoutInflater.from(this.getContext());
		li.inflate(R.layout.noblextabs, this, true);

		ll = (LinearLayout) this.findViewById(R.id.mainTabContainer);
		
	}

	public void addTab(NTabView onetab) {

		NTabView previousTab = null;
		if (tabs.size() > 0) {
			previousTab = tabs.get(tabs.size() - 1);
		}
		// We add the view to the list
		tabs.add(onetab);

		// Captured per tab, so a click always selects the index the tab had when it was added.
		final int position = tabs.size() - 1;

		onetab.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				NTabGroupView.this.setSelected(position);
			}
		});

		// This line is to put the layouts in the right order for "focus"
		final int onetabId = tabs.size() + TAB_ID_OFFSET;
		// Ids follow insertion order: the first tab gets 1501, the second 1502. They back the
		// left/right focus links below.
		onetab.setId(onetabId);

		ll.addView(onetab);

		// adds link to the previous tab
		if (previousTab != null) {

			previousTab.setNextFocusRightId(onetabId);
			onetab.setNextFocusLeftId(previousTab.getId());

		}

		// The first tab takes the focus
		if (tabs.size() == 1) {
			// Only the first added tab requests focus.
			onetab.requestFocus();
		}
	}

	public void setSelected(final int position) {
		setSelected(position, true);
	}

	/**
	 * An out-of-range position clears every tab and leaves currentSelection unchanged.
	 */
	private void setSelected(final int position, boolean doCallListener) {

		for (int i = 0; i < tabs.size(); i++) {
			NTabView tv = tabs.get(i);
			if (i == position) {
				tv.setTabFocused(true);
				tv.setSelected(true);
				currentSelection = position;
				// Call the listener to callback that we have just selected this
				if (listener != null && doCallListener) {
					listener.tabSelected(position, tv.getTitle());
				}

			} else {
				tv.setTabFocused(false);
				tv.setSelected(false);
			}
		}

	}

	/**
	 * Marks the tab without calling the listener.
	 */
	public void setInitialSelection(final int position) {
		setSelected(position, false);
	}

	// our listener.
	public void setListener(ITabSelected listener) {
		this.listener = listener;
	}

	public int getCurrentSelection() {
		return currentSelection;
	}

	/**
	 * Only stores the value; tab colors are not updated.
	 */
	public void setCurrentSelection(int currentSelection) {
		this.currentSelection = currentSelection;
	}

	/**
	 * Acts only when a listener is set, and never changes currentSelection or tab focus.
	 */
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// We capture the OK key events
		if (keyCode == RaldatoConstants.NBX_KEY_OK
				|| keyCode == RaldatoConstants.NBX_KEY_OK_2) {

			if (listener != null) {
				// Select the tab whose tag matches the view's tag.
				Object tag = v.getTag();
				if (v.getTag() != null) {
					for (int i = 0; i < tabs.size(); i++) {
						NTabView tv = tabs.get(i);
						if (tv != null) {
							// Nav tags are tab titles, so this matches by title and is
							// case-sensitive.
							if (tag.equals(tv.getNavTag())) {
								tv.setSelected(true);
								listener.tabSelected(i, tv.getTitle());

								Map<String, String> params = new HashMap<String, String>();
								params.put(mContext.getString(R.string.flurry_tab_switch_which), i + "");

							} else {
								tv.setSelected(false);
							}
						}
					}
				}
			}
		}

		// Returning false lets the key event continue to other handlers.
		return false;
	}

	/**
	 * Matching is case-insensitive. When several tabs match, the last one wins; a null Tag returns
	 * null.
	 */
	public NTabView getTabWithTag(String Tag) {
		NTabView tabfound = null;
		for (NTabView tab : tabs) {
			if (tab.getNavTag() != null && Tag != null)
				if (tab.getNavTag().compareToIgnoreCase(Tag) == 0) {
					tabfound = tab;
				}
		}
		return tabfound;
	}

	/**
	 * Other tabs get the opposite value, so passing false marks every other tab as focused.
	 */
	public void setTabFocused(NTabView tab, boolean setfocused) {
		for (NTabView onetab : tabs) {
			if (onetab.equals(tab)) {
				onetab.setTabFocused(setfocused);
			} else {
				onetab.setTabFocused(!setfocused);
			}
		}
	}

	/**
	 * Leaves the other tabs untouched.
	 */
	public void setTabUnFocused(NTabView tab) {
		for (NTabView onetab : tabs) {
			if (onetab.equals(tab)) {
				onetab.setTabFocused(false);
			}
		}
	}
}
