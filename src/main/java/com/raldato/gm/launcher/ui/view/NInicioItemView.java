/*
 * Builds a launcher item from item_view_normal, with a title, an icon, a background area and an
 * NRelativeLayoutExtension outer layout. setTitle also stores the title as the outer layout's tag,
 * and getNavTag reads it back from there, so the title serves as the navigation tag. The package
 * name is kept only in a field and is not shown on screen. Focus listeners are forwarded to the
 * outer layout.
 */
package com.raldato.gm.launcher.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.raldato.gm.launcher.R;

import viewcomponents.FontTextView;

public class NInicioItemView extends RelativeLayout {

	// The context
	private Context mContext;
	
	// UI Widgets
	private FontTextView tvTitle;
	private ImageView ivIcon;
	private RelativeLayout itemBackground;
	
	private NRelativeLayoutExtension outterLayout;
	
	// Package Name
	private String packageName;
	
	public NInicioItemView(Context context) {
		super(context);
		this.init(context);
	}
	
	public NInicioItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }
	
	private void init(Context context) {
		this.mContext = context;
		
		LayoutInflater li = LayoutInflater.from(context);
		li.inflate(R.layout.item_view_normal, this, true);
		
		this.tvTitle = (FontTextView) this.findViewById(R.id.appName);
		this.ivIcon = (ImageView) this.findViewById(R.id.icon);
		this.itemBackground = (RelativeLayout) this.findViewById(R.id.itemBackground);
		this.outterLayout = (NRelativeLayoutExtension) this.findViewById(R.id.outterLayout);
		
	}
	
	public void setTitle(String title) {
		this.tvTitle.setText(title);
		// The tag mirrors the title, so getNavTag returns null until setTitle is called.
		this.outterLayout.setTag(title);
	}
	
	public String getTitle() {
		return this.tvTitle.getText().toString();
	}
	
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	public String getPackageName() {
		return this.packageName;
	}
	
	
	/**
	 * Colors the inner itemBackground instead of this view, and passes the value on as a color
	 * int.
	 */
	@Override
	public void setBackgroundColor(int colorResId) {
		itemBackground.setBackgroundColor(colorResId);
	}
	
	public void setIconImage(Drawable drawable) {
		ivIcon.setImageDrawable(drawable);
	}
	
	public String getNavTag() {
		return (String) this.outterLayout.getTag();
	}
	
	/**
	 * The listener fires from the outer layout's onFocusChanged and receives that layout, not this
	 * item, as its view.
	 */
	public void setNFocusChangeListener(View.OnFocusChangeListener listener) {
		this.outterLayout.setNFocusChangeListenerPost(listener);
	}
	
	public RelativeLayout getOutterLayout() {
		return this.outterLayout;
	}
	
}
