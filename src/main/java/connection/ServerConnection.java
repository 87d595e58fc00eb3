package connection;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import db.DbError;
import repo.DisconnectCallback;

// Sends onDisconnect requests to the server, queueing them while disconnected.
public final class ServerConnection {
    /**
     * Receives every request that is sent; answers come back through onResponse.
     */
    private final Consumer<DisconnectRequest> server;
    public ConnectionState connectionState = ConnectionState.Disconnected;
    /**
     * Requests waiting for a connection. onConnected sends them in order.
     */
    public final ArrayList<DisconnectRequest> pendingDisconnectRequests = new ArrayList<>();
    // Sent, not yet answered.
    public final ArrayList<DisconnectRequest> outstandingRequests = new ArrayList<>();

    public ServerConnection(Consumer<DisconnectRequest> server) {
        this.server = server;
    }

    public void sendDisconnectRequest(String action, List<String> path, Object data, DisconnectCallback callback) {
        send(new DisconnectRequest(action, path, data, callback));
    }

    private void send(DisconnectRequest request) {
        // Tracked before sending, so an answer that arrives during accept still finds it.
        outstandingRequests.add(request);
        server.accept(request);
    }

    // The server's answer to a request.
    public void onResponse(DisconnectRequest request, DbError error) {
        // Removed before the callback runs, so checkIdle afterwards sees only open requests,
        // including any that the callback sent.
        outstandingRequests.remove(request);
        request.callback.onResponse(error);
        checkIdle();
    }

    public void onConnected() {
        connectionState = ConnectionState.Connected;
        // send adds to outstandingRequests, not to this list, so the list does not change while it
        // is iterated.
        for (DisconnectRequest request : pendingDisconnectRequests) {
            send(request);
        }
        pendingDisconnectRequests.clear();
    }

    // A connection with nothing left to send or to wait for is closed.
    public void checkIdle() {
        // Any other state is left as it is.
        if (connectionState == ConnectionState.Connected && pendingDisconnectRequests.isEmpty() && outstandingRequests.isEmpty()) {
            connectionState = ConnectionState.Disconnected;
        }
    }
}
