/*
 * Notified with the auth instance when its token changes.
 */
package listeners;

import com.google.firebase.auth.FirebaseAuth;

public interface TokenChangeListener {
    void onTokenChanged(FirebaseAuth auth);
}
