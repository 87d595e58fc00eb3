/*
 * Immutable holder for a popup window, which PopupHost can dismiss.
 */
package popups;

import android.widget.PopupWindow;

public final class PopupRecord {
    public final PopupWindow window;

    public PopupRecord(PopupWindow window) {
        this.window = window;
    }
}
