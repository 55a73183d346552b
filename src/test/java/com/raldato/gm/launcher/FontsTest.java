/*
 * Checks the app font and FontEditText: home labels share one cached typeface, entered text is
 * reported once typing pauses, setTextBold marks text bold, and a lone ACTION_UP touch counts as a
 * click.
 */
package com.raldato.gm.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import viewcomponents.FontAssetManager;
import viewcomponents.FontEditText;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class FontsTest {

    @Test
    public void homeScreenLabelsUseTheBundledFont() {
        Tv tv = new Tv();
        // assertSame holds only because FontAssetManager keeps one Typeface per asset name, so the
        // views and this call get the same object.
        Typeface gotham = FontAssetManager.get().createAsset("GothamBold.otf", tv.activity());
        assertSame(gotham, ((TextView) tv.find(R.id.hour)).getTypeface());
        assertSame(gotham, ((TextView) tv.find(R.id.appName)).getTypeface());
        tv.close();
    }

    @Test
    public void enteredTextIsReportedOnceTypingPauses() throws Exception {
        Tv tv = new Tv();
        FontEditText search = new FontEditText(tv.activity());
        List<String> reported = new CopyOnWriteArrayList<>();
        search.setTextEnteredListener(reported::add);
        search.setText("you");
        // Reports wait for a pause: 400 ms after the last change nothing is out, 2.4 s after it
        // only the latest text is, so the earlier "you" is dropped, and 1.3 s more brings no
        // repeat.
        Thread.sleep(500);
        search.setText("youtube");
        Thread.sleep(400);
        assertTrue(reported.isEmpty());
        Thread.sleep(2000);
        assertEquals(List.of("youtube"), reported);
        Thread.sleep(1300);
        assertEquals(List.of("youtube"), reported);

        search.setTextBold("Kodi");
        // The span range 0 to 4 covers the four letters of "Kodi".
        StyleSpan[] spans = ((Spanned) search.getText()).getSpans(0, 4, StyleSpan.class);
        assertEquals(Typeface.BOLD, spans[0].getStyle());
        tv.close();
    }

    @Test
    public void tapGoesToTheClickListener() {
        Tv tv = new Tv();
        FontEditText field = new FontEditText(tv.activity());
        List<Object> clicks = new CopyOnWriteArrayList<>();
        field.setOnClickListener(clicks::add);
        long now = SystemClock.uptimeMillis();
        // No ACTION_DOWN comes first, yet the event is consumed and the listener receives the
        // field itself.
        assertTrue(field.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0)));
        assertEquals(List.of(field), clicks);
        tv.close();
    }
}
