/*
 * One launcher entry plus static lookups over RaldatoApp's shared list. Each lookup returns the
 * first match in list order, or null, and hands back the shared instance, so changes to it affect
 * every later lookup.
 */
package com.raldato.gm.launcher.model;

import android.graphics.drawable.Drawable;

import com.raldato.gm.launcher.RaldatoApp;

import java.util.Iterator;

public class InicioDetail {
    public String title, packageName, iconName, colorName;
    public Drawable icon;
    public int color, position;
    public boolean isFavorite = false, isReadOnly = true;

    /**
     * Scans RaldatoApp.getInicioApps in list order and returns the first match or null. The first
     * call builds the list.
     */
    public static InicioDetail getByPosition(int position) {
        for (InicioDetail item : RaldatoApp.getInicioApps()) {
            if (item.position == position)
                return item;
        }
        return null;
    }

    public static InicioDetail getByTitle(String title) {
        for (InicioDetail item : RaldatoApp.getInicioApps()) {
            // An entry with a null title placed before the match throws NullPointerException,
            // while a null argument simply finds nothing.
            if (item.title.equals(title))
                return item;
        }
        return null;
    }

    public static InicioDetail getFavorite() {
        for (InicioDetail item : RaldatoApp.getInicioApps()) {
            if (item.isFavorite)
                return item;
        }
        return null;
    }
}
