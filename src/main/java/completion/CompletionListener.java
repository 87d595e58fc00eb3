/*
 * Holds one TaskCompletionSource, created with the listener, whose task an operation completes.
 */
package completion;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class CompletionListener {
    public final TaskCompletionSource completionSource = new TaskCompletionSource();
}
