/*
 * Called with the new TokenResult when a token changes.
 */
package repo;

import tokens.TokenResult;

public interface TokenListener {
    void onTokenChanged(TokenResult result);
}
