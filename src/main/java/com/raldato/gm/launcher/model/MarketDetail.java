/*
 * Plain data holder for an app's market listing: id, title, icon string, genre and bitmap.
 */
package com.raldato.gm.launcher.model;

import android.graphics.Bitmap;

public class MarketDetail {
    public String id;
    public String title;
    public String icon;
    public String genre;
    public Bitmap bitmap;
}
