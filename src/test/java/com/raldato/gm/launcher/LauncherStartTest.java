/*
 * Checks the launcher's start: RaldatoMain answers the HOME intent, the first screen shows three
 * tab titles and six Inicio tiles, and the Inicio entry list is built once with fixed positions,
 * titles, packages and a favorite. texts() and collect() gather, in view-tree order, the text of
 * each TextView with a given id; other tests reuse texts().
 */
package com.raldato.gm.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.raldato.gm.launcher.model.InicioDetail;
import com.raldato.gm.launcher.ui.activity.RaldatoMain;
import com.raldato.gm.launcher.ui.view.NInicioItemView;
import com.raldato.gm.launcher.ui.view.NTabGroupView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class LauncherStartTest {

    @Test
    public void homeScreenShowsTabsAndTiles() {
        // Robolectric resolves this from the manifest, so RaldatoMain must be declared there with
        // the HOME category.
        ResolveInfo home = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0);
        assertEquals(RaldatoMain.class.getName(), home.activityInfo.name);

        Tv tv = new Tv();
        assertTrue(RaldatoApp.getInstance() == tv.activity().getApplication());
        NTabGroupView tabs = tv.find(R.id.tabs);
        assertEquals(Arrays.asList("Inicio", "Aplicaciones", "Recomendados"), texts(tabs, R.id.title));
        List<String> tiles = Arrays.asList("Google Play", "YouTube", "Chrome", "Multimedia", "Configuración", "Netflix");
        // Ids and titles differ: R.id.mediacenter holds Multimedia and R.id.miracast holds
        // Configuración.
        int[] ids = {R.id.googleplay, R.id.youtube, R.id.chrome, R.id.mediacenter, R.id.miracast, R.id.netflix};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(tiles.get(i), ((NInicioItemView) tv.find(ids[i])).getTitle());
        }
        tv.close();
    }

    @Test
    public void homeEntriesAreBuiltOnceWithOneFavorite() {
        Tv.newProcess();
        List<InicioDetail> apps = RaldatoApp.getInicioApps();
        // The asset's six entries, found first, then the six built-in ones.
        assertEquals(12, apps.size());
        // The second call returns the very same list, so it is built once, not on each call.
        assertSame(apps, RaldatoApp.getInicioApps());
        // Two entries carry YouTube: the title lookup finds one at position 2, while position 0
        // also holds a YouTube entry.
        assertEquals(2, InicioDetail.getByTitle("YouTube").position);
        assertEquals("com.android.vending", InicioDetail.getByPosition(1).packageName);
        assertEquals("YouTube", InicioDetail.getByPosition(0).title);
        assertEquals("com.mbx.settingsmbox", InicioDetail.getFavorite().packageName);
        assertEquals("org.xbmc.kodi", InicioDetail.getByTitle("Multimedia").packageName);
        // Multimedia points at the Kodi package, yet no entry is titled Kodi, and a title with no
        // match gives null.
        assertEquals(null, InicioDetail.getByTitle("Kodi"));
        // Logged only once the asset has been read and parsed.
        assertTrue(ShadowLog.getLogsForTag("RaldatoApp").stream()
                .anyMatch(entry -> entry.msg.startsWith("Json to ArrayList -->[")));
    }

    static List<String> texts(android.view.View root, int id) {
        List<String> found = new java.util.ArrayList<>();
        collect(root, id, found);
        return found;
    }

    /**
     * Depth-first, a view before its children and children in order, so tab titles come out in
     * child order; a matching id on a view that is not a TextView is skipped, but the view is
     * still searched if it is a group.
     */
    private static void collect(android.view.View view, int id, List<String> found) {
        if (view.getId() == id && view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), id, found);
            }
        }
    }
}
