/*
 * Numeric key codes for the launcher's directional, confirm, page, volume, back, play and
 * recent-apps keys. Confirm and recent-apps each get two codes.
 */
package com.raldato.gm.launcher;

public class RaldatoConstants {
    public static int NBX_KEY_OK = 23;
    public static int NBX_KEY_OK_2 = 66;
    public static int NBX_KEY_DOWN = 20;
    public static int NBX_KEY_RIGHT = 22;
    public static int NBX_KEY_LEFT = 21;
    public static int NBX_KEY_UP = 19;
    public static int NBX_KEY_RECENT_APPS = 356;
    public static int NBX_KEY_RECENT_APPS_2 = 82;
    public static int NBX_KEY_PG_UP = 92;
    public static int NBX_KEY_PG_DOWN = 93;
    public static int NBX_KEY_VOL_UP = 24;
    public static int NBX_KEY_VOL_DOWN = 25;
    public static int NBX_KEY_BACK = 4;
    public static int NBX_KEY_PLAY = 85;
}
