/*
 * Pairs a pending operation with the CompletionListener that its result completes.
 */
package completion;

public final class PendingOperation {
    public final CompletionListener listener;

    public PendingOperation(CompletionListener listener) {
        this.listener = listener;
    }
}
