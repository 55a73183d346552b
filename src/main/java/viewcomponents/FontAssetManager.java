package viewcomponents;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces from the app's assets, each made once per asset name and shared by every view.
 */
public class FontAssetManager {

    private static FontAssetManager instance;

    private final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

    public static synchronized FontAssetManager get() {
        if (instance == null) {
            instance = new FontAssetManager();
        }
        return instance;
    }

    /**
     * Throws when the asset can't be read as a font; nothing is kept for it then.
     */
    public synchronized Typeface createAsset(String name, Context context) {
        Typeface typeface = typefaces.get(name);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), name);
            typefaces.put(name, typeface);
        }
        return typeface;
    }
}
