/*
 * Process-wide registry of apps: each constructor stores the new app in a concurrent map under its
 * name, replacing any earlier app of that name. forName looks an app up or throws
 * IllegalStateException, and ensureActive throws once deleted is set.
 */
package core;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

// An app, registered under its name.
public final class AppHandle {
    private static final ConcurrentHashMap<String, AppHandle> APPS = new ConcurrentHashMap<>();
    public final Context context;
    public final String name;
    /**
     * Volatile, so a deletion made on one thread is seen by ensureActive on another.
     */
    public volatile boolean deleted;

    public AppHandle(Context context, String name) {
        this.context = context;
        this.name = name;
        APPS.put(name, this);
    }

    public static AppHandle forName(String name) {
        AppHandle app = APPS.get(name);
        if (app == null) {
            throw new IllegalStateException("No app named " + name);
        }
        return app;
    }

    public void ensureActive() {
        if (deleted) {
            throw new IllegalStateException("App " + name + " was deleted");
        }
    }
}
