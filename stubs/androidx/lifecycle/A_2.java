// Stand-in for the observable value holder: its value is set on the main thread, or posted to it.
package androidx.lifecycle;

import posting.PostTask;

public class A_2 {
    // Marks "nothing posted".
    public static final Object k = new Object();
    public final Object a = new Object();
    public volatile Object f = k;
    public final PostTask j = new PostTask(this);
    public volatile Object value;

    public void h(Object value) {
        this.value = value;
    }
}
