/*
 * Covers what follows a sign-in, run against a local SmallSafeServer with the identity client
 * re-created for each test. A user's first sign-in leads through the profile and security
 * questions to the tutorial, and then to the main screen, which asks for a PIN. Later launches
 * start at the splash. Without a usable key store the splash falls back to the PIN screen, which
 * signs out after three misses. With SoftKeyStore registered under the AndroidKeyStore name, a
 * matching finger opens the main screen. fingerprintSensor sets up the enrolled sensor, locked
 * keyguard and permission that both fingerprint cases need.
 */
package talnevia.nightowlsafe.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static talnevia.nightowlsafe.account.Screen.await;
import static talnevia.nightowlsafe.account.Screen.awaitPinScreen;
import static talnevia.nightowlsafe.account.Screen.enterPin;
import static talnevia.nightowlsafe.account.Screen.expectDialog;
import static talnevia.nightowlsafe.account.Screen.tap;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.security.keystore.KeyGenParameterSpec;

import com.talnevia.nowlsafe.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import talnevia.nightowlsafe.AppContainer;
import talnevia.nightowlsafe.TestApp;
import talnevia.nightowlsafe.activities.MainActivity;
import talnevia.nightowlsafe.activities.PinActivity;
import talnevia.nightowlsafe.activities.SplashActivity;
import talnevia.nightowlsafe.activities.StartActivity;
import talnevia.nightowlsafe.activities.TutorialActivity;
import talnevia.nightowlsafe.activities.auth.SignInActivity;
import talnevia.nightowlsafe.controllers.ProfileDetailsController;
import talnevia.nightowlsafe.controllers.SecurityQuestionsController;
import talnevia.nightowlsafe.services.aws.AWSMobileClient;
import talnevia.nightowlsafe.stubs.SmallSafeServer;

/** Issue 7: the first profile after sign-in, and the launch of a signed-in user through the PIN or the fingerprint. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SmallSafeServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = TestApp.startCloud();
        // A fresh process, whose identity service no earlier test has handed a session
        AWSMobileClient.setInstance(null);
        AWSMobileClient.initialize(app);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /**
     * Waits for the next started activity and checks its class by name.
     */
    private static void assertStarted(Class<?> screen) {
        assertEquals(screen.getName(), TestApp.awaitStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterTheFirstSignInProfileAndQuestionsLeadToTheTutorialWhosePinChoiceTheMainScreenAsks() {
        // newUser signs up and confirms without signing in, so the login below is this user's
        // first.
        String[] user = TestApp.newUser();
        // The sign-in runs from the intent, with the phone as login and the password taken from
        // the user array.
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class,
                SignInActivity.createLoginIntent(app, true, user[1], user[3])).setup().get();
        // The first sign-in stays in SignInActivity, showing the profile form and then the
        // security questions.
        await(screen, ProfileDetailsController.class);
        Screen.fillProfile(screen, "x", "y", "z", "x", "y", "z");
        tap(screen, R.id.account_continue);

        await(screen, SecurityQuestionsController.class);
        Screen.fillQuestions(screen);
        tap(screen, R.id.questions_continue);
        Intent tutorial = TestApp.awaitStartedActivity();
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        // The server must hold the third answer ("answer 2") and the first name "x" typed above.
        assertEquals("answer 2", cloud.account(user[0]).getAsJsonArray("securityQuestions")
                .get(2).getAsJsonObject().get("answer").getAsString());
        assertEquals("x", cloud.account(user[0]).get("firstName").getAsString());

        TutorialActivity pages = Robolectric.buildActivity(TutorialActivity.class, tutorial).setup().get();
        tap(pages, R.id.tutorial_done);
        // Enabling the PIN on the tutorial makes the main screen, once built, open the PIN screen
        // in CREATE mode.
        tap(pages, R.id.tutorial_pin_enable);
        Intent main = TestApp.awaitStartedActivity();
        Robolectric.buildActivity(MainActivity.class, main).setup();
        awaitPinScreen("CREATE");
    }

    @Test
    public void atLaunchThePinStandsInForTheFingerprintThreeMissesSignOutAndTheRightPinOpensTheMainScreen() {
        String[] user = TestApp.signedInUser();
        // What creating a PIN and turning fingerprint on in the account screen leave
        String userId = AppContainer.getAuthService().getUserId();
        AppContainer.getProfileService().setPin(userId, "1234");
        AppContainer.getProfileService().setFingerprintEnabled(true);
        fingerprintSensor();

        // Robolectric has no AndroidKeyStore: the fingerprint service reports NOT_SUPPORTED, so the PIN is asked
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        PinActivity pin = awaitPinScreen("CHECK");
        // Two wrong PINs each show pin_invalid_message.
        for (int miss = 0; miss < 2; miss++) {
            enterPin(pin, "0000");
            expectDialog(R.string.pin_invalid_message);
        }
        enterPin(pin, "0000");
        // The third wrong PIN shows pin_max_attempt_message instead.
        expectDialog(R.string.pin_max_attempt_message);
        // The PIN screen's result code is handed to the splash by hand, as its activity result.
        shadowOf(splash).receiveResult(pin.getIntent(), shadowOf(pin).getResultCode(), null);
        assertStarted(StartActivity.class);
        // After the lockout the splash opens the start screen and the session token is gone.
        assertNull(AppContainer.getAuthService().getSessionToken());

        // Signs in again, so the next launch has a session to unlock.
        AppContainer.getAuthService().authenticate(user[1], user[3]).blockingGet();
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        pin = awaitPinScreen("CHECK");
        // The stored PIN passes, and its result, handed back the same way, leads the splash to the
        // main screen.
        enterPin(pin, "1234");
        shadowOf(again).receiveResult(pin.getIntent(), shadowOf(pin).getResultCode(), null);
        assertStarted(MainActivity.class);

        // The launch hands its session to the identity service, so the lock's sign-out ends it
        AWSMobileClient.getInstance().getIdentityService().signOut();
        // The sign-out completes later, so the test polls until the session token clears.
        TestApp.idleUntil(() -> AppContainer.getAuthService().getSessionToken() == null);
    }

    @Test
    public void atLaunchAnEnrolledFingerOpensTheMainScreen() {
        TestApp.signedInUser();
        AppContainer.getProfileService().setFingerprintEnabled(true);
        ShadowFingerprintManager sensor = fingerprintSensor();
        // Registers SoftKeyStore so the fingerprint key can be created and the splash shows the
        // fingerprint dialog rather than the PIN.
        Security.addProvider(new SoftKeyStore());
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            // The dialog must be showing before the sensor reports a match.
            TestApp.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            sensor.authenticationSucceeds();
            assertStarted(MainActivity.class);
        } finally {
            // Removed by name in finally, so the provider does not stay registered in the JVM when
            // an assertion fails.
            Security.removeProvider("AndroidKeyStore");
        }
    }

    /** A sensor with an enrolled finger behind a secure lock screen, the permission granted. */
    private ShadowFingerprintManager fingerprintSensor() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        // Shadow.extract reaches the Robolectric shadow behind the real FingerprintManager, so
        // hardware and enrolled fingers can be set.
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        return sensor;
    }

    /** The phone's AndroidKeyStore, which Robolectric lacks: RSA key pairs kept in memory by alias. */
    private static final class SoftKeyStore extends Provider {
        /**
         * Shared by every Generator and Store this provider creates, so a pair generated under an
         * alias is later found by the store.
         */
        private final Map<String, KeyPair> keys = new HashMap<>();

        SoftKeyStore() {
            super("AndroidKeyStore", 1.0, "key pairs in memory");
            // Answers KeyStore.getInstance for the AndroidKeyStore type, returning a new Store
            // over the shared map each time.
            putService(new Service(this, "KeyStore", "AndroidKeyStore", "", null, null) {
                @Override
                public Object newInstance(Object parameter) {
                    return new Store();
                }
            });
            // Answers RSA KeyPairGenerator requests made to this provider.
            putService(new Service(this, "KeyPairGenerator", "RSA", "", null, null) {
                @Override
                public Object newInstance(Object parameter) {
                    return new Generator();
                }
            });
        }

        private final class Generator extends KeyPairGeneratorSpi {
            private String alias;

            /**
             * A size-only initialize is ignored, so the pair size is always SunRsaSign's default.
             */
            @Override
            public void initialize(int keySize, SecureRandom random) {
            }

            @Override
            public void initialize(AlgorithmParameterSpec spec, SecureRandom random) {
                // Keeps the alias from the KeyGenParameterSpec; any other spec type fails this
                // cast.
                alias = ((KeyGenParameterSpec) spec).getKeystoreAlias();
            }

            @Override
            public KeyPair generateKeyPair() {
                try {
                    // SunRsaSign creates the actual pair, which is stored under the alias and
                    // replaces any earlier pair with that alias.
                    KeyPair pair = KeyPairGenerator.getInstance("RSA", "SunRsaSign").generateKeyPair();
                    keys.put(alias, pair);
                    return pair;
                } catch (GeneralSecurityException e) {
                    // Wraps the checked exception, because generateKeyPair cannot declare it.
                    throw new IllegalStateException(e);
                }
            }
        }

        private final class Store extends KeyStoreSpi {
            @Override
            public Key engineGetKey(String alias, char[] password) {
                // The private key for a known alias, or null when none was generated.
                return keys.containsKey(alias) ? keys.get(alias).getPrivate() : null;
            }

            @Override
            public boolean engineContainsAlias(String alias) {
                return keys.containsKey(alias);
            }

            @Override
            public void engineLoad(InputStream stream, char[] password) {
            }

            @Override
            public Enumeration<String> engineAliases() {
                return Collections.enumeration(keys.keySet());
            }

            @Override
            public int engineSize() {
                return keys.size();
            }

            @Override
            public boolean engineIsKeyEntry(String alias) {
                return keys.containsKey(alias);
            }

            @Override
            public Certificate[] engineGetCertificateChain(String alias) {
                // No certificates are kept, so the certificate lookups return null, and a public
                // key cannot be read through a certificate from this store.
                return null;
            }

            @Override
            public Certificate engineGetCertificate(String alias) {
                return null;
            }

            @Override
            public Date engineGetCreationDate(String alias) {
                return null;
            }

            @Override
            public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
                // Entries come only from Generator, so each direct write throws.
                throw new UnsupportedOperationException();
            }

            @Override
            public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void engineSetCertificateEntry(String alias, Certificate cert) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void engineDeleteEntry(String alias) {
                // Removing an alias drops its pair, and the store no longer reports it.
                keys.remove(alias);
            }

            @Override
            public boolean engineIsCertificateEntry(String alias) {
                // Every entry is a key entry.
                return false;
            }

            @Override
            public String engineGetCertificateAlias(Certificate cert) {
                return null;
            }

            @Override
            public void engineStore(OutputStream stream, char[] password) {
                // Nothing is persisted, so storing throws.
                throw new UnsupportedOperationException();
            }
        }
    }
}
