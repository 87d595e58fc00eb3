/*
 * Immutable record of one onDisconnect request: action name, path segments, payload and the
 * callback that receives the server's answer.
 */
package connection;

import java.util.List;

import repo.DisconnectCallback;

public final class DisconnectRequest {
    public final String action;
    public final List<String> path;
    public final Object data;
    public final DisconnectCallback callback;

    public DisconnectRequest(String action, List<String> path, Object data, DisconnectCallback callback) {
        this.action = action;
        this.path = path;
        this.data = data;
        this.callback = callback;
    }
}
