// Stand-in of the Cognito identity-provider SDK's CognitoUser (aws-android-sdk-cognitoidentityprovider):
// a user of the in-memory user pool (CognitoUserPool), named by user name or alias. Every call,
// the "InBackground" ones included, calls its handler back on the calling thread before it
// returns; failures reach onFailure as the SDK's exception types.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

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

public class CognitoUser {
    private final String userId;

    CognitoUser(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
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
                            account -> signIn(account, authenticationDetails.getPassword()));
                } catch (RuntimeException e) {
                    callback.onFailure(e);
                    return;
                }
                callback.onSuccess(newSession, null);
            }
        }, userId);
    }

    public void getSessionInBackground(AuthenticationHandler callback) {
        getSession(callback);
    }

    private static CognitoUserSession signIn(Account account, String password) {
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
        resendConfirmationCode(callback);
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
        forgotPassword(callback);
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
        changePassword(oldUserPassword, newUserPassword, callback);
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
