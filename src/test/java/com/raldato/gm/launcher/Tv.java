package com.raldato.gm.launcher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.test.platform.app.InstrumentationRegistry;

import com.raldato.gm.launcher.ui.activity.RaldatoMain;
import com.raldato.gm.launcher.ui.view.NTabGroupView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helper: RaldatoMain as the home intent starts it, on a TV with no touch screen, driven by
 * remote-control keys that enter through the window's decor view, the arrows moving the focus.
 */
final class Tv {
    final ActivityController<RaldatoMain> controller;

    Tv() {
        newProcess();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        controller = Robolectric.buildActivity(RaldatoMain.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        idle();
    }

    /** Each test is a new process: the home entries are built once per process. */
    static void newProcess() {
        try {
            java.lang.reflect.Field apps = RaldatoApp.class.getDeclaredField("apps");
            apps.setAccessible(true);
            apps.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, for the clock's timer thread. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The live activity, a new one after recreation. */
    RaldatoMain activity() {
        return controller.get();
    }

    @SuppressWarnings("unchecked")
    <T extends View> T find(int id) {
        return (T) activity().findViewById(id);
    }

    /** Selects the tab as a click on it does, and lets its fragment come up. */
    void showTab(int index) {
        ((NTabGroupView) find(R.id.tabs)).setSelected(index);
        idle();
    }

    void focus(View view) {
        assertTrue(view.requestFocus());
        idle();
    }

    void key(int action, int code, int repeat, int flags) {
        // Robolectric answers getCurrentFocus from a field; give it the window's real focus.
        View decor = activity().getWindow().getDecorView();
        shadowOf(activity()).setCurrentFocus(decor.findFocus());
        long now = SystemClock.uptimeMillis();
        boolean handled = decor.dispatchKeyEvent(new KeyEvent(now, now, action, code,
                repeat, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, flags));
        // As ViewRootImpl does, an arrow that nothing handled moves the focus.
        int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        if (!handled && action == KeyEvent.ACTION_DOWN && direction != 0) {
            View next = decor.findFocus().focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
        idle();
    }

    void press(int code) {
        key(KeyEvent.ACTION_DOWN, code, 0, 0);
        key(KeyEvent.ACTION_UP, code, 0, 0);
    }

    /** Held down past the long-press timeout, with the repeat that carries the long-press flag. */
    void longPress(int code) {
        key(KeyEvent.ACTION_DOWN, code, 0, 0);
        idleFor(ViewConfiguration.getLongPressTimeout() + 100);
        key(KeyEvent.ACTION_DOWN, code, 1, KeyEvent.FLAG_LONG_PRESS);
        key(KeyEvent.ACTION_UP, code, 0, 0);
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    void close() {
        controller.pause().stop().destroy();
        idle();
    }

    /** Installs a package with one launchable activity and a plain square icon of that colour. */
    static void install(String packageName, String label, boolean system, int iconColor) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        info.applicationInfo.icon = 1;
        pm.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        ActivityInfo activity = pm.addActivityIfNotPresent(main);
        activity.icon = 1;
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.eraseColor(iconColor);
        pm.addDrawableResolution(packageName, 1,
                new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), icon));
    }
}
