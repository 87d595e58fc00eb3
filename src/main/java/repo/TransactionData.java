/*
 * Immutable record of a transaction: its path, its node, and the handler that is told whether it
 * committed, with the error and the snapshot.
 */
package repo;

import db.DbError;
import db.Snapshot;

public final class TransactionData {
    public interface Handler {
        void onComplete(DbError error, boolean committed, Snapshot snapshot);
    }

    public final NodePath path;
    public final Object node;
    public final Handler handler;

    public TransactionData(NodePath path, Object node, Handler handler) {
        this.path = path;
        this.node = node;
        this.handler = handler;
    }
}
