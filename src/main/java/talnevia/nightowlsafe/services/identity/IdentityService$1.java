package talnevia.nightowlsafe.services.identity;

import c.a.a_2;
import talnevia.nightowlsafe.utils.ThreadUtils;

class IdentityService$1 implements Runnable {
    Exception error;
    IdentityService service;
    AuthCallback callback;

    private void deliver(AuthCallback authCallback, String str) {
        if (this.error != null) {
            authCallback.onError(this.error);
        } else {
            authCallback.onMessage(str);
        }
    }

    IdentityService$1() {
    }

    @Override
    public void run() {
        String userId = null;
        // Delivery sits in finally, so a failure still reaches the callback on the main thread, as
        // onError instead of onMessage.
        try {
            userId = this.service.credentialsProvider.getProvider().getIdentityId();
        } catch (Exception e) {
            error = e;
            a_2.d(e.getMessage(), e);
        } finally {
            a_2.a("Got user ID: " + userId);
            if (this.callback != null) {
                final String id = userId;
                ThreadUtils.runOnMainThread(() -> deliver(callback,id));
            }
        }
    }
}
