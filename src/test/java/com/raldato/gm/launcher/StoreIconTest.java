/*
 * Checks the icon a new Inicio favorite gets: an app the store server knows gets the server's
 * icon, and one it doesn't know keeps its own. startStore runs stubs/StoreServer.java in a
 * separate JVM for the whole class and waits for its port. addToInicio then picks Agregar a Inicio
 * from the grid dialog, waits for the icon lookup and reads the favorite tile's pixel.
 */
package com.raldato.gm.launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreIconTest {
    private static Process store;

    /** The store stand-in, started the way the README starts it. */
    @BeforeClass
    public static void startStore() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Passing a .java file to the java launcher runs it as a single-file source program, and
        // inheritIO sends its output to the test's console.
        store = new ProcessBuilder(java, "stubs/StoreServer.java").inheritIO().start();
        // Up to 300 tries 100 ms apart, about 30 s in all. The first accepted connection means the
        // server listens, and the socket closes at once.
        for (int i = 0; i < 300; i++) {
            try (Socket ignored = new Socket("127.0.0.1", 8765)) {
                return;
            } catch (Exception notYet) {
                Thread.sleep(100);
            }
        }
        throw new AssertionError("store stand-in did not start");
    }

    @AfterClass
    public static void stopStore() {
        store.destroy();
    }

    /** Adds the app at that grid position to Inicio and returns the favorite tile's icon colour. */
    private static int addToInicio(Tv tv, int position) throws InterruptedException {
        tv.showTab(1);
        RecyclerView grid = tv.find(R.id.recyclerView);
        grid.getChildAt(position).performLongClick();
        Tv.idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The icon lookup runs on AsyncTask's serial executor: a task queued after it runs once
        // it is done.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // If 20 s pass first, the test carries on and the pixel check decides.
        done.await(20, TimeUnit.SECONDS);
        Tv.idle();
        tv.showTab(0);
        ImageView icon = tv.find(R.id.miracast).findViewById(R.id.icon);
        return ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(5, 5);
    }

    @Test
    public void newFavoriteGetsTheStoreIconOrKeepsItsOwn() throws Exception {
        Tv.install("org.videolan.vlc", "VLC", false, Color.CYAN);
        Tv.install("com.example.unlisted", "Unlisted", false, Color.MAGENTA);
        Tv tv = new Tv();
        // Unlisted sorts before VLC, so position 0 is Unlisted and keeps its own colour, and
        // position 1 is VLC and gets the server's. Both land on the same favorite tile, the second
        // replacing the first.
        assertEquals(Color.MAGENTA, addToInicio(tv, 0));
        assertEquals(Color.rgb(0xFF, 0x88, 0x00), addToInicio(tv, 1));
        tv.close();
    }
}
