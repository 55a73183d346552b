/*
 * Static helpers that report the device model and launcher version, Bluetooth, Wi‑Fi, Ethernet and
 * USB state, convert dp to pixels, build the sorted list of launchable apps, rescale icons, fetch
 * a URL body and read an asset file. Several of them read state through RaldatoApp.getContext(),
 * and none keep state between calls. Many swallow failures and return a default instead: an empty
 * string, false, 0, or an app entry without a scaled bitmap.
 */
package com.raldato.gm.launcher.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.raldato.gm.launcher.RaldatoApp;
import com.raldato.gm.launcher.R;
import com.raldato.gm.launcher.model.AppDetail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Static helpers for device info, connectivity, the launcher's app list, HTTP and asset reading;
 * most take their context from RaldatoApp.getContext().
 */
public class Utils {

    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    public static String getDeviceManufacter() {
        return android.os.Build.MANUFACTURER;
    }

    /**
     * Builds "<manufacturer> <model> - <app name> <version label> <versionName>". The string is
     * assigned only after every lookup succeeds, so a failing package lookup or resource read
     * yields the empty string, not a partial text.
     */
    public static String getLauncherInfo() {

        String info = "";

        try {

            Context ctx = RaldatoApp.getContext();
            PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            String version = pinfo.versionName;
            String app = ctx.getResources().getString(R.string.app_name);
            String cv = ctx.getResources().getString(R.string.about_version);
            info = getDeviceManufacter() + " " + getDeviceModel() + " - " + app + " " + cv + " " + version;

        }
        catch (Exception ignored) { }

        return info;

    }

    /**
     * False both when the device has no Bluetooth adapter (null) and when the adapter exists but
     * is switched off.
     */
    public static boolean isBluetoothAvailable() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    /**
     * False when the connectivity service or the Wi‑Fi network entry is unavailable; true only if
     * that entry reports connected.
     */
    public static boolean isWifiConnected() {
        boolean val = false;
        ConnectivityManager connMgr = (ConnectivityManager) RaldatoApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connMgr != null) {
            NetworkInfo mWifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if(mWifi != null) {
                val = mWifi.isConnected();
            }
        }
        return val;
    }

    /**
     * Same checks as isWifiConnected, but for the Ethernet network type.
     */
    public static boolean isEthernetConnected() {
        boolean val = false;
        ConnectivityManager connMgr = (ConnectivityManager) RaldatoApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connMgr != null) {
            NetworkInfo mEth = connMgr.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
            if(mEth != null) {
                val = mEth.isConnected();
            }
        }

        return val;
    }

    public static boolean isUSBConnected() {
        // A null receiver registers nothing and only returns the last sticky broadcast for this
        // action, or null when there is none.
        Intent intent = RaldatoApp.getContext().registerReceiver(null, new IntentFilter("android.hardware.usb.action.USB_STATE"));
        // The "connected" extra defaults to false, so a sticky broadcast that lacks it also reads
        // as not connected.
        return intent != null && intent.getBooleanExtra("connected", false);
    }

    public static int getWifiStrength() {
        try {
            WifiManager wifiManager = (WifiManager) RaldatoApp.getContext().getSystemService(Context.WIFI_SERVICE);
            int numberOfLevels = 10;
            // With ten levels, calculateSignalLevel returns 0..9, so the percentage runs from 0 to
            // 90 in steps of 10. For example, level 5 gives 5 / 10.0 * 100 = 50.
            int wifiLevel = WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi(), numberOfLevels);
            return (int)(wifiLevel / (double)numberOfLevels * 100);
        }
        catch (Exception ex) {
            // ignore
        }
        // Reached when the service is null or any call throws, so callers cannot tell "no Wi‑Fi"
        // from a 0% signal.
        return 0;
    }

    /**
     * Multiplies dp by the display density and truncates toward zero. At density 2.0, 96 dp
     * becomes 192 px; at 1.5, 3 dp gives 4.5, which becomes 4.
     */
    public static int dp2px(int dp, Context ctx) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
    }

    /**
     * Makes one AppDetail per activity that handles MAIN/LAUNCHER, skipping this launcher's own
     * package. A package with several launcher activities therefore appears several times, each
     * time with only the package name. The result is an empty list, not null, when the package
     * manager or the query gives nothing.
     */
    public static ArrayList<AppDetail> loadApps(Context ctx) {

        PackageManager manager = ctx.getPackageManager();
        ArrayList<AppDetail> apps = new ArrayList<>();

        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);

        if(manager != null) {

            List<ResolveInfo> availableActivities = manager.queryIntentActivities(i, 0);
            if(availableActivities != null) {

                // Sorting happens before filtering, so the returned list stays in label order.
                Collections.sort(availableActivities, new ResolveInfo.DisplayNameComparator(manager));

                for(ResolveInfo ri:availableActivities) {
                    AppDetail app = new AppDetail();
                    app.label = ri.loadLabel(manager).toString();
                    app.name = ri.activityInfo.packageName;

                    try {
                        // A lookup failure is only logged; the entry is still added with
                        // isSystemApp left at its default.
                        ApplicationInfo ai = manager.getApplicationInfo(app.name, 0);
                        if ((ai.flags & ai.FLAG_SYSTEM) != 0) {
                            app.isSystemApp = true;
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // An exact, case-sensitive comparison against ctx's own package decides which
                    // entries are kept.
                    if (app.name != null && app.name.compareTo(ctx.getPackageName()) != 0) {

                        app.icon = ri.activityInfo.loadIcon(manager);

                        try {
                            // Icons that are not a BitmapDrawable throw ClassCastException here.
                            // The catch logs it, and the app is still added with its icon but no
                            // bmp.
                            BitmapDrawable bmpDrawable = (BitmapDrawable) app.icon;
                            Bitmap bmp = bmpDrawable.getBitmap();

                            if (bmp != null) {

                                DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
                                // The width is in pixels at the display density; bmp is set only
                                // above 96dp, otherwise only icon carries the image.
                                int bWidth = bmp.getScaledWidth(metrics);
                                int iPx = dp2px(96, ctx);

                                // scale down large icons to 96dp
                                if (bWidth > iPx) {

                                    // Produces an iPx by iPx square with filtering off, so a
                                    // non-square icon is stretched.
                                    app.bmp = Bitmap.createScaledBitmap(bmp, iPx, iPx, false);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        apps.add(app);
                    }
                }
            }
        }
        return apps;
    }

    //call this function to resize the image
    public static Drawable resize(Drawable image) {
        // Stretches the bitmap to exactly 210 by 210 pixels, ignoring aspect ratio; 210 goes
        // straight to createScaledBitmap with no dp conversion. A drawable that is not a
        // BitmapDrawable throws ClassCastException to the caller.
        Bitmap d = ((BitmapDrawable)image).getBitmap();
        int boundBoxInDp = 210;
        Bitmap bitmapOrig = Bitmap.createScaledBitmap(d, boundBoxInDp, boundBoxInDp, false);
        return new BitmapDrawable(RaldatoApp.getInstance().getResources(), bitmapOrig);
    }

    /**
     * Runs a blocking GET and returns the body as one string without line breaks. It returns the
     * empty string if the request fails, the entity is missing or reading throws. The status code
     * is not checked, so an error page body is returned like any other.
     */
    public static String getHttp(String url) {
        String result = "";
        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpResponse httpResponse = httpclient.execute(new HttpGet(url));
            InputStream inputStream = httpResponse.getEntity().getContent();

            if (inputStream != null)
                result = convertInputStreamToString(inputStream);

        } catch (Exception e) {
            // String.valueOf turns a null message into the text "null".
            Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
        } finally {
            // Closes the connection, whether or not the body was read.
            httpclient.getConnectionManager().shutdown();
        }
        return result;
    }

    /**
     * readLine drops line terminators, so "a\nb\n" comes back as "ab". Bytes are decoded with the
     * platform default charset.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";

        while ((line = bufferedReader.readLine()) != null)
            result += line;

        // Reached only after a complete read; if readLine throws, the exception goes to the caller
        // before this close.
        inputStream.close();

        return result;

    }

    /**
     * Sizes the buffer from available() and fills it with a single read call, then decodes it with
     * the platform default charset. Open and read failures propagate as IOException.
     */
    public static String converJsonToStringFromAssetFolder(String namefile,Context context) throws IOException {
        AssetManager manager = context.getAssets();

        InputStream file = manager.open(namefile);
        byte[] data = new byte[file.available()];
        file.read(data);
        file.close();

        return new String(data);

    }
}
