// Stand-in for the Play services pair holder.
package com.google.android.gms.common.internal;

public final class y_2 {
    public final Object b, c;

    public y_2(Object b, Object c) {
        this.b = b;
        this.c = c;
    }
}
