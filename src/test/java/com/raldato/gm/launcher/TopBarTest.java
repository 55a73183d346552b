/*
 * Checks the top bar. The clock follows the device's 24-hour setting and local time and shows the
 * day with a name from months_array. The Bluetooth, Ethernet and Wi-Fi icons follow device state
 * on each tick, USB follows media-mount broadcasts, and neither updates while paused. Clicks on
 * the clock, status icons, logo and info open settings screens, a version toast or HelpActivity.
 * localHourNow shifts the JVM default zone to reach a wanted local hour, and restoreZone puts the
 * saved zone back after each test.
 */
package com.raldato.gm.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldato.gm.launcher.ui.activity.HelpActivity;
import com.raldato.gm.launcher.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class TopBarTest {
    /**
     * Read once at class load, before any test moves the zone, so restoreZone puts back the
     * starting zone.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void restoreZone() {
        TimeZone.setDefault(ZONE);
    }

    /** Moves the default time zone so that the local hour is now the given one. */
    private static void localHourNow(int hour) {
        // The offset is (wanted hour − current UTC hour) × 3,600,000 ms. At 10:xx UTC, asking for
        // 15 gives +5 h and asking for 0 gives −10 h; the minutes stay those of UTC.
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        TimeZone.setDefault(new SimpleTimeZone((hour - utc.get(Calendar.HOUR_OF_DAY)) * 3600000, "test"));
    }

    private static String now(String pattern) {
        // Formats in the default zone set by localHourNow; Locale.US keeps the AM and PM markers
        // in English.
        return new SimpleDateFormat(pattern, Locale.US).format(Calendar.getInstance().getTime());
    }

    private static String date() {
        Calendar c = Calendar.getInstance();
        String[] months = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.months_array);
        // Calendar.MONTH counts from 0, so it indexes months_array directly; on 5 March it gives
        // "05 de " followed by months[2].
        return String.format(Locale.US, "%02d de %s", c.get(Calendar.DAY_OF_MONTH), months[c.get(Calendar.MONTH)]);
    }

    @Test
    public void clockShowsTimeInTheDeviceFormatAndTheDate() throws Exception {
        Tv tv = new Tv();
        TextView hour = tv.find(R.id.hour);
        TextView date = tv.find(R.id.date);
        ShadowSettings.set24HourTimeFormat(true);
        localHourNow(15);
        Tv.waitFor(() -> hour.getText().toString().equals(now("H:mm")));
        Tv.waitFor(() -> date.getText().toString().equals(date()));
        ShadowSettings.set24HourTimeFormat(false);
        // In 12-hour mode, 15 shows as 3 PM, 12 as 12 PM and 0 as 12 AM. The loop ends at 0, so
        // midnight must read 12, not 0.
        for (int h : new int[] {15, 12, 0}) {
            localHourNow(h);
            Tv.waitFor(() -> hour.getText().toString().equals(now("h:mm a")));
        }
        assertEquals("12", hour.getText().toString().split(":")[0]);
        assertTrue(hour.getText().toString().endsWith(" AM"));
        tv.close();
    }

    private void setNetwork(int type, boolean connected) {
        // Sets the given network type to connected or disconnected in Robolectric's
        // ConnectivityManager, with subtype 0 and marked available.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, state));
    }

    private static int shown(ImageView icon) {
        // Gives the resource id the drawable came from, so icons are compared by resource.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void statusIconsFollowTheDeviceOnEachTickAndUsbFollowsTheMediaBroadcasts() throws Exception {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetoothAdapter).setEnabled(true);
        setNetwork(ConnectivityManager.TYPE_ETHERNET, true);
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        // Signal 1 shows wifi_ic_4, 0.7 shows wifi_ic_2 and 0 shows wifi_ic_0.
        ShadowWifiManager.setSignalLevelInPercent(1f);
        Tv tv = new Tv();
        View bluetooth = tv.find(R.id.bluetooth);
        View ethernet = tv.find(R.id.ethernet);
        ImageView wifi = tv.find(R.id.wifi);
        View usb = tv.find(R.id.usb);
        Tv.waitFor(() -> bluetooth.getVisibility() == View.VISIBLE && ethernet.getVisibility() == View.VISIBLE
                && wifi.getVisibility() == View.VISIBLE && shown(wifi) == R.mipmap.wifi_ic_4);
        assertEquals(View.GONE, usb.getVisibility());
        // No USB state broadcast yet: not connected.
        assertFalse(Utils.isUSBConnected());

        ShadowWifiManager.setSignalLevelInPercent(0.7f);
        Tv.waitFor(() -> shown(wifi) == R.mipmap.wifi_ic_2);
        ShadowWifiManager.setSignalLevelInPercent(0f);
        Tv.waitFor(() -> shown(wifi) == R.mipmap.wifi_ic_0);

        Uri stick = Uri.parse("file:///mnt/usb");
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, stick));
        Tv.waitFor(() -> usb.getVisibility() == View.VISIBLE);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, stick));
        Tv.waitFor(() -> usb.getVisibility() == View.GONE);

        // Paused: no ticks and no broadcasts; resumed, ticking starts again.
        tv.controller.pause();
        // While the activity is paused, Bluetooth and Ethernet go off and a mount is sent; 1.5 s
        // later Bluetooth still shows, so no tick ran.
        Thread.sleep(50);
        Tv.idle();
        shadowOf(bluetoothAdapter).setEnabled(false);
        setNetwork(ConnectivityManager.TYPE_ETHERNET, false);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, stick));
        Thread.sleep(1500);
        Tv.idle();
        assertEquals(View.VISIBLE, bluetooth.getVisibility());
        tv.controller.resume();
        Tv.waitFor(() -> bluetooth.getVisibility() == View.GONE && ethernet.getVisibility() == View.GONE);
        // After resume, USB stays hidden: the mount broadcast sent while paused does not take
        // effect later.
        assertEquals(View.GONE, usb.getVisibility());
        tv.close();
    }

    @Test
    public void topBarShortcutsOpenSettingsLauncherInfoAndHelp() {
        Tv tv = new Tv();
        // The clock, Bluetooth and Wi-Fi icons each open their own settings screen.
        tv.find(R.id.clock).performClick();
        assertEquals(Settings.ACTION_DATE_SETTINGS, Tv.nextStarted().getAction());
        tv.find(R.id.bluetooth).performClick();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, Tv.nextStarted().getAction());
        tv.find(R.id.wifi).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, Tv.nextStarted().getAction());

        tv.find(R.id.logo).performClick();
        // The toast text is built from Build.MANUFACTURER and Build.MODEL.
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL + " - Raldato Launcher versión 1.0",
                ShadowToast.getTextOfLatestToast());

        tv.find(R.id.infoText).performClick();
        // The help text and the help image both open HelpActivity.
        assertEquals(HelpActivity.class.getName(), Tv.nextStarted().getComponent().getClassName());
        tv.find(R.id.infoImage).performClick();
        Intent help = Tv.nextStarted();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        // HelpActivity is built from the intent the click sent, and its content frame's first
        // child holds the help string.
        HelpActivity screen = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        TextView text = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(screen.getString(R.string.help_text), text.getText().toString());
        tv.close();
    }
}
