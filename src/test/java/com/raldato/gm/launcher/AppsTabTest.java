/*
 * Tests the apps tab's grid: labels in alphabetical order, a column-first layout, launch on click,
 * a reload on resume, and the long-press options dialog with its open, add-to-Inicio, uninstall
 * and store entries. Each test runs after start() has made the same three calls and shown the tab
 * at index 1. options() long-presses a grid child and returns the dialog it raised, and items()
 * reads that dialog's entries as text.
 */
package com.raldato.gm.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.raldato.gm.launcher.model.InicioDetail;
import com.raldato.gm.launcher.ui.view.NInicioItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * At mdpi one dp is one pixel, so the window is 960 by 540 pixels in landscape.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class AppsTabTest {
    private Tv tv;

    @Before
    public void start() {
        // The calls go in Zeta, Alpha, Beta order while the grid is expected as Alpha, Beta, Zeta,
        // so the order comes from sorting by label. Beta, the only one passed true, is the app
        // whose dialog holds two entries.
        Tv.install("com.example.zeta", "Zeta", false, Color.MAGENTA);
        Tv.install("com.example.alpha", "Alpha", false, Color.CYAN);
        Tv.install("com.example.beta", "Beta", true, Color.YELLOW);
        tv = new Tv();
        tv.showTab(1);
    }

    @After
    public void close() {
        tv.close();
    }

    private RecyclerView grid() {
        return tv.find(R.id.recyclerView);
    }

    private List<String> labels() {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid().getChildCount(); i++) {
            labels.add(((TextView) grid().getChildAt(i).findViewById(R.id.appName)).getText().toString());
        }
        return labels;
    }

    /** Opens the options of the app at that grid position by a long press and picks one. */
    private AlertDialog options(int position) {
        Tv.idle();
        grid().getChildAt(position).performLongClick();
        Tv.idle();
        // Taking the latest dialog means each call checks the one its own long press opened, not
        // an earlier one; the title check confirms it is the options dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Opciones", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    private static List<String> items(AlertDialog dialog) {
        ListAdapter adapter = dialog.getListView().getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i).toString());
        }
        return items;
    }

    @Test
    public void gridListsLaunchableAppsByLabelInThreeRowsAndReloadsOnResume() {
        assertEquals(Arrays.asList("Alpha", "Beta", "Zeta"), labels());
        View first = grid().getChildAt(0);
        View second = grid().getChildAt(1);
        // Equal left edges and a lower top put the second app under the first in one column, so
        // the grid fills a column before moving right.
        assertEquals(first.getLeft(), second.getLeft());
        assertTrue(second.getTop() > first.getTop());

        first.performClick();
        assertEquals("com.example.alpha", Tv.nextStarted().getComponent().getPackageName());

        // Gamma comes after the grid was built, yet after pause and resume it shows between Beta
        // and Zeta, so the list is read and sorted again on resume.
        Tv.install("com.example.gamma", "Gamma", false, Color.GREEN);
        tv.controller.pause().resume();
        Tv.idle();
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma", "Zeta"), labels());
    }

    @Test
    public void optionsOpenAddToInicioUninstallAndStore() {
        AlertDialog dialog = options(0);
        // Indexes 0 to 3 of these four entries are the ones clicked below.
        assertEquals(Arrays.asList("Abrir", "Agregar a Inicio", "Desinstalar", "Ver en la tienda"), items(dialog));
        shadowOf(dialog).clickOnItem(0);
        assertEquals("com.example.alpha", Tv.nextStarted().getComponent().getPackageName());

        shadowOf(options(0)).clickOnItem(2);
        Intent delete = Tv.nextStarted();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.alpha", delete.getDataString());

        // Position 2 is Zeta, last in label order, so the store page opened is Zeta's.
        shadowOf(options(2)).clickOnItem(3);
        assertEquals("market://details?id=com.example.zeta", Tv.nextStarted().getDataString());

        shadowOf(options(0)).clickOnItem(1);
        tv.showTab(0);
        // The app added from the grid takes over the Inicio tile with id miracast: its label, an
        // icon in the colour passed for Alpha, and a launch of Alpha on click.
        NInicioItemView favorite = tv.find(R.id.miracast);
        assertEquals("Alpha", favorite.getTitle());
        BitmapDrawable icon = (BitmapDrawable) ((ImageView) favorite.findViewById(R.id.icon)).getDrawable();
        assertEquals(Color.CYAN, icon.getBitmap().getPixel(5, 5));
        favorite.performClick();
        assertEquals("com.example.alpha", Tv.nextStarted().getComponent().getPackageName());
    }

    @Test
    public void systemAppGetsOnlyTheOptionsItKeepsWithTheirCaseNumbers() {
        AlertDialog dialog = options(1);
        assertEquals(Arrays.asList("Abrir", "Agregar a Inicio"), items(dialog));
        // Only two entries remain, yet index 1 still adds to Inicio, so each entry keeps the
        // action it has in the four-item list.
        shadowOf(dialog).clickOnItem(1);
        assertEquals("com.example.beta", InicioDetail.getFavorite().packageName);
    }

    @Test
    public void longOkKeyOnFocusedAppOpensItsOptions() {
        tv.focus(grid().getChildAt(2));
        // A long OK key press on the focused third child opens the same dialog a long click does,
        // here for Zeta.
        tv.longPress(RaldatoConstants.NBX_KEY_OK);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        shadowOf(dialog).clickOnItem(0);
        assertEquals("com.example.zeta", Tv.nextStarted().getComponent().getPackageName());
    }
}
