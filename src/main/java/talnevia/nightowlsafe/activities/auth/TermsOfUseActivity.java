/*
 * Shows the terms of use in a WebView and starts a Cognito user pool sign-in at the same time,
 * reporting the outcome to the calling activity. onCreate registers a SignInCallback with the
 * SignInService singleton before calling signInWith. It then sets up the WebView and loads the
 * terms page behind a loading dialog, which the web client dismisses when loading ends or fails. A
 * successful sign-in marks the app as logged in, starts the user-info fetch and finishes with
 * RESULT_OK. The disagree button finishes with RESULT_CANCELED.
 */
package talnevia.nightowlsafe.activities.auth;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.AppContainer;
import talnevia.nightowlsafe.activities.base.AppActivityBase;
import talnevia.nightowlsafe.models.auth.IdentityProvider;
import talnevia.nightowlsafe.services.identity.AuthIdentity;
import talnevia.nightowlsafe.services.identity.IdentityChangeListener;
import talnevia.nightowlsafe.services.identity.IdentityService;
import talnevia.nightowlsafe.services.identity.SignInService;
import talnevia.nightowlsafe.services.identity.SignInCallback;

import timber.log.Timber;

public class TermsOfUseActivity extends AppActivityBase {

    /**
     * Kept in a field so the same callback object that was registered with the service stays
     * reachable for this activity's lifetime.
     */
    private SignInCallback signInListener;
    private SignInService identityService;
    TextView disagreeButton;

    WebView webView;
    View progressContainer;
    ProgressBar progressBar;


    /**
     * Cancels back to the caller without touching the sign-in state.
     */
    private void onDisagreeClicked(View sender) {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Shows the loading dialog and loads the terms page; the web client
     * dismisses the dialog when the load ends or fails.
     */
    private void loadTermsPage() {
        showLoadingDialog();
        webView.loadUrl("https://terms.example/static/terms.html");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_terms_use );

        if( getResources().getBoolean( R.bool.portrait_only ) ){
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        }

        ButterKnife.bind(this);

        // SIGN IN FUNCTIONALITY
        this.signInListener = new TermsOfUseActivity.SignInListener();
        disagreeButton = findViewById(R.id.disagre);
        disagreeButton.setOnClickListener( (view) -> onDisagreeClicked( view ) );

        this.identityService = SignInService.getInstance();

        // The handler must be registered before signInWith, otherwise a result delivered during
        // the call would have no callback to reach.
        this.identityService.setSignInHandler( this, this.signInListener );
        this.identityService.signInWith(IdentityProvider.CognitoUserPool, null);

        progressContainer = findViewById(R.id.progress_undefined);
        progressBar = progressContainer.findViewById(R.id.progressbar_undef);

        // WEB FUNCTIONALITY
        webView = findViewById(R.id.show_website_webview);

        WebSettings webSetting = webView.getSettings();
        // JavaScript stays off, so the terms page is rendered as static content.
        webSetting.setJavaScriptEnabled(false);
        webSetting.setLoadsImagesAutomatically(true);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Without a custom client the loading dialog would never be dismissed, and link taps would
        // leave this WebView.
        webView.setWebViewClient(new TermsOfUseActivity.TermsWebViewClient());

        loadTermsPage();
    }

    private class TermsWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {

            dismissDialog();
        }

        /**
         * On API 23 and later this overload also fires for failed sub-resources, so any failing
         * resource closes the loading dialog.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            dismissDialog();
        }

        /**
         * Both overloads load the target URL in this same WebView and return true. The
         * request-based one is used from API 24, the string one on older devices.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            view.loadUrl(request.getUrl().toString());
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }


    private class SignInListener implements SignInCallback {

        /**
         * Hands this activity and the signed-in identity to the service's identity-change
         * listener.
         */
        private void startSignInWithProvider( IdentityChangeListener provider, AuthIdentity user) {
            provider.onIdentityChanged(TermsOfUseActivity.this, user);
        }

        @Override
        public void onSignInSuccess(AuthIdentity user) {

            Timber.d(String.format("Sign-in with %s succeeded.", user.getProviderName() ) );
            AppContainer.getInstance().setLoggedIn(true);
            IdentityService service = TermsOfUseActivity.this.identityService.getIdentityManager();
            IdentityChangeListener provider =  TermsOfUseActivity.this.identityService.getListener();
            // The listener is notified only from the fetch callback, once user info is available.
            service.fetchUserInfoAsync(user, () -> { startSignInWithProvider( provider, user ); } );

            // The activity finishes without waiting for the fetch callback, so onIdentityChanged
            // may run after this screen has closed.
            setResult(Activity.RESULT_OK);
            finish();
        }

        @Override
        public void onSignInError(AuthIdentity identity, Exception exception) {
            // The error is forwarded to the service's listener, and this screen stays open.
            Timber.w(exception, String.format("Sign-in with %s caused an error.", identity.getProviderName() ));
            TermsOfUseActivity.this.identityService.getListener().onIdentityError( TermsOfUseActivity.this, identity, exception);
        }
    }
}
