/*
 * Groups a server connection, the executor that runs posted events, and the queue to which
 * transaction requests add themselves.
 */
package repo;

import java.util.ArrayList;
import java.util.concurrent.Executor;

import connection.ServerConnection;

public final class Repository {
    public final ServerConnection connection;
    private final Executor eventTarget;
    public final ArrayList<TransactionRequest> transactionQueue = new ArrayList<>();

    public Repository(ServerConnection connection, Executor eventTarget) {
        this.connection = connection;
        this.eventTarget = eventTarget;
    }

    /**
     * Runs synchronously only if the target executor does.
     */
    public void postEvent(Runnable event) {
        eventTarget.execute(event);
    }
}
