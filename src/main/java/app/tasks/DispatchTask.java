/*
 * Packs many small jobs into one Runnable: the int tag picks which branch of run() executes, and
 * firstArg and secondArg hold that job's inputs, cast to the types that branch expects. The jobs
 * include draining a sequential executor's queue, running a limited dispatcher's tasks in batches,
 * delivering loader results to LiveData, and notifying auth and token listeners. Others handle
 * WebSocket messages and errors, complete database transactions and completion sources, show menu
 * popups and apply fonts. A task must carry arguments of the types its tag expects, or run()
 * throws ClassCastException. The sequential-executor worker rewrites firstArg while it runs, so
 * toString can report the runnable in progress.
 */
package app.tasks;

import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;
import android.view.View;

import androidx.lifecycle.LiveData;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.StorageTask;

import java.io.EOFException;
import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.logging.Level;

import async.LoadTask;
import authentication.PhoneVerificationCallbacks;
import authentication.SignedInUser;
import completion.CompletionListener;
import completion.PendingOperation;
import connection.ConnectionState;
import connection.DisconnectRequest;
import connection.RetryAction;
import connection.ServerConnection;
import connection.WebSocketConnection;
import context.EmptyExecutionContext;
import core.AppHandle;
import core.ServiceException;
import db.DbError;
import db.DbException;
import db.DbReference;
import db.Snapshot;
import dispatch.LimitedDispatcher;
import fonts.FontRequestCallback;
import function.ResultConsumer;
import listeners.AuthChangeListener;
import listeners.TokenChangeListener;
import mainthread.AppTaskExecutor;
import mainthread.MainThreadExecutor;
import nodes.IndexedNode;
import nodes.PendingEvent;
import popups.PopupRecord;
import queue.TaggedTask;
import refresh.RefreshFailureListener;
import refresh.TokenRefresher;
import registration.ExecutorListener;
import repo.DisconnectCallback;
import repo.NodePath;
import repo.Repository;
import repo.TokenListener;
import repo.TransactionData;
import repo.TransactionRequest;
import reporting.DefaultEventReporter;
import reporting.EventReporter;
import scheduling.RetryHelper;
import sequential.SequentialExecutor;
import support.DebugLogger;
import support.TaskLoader;
import tokens.TokenResult;
import typeface.TypefaceListener;
import util.TextFormatter;
import websocket.WebSocketException;
import widget.MenuPopup;
import widget.MenuPresenter;
import widget.TextHelper;

// Runnable whose job is picked by the tag given at construction.
public final class DispatchTask implements Runnable {
    /**
     * Selects the branch of run() and of toString(); it is fixed at construction.
     */
    public final int tag;
    /**
     * For tag 9 this holds the runnable currently executing, or null between runnables.
     */
    public Object firstArg;
    public Object secondArg;

    public DispatchTask(int tag, Object first, Object second) {
        this.tag = tag;
        this.firstArg = first;
        this.secondArg = second;
    }

    public DispatchTask(int tag, Object second, Object first, boolean swapped) {
        this.tag = tag;
        this.secondArg = second;
        this.firstArg = first;
    }

    /**
     * Builds the worker for a SequentialExecutor; firstArg stays null until drainQueue takes a
     * runnable.
     */
    public DispatchTask(SequentialExecutor executor) {
        this.tag = 9;
        this.secondArg = executor;
    }

    /**
     * Completes the listener's Task with the error, or with a null result when the error is null.
     */
    public DispatchTask(CompletionListener listener, DbError error, DbReference reference) {
        this.tag = 19;
        this.firstArg = listener;
        this.secondArg = error;
    }

    public DispatchTask(TokenRefresher refresher, String appName) {
        this.tag = 8;
        this.secondArg = refresher;
        // A null or empty app name is rejected here, at construction, rather than when run() looks
        // the app up.
        Preconditions.checkNotEmpty(appName);
        this.firstArg = appName;
    }

    // Runs the executor's queued runnables until the queue is empty or another worker is already running.
    public void drainQueue() {
        // Becomes 1 once this worker has claimed the executor by moving it to state 4 (RUNNING),
        // so later passes skip the claim.
        int claimed = 0;
        boolean interrupted = false;
        try {
            while (true) {
                ArrayDeque queue = ((SequentialExecutor) this.secondArg).queue;
                finished: {
                    idle: {
                        synchronized (queue) {
                            if (claimed == 0) {
                                SequentialExecutor executor = (SequentialExecutor) this.secondArg;
                                // Another worker already holds the executor in RUNNING, so this
                                // one returns without touching the queue.
                                if (executor.state == 4) {
                                    break finished;
                                }
                                // runCount grows once per claim, not once per runnable.
                                executor.runCount += 1L;
                                executor.state = 4;
                                claimed = 1;
                            }
                            // On an empty queue the state drops to 1 (IDLE) while the queue lock
                            // is still held, and the worker then exits.
                            if ((this.firstArg = ((SequentialExecutor) this.secondArg).queue.poll()) == null) {
                                ((SequentialExecutor) this.secondArg).state = 1;
                                break idle;
                            }
                        }
                        // Clears the thread's interrupt flag before each runnable, so one
                        // runnable's interrupt does not reach the next; the flag is remembered and
                        // set again when the worker exits.
                        interrupted |= Thread.interrupted();
                        try {
                            ((Runnable) this.firstArg).run();
                        } catch (RuntimeException e) {
                            // A RuntimeException from one runnable is logged and the loop moves
                            // on; an Error propagates up to run().
                            SequentialExecutor.LOGGER.log(Level.SEVERE, "Exception while executing runnable " + this.firstArg, e);
                        } finally {
                            // Cleared so that toString reports the executor state rather than a
                            // finished runnable.
                            this.firstArg = null;
                        }
                        continue;
                    }
                    if (interrupted) {
                        break;
                    }
                    return;
                }
                if (interrupted) {
                    break;
                }
                return;
            }
        } catch (Throwable e) {
            // Restores a swallowed interrupt before the throwable is rethrown.
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
            throw e;
        }
        // Reached only through the breaks above, which are taken only when an interrupt was seen.
        Thread.currentThread().interrupt();
    }

    @Override
    public final void run() {
        switch (this.tag) {
            case 0:
                ((PopupHost) this.secondArg).dismiss((PopupEntry) this.firstArg);
                break;
            case 1:
                ((PopupHost) this.secondArg).dismiss((PopupRecord) this.firstArg);
                break;
            // Runs the first runnable, then keeps pulling tasks from the limited dispatcher on
            // this thread. Once 16 tasks have been pulled, each later pull asks the dispatcher
            // whether to hand off. If it should, the pulled task stays in firstArg and this object
            // is dispatched again, so that task runs first on the next pass. With 20 queued tasks
            // and a dispatcher that needs dispatch, 16 runs happen here: the initial task plus 15
            // pulled ones.
            case 2: {
                LimitedDispatcher limited = (LimitedDispatcher) this.secondArg;
                Dispatcher dispatcher = limited.dispatcher;
                boolean shouldDispatch = false;
                int count = 0;
                while (true) {
                    try {
                        ((Runnable) this.firstArg).run();
                    } catch (Throwable error) {
                        // A failure in one task goes to the exception handler, so the loop keeps
                        // draining.
                        ExceptionHandling.handleException(error, EmptyExecutionContext.INSTANCE);
                    }
                    Runnable next = limited.nextTask();
                    if (next == null) {
                        break;
                    }
                    this.firstArg = next;
                    count++;
                    if (count >= 16 && dispatcher.isDispatchNeeded(limited)) {
                        shouldDispatch = true;
                        break;
                    }
                }
                if (shouldDispatch) {
                    dispatcher.dispatch(limited, this);
                }
                break;
            }
            case 3: {
                LoadTask task = (LoadTask) this.secondArg;
                Object result = this.firstArg;
                // A cancelled task delivers nothing; it only clears the loader's cancelling slot
                // if it holds that slot.
                if (!task.cancelled.get()) {
                    TaskLoader loader = task.loader;
                    // The result is dropped when the loader no longer tracks this task as current,
                    // or when the loader is abandoned.
                    if (loader.currentTask == task) {
                        if (!loader.abandoned) {
                            SystemClock.uptimeMillis();
                            loader.currentTask = null;
                            LiveData data = loader.resultData;
                            if (data != null) {
                                // On the main thread the value is set at once; on any other thread
                                // it is stored as pending and posted.
                                if (Looper.myLooper() == Looper.getMainLooper()) {
                                    data.setValue(result);
                                } else {
                                    boolean postNeeded;
                                    synchronized (data.mDataLock) {
                                        // postNeeded is read and mPendingData is overwritten under one lock.
                                        // Only the caller that finds mPendingData equal to NOT_SET schedules a
                                        // post, so several results stored before the post runs
                                        // lead to one post.
                                        postNeeded = data.mPendingData == LiveData.NOT_SET;
                                        data.mPendingData = result;
                                    }
                                    if (postNeeded) {
                                        MainThreadExecutor mainThread = AppTaskExecutor.getInstance().delegate;
                                        // The main-thread handler is created lazily, checked again
                                        // under the lock, so concurrent posters create it only
                                        // once.
                                        if (mainThread.mainHandler == null) {
                                            synchronized (mainThread.lock) {
                                                if (mainThread.mainHandler == null) {
                                                    mainThread.mainHandler = MainThreadExecutor.createAsyncHandler(Looper.getMainLooper());
                                                }
                                            }
                                        }
                                        mainThread.mainHandler.post(data.mPostValueRunnable);
                                    }
                                }
                            }
                        }
                    } else if (loader.cancellingTask == task) {
                        SystemClock.uptimeMillis();
                        loader.cancellingTask = null;
                        // Finishing the cancelled task lets the loader start the task that was
                        // waiting.
                        loader.startPendingTask();
                    }
                } else {
                    TaskLoader loader = task.loader;
                    if (loader.cancellingTask == task) {
                        SystemClock.uptimeMillis();
                        loader.cancellingTask = null;
                        loader.startPendingTask();
                    }
                }
                // Status becomes 3 on every path, including paths where the result was dropped.
                task.status = 3;
                break;
            }
            case 4:
                ((PhoneVerificationCallbacks) this.firstArg).onVerificationFailed((ServiceException) this.secondArg);
                break;
            case 5:
                ((AuthChangeListener) this.firstArg).onAuthChanged((FirebaseAuth) this.secondArg);
                break;
            case 6:
                ((TokenChangeListener) this.firstArg).onTokenChanged((FirebaseAuth) this.secondArg);
                break;
            // Each token listener gets its own tag-18 task on its registered executor. Auth
            // listeners are called directly on this thread, after all the token tasks are queued.
            case 7: {
                FirebaseAuth firebaseAuth = (FirebaseAuth) this.firstArg;
                for (ExecutorListener entry : firebaseAuth.tokenListeners) {
                    TokenResult tokenResult = (TokenResult) this.secondArg;
                    Executor executor = entry.executor;
                    TokenListener tokenListener = entry.listener;
                    executor.execute(new TaggedTask(18, tokenListener, tokenResult));
                }
                for (AuthChangeListener stateListener : firebaseAuth.authListeners) {
                    stateListener.onAuthChanged(firebaseAuth);
                }
                break;
            }
            case 8: {
                String appName = (String) this.firstArg;
                AppHandle app = AppHandle.forName(appName);
                FirebaseAuth firebaseAuth = FirebaseAuth.getInstance(app);
                SignedInUser currentUser = firebaseAuth.currentUser;
                // A token is requested only when a user is signed in; otherwise this task does
                // nothing.
                if (currentUser != null) {
                    Task task = firebaseAuth.getToken(currentUser, true);
                    TokenRefresher.LOGGER.debug("Token refreshing started");
                    // Refresh failures go to a listener that holds this task.
                    task.addOnFailureListener(new RefreshFailureListener(this, 0));
                }
                break;
            }
            // If an Error escapes the drain, the state is set to 1 (IDLE) under the queue lock
            // before rethrowing, so the executor is not left marked RUNNING with no worker.
            case 9:
                try {
                    drainQueue();
                    break;
                } catch (Error error) {
                    synchronized (((SequentialExecutor) this.secondArg).queue) {
                        ((SequentialExecutor) this.secondArg).state = 1;
                    }
                    throw error;
                }
            case 10: {
                EventReporter reporter = (DefaultEventReporter) this.firstArg;
                StorageTask storageTask = (StorageTask) this.secondArg;
                String name = TextFormatter.nameOf(storageTask.path);
                String label = TextFormatter.labelOf(storageTask.state);
                AppHandle app = storageTask.reference.storage.app;
                app.ensureActive();
                reporter.report(app.context, name, label);
                break;
            }
            case 11: {
                Pair pair = (Pair) this.secondArg;
                Repository repository = (Repository) pair.first;
                NodePath path = (NodePath) pair.second;
                CompletionListener listener = ((PendingOperation) this.firstArg).listener;
                ServerConnection serverConnection = repository.connection;
                ArrayList segments = path.toList();
                DisconnectCallback callback = new DisconnectCallback(repository, path, listener);
                // While not connected, the request is queued on the connection instead of sent;
                // checkIdle runs in both cases.
                if (serverConnection.connectionState != ConnectionState.Connected) {
                    serverConnection.pendingDisconnectRequests.add(new DisconnectRequest("oc", segments, null, callback));
                } else {
                    serverConnection.sendDisconnectRequest("oc", segments, null, callback);
                }
                serverConnection.checkIdle();
                break;
            }
            case 12:
                // Rethrows the stored message and cause as an unchecked exception on whichever
                // thread runs this task.
                throw new RuntimeException((String) this.firstArg, (Throwable) this.secondArg);
            case 13: {
                WebSocketConnection socket = (WebSocketConnection) ((Pair) this.secondArg).second;
                String message = (String) this.firstArg;
                // Messages that arrive after the socket is closed are ignored.
                if (!socket.closed) {
                    socket.resetKeepAlive();
                    // A non-null frame buffer means earlier frames are being collected, so this
                    // message is only appended and never parsed as a count.
                    if (socket.frameBuffer != null) {
                        socket.appendFrame(message);
                    } else {
                        // A short positive number announces a frame count; anything else counts as a single frame.
                        parsed: {
                            // "3" announces three frames and is itself dropped, while "0" or "-2"
                            // parse but are dropped without expecting any frame. A 40-character
                            // payload skips parsing, expects one frame and is appended.
                            if (message.length() <= 6) {
                                try {
                                    int frameCount = Integer.parseInt(message);
                                    if (frameCount > 0) {
                                        socket.expectFrames(frameCount);
                                    }
                                    message = null;
                                    break parsed;
                                } catch (NumberFormatException ignored) {
                                }
                            }
                            socket.expectFrames(1);
                        }
                        if (message != null) {
                            socket.appendFrame(message);
                        }
                    }
                }
                break;
            }
            case 14: {
                WebSocketException exception = (WebSocketException) this.firstArg;
                WebSocketConnection socket = (WebSocketConnection) ((Pair) this.secondArg).second;
                // An EOF cause is logged without the exception; both paths then close the socket
                // and notify.
                if (exception.getCause() != null && (exception.getCause() instanceof EOFException)) {
                    socket.logger.debug("WebSocket reached EOF.", null);
                } else {
                    socket.logger.debug("WebSocket error.", exception);
                }
                WebSocketConnection.closeAndNotify(socket);
                break;
            }
            // The scheduled retry is cleared before the action runs, so the helper holds no
            // scheduled retry while the action executes.
            case 15:
                ((RetryHelper) this.secondArg).scheduledRetry = null;
                ((RetryAction) this.firstArg).run();
                break;
            // Completes the handler with a null error, true and the final snapshot; tag 18 passes
            // the error, false and a null snapshot instead.
            case 16:
                ((TransactionData) this.firstArg).handler.onComplete(null, true, (Snapshot) this.secondArg);
                break;
            case 17: {
                Repository repository = (Repository) this.secondArg;
                TransactionData transaction = (TransactionData) this.firstArg;
                // Wraps the transaction's node as an indexed node and posts it as a request for
                // the transaction's path.
                repository.postEvent(new TransactionRequest(repository, transaction.path, IndexedNode.from(transaction.node)));
                break;
            }
            case 18:
                ((TransactionData) this.firstArg).handler.onComplete((DbError) this.secondArg, false, null);
                break;
            case 19: {
                CompletionListener listener = (CompletionListener) this.firstArg;
                DbError error = (DbError) this.secondArg;
                TaskCompletionSource taskCompletionSource = listener.completionSource;
                // A null error resolves the listener's Task with a null result; any other error
                // fails it with a DbException carrying the error message.
                if (error == null) {
                    taskCompletionSource.setResult(null);
                } else {
                    taskCompletionSource.setException(new DbException("Firebase Database error: " + error.message));
                }
                break;
            }
            case 20: {
                MenuPopup popup = (MenuPopup) this.firstArg;
                MenuPresenter presenter = (MenuPresenter) this.secondArg;
                View view = presenter.menuView;
                // Nothing is shown unless the menu view exists and has a window token. A popup
                // already showing is only recorded as open, and a hidden one is shown only if it
                // has an anchor view.
                if (view != null && view.getWindowToken() != null) {
                    if (popup.isShowing()) {
                        presenter.openPopup = popup;
                    } else if (popup.anchorView != null) {
                        popup.show(0, 0, false, false);
                        presenter.openPopup = popup;
                    }
                }
                // pendingOpen is cleared on every path, including when nothing was shown.
                presenter.pendingOpen = null;
                break;
            }
            case 21: {
                // The helper is held weakly, so if it has been collected the typeface is dropped.
                TextHelper helper = (TextHelper) ((WeakReference) this.firstArg).get();
                if (helper != null) {
                    Typeface typeface = (Typeface) this.secondArg;
                    // The typeface is applied only while the helper is still waiting for an async
                    // font.
                    if (helper.asyncFontPending) {
                        helper.textView.setTypeface(typeface);
                        helper.fontTypeface = typeface;
                    }
                }
                break;
            }
            case 22: {
                Pair owner = (Pair) this.secondArg;
                ArrayList events = (ArrayList) this.firstArg;
                // Events fire in list order, and the size is read once before the loop.
                int size = events.size();
                int index = 0;
                while (index < size) {
                    PendingEvent event = (PendingEvent) events.get(index);
                    index++;
                    // The debug flag is checked for each event, so the message string is built
                    // only when logging is enabled.
                    if (((DebugLogger) owner.second).isDebugEnabled()) {
                        ((DebugLogger) owner.second).debug("Raising " + event.toString(), null);
                    }
                    event.fire();
                }
                break;
            }
            case 23: {
                FontRequestCallback request = (FontRequestCallback) this.firstArg;
                Typeface typeface = (Typeface) this.secondArg;
                TypefaceListener listener = request.callback;
                // Without a registered listener, the typeface is dropped.
                if (listener != null) {
                    listener.onTypefaceReady(typeface);
                }
                break;
            }
            // Any other tag passes secondArg to the ResultConsumer held in firstArg.
            default:
                ((ResultConsumer) this.firstArg).accept(this.secondArg);
                break;
        }
    }

    @Override
    public String toString() {
        switch (this.tag) {
            // A worker with a runnable in progress shows that runnable. Otherwise the executor
            // state is named: 1 IDLE, 2 QUEUING, 3 QUEUED, 4 RUNNING, and any other value "null".
            case 9:
                Runnable runnable = (Runnable) this.firstArg;
                if (runnable != null) {
                    return "SequentialExecutorWorker{running=" + runnable + "}";
                }
                int state = ((SequentialExecutor) this.secondArg).state;
                return "SequentialExecutorWorker{state=" + (state != 1
                        ? state != 2 ? state != 3 ? state != 4 ? "null" : "RUNNING" : "QUEUED" : "QUEUING" : "IDLE") + "}";
            default:
                return super.toString();
        }
    }

    public DispatchTask() {
        this.tag = 4;
    }
}
