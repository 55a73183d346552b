package com.raldato.gm.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.raldato.gm.launcher.ui.view.NInicioItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class TilesTest {
    private Tv tv;

    @Before
    public void start() {
        // Only these two packages are named, so every other tile below leads to a store page.
        Tv.install("com.google.android.youtube", "YouTube", false, Color.RED);
        Tv.install("com.nousguide.android.rbtv", "Red Bull TV", false, Color.BLUE);
        tv = new Tv();
    }

    @After
    public void close() {
        tv.close();
    }

    private static void assertLaunched(String packageName) {
        Intent started = Tv.nextStarted();
        // The launch intent names a component, and its package shows which app was started.
        assertEquals(packageName, started.getComponent().getPackageName());
    }

    private static void assertStorePage(String packageName) {
        Intent started = Tv.nextStarted();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=" + packageName, started.getDataString());
    }

    @Test
    public void clickLaunchesInstalledAppOrOpensItsStorePage() {
        tv.find(R.id.youtube).performClick();
        assertLaunched("com.google.android.youtube");
        tv.find(R.id.netflix).performClick();
        assertStorePage("com.netflix.mediaclient");

        // On Recomendados, recomendado3 is Red Bull TV and recomendado1 is Spotify.
        tv.showTab(2);
        tv.find(R.id.recomendado3).performClick();
        assertLaunched("com.nousguide.android.rbtv");
        tv.find(R.id.recomendado1).performClick();
        assertStorePage("com.spotify.music");
    }

    @Test
    public void okKeyOnFocusedTileDoesWhatAClickDoes() {
        // Focus sits on each tile's outer layout, not on the tile view, which is why moving right
        // from Google Play lands on YouTube's outer layout.
        tv.focus(((NInicioItemView) tv.find(R.id.googleplay)).getOutterLayout());
        tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertSame(((NInicioItemView) tv.find(R.id.youtube)).getOutterLayout(), tv.activity().getCurrentFocus());
        tv.press(RaldatoConstants.NBX_KEY_OK);
        assertLaunched("com.google.android.youtube");
        tv.focus(((NInicioItemView) tv.find(R.id.miracast)).getOutterLayout());
        // The second OK code does the same. The miracast tile's package is the default favorite
        // checked in LauncherStartTest.
        tv.press(RaldatoConstants.NBX_KEY_OK_2);
        assertStorePage("com.mbx.settingsmbox");

        tv.showTab(2);
        tv.focus(((NInicioItemView) tv.find(R.id.recomendado2)).getOutterLayout());
        tv.press(RaldatoConstants.NBX_KEY_OK);
        assertStorePage("com.arsat.odeon.mobile");
    }

    /** Focuses the tile and returns its zoom copy once grown, checking it lies over the tile. */
    private View zoomIn(int tileId, float scale) {
        View tile = ((NInicioItemView) tv.find(tileId)).getOutterLayout();
        RelativeLayout outter = tv.find(R.id.outterRelLayout);
        tv.focus(tile);
        Tv.idleFor(400);
        // The newest copy is taken as outterRelLayout's last child, so each focus adds its copy at
        // the end.
        View copy = outter.getChildAt(outter.getChildCount() - 1);
        assertEquals(View.VISIBLE, copy.getVisibility());
        assertEquals(scale, copy.getScaleX(), 0.001f);
        int[] tileAt = new int[2];
        int[] outterAt = new int[2];
        tile.getLocationInWindow(tileAt);
        outter.getLocationInWindow(outterAt);
        // The copy's position inside outterRelLayout plus that layout's window origin must equal
        // the tile's window origin. With the layout at (0, 80) and the tile at (40, 200), the copy
        // sits at (40, 120). The widths match because the copy grows by scale, not by size.
        assertEquals(tileAt[0], outterAt[0] + copy.getLeft());
        assertEquals(tileAt[1], outterAt[1] + copy.getTop());
        assertEquals(tile.getWidth(), copy.getWidth());
        return copy;
    }

    @Test
    public void focusedTileGrowsAsACopyThatShrinksAndHidesOnFocusLoss() {
        View googleplay = zoomIn(R.id.googleplay, 1.1f);
        // Focusing YouTube builds a new copy, while Google Play's copy returns to scale 1 and is
        // hidden.
        View youtube = zoomIn(R.id.youtube, 1.2f);
        assertNotSame(googleplay, youtube);
        assertEquals(1f, googleplay.getScaleX(), 0.001f);
        assertEquals(View.GONE, googleplay.getVisibility());

        tv.showTab(2);
        View first = zoomIn(R.id.recomendado1, 1.1f);
        zoomIn(R.id.recomendado4, 1.2f);
        assertEquals(View.GONE, first.getVisibility());
        // Left with a tile focused and shown again, the tab builds new copies in its new view.
        tv.showTab(0);
        tv.showTab(2);
        zoomIn(R.id.recomendado4, 1.2f);
    }
}
