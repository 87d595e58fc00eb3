/*
 * Joins a counted run of frames into one message for the listener, and closes the connection after
 * a silence. expectFrames has to come before appendFrame, or appendFrame hits a null buffer.
 * resetKeepAlive re-arms a single handler timeout, and both the timeout and direct closes go
 * through closeAndNotify.
 */
package connection;

import android.os.Handler;

import support.DebugLogger;

// Gathers a websocket's frames into messages, and takes the socket as dead when nothing arrives
// for KEEP_ALIVE ms.
public final class WebSocketConnection {
    public interface Listener {
        void onMessage(String message);

        void onClosed();
    }

    static final long KEEP_ALIVE = 45000;
    private final Listener listener;
    private final Handler handler;
    public final DebugLogger logger;
    public boolean closed;
    // Null unless frames are being gathered.
    public StringBuilder frameBuffer;
    private int framesLeft;
    /**
     * A single instance, so removeCallbacks can cancel what postDelayed queued.
     */
    private final Runnable keepAliveTimeout = () -> closeAndNotify(this);

    public WebSocketConnection(Listener listener, Handler handler, DebugLogger logger) {
        this.listener = listener;
        this.handler = handler;
        this.logger = logger;
    }

    public void expectFrames(int count) {
        framesLeft = count;
        frameBuffer = new StringBuilder();
    }

    public void appendFrame(String frame) {
        frameBuffer.append(frame);
        // Decrements first: after expectFrames(3), the third frame brings framesLeft to 0.
        if (--framesLeft == 0) {
            String message = frameBuffer.toString();
            // Cleared before the listener runs, so an expectFrames call from inside onMessage
            // keeps its new buffer.
            frameBuffer = null;
            listener.onMessage(message);
        }
    }

    public void resetKeepAlive() {
        handler.removeCallbacks(keepAliveTimeout);
        handler.postDelayed(keepAliveTimeout, KEEP_ALIVE);
    }

    public static void closeAndNotify(WebSocketConnection socket) {
        // Later calls return here, so the listener hears onClosed once.
        if (socket.closed) {
            return;
        }
        socket.closed = true;
        socket.handler.removeCallbacks(socket.keepAliveTimeout);
        socket.listener.onClosed();
    }
}
