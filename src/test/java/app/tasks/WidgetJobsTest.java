/*
 * Runs DispatchTask with different integer codes against real Android widgets under Robolectric
 * and checks what each run leaves behind. Codes 0 and 1 close a shown popup held in a PopupEntry
 * or a PopupRecord. Code 20 must not open a menu whose presenter's view is off-window. Code 23
 * with a FontRequestCallback applies a typeface only while the helper has a font pending. Each
 * test gets a fresh activity holding one TextView, which serves as the anchor, and the main looper
 * is idled wherever results arrive through it.
 */
package app.tasks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import fonts.FontRequestCallback;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import popups.PopupRecord;
import widget.MenuPopup;
import widget.MenuPresenter;
import widget.TextHelper;

@RunWith(RobolectricTestRunner.class)
public class WidgetJobsTest {
    /**
     * JUnit builds a new instance for each test, so these fields and the setup block below are
     * never shared between tests.
     */
    final Activity activity = Robolectric.setupActivity(Activity.class);
    final FrameLayout root = new FrameLayout(activity);
    final TextView text = new TextView(activity);

    {
        root.addView(text);
        activity.setContentView(root);
        // Drains main-looper work queued by setContentView, so the view tree is settled before any
        // test anchors a popup to text.
        shadowOf(Looper.getMainLooper()).idle();
    }

    PopupWindow popup() {
        return new PopupWindow(new View(activity), 10, 10);
    }

    @Test
    public void dismissesPopups() {
        PopupWindow entry = popup(), record = popup();
        entry.showAsDropDown(text);
        record.showAsDropDown(text);
        // Both tasks run on the test thread with no looper idle, so each popup must already be
        // closed when run returns.
        new DispatchTask(0, new PopupEntry(entry), new PopupHost()).run();
        new DispatchTask(1, new PopupRecord(record), new PopupHost()).run();
        assertFalse(entry.isShowing());
        assertFalse(record.isShowing());
    }

    @Test
    public void opensMenuPopupOnlyWhenAttached() {
        MenuPresenter presenter = new MenuPresenter();
        presenter.menuView = text;
        MenuPopup menu = new MenuPopup(popup());
        menu.anchorView = text;
        presenter.openMenu(menu);
        // This menu has no anchor view, and the asserts below require that the first menu stays
        // the shown and recorded one.
        presenter.openMenu(new MenuPopup(popup()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.isShowing());
        assertSame(menu, presenter.openPopup);
        assertNull(presenter.pendingOpen);

        MenuPresenter detached = new MenuPresenter();
        // This view is never added to the window.
        detached.menuView = new View(activity);
        MenuPopup other = new MenuPopup(popup());
        other.anchorView = text;
        new DispatchTask(20, other, detached).run();
        assertFalse(other.isShowing());
        assertNull(detached.openPopup);
    }

    @Test
    public void appliesLoadedFontOnlyWhilePending() {
        TextHelper helper = new TextHelper(text);
        new DispatchTask(23, new FontRequestCallback(helper), Typeface.MONOSPACE).run();
        shadowOf(Looper.getMainLooper()).idle();
        // Without a pending font, the loaded typeface must be dropped.
        assertNull(helper.fontTypeface);

        helper.asyncFontPending = true;
        new DispatchTask(23, new FontRequestCallback(helper), Typeface.SERIF).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Typeface.SERIF, helper.fontTypeface);
        assertSame(Typeface.SERIF, text.getTypeface());
        // A callback with a null helper must run without throwing; nothing is asserted after it.
        new DispatchTask(23, new FontRequestCallback(null), Typeface.MONOSPACE).run();
    }
}
