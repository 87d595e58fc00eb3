/*
 * Accepts a loaded typeface on whatever thread delivers it, and posts a DispatchTask with that
 * typeface to the text view's queue. The task holds this helper only through a WeakReference, so
 * the queued post alone does not keep the helper reachable.
 */
package widget;

import android.graphics.Typeface;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import app.tasks.DispatchTask;
import typeface.TypefaceListener;

// Applies a font that was loaded asynchronously to its text view.
public final class TextHelper implements TypefaceListener {
    public final TextView textView;
    public boolean asyncFontPending;
    public Typeface fontTypeface;

    public TextHelper(TextView textView) {
        this.textView = textView;
    }

    @Override
    public void onTypefaceReady(Typeface typeface) {
        textView.post(new DispatchTask(21, new WeakReference<>(this), typeface));
    }
}
