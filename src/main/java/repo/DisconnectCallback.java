/*
 * Turns a server answer into a DispatchTask carrying the listener, the error (null when there is
 * none) and a DbReference for the stored path. Repository.postEvent picks the thread, so with a
 * synchronous target the task is completed before onResponse returns.
 */
package repo;

import app.tasks.DispatchTask;
import completion.CompletionListener;
import db.DbError;
import db.DbReference;

// Completes the listener's task with the server's answer, on the repository's event target.
public final class DisconnectCallback {
    private final Repository repository;
    private final NodePath path;
    private final CompletionListener listener;

    public DisconnectCallback(Repository repository, NodePath path, CompletionListener listener) {
        this.repository = repository;
        this.path = path;
        this.listener = listener;
    }

    public void onResponse(DbError error) {
        repository.postEvent(new DispatchTask(listener, error, new DbReference(path)));
    }
}
