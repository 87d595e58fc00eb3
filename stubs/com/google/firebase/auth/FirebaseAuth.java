// Stand-in for the sign-in service: one instance per app, its listeners, its signed-in user and
// that user's token.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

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
    public final CopyOnWriteArrayList<AuthChangeListener> authListeners = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<ExecutorListener> tokenListeners = new CopyOnWriteArrayList<>();
    public volatile SignedInUser currentUser;

    public static synchronized FirebaseAuth getInstance(AppHandle app) {
        return INSTANCES.computeIfAbsent(app, key -> new FirebaseAuth());
    }

    /**
     * forceRefresh is ignored here; the real service gets a new token from its server when it is
     * true.
     */
    public Task getToken(SignedInUser user, boolean forceRefresh) {
        if (user.token == null) {
            return Tasks.forException(new ServiceException("The user has no token"));
        }
        return Tasks.forResult(new TokenResult(user.token));
    }
}
