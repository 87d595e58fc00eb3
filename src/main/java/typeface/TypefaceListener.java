/*
 * Receives the Typeface once a font is ready.
 */
package typeface;

import android.graphics.Typeface;

public interface TypefaceListener {
    void onTypefaceReady(Typeface typeface);
}
