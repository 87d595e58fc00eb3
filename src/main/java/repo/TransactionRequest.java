package repo;

import nodes.IndexedNode;

// Queues a transaction at path on its repository when it runs.
public final class TransactionRequest implements Runnable {
    private final Repository repository;
    public final NodePath path;
    public final IndexedNode node;

    public TransactionRequest(Repository repository, NodePath path, IndexedNode node) {
        this.repository = repository;
        this.path = path;
        this.node = node;
    }

    @Override
    public void run() {
        // Queued only when run, not when built; running it twice queues it twice.
        repository.transactionQueue.add(this);
    }
}
