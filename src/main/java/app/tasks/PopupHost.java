package app.tasks;

import popups.PopupRecord;

// Closes the popups that it is handed.
public class PopupHost {
    /**
     * One overload per holder type; each closes the window it wraps.
     */
    public void dismiss(PopupEntry entry) {
        entry.window.dismiss();
    }

    public void dismiss(PopupRecord record) {
        record.window.dismiss();
    }
}
