/*
 * An EditText that uses a bold font loaded from assets, passes touch-up events straight to its
 * click listener, and reports typed text after a pause. Registering a text-entered listener adds a
 * TextWatcher: beforeTextChanged stamps lastEdittedMillis, and afterTextChanged starts one polling
 * thread. That thread checks the stamp and currentTextPosted against the current text, then calls
 * the listener. onDetachedFromWindow clears running and thread, which ends the loop.
 */
package viewcomponents;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class FontEditText extends EditText {

    private OnClickListener listener;
    private boolean editable=true;
    private IFontEditTextTextEntered textEnteredListener;
    private long lastEdittedMillis;
    private String currentTextPosted = new String();

    private volatile boolean running;
    private volatile Thread thread;

    public FontEditText(Context context) {
        super(context);
        init();
    }

    public FontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FontEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The text is placed inside the HTML unescaped, so any tags it contains are parsed as well.
     */
    public void setTextBold(CharSequence text) {
        setText(Html.fromHtml("<b>"+text+"</b>"));
    }

    protected void init() {
        try {
            Typeface tf = FontAssetManager.get().createAsset("GothamBold.otf", getContext());
            setTypeface(tf);
        }
        catch (Exception ex) {
            // The default typeface stays in place when the font cannot be created.
            Log.e("FontTextView.init()", "Font not available");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed. With a listener set, ACTION_UP calls it and skips the
        // superclass; all other actions still go to super.
        if (listener != null && event.getAction() == MotionEvent.ACTION_UP) {
            listener.onClick(this);
        }
        else {
            super.onTouchEvent(event);
        }

        return true;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        // Kept so onTouchEvent can call the listener directly.
        listener = l;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setTextEnteredListener(IFontEditTextTextEntered enteredListener) {
        // Each call adds another TextWatcher without removing earlier ones, but only the newest
        // listener is stored and called.
        textEnteredListener = enteredListener;
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastEdittedMillis = System.currentTimeMillis();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // polls until typing has paused for a second, then reports the new text once
                if (thread == null) {
                    // A thread is created only when none exists, so later edits reuse the same
                    // poller.
                    running = true;
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // A thread that is no longer the current one stops, even after a
                            // later edit has set running again.
                            while (running && thread == Thread.currentThread()) {
                                try {
                                    // sleep is static and pauses the polling thread itself; an
                                    // interrupt is only logged, and polling continues.
                                    thread.sleep(600);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                // Example: the last keystroke is at t=0 and polls run near 600 and
                                // 1200 ms. At 1200 ms the gap exceeds 1000 ms, so changed text is
                                // reported once. Text equal to the last posted value, including
                                // empty text before anything was posted, is skipped.
                                if ((System.currentTimeMillis() - lastEdittedMillis > 1000) && (currentTextPosted.compareTo(getText().toString()) != 0)) {
                                    if (textEnteredListener != null) {
                                        // Recorded before the callback so the next poll does not
                                        // report the same text again. The listener runs on this
                                        // background thread.
                                        currentTextPosted = getText().toString();
                                        textEnteredListener.textEntered(getText().toString());
                                    }
                                }
                            }
                        }
                    });
                }

                // Only the first edit starts the thread; later edits find it alive and just
                // refresh the timestamp.
                if (!thread.isAlive())
                    thread.start();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The loop exits after its current sleep, and a later edit creates a fresh thread.
        running = false;
        thread = null;
    }
}
