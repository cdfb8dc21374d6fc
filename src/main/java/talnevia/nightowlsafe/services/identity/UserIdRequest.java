/*
 * Reads the Cognito identity id on IdentityService's executor. It then reports either the id or
 * the error to the callback on the main thread.
 */
package talnevia.nightowlsafe.services.identity;

import talnevia.nightowlsafe.utils.ThreadUtils;

import timber.log.Timber;

/**
 * Reads the identity id for IdentityService.getUserID and delivers it on the main thread.
 */
class UserIdRequest implements Runnable {
    Exception error;
    IdentityService service;
    AuthCallback callback;

    /**
     * Uses the error field, not the id, to choose the outcome. A failed read reports only the
     * exception.
     */
    private void deliver(AuthCallback authCallback, String userId) {
        if (this.error != null) {
            authCallback.onError(this.error);
        } else {
            authCallback.onMessage(userId);
        }
    }

    UserIdRequest() {
    }

    @Override
    public void run() {
        String userId = null;
        try {
            userId = this.service.credentialsProvider.getProvider().getIdentityId();
        } catch (Exception e) {
            error = e;
            Timber.w(e, e.getMessage());
        } finally {
            Timber.d("Got user ID: " + userId);
            if (this.callback != null) {
                final String id = userId;
                ThreadUtils.runOnMainThread(() -> deliver(callback,id));
            }
        }
    }
}
