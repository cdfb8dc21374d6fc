/*
 * Decides whether fingerprint login can run and, if so, starts it with a decrypting cipher bound
 * to an RSA key in the Android Keystore. The constructor prepares the keystore, key-pair generator
 * and cipher, and each of them stays null when the platform cannot supply it. getAuthState checks
 * fingerprint availability, the key, the lock screen and the compat check in that order, creating
 * the key under the alias "talnevia.nightowlsafe" on first use. authenticate repeats that check,
 * then either hands the initialised cipher to the fingerprint API or reports failure to the
 * callback at once.
 */
package talnevia.nightowlsafe.services;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public class FingerprintService {

    /**
     * NOT_BLOCKED is the state returned when no secure lock screen is set up.
     */
    public enum FingerprintState {
        NOT_SUPPORTED,
        NOT_BLOCKED,
        NO_FINGERPRINTS,
        READY
    }

    private Context context;
    private final KeyStore keyStore;
    private final Cipher cipher;
    private final KeyPairGenerator keyPairGenerator;

    public FingerprintService(Context context) {
        this.context = context;
        this.keyStore = loadKeyStore();
        this.keyPairGenerator = createKeyPairGenerator();
        this.cipher = createCipher();
    }

    private KeyStore loadKeyStore() {
        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            // AndroidKeyStore must be loaded with a null parameter before any alias can be looked
            // up. On failure the exception is printed and null is returned, which later makes
            // every readiness check fail.
            keyStore.load(null);
        } catch (KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException e) {
            e.printStackTrace();
            // just ignore error for now
        }

        return keyStore;
    }

    private KeyPairGenerator createKeyPairGenerator() {
        KeyPairGenerator generator = null;
        // The generator is only requested from API 23, where KeyGenParameterSpec exists; below
        // that it stays null and generateKey returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
            } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
                e.printStackTrace();
            }
        }
        timber.log.Timber.d("test generate " + generator);
        return generator;
    }

    private static Cipher createCipher() {
        Cipher cipher = null;
        try {
            // OAEP with SHA-256 matches the padding and digest the key is generated with; a
            // mismatch would make cipher initialisation or decryption fail.
            cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return cipher;
    }

    private boolean initCipher() {
        if (keyStore == null || cipher == null) {
            return false;
        }

        try {
            // Reloading makes a key generated after construction visible. The private key requires
            // user authentication, so the cipher initialised here is only usable for decryption
            // once authentication succeeds. Any exception, including a missing key, yields false.
            keyStore.load(null);
            PrivateKey key = (PrivateKey) keyStore.getKey("talnevia.nightowlsafe", null);
            cipher.init(Cipher.DECRYPT_MODE, key);

        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException |
                IOException | NoSuchAlgorithmException | InvalidKeyException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    private boolean generateKey() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && keyPairGenerator != null) {

            try {
                KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(
                        "talnevia.nightowlsafe", KeyProperties.PURPOSE_ENCRYPT
                        | KeyProperties.PURPOSE_DECRYPT)
                        .setDigests(KeyProperties.DIGEST_SHA256,
                                KeyProperties.DIGEST_SHA512)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                        .setUserAuthenticationRequired(true)
                        .build();

                keyPairGenerator.initialize(spec);
                // The pair is stored in AndroidKeyStore under the alias. The returned object is
                // not needed because initCipher reads the private key back by alias.
                keyPairGenerator.generateKeyPair();

                return true;
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    private boolean isKeyReady() {
        boolean isReady = false;
        try {
            if (keyStore != null) {
                // Short-circuit order means a key is generated only when the alias is missing, so
                // repeated calls reuse the first key.
                if (keyStore.containsAlias("talnevia.nightowlsafe") || generateKey()) {
                    isReady = true;
                }
            }
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }

        return isReady;
    }

    private boolean isFingerprintAvailable() {
        return FingerprintManagerCompat.from(context).isHardwareDetected();
    }

    private FingerprintManagerCompat.CryptoObject createCryptoObject() {
        // Returns null when the key or the cipher cannot be prepared; authenticate passes that
        // null on unchanged.
        if (isKeyReady() && initCipher()) {
            return new FingerprintManagerCompat.CryptoObject(cipher);
        }
        return null;
    }

    public FingerprintState getAuthState() {

        // This check runs first and may generate the key as a side effect, even if the lock screen
        // or enrolled prints later turn out to be missing.
        if (!isFingerprintAvailable() || !isKeyReady()) {
            return FingerprintState.NOT_SUPPORTED;
        }

        KeyguardManager keyguardManager = (KeyguardManager)
                context.getSystemService(Context.KEYGUARD_SERVICE);

        // A null KeyguardManager is treated the same as an unsecured device.
        if (keyguardManager == null || !keyguardManager.isKeyguardSecure()) {
            return FingerprintState.NOT_BLOCKED;
        }

        FingerprintManagerCompat compat = FingerprintManagerCompat.from(context);
        if (!compat.hasEnrolledFingerprints()) {
            return FingerprintState.NO_FINGERPRINTS;
        }

        return FingerprintState.READY;
    }

    public void authenticate(CancellationSignal cancellationSignal, final FingerprintManagerCompat.AuthenticationCallback authCallback) {
        // Any state other than READY, for instance NO_FINGERPRINTS, skips the prompt and calls
        // authCallback.onAuthenticationFailed() synchronously on the caller's thread.
        if (getAuthState() == FingerprintState.READY) {
            FingerprintManagerCompat compat = FingerprintManagerCompat.from(context);
            compat.authenticate(createCryptoObject(), 0, cancellationSignal, authCallback, null);
        } else {
            authCallback.onAuthenticationFailed();
        }
    }
}
