/*
 * Plain data holder for one app: display label, name, icon, system flag, bitmap and market
 * details.
 */
package com.raldato.gm.launcher.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class AppDetail {
    public String label;
    public String name;
    public Drawable icon;
    public boolean isSystemApp;
    public Bitmap bmp;
    public MarketDetail marketDetail;
}
