/*
 * Exercises the three-tab bar: selection by click, by D-pad focus plus OK, and by page keys; Back
 * returning to Inicio without closing the launcher; the Menu key starting recents only where that
 * screen resolves; a recreated activity still working; and RaldatoMainTest swapping Inicio and the
 * apps grid. Helpers read a tab by index from mainTabContainer, the class of the fragment in
 * tabContent, and a tab's bar colour.
 */
package com.raldato.gm.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldato.gm.launcher.ui.activity.RaldatoMainTest;
import com.raldato.gm.launcher.ui.fragments.AppsFragment;
import com.raldato.gm.launcher.ui.fragments.InicioFragment;
import com.raldato.gm.launcher.ui.fragments.RecomendadosFragment;
import com.raldato.gm.launcher.ui.view.NInicioItemView;
import com.raldato.gm.launcher.ui.view.NTabGroupView;
import com.raldato.gm.launcher.ui.view.NTabView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class TabsTest {

    private static NTabView tab(Tv tv, int index) {
        return (NTabView) ((ViewGroup) tv.find(R.id.mainTabContainer)).getChildAt(index);
    }

    private static Class<?> shown(Tv tv) {
        // This is the fragment now in the container, so after a tab switch it is the newly shown
        // one.
        Fragment content = tv.activity().getSupportFragmentManager().findFragmentById(R.id.tabContent);
        return content.getClass();
    }

    private static int barColor(NTabView tab) {
        // The bar's background is read as a plain colour; an unselected, unfocused bar reads 0.
        return ((ColorDrawable) tab.findViewById(R.id.selected).getBackground()).getColor();
    }

    @Test
    public void tabsAreSelectedByClickOkAndPageKeysAndBackReturnsToInicio() {
        // One app gives the grid a child to focus further down.
        Tv.install("com.example.app", "App", false, 0xFF00FF00);
        Tv tv = new Tv();
        int lightBlue = tv.activity().getResources().getColor(R.color.light_blue);
        int white = tv.activity().getResources().getColor(R.color.white);
        tab(tv, 1).performClick();
        Tv.idle();
        assertEquals(AppsFragment.class, shown(tv));
        // After its click, tab 1 shows a light blue bar and tab 0's bar drops to 0.
        assertEquals(lightBlue, barColor(tab(tv, 1)));
        assertEquals(0, barColor(tab(tv, 0)));

        // Up from the apps grid, then right: the focus walks the tabs' tabOutterItem views.
        tv.focus(((ViewGroup) tv.find(R.id.recyclerView)).getChildAt(0));
        tv.press(KeyEvent.KEYCODE_DPAD_UP);
        assertSame(tab(tv, 1).findViewById(R.id.tabOutterItem), tv.activity().getCurrentFocus());
        tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertSame(tab(tv, 2).findViewById(R.id.tabOutterItem), tv.activity().getCurrentFocus());
        // The focused third tab turns light blue, the selected second one shows a white bar.
        assertEquals(lightBlue, barColor(tab(tv, 2)));
        // Selected but no longer focused, tab 1 shows a white bar and a white title.
        assertEquals(white, barColor(tab(tv, 1)));
        assertEquals(white, ((TextView) tab(tv, 1).findViewById(R.id.title)).getCurrentTextColor());
        // OK on the focused tab selects it, as a click would.
        tv.press(RaldatoConstants.NBX_KEY_OK);
        assertEquals(RecomendadosFragment.class, shown(tv));

        NTabGroupView tabs = tv.find(R.id.tabs);
        // From tab 2, page up gives 1, then 0, then stays at 0, so there is no wrap past the first
        // tab; page down below likewise stops at 2.
        int[] pageUp = {1, 0, 0};
        for (int expected : pageUp) {
            tv.press(RaldatoConstants.NBX_KEY_PG_UP);
            assertEquals(expected, tabs.getCurrentSelection());
        }
        assertEquals(InicioFragment.class, shown(tv));
        int[] pageDown = {1, 2, 2};
        for (int expected : pageDown) {
            tv.press(RaldatoConstants.NBX_KEY_PG_DOWN);
            assertEquals(expected, tabs.getCurrentSelection());
        }
        assertEquals(RecomendadosFragment.class, shown(tv));

        // Back from another tab returns to Inicio; on Inicio it changes nothing and the activity
        // keeps running.
        tv.press(KeyEvent.KEYCODE_BACK);
        assertEquals(InicioFragment.class, shown(tv));
        tv.press(KeyEvent.KEYCODE_BACK);
        assertEquals(InicioFragment.class, shown(tv));
        assertFalse(tv.activity().isFinishing());
        tv.close();
    }

    @Test
    public void menuKeyAloneOpensRecents() {
        Tv tv = new Tv();
        // Nothing is pending before the key, so the intent checked next comes from the Menu press.
        assertNull(Tv.nextStarted());
        tv.press(KeyEvent.KEYCODE_MENU);
        assertEquals("com.android.systemui.recent.action.TOGGLE_RECENTS", Tv.nextStarted().getAction());
        // A device without that recents screen: the key does nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities(true), Robolectric fails startActivity for intents no activity
        // resolves, and the recents action resolves to none here.
        tv.press(KeyEvent.KEYCODE_MENU);
        assertNull(Tv.nextStarted());
        tv.close();
    }

    @Test
    public void recreatedLauncherFindsItsFragmentAndKeepsWorking() {
        Tv tv = new Tv();
        tv.focus(((NInicioItemView) tv.find(R.id.chrome)).getOutterLayout());
        // recreate() destroys the activity and builds a new one from saved state, with the Chrome
        // tile focused beforehand.
        tv.controller.recreate();
        Tv.idle();
        NTabGroupView tabs = tv.find(R.id.tabs);
        tv.press(RaldatoConstants.NBX_KEY_PG_DOWN);
        assertEquals(1, tabs.getCurrentSelection());
        assertEquals(AppsFragment.class, shown(tv));
        tv.press(KeyEvent.KEYCODE_BACK);
        assertEquals(InicioFragment.class, shown(tv));
        tv.focus(((NInicioItemView) tv.find(R.id.netflix)).getOutterLayout());
        tv.press(RaldatoConstants.NBX_KEY_OK);
        // Netflix's package is not among those this test names, so OK on its tile opens the store
        // page.
        assertEquals("market://details?id=com.netflix.mediaclient", Tv.nextStarted().getDataString());
        tv.close();
    }

    @Test
    public void testScreenSwapsInicioAndAppsOnATabClick() {
        Tv.install("com.example.app", "App", false, 0xFF00FF00);
        // RaldatoMainTest is built on its own with an explicit intent, and setup() takes it
        // through create, start and resume.
        Tv.newProcess();
        RaldatoMainTest screen = Robolectric.buildActivity(RaldatoMainTest.class,
                new Intent(RuntimeEnvironment.getApplication(), RaldatoMainTest.class)).setup().get();
        Tv.idle();
        View root = screen.getWindow().getDecorView();
        assertEquals(Arrays.asList("Inicio", "Aplicaciones", "Recomendados"),
                LauncherStartTest.texts(screen.findViewById(R.id.tabs), R.id.title));
        // Inicio shows six tiles that carry an app name.
        assertEquals(6, LauncherStartTest.texts(root, R.id.appName).size());

        ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.mainTabContainer);
        // performClick returns true only when a click listener ran.
        assertTrue(tabs.getChildAt(1).performClick());
        Tv.idle();
        // The grid lists just App, the one package this test names.
        assertEquals(Arrays.asList("App"), LauncherStartTest.texts(screen.findViewById(R.id.recyclerView), R.id.appName));
        assertTrue(tabs.getChildAt(0).performClick());
        Tv.idle();
        assertEquals(6, LauncherStartTest.texts(root, R.id.appName).size());
    }
}
