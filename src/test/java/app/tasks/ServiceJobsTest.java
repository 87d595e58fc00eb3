/*
 * Robolectric tests for the service jobs run by DispatchTask: auth and token listeners, token
 * refresh with retry, storage event reports, onDisconnect requests through ServerConnection,
 * database completion and transactions, event raising, reconnect retries, and websocket frames and
 * errors. Delays are driven by advancing the main looper's clock, and log output is read back from
 * ShadowLog.
 */
package app.tasks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.StorageTask;

import java.io.EOFException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import authentication.PhoneVerificationCallbacks;
import authentication.SignedInUser;
import completion.CompletionListener;
import completion.PendingOperation;
import connection.ConnectionState;
import connection.DisconnectRequest;
import connection.ServerConnection;
import connection.WebSocketConnection;
import core.AppHandle;
import core.ServiceException;
import db.DbError;
import db.DbException;
import db.Snapshot;
import listeners.AuthChangeListener;
import listeners.TokenChangeListener;
import nodes.PendingEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import refresh.TokenRefresher;
import registration.ExecutorListener;
import repo.NodePath;
import repo.Repository;
import repo.TransactionData;
import reporting.DefaultEventReporter;
import scheduling.RetryHelper;
import support.DebugLogger;
import tokens.TokenResult;
import websocket.WebSocketException;

@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {
    final List<Object> seen = new ArrayList<>();
    final Context context = RuntimeEnvironment.getApplication();
    final Handler main = new Handler(Looper.getMainLooper());

    List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        // A trailing "!" marks an entry that was logged with a throwable, so tests can tell which
        // messages carried the exception.
        ShadowLog.getLogsForTag(tag).forEach(item -> messages.add(item.msg + (item.throwable != null ? "!" : "")));
        return messages;
    }

    @Test
    public void phoneVerificationFailure() {
        ServiceException error = new ServiceException("invalid");
        // Built with no arguments and filled in through the public fields; the default task is
        // expected to pass the error to onVerificationFailed.
        DispatchTask task = new DispatchTask();
        task.firstArg = (PhoneVerificationCallbacks) seen::add;
        task.secondArg = error;
        task.run();
        assertEquals(List.of(error), seen);
    }

    @Test
    public void authAndTokenListeners() {
        FirebaseAuth auth = FirebaseAuth.getInstance(new AppHandle(context, "listeners"));
        // Tags 5 and 6 are expected to call the auth listener and the token-change listener with
        // the auth instance.
        new DispatchTask(5, (AuthChangeListener) seen::add, auth).run();
        new DispatchTask(6, (TokenChangeListener) seen::add, auth).run();
        assertEquals(List.of(auth, auth), seen);
    }

    @Test
    public void notifiesTokenListenersThroughExecutorsThenAuthListeners() {
        FirebaseAuth auth = FirebaseAuth.getInstance(new AppHandle(context, "notify"));
        List<Runnable> handed = new ArrayList<>();
        // The token listener's executor only collects, so its call is held back until the test
        // runs it.
        auth.tokenListeners.add(new ExecutorListener(handed::add, result -> seen.add(result.token)));
        auth.authListeners.add(seen::add);
        // The auth listener is expected to run inline, while the token listener's call waits in
        // handed until it is run below.
        new DispatchTask(7, auth, new TokenResult("token")).run();
        assertEquals(List.of(auth), seen);
        handed.get(0).run();
        assertEquals(List.of(auth, "token"), seen);
    }

    @Test
    public void refreshesSignedInUsersTokenAndRetriesFailures() {
        FirebaseAuth auth = FirebaseAuth.getInstance(new AppHandle(context, "refresh"));
        TokenRefresher refresher = new TokenRefresher(main);
        // With no signed-in user, the posted refresh is expected to log nothing.
        refresher.schedule("refresh", 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), logs("TokenRefresher"));

        // With a user who has a token, a single start message is expected.
        auth.currentUser = new SignedInUser("token");
        refresher.schedule("refresh", 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Token refreshing started"), logs("TokenRefresher"));

        // With a user who has no token, the refresh starts and then fails, and the failure is
        // logged with its exception, which makes three entries.
        auth.currentUser = new SignedInUser(null);
        refresher.schedule("refresh", 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, logs("TokenRefresher").size());
        assertEquals("Token refresh failed!", logs("TokenRefresher").get(2));
        // Advancing 30 seconds runs the retry that RefreshFailureListener scheduled; it starts and
        // fails again, which makes five entries.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(5, logs("TokenRefresher").size());

        // schedule is expected to throw straight away when given an empty app name.
        assertThrows(IllegalArgumentException.class, () -> refresher.schedule("", 0));
    }

    @Test
    public void reportsStorageTaskEvent() {
        AppHandle app = new AppHandle(context, "storage");
        // The path "images/cat.png" and state 3 are expected to be reported as "cat.png:
        // succeeded", which is what TextFormatter.nameOf and labelOf give for those inputs.
        new DispatchTask(10, new DefaultEventReporter(), new StorageTask("images/cat.png", 3, app)).run();
        assertEquals(List.of("cat.png: succeeded"), logs(context.getPackageName()));
        // Once the app is marked deleted, reporting is expected to throw IllegalStateException, as
        // AppHandle.ensureActive does for a deleted app.
        app.deleted = true;
        assertThrows(IllegalStateException.class,
                () -> new DispatchTask(10, new DefaultEventReporter(), new StorageTask("a", 1, app)).run());
    }

    @Test
    public void cancelsOnDisconnectQueuedUntilConnectedThenSentAtOnce() {
        List<DisconnectRequest> sent = new ArrayList<>();
        ServerConnection connection = new ServerConnection(sent::add);
        // Runnable::run makes the completion that DisconnectCallback posts run inline.
        Repository repository = new Repository(connection, Runnable::run);
        CompletionListener listener = new CompletionListener();
        // Empty segments are dropped, so the request path becomes [users, ada].
        Pair target = new Pair(repository, new NodePath("/users//ada/"));
        new DispatchTask(11, new PendingOperation(listener), target).run();
        // While disconnected nothing is sent; onConnected then sends the requests that were
        // waiting.
        assertTrue(sent.isEmpty());
        connection.onConnected();
        DisconnectRequest request = sent.get(0);
        assertEquals("oc", request.action);
        assertEquals(List.of("users", "ada"), request.path);
        // The answer removes the request from the outstanding list and completes the listener
        // without an error. With nothing pending or outstanding, checkIdle then drops the state to
        // Disconnected.
        connection.onResponse(request, null);
        assertTrue(listener.completionSource.getTask().isComplete());
        assertNull(listener.completionSource.getTask().getException());
        assertEquals(ConnectionState.Disconnected, connection.connectionState);

        // The connection is Connected with nothing waiting, so the new request is sent at once;
        // because it is still outstanding, the state stays Connected.
        connection.onConnected();
        new DispatchTask(11, new PendingOperation(new CompletionListener()), target).run();
        assertEquals(2, sent.size());
        assertEquals(ConnectionState.Connected, connection.connectionState);
    }

    @Test
    public void completesOperationWithError() {
        CompletionListener listener = new CompletionListener();
        // A DbError is expected to fail the task with a DbException whose message puts a prefix
        // before the error's own message.
        new DispatchTask(listener, new DbError("denied"), null).run();
        Task task = listener.completionSource.getTask();
        assertEquals("Firebase Database error: denied", task.getException().getMessage());
        assertTrue(task.getException() instanceof DbException);
    }

    @Test
    public void transactionsCommittedAbortedAndRequeued() {
        Snapshot snapshot = new Snapshot("value");
        DbError error = new DbError("aborted");
        NodePath path = new NodePath("a/b");
        TransactionData data = new TransactionData(path, "node", (e, committed, s) -> seen.add(Arrays.asList(e, committed, s)));
        // Tag 16 is expected to report a commit with the snapshot, and tag 18 an abort with the
        // error and no snapshot.
        new DispatchTask(16, data, snapshot).run();
        new DispatchTask(18, data, error).run();
        assertEquals(List.of(Arrays.asList(null, true, snapshot), Arrays.asList(error, false, null)), seen);
        Repository repository = new Repository(null, Runnable::run);
        // Tag 17 is expected to queue a TransactionRequest for the same path object, with the node
        // wrapped in an IndexedNode.
        new DispatchTask(17, data, repository).run();
        assertSame(path, repository.transactionQueue.get(0).path);
        assertEquals("node", repository.transactionQueue.get(0).node.node);
    }

    @Test
    public void raisesEventsInOrder() {
        ArrayList<PendingEvent> events = new ArrayList<>(List.of(() -> seen.add(1), () -> seen.add(2)));
        // Tag 22 is expected to fire the events in list order.
        new DispatchTask(22, events, new Pair(null, new DebugLogger("events"))).run();
        assertEquals(List.of(1, 2), seen);
    }

    @Test
    public void runsScheduledRetry() {
        RetryHelper helper = new RetryHelper(main);
        // The first retry is posted after the initial delay of 1 second.
        helper.retry(() -> seen.add("retried"));
        assertNotNull(helper.scheduledRetry);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("retried"), seen);
        // Running the retry is expected to clear scheduledRetry.
        assertNull(helper.scheduledRetry);
    }

    WebSocketConnection socket() {
        return new WebSocketConnection(new WebSocketConnection.Listener() {
            public void onMessage(String message) {
                seen.add(message);
            }

            public void onClosed() {
                seen.add("closed");
            }
        }, main, new DebugLogger("socket"));
    }

    void receive(WebSocketConnection socket, String... messages) {
        for (String message : messages) {
            // Each string is passed to the socket as one incoming frame through tag 13.
            new DispatchTask(13, message, new Pair(null, socket)).run();
        }
    }

    @Test
    public void gathersFramesAndClosesWhenSilent() {
        WebSocketConnection socket = socket();
        // "3" announces three frames, which are expected to be joined into "abc"; the frames that
        // follow are expected to yield "hello" and "1234567".
        receive(socket, "3", "a", "b", "c", "0", "hello", "1234567");
        assertEquals(List.of("abc", "hello", "1234567"), seen);
        // 45 seconds equals KEEP_ALIVE; after that much silence the socket is expected to close,
        // and the late frame is not delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        receive(socket, "late");
        assertEquals(List.of("abc", "hello", "1234567", "closed"), seen);
    }

    @Test
    public void closesOnErrorLoggingAllButEof() {
        WebSocketConnection socket = socket();
        // The EOF cause closes the socket; the second error finds it already closed, so onClosed
        // runs only once.
        new DispatchTask(14, new WebSocketException("eof", new EOFException()), new Pair(null, socket)).run();
        new DispatchTask(14, new WebSocketException("reset", new RuntimeException()), new Pair(null, socket)).run();
        assertEquals(List.of("closed"), seen);
        // The EOF case is logged without the exception and the other error with it, as the "!"
        // marker shows.
        assertEquals(List.of("WebSocket reached EOF.", "WebSocket error.!"), logs("socket"));
    }
}
