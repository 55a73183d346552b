/*
 * Collects launch details of an app into a String-to-String map: the package name under one
 * resource key, the display name under another, and the caller's input-method text under
 * R.string.input_method. The three registerApp overloads differ only in where package and title
 * come from and in which key pair they use. Launcher entries and their views share the inicio
 * keys, and app-list entries use the apps keys. registerTakeMeToGooglePlay stores a single package
 * name under its own key.
 */
package com.raldato.gm.launcher.helper;

import com.raldato.gm.launcher.RaldatoApp;
import com.raldato.gm.launcher.R;
import com.raldato.gm.launcher.model.AppDetail;
import com.raldato.gm.launcher.model.InicioDetail;
import com.raldato.gm.launcher.ui.view.NInicioItemView;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds event parameter maps whose keys are string resources. Each call needs RaldatoApp's
 * context, so it only works after Application.onCreate has run.
 */
public class FlurryHelper {

    public static void registerApp(InicioDetail item, String inputMethod){
        Map<String, String> writeParams = new HashMap<String, String>();
        writeParams.put(RaldatoApp.getContext().getString(R.string.inicio_open_app_attempt_which), item.packageName);
        writeParams.put(RaldatoApp.getContext().getString(R.string.inicio_open_app_attempt_which_displayname), item.title);
        writeParams.put(RaldatoApp.getContext().getString(R.string.input_method), inputMethod);
    }

    public static void registerApp(AppDetail item, String inputMethod){
        Map<String, String> writeParams = new HashMap<String, String>();
        // name and label must be non-null because toString is called on them. A null throws
        // NullPointerException before the map is complete.
        writeParams.put(RaldatoApp.getContext().getString(R.string.apps_open_app_attempt_which), item.name.toString());
        writeParams.put(RaldatoApp.getContext().getString(R.string.apps_open_app_attempt_which_displayname), item.label.toString());
        writeParams.put(RaldatoApp.getContext().getString(R.string.input_method), inputMethod);
    }

    public static void registerApp(NInicioItemView view, String inputMethod){
        Map<String, String> writeParams = new HashMap<String, String>();
        // Reads the values through the view's getters, giving the same keys as the InicioDetail
        // overload.
        writeParams.put(RaldatoApp.getContext().getString(R.string.inicio_open_app_attempt_which), view.getPackageName());
        writeParams.put(RaldatoApp.getContext().getString(R.string.inicio_open_app_attempt_which_displayname), view.getTitle());
        writeParams.put(RaldatoApp.getContext().getString(R.string.input_method), inputMethod);
    }

    public static void registerTakeMeToGooglePlay(String appPackageName) {
        Map<String,String> values = new HashMap<String, String>();
        values.put(RaldatoApp.getContext().getString(R.string.inicio_open_app_attempt_gplay_derive), appPackageName);
    }

    public static void registerShowHelp(){
        Map<String,String> values = new HashMap<String, String>();
    }
}
