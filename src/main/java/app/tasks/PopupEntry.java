/*
 * Immutable holder for a popup window, which PopupHost.dismiss closes.
 */
package app.tasks;

import android.widget.PopupWindow;

public final class PopupEntry {
    public final PopupWindow window;

    public PopupEntry(PopupWindow window) {
        this.window = window;
    }
}
