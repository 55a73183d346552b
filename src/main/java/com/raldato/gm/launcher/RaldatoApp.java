/*
 * Application subclass that publishes its running instance through static getters and owns one
 * shared, lazily built list of launcher entries. onCreate stores the instance first, so getContext
 * and getInicioApps work only after it has run. The first getInicioApps call builds the list from
 * the JSON asset and then appends six built-in entries. Later calls return that same list, and
 * setInicioAppsFavorite edits its favorite entry in place.
 */
package com.raldato.gm.launcher;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raldato.gm.launcher.helper.SettingsManagerHelper;
import com.raldato.gm.launcher.model.InicioDetail;
import com.raldato.gm.launcher.model.InicioDetailJson;
import com.raldato.gm.launcher.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RaldatoApp extends Application {
    private static String TAG = RaldatoApp.class.getSimpleName();
    private static RaldatoApp singleton = null;
    private static SettingsManagerHelper settingsManager;

    /**
     * Null until the first getInicioApps call and never reset afterwards, so every caller shares
     * the same list and item instances.
     */
    private static List<InicioDetail> apps;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before initializeInstance runs so that an override can already use getInstance
        // and getContext.
        singleton = this;
        singleton.initializeInstance();
    }


    protected void initializeInstance() {
    }

    public static RaldatoApp getInstance() {
        return singleton;
    }

    public static Context getContext() {
        return singleton.getApplicationContext();
    }

    public static List<InicioDetail> getInicioApps() {
        // setApps assigns a non-null list before anything can fail, so a failed asset read does
        // not make later calls rebuild the list.
        if (apps == null) {
            setApps();
        }
        return apps;
    }

    /**
     * Rewrites the favorite entry in place rather than adding one. Asset entries never set
     * isFavorite, so with the built-in list this is the Configuración entry, and getByTitle then
     * finds it only under the new title.
     */
    public static void setInicioAppsFavorite(String title, String packageName, Drawable icon) {
        try {
            InicioDetail item = InicioDetail.getFavorite();
            item.title = title;
            item.packageName = packageName;
            item.icon = Utils.resize(icon);
            item.color = RaldatoApp.getContext().getResources().getColor(R.color.white);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private static void setApps() {
        // Assigned first so the built-in entries below are still added when the asset step throws.
        apps = new ArrayList<>();

        Log.d(TAG, "Json start");

        try {
            List<InicioDetailJson> json = new ArrayList<>();
            Gson gson = new Gson();

            String jsonApps = Utils.converJsonToStringFromAssetFolder("defaults/inicio.json", RaldatoApp.getContext());
            Type collectionTypeIndice = new TypeToken<List<InicioDetailJson>>() {}.getType();
            // Gson returns null for a null or empty string, which makes the loop below throw and
            // leaves the list without asset entries.
            json = gson.fromJson(jsonApps, collectionTypeIndice);
            // The asset's entries come first, so the InicioDetail lookups find them before the
            // built-in entries below. Icon and color are the resources the entry names.
            Resources res = getContext().getResources();
            for (InicioDetailJson entry : json) {
                InicioDetail item = new InicioDetail();
                item.position = entry.position;
                item.title = entry.title;
                item.packageName = entry.packageName;
                // getIdentifier yields 0 for an unknown name and getDrawable(0) throws, which
                // stops the loop there: earlier entries stay in the list and later ones are
                // dropped.
                item.icon = res.getDrawable(res.getIdentifier(entry.iconName, "mipmap", getContext().getPackageName()));
                item.color = res.getColor(res.getIdentifier(entry.colorName, "color", getContext().getPackageName()));
                apps.add(item);
            }

            Log.d(TAG, "Json to ArrayList -->" + jsonApps);
        } catch (Exception ex) {
            // Exceptions here are only printed, so a bad or missing asset does not stop the
            // built-in entries from being added.
            ex.printStackTrace();
        }

        InicioDetail googleApp = new InicioDetail();
        // Of the built-in entries only this one sets a position. The rest stay 0, so
        // getByPosition(0) returns YouTube, the first of them in the list.
        googleApp.position = 1;
        googleApp.title = "Google Play";
        googleApp.color = RaldatoApp.getContext().getResources().getColor(R.color.googleplay);
        googleApp.icon = RaldatoApp.getContext().getResources().getDrawable(R.mipmap.googleplay);
        googleApp.packageName = "com.android.vending";

        InicioDetail youtubeApp = new InicioDetail();
        youtubeApp.title = "YouTube";
        youtubeApp.color = RaldatoApp.getContext().getResources().getColor(R.color.youtube);
        youtubeApp.icon = RaldatoApp.getContext().getResources().getDrawable(R.mipmap.youtube);
        youtubeApp.packageName = "com.google.android.youtube";

        InicioDetail chromeApp = new InicioDetail();
        chromeApp.title = "Chrome";
        chromeApp.color = RaldatoApp.getContext().getResources().getColor(R.color.chrome);
        chromeApp.icon = RaldatoApp.getContext().getResources().getDrawable(R.mipmap.chrome);
        chromeApp.packageName = "com.android.chrome";

        InicioDetail mediacenterApp = new InicioDetail();
        mediacenterApp.title = "Multimedia";
        mediacenterApp.color = RaldatoApp.getContext().getResources().getColor(R.color.mediacenter);
        mediacenterApp.icon = RaldatoApp.getContext().getResources().getDrawable(R.mipmap.mediacenter);
        mediacenterApp.packageName = "org.xbmc.kodi";

        InicioDetail settingsApp = new InicioDetail();
        // getByTitle matches titles exactly, so lookups must use the accented ó.
        settingsApp.title = "Configuraci\u00f3n";
        settingsApp.color = getContext().getResources().getColor(R.color.settings);
        settingsApp.icon = getContext().getResources().getDrawable(R.mipmap.settings);
        settingsApp.packageName = "com.mbx.settingsmbox";
        // The only entry marked as favorite, which is what getFavorite and setInicioAppsFavorite
        // resolve to.
        settingsApp.isFavorite = true;

        InicioDetail netflixApp = new InicioDetail();
        netflixApp.title = "Netflix";
        netflixApp.color = getContext().getResources().getColor(R.color.netflix);
        netflixApp.icon = getContext().getResources().getDrawable(R.mipmap.netflix);
        netflixApp.packageName = "com.netflix.mediaclient";

        apps.add(googleApp);
        apps.add(youtubeApp);
        apps.add(chromeApp);
        apps.add(mediacenterApp);
        apps.add(settingsApp);
        apps.add(netflixApp);
    }
}
