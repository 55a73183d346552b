package com.raldato.gm.launcher.helper;

import android.content.Intent;
import android.net.Uri;

import com.raldato.gm.launcher.RaldatoApp;

/**
 * Opens an app's page in the store, from the application context.
 */
public class GooglePlayHelper {

    public static void takeMeToGooglePlay(String appPackageName) {
        FlurryHelper.registerTakeMeToGooglePlay(appPackageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
        // The application context has no task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RaldatoApp.getContext().startActivity(intent);
    }
}
