package widget;

import android.view.View;

import app.tasks.DispatchTask;

public final class MenuPresenter {
    public View menuView;
    public MenuPopup openPopup;
    public Runnable pendingOpen;

    // Opens the popup once the menu view is attached, unless an open is already pending.
    public void openMenu(MenuPopup popup) {
        // While an open is pending, later calls are dropped, even for another popup.
        if (pendingOpen == null) {
            pendingOpen = new DispatchTask(20, popup, this);
            // View.post delays the open until the view is attached and its thread runs it.
            menuView.post(pendingOpen);
        }
    }
}
