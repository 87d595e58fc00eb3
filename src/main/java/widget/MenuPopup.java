package widget;

import android.view.View;
import android.widget.PopupWindow;

public final class MenuPopup {
    private final PopupWindow window;
    /**
     * Must be set before show.
     */
    public View anchorView;

    public MenuPopup(PopupWindow window) {
        this.window = window;
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    // Shows the window as a drop-down of anchorView, moved by x and y when useOffsets is set.
    public void show(int x, int y, boolean useOffsets, boolean showTitle) {
        // Offsets are 0 unless useOffsets is set.
        window.showAsDropDown(anchorView, useOffsets ? x : 0, useOffsets ? y : 0);
    }
}
