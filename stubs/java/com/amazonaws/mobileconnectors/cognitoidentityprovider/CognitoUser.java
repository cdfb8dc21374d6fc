// Stand-in of the Cognito identity-provider SDK's CognitoUser (aws-android-sdk-cognitoidentityprovider):
// a user of the in-memory user pool (CognitoUserPool), named by user name or alias. As in the SDK,
// an "InBackground" call does its work on a new thread and calls its handler back on the main
// looper; the other calls call their handler back before they return, and so does continueTask
// (through the handler of the call that handed out the continuation). Failures reach onFailure as
// the SDK's exception types.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import android.os.Handler;
import android.os.Looper;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool.Account;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.VerificationHandler;
import com.amazonaws.services.cognitoidentityprovider.model.InvalidParameterException;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotConfirmedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

public class CognitoUser {
    private final String userId;

    CognitoUser(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    /** Runs a call off the main thread, as the SDK runs its "InBackground" calls. */
    private static void inBackground(Runnable call) {
        new Thread(call, "CognitoUser").start();
    }

    /** The handler, with each callback posted to the main looper, where the SDK calls it back. */
    private static <T> T onMainThread(Class<T> type, T handler) {
        Handler main = new Handler(Looper.getMainLooper());
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(handler, args);
            }
            main.post(() -> {
                try {
                    method.invoke(handler, args);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
            return null;
        }));
    }

    /**
     * The session cached on this device, renewed once it has expired; without one, the handler is
     * asked for sign-in details, and continueTask signs in with them.
     */
    public void getSession(final AuthenticationHandler callback) {
        CognitoUserSession session;
        try {
            session = CognitoUserPool.withUser(userId, account -> account.session == null ? null
                    : account.session.isValid() ? account.session : CognitoUserPool.newSession(account));
        } catch (UserNotFoundException e) {
            session = null;
        }
        if (session != null) {
            callback.onSuccess(session, null);
            return;
        }
        callback.getAuthenticationDetails(new AuthenticationContinuation() {
            @Override
            public void continueTask() {
                CognitoUserSession newSession;
                try {
                    newSession = CognitoUserPool.withUser(authenticationDetails.getUserId(),
                            account -> signIn(account, authenticationDetails.getUserId(), authenticationDetails.getPassword()));
                } catch (RuntimeException e) {
                    callback.onFailure(e);
                    return;
                }
                callback.onSuccess(newSession, null);
            }
        }, userId);
    }

    public void getSessionInBackground(AuthenticationHandler callback) {
        inBackground(() -> getSession(onMainThread(AuthenticationHandler.class, callback)));
    }

    private static CognitoUserSession signIn(Account account, String login, String password) {
        // An alias names a user only once confirming the sign-up has verified it
        if (!account.confirmed && !account.username.equals(login)) {
            throw new UserNotFoundException("User does not exist.");
        }
        if (!account.password.equals(password)) {
            throw new NotAuthorizedException("Incorrect username or password.");
        }
        if (!account.confirmed) {
            throw new UserNotConfirmedException("User is not confirmed.");
        }
        return CognitoUserPool.newSession(account);
    }

    public void confirmSignUp(final String confirmationCode, final boolean forcedAliasCreation, GenericHandler callback) {
        try {
            CognitoUserPool.withUser(userId, account -> {
                if (account.confirmed) {
                    throw new NotAuthorizedException("User cannot be confirmed. Current status is CONFIRMED");
                }
                CognitoUserPool.checkCode(account, confirmationCode);
                if (!forcedAliasCreation) {
                    CognitoUserPool.checkAliases(account);
                }
                account.attributes.put(account.codeAttribute + "_verified", "true");
                return account.confirmed = true;
            });
        } catch (RuntimeException e) {
            callback.onFailure(e);
            return;
        }
        callback.onSuccess();
    }

    public void resendConfirmationCode(VerificationHandler callback) {
        CognitoUserCodeDeliveryDetails details;
        try {
            details = CognitoUserPool.withUser(userId, account -> {
                if (account.confirmed) {
                    throw new InvalidParameterException("User is already confirmed.");
                }
                return account.sendCode();
            });
        } catch (RuntimeException e) {
            callback.onFailure(e);
            return;
        }
        callback.onSuccess(details);
    }

    public void resendConfirmationCodeInBackground(VerificationHandler callback) {
        inBackground(() -> resendConfirmationCode(onMainThread(VerificationHandler.class, callback)));
    }

    /**
     * Sends a code to a confirmed user, then hands the handler a continuation that sets the new
     * password when given that code.
     */
    public void forgotPassword(final ForgotPasswordHandler callback) {
        try {
            CognitoUserPool.withUser(userId, account -> {
                if (!account.confirmed) {
                    throw new InvalidParameterException("Cannot reset password for the user as there is no registered/verified email or phone_number");
                }
                return account.sendCode();
            });
        } catch (RuntimeException e) {
            callback.onFailure(e);
            return;
        }
        callback.getResetCode(new ForgotPasswordContinuation() {
            @Override
            public void continueTask() {
                try {
                    CognitoUserPool.withUser(userId, account -> {
                        CognitoUserPool.checkCode(account, verificationCode);
                        return account.password = password;
                    });
                } catch (RuntimeException e) {
                    callback.onFailure(e);
                    return;
                }
                callback.onSuccess();
            }
        });
    }

    public void forgotPasswordInBackground(ForgotPasswordHandler callback) {
        inBackground(() -> forgotPassword(onMainThread(ForgotPasswordHandler.class, callback)));
    }

    /** Needs the user signed in on this device and the old password. */
    public void changePassword(final String oldUserPassword, final String newUserPassword, GenericHandler callback) {
        try {
            CognitoUserPool.withUser(userId, account -> {
                if (account.session == null) {
                    throw new NotAuthorizedException("User is not authenticated.");
                }
                if (!account.password.equals(oldUserPassword)) {
                    throw new NotAuthorizedException("Incorrect username or password.");
                }
                return account.password = newUserPassword;
            });
        } catch (RuntimeException e) {
            callback.onFailure(e);
            return;
        }
        callback.onSuccess();
    }

    public void changePasswordInBackground(String oldUserPassword, String newUserPassword, GenericHandler callback) {
        inBackground(() -> changePassword(oldUserPassword, newUserPassword, onMainThread(GenericHandler.class, callback)));
    }

    /** Forgets the session cached on this device; its tokens stay valid until they expire. */
    public void signOut() {
        try {
            CognitoUserPool.withUser(userId, account -> account.session = null);
        } catch (UserNotFoundException e) {
            // No such user, so no session to forget.
        }
    }
}
