// Stand-in for the sign-in service: one instance per app, its listeners, its signed-in user and
// that user's token.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import authentication.SignedInUser;
import core.AppHandle;
import core.ServiceException;
import listeners.AuthChangeListener;
import registration.ExecutorListener;
import tokens.TokenResult;

public class FirebaseAuth {
    private static final HashMap<AppHandle, FirebaseAuth> INSTANCES = new HashMap<>();
    public final CopyOnWriteArrayList<AuthChangeListener> b = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<ExecutorListener> c = new CopyOnWriteArrayList<>();
    public volatile SignedInUser f;

    public static synchronized FirebaseAuth getInstance(AppHandle app) {
        return INSTANCES.computeIfAbsent(app, key -> new FirebaseAuth());
    }

    public Task i(SignedInUser user, boolean forceRefresh) {
        TaskCompletionSource<TokenResult> source = new TaskCompletionSource<>();
        if (user.token == null) {
            source.setException(new ServiceException("The user has no token"));
        } else {
            source.setResult(new TokenResult(user.token));
        }
        return source.getTask();
    }
}
