// Stand-in for a storage task: the stored file's path, its state and the app it belongs to.
package com.google.firebase.storage;

import core.AppHandle;

/**
 * Real storage tasks come from uploads and downloads and have no such public constructor; this
 * stub takes its path, state and app directly.
 */
public class StorageTask {
    public final String path;
    public final int state;
    public final Reference reference = new Reference();

    public StorageTask(String path, int state, AppHandle app) {
        this.path = path;
        this.state = state;
        reference.storage.app = app;
    }

    public static class Reference {
        public final Storage storage = new Storage();
    }

    public static class Storage {
        public AppHandle app;
    }
}
