/*
 * Holds the TypefaceListener for a font request; callers must allow for it being null.
 */
package fonts;

import typeface.TypefaceListener;

public final class FontRequestCallback {
    // May be null.
    public final TypefaceListener callback;

    public FontRequestCallback(TypefaceListener callback) {
        this.callback = callback;
    }
}
