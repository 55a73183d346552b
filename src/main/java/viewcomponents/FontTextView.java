package viewcomponents;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

/**
 * TextView in the app's bold font, loaded the way FontEditText loads it.
 */
public class FontTextView extends TextView {

    public FontTextView(Context context) {
        super(context);
        init();
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        try {
            // If the font fails to load, the default typeface stays and the failure is only
            // logged.
            Typeface tf = FontAssetManager.get().createAsset("GothamBold.otf", getContext());
            setTypeface(tf);
        }
        catch (Exception ex) {
            Log.e("FontTextView.init()", "Font not available");
        }
    }
}
