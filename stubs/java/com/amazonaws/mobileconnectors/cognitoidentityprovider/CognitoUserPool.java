// Stand-in of the Cognito identity-provider SDK's CognitoUserPool
// (aws-android-sdk-cognitoidentityprovider): a user pool kept in this process's memory, shared by
// every pool object, with no network. Users sign in by user name or, once confirmed, by their
// "email" or "phone_number" attribute; codes are six random digits, "sent" by keeping them for the
// test hook and writing them to the log.
// Test hooks: getLastCodeSentTo(user name or alias) is the code a user was last sent (sign-up,
// resend or forgotten password) and not yet used; getUserOfToken(ID or access token) is the user
// name a current token belongs to, null for an unknown or expired one; getUserAttributes(user name).
// Confirming the sign-up marks the alias that its code went to verified ("phone_number_verified" or
// "email_verified"); setVerifiedAttribute is the cloud's own change of a user's verified alias.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import android.content.Context;
import android.util.Log;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.amazonaws.services.cognitoidentityprovider.model.AliasExistsException;
import com.amazonaws.services.cognitoidentityprovider.model.CodeMismatchException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;
import com.amazonaws.services.cognitoidentityprovider.model.UsernameExistsException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CognitoUserPool {
    private static final long SESSION_MILLIS = 60 * 60 * 1000L;
    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, CognitoUserSession> sessionsByToken = new ConcurrentHashMap<>();
    /** The user name that last signed in, as the SDK keeps it for getCurrentUser. */
    private static volatile String lastAuthUser;

    /** A user of the pool. Guarded by the accounts map's lock. */
    static final class Account {
        final String username;
        final Map<String, String> attributes;
        String password;
        boolean confirmed;
        String code;
        /** The alias attribute that the last code went to. */
        String codeAttribute;
        /** The session cached on this device; null once signed out. */
        CognitoUserSession session;

        Account(String username, String password, Map<String, String> attributes) {
            this.username = username;
            this.password = password;
            this.attributes = new HashMap<>(attributes);
        }

        boolean hasAlias(String login) {
            return login.equals(attributes.get("email")) || login.equals(attributes.get("phone_number"));
        }

        CognitoUserCodeDeliveryDetails sendCode() {
            code = String.format("%06d", random.nextInt(1000000));
            String phone = attributes.get("phone_number");
            String destination = phone != null ? phone : attributes.get("email");
            codeAttribute = phone != null ? "phone_number" : "email";
            Log.i("CognitoUserPool", "Code for " + username + " sent to " + destination + ": " + code);
            return new CognitoUserCodeDeliveryDetails(destination, phone != null ? "SMS" : "EMAIL",
                    phone != null ? "phone_number" : "email");
        }
    }

    public CognitoUserPool(Context context, String userPoolId, String clientId, String clientSecret, ClientConfiguration clientConfiguration) {
    }

    public CognitoUser getUser(String userId) {
        return new CognitoUser(userId);
    }

    public CognitoUser getCurrentUser() {
        return new CognitoUser(lastAuthUser);
    }

    /**
     * Makes an unconfirmed user and sends it a code; an "email" or "phone_number" that a confirmed
     * user already has is refused.
     */
    public void signUp(String userId, String password, CognitoUserAttributes userAttributes, Map<String, String> validationData, SignUpHandler callback) {
        CognitoUserCodeDeliveryDetails details;
        try {
            synchronized (accounts) {
                if (accounts.containsKey(userId)) {
                    throw new UsernameExistsException("User already exists");
                }
                Account account = new Account(userId, password, userAttributes.getAttributes());
                checkAliases(account);
                accounts.put(userId, account);
                details = account.sendCode();
            }
        } catch (RuntimeException e) {
            callback.onFailure(e);
            return;
        }
        callback.onSuccess(new CognitoUser(userId), false, details);
    }

    public static String getLastCodeSentTo(String userId) {
        synchronized (accounts) {
            Account account = find(userId);
            return account == null ? null : account.code;
        }
    }

    public static String getUserOfToken(String token) {
        CognitoUserSession session = token == null ? null : sessionsByToken.get(token);
        return session != null && session.isValid() ? session.getUsername() : null;
    }

    public static Map<String, String> getUserAttributes(String username) {
        synchronized (accounts) {
            Account account = accounts.get(username);
            return account == null ? null : new HashMap<>(account.attributes);
        }
    }

    /** Sets a user's alias attribute (a null value keeps it) and marks it verified, as the cloud does. */
    public static void setVerifiedAttribute(String username, String name, String value) {
        synchronized (accounts) {
            Account account = accounts.get(username);
            if (account != null) {
                if (value != null) {
                    account.attributes.put(name, value);
                }
                account.attributes.put(name + "_verified", "true");
            }
        }
    }

    /**
     * The user with this user name, else the confirmed user with this alias, else an unconfirmed
     * one; null when there is none. Callers hold the accounts lock.
     */
    private static Account find(String login) {
        if (login == null) {
            return null;
        }
        Account found = accounts.get(login);
        if (found != null) {
            return found;
        }
        for (Account account : accounts.values()) {
            if (account.hasAlias(login) && (found == null || account.confirmed)) {
                found = account;
            }
        }
        return found;
    }

    static void checkAliases(Account account) {
        for (Map.Entry<String, String> attribute : account.attributes.entrySet()) {
            for (Account other : accounts.values()) {
                if (other != account && other.confirmed && other.hasAlias(attribute.getValue())) {
                    throw new AliasExistsException("An account with the given " + attribute.getKey() + " already exists.");
                }
            }
        }
    }

    static void checkCode(Account account, String code) {
        if (account.code == null || !account.code.equals(code)) {
            throw new CodeMismatchException("Invalid verification code provided, please try again.");
        }
        account.code = null;
    }

    /** Runs a step on the user that login names, under the pool's lock. */
    static <T> T withUser(String login, UserStep<T> step) {
        synchronized (accounts) {
            Account account = find(login);
            if (account == null) {
                throw new UserNotFoundException("User does not exist.");
            }
            return step.run(account);
        }
    }

    interface UserStep<T> {
        T run(Account account);
    }

    /** A new session for the user, cached on this device and made its current user. */
    static CognitoUserSession newSession(Account account) {
        CognitoUserSession session = new CognitoUserSession(account.username, UUID.randomUUID().toString(),
                UUID.randomUUID().toString(), System.currentTimeMillis() + SESSION_MILLIS);
        sessionsByToken.put(session.getIdToken().getJWTToken(), session);
        sessionsByToken.put(session.getAccessToken().getJWTToken(), session);
        account.session = session;
        lastAuthUser = account.username;
        return session;
    }
}
