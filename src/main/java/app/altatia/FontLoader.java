/*
 * Caches each Typeface by its asset path in a static map, so each font asset is parsed only once
 * per process.
 */
package app.altatia;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads each asset font once and hands out the same Typeface afterwards.
 */
public abstract class FontLoader {

    private static final HashMap<String, Typeface> cache = new HashMap<>();

    /**
     * synchronized stops two threads that both miss the cache from creating the same font twice.
     * The context is used only on the first load of a path.
     */
    public static synchronized Typeface load(Context context, String assetPath) {
        Typeface typeface = cache.get(assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            cache.put(assetPath, typeface);
        }
        return typeface;
    }
}
