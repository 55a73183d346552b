package com.raldato.gm.launcher.model;

/**
 *  Entry of the asset defaults/inicio.json, a JSON array of objects such as
 *  { "position" : 1, "title" : "...", "packageName" : "...", "iconName" : "...", "colorName" : "..." }
 */

public class InicioDetailJson {
    /**
     * Gson fills fields by name. A missing key leaves position 0 and the strings null.
     */
    public int position;
    public String title, packageName, iconName, colorName;
}
