/*
 * Callback that receives the ServiceException when phone verification fails.
 */
package authentication;

import core.ServiceException;

public interface PhoneVerificationCallbacks {
    void onVerificationFailed(ServiceException error);
}
