package com.raldato.gm.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the launcher under Robolectric on a 960x540 TV screen, prints the tab and tile titles it
 * shows and writes the screen to target/launcher.png. Run by name (see README); not a test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLauncher {

    @Test
    public void start() throws Exception {
        Tv tv = new Tv();
        Thread.sleep(1200);
        Tv.idle();
        View screen = tv.activity().getWindow().getDecorView();
        System.out.println("Tabs:  " + LauncherStartTest.texts(screen, R.id.title));
        System.out.println("Tiles: " + LauncherStartTest.texts(screen, R.id.appName));
        Bitmap png = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(png));
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/launcher.png");
        tv.close();
    }
}
