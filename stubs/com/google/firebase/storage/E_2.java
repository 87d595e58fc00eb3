// Stand-in for a storage task: the stored file's path, its state and the app it belongs to.
package com.google.firebase.storage;

import core.AppHandle;

public class E_2 {
    public final String q;
    public final int r;
    public final Reference l = new Reference();

    public E_2(String q, int r, AppHandle app) {
        this.q = q;
        this.r = r;
        l.b.a = app;
    }

    public static class Reference {
        public final Storage b = new Storage();
    }

    public static class Storage {
        public AppHandle a;
    }
}
