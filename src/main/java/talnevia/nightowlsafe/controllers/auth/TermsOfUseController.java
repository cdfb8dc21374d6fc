/*
 * Shows the end-user agreement in a WebView inside SignUpActivity, optionally with agree and
 * disagree buttons. The button flag is carried in the controller's argument Bundle under one key,
 * so a Bundle alone is enough to recreate the controller. The boolean constructor just builds that
 * Bundle. A loading dialog is shown before the page loads, and the web client dismisses it when
 * the page finishes or an error arrives. Agreeing replaces this controller with SignUpController;
 * disagreeing finishes the activity.
 */
package talnevia.nightowlsafe.controllers.auth;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.annotation.Keep;

import butterknife.BindView;
import butterknife.OnClick;

import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.activities.auth.SignUpActivity;
import talnevia.nightowlsafe.controllers.base.BaseController;
import talnevia.nightowlsafe.utils.BundleBuilder;

public class TermsOfUseController extends BaseController<SignUpActivity> {

    /**
     * False hides the agree and disagree buttons; read from args in the constructor.
     */
    private boolean showAgreeButtons;

    @BindView(R.id.progress_undefined)
    View loadingView;

    @BindView(R.id.progressbar_undef)
    View progress;

    @BindView(R.id.terms_of_use_webview)
    WebView webview;

    @BindView(R.id.container_buttons)
    LinearLayout mButtonLayout;

    @Keep
    public TermsOfUseController(Bundle args) {
        super(SignUpActivity.class, args);

        layoutId = R.layout.fragment_terms_of_use;

        // getBoolean returns false when the key is absent, so a Bundle without it hides the
        // buttons.
        showAgreeButtons = args.getBoolean("talnevia.nightowlsafe.controllers.auth.show_button");
    }

    @Keep
    public TermsOfUseController(boolean showAgreeButtons) {
        // Stores the flag under the same key the Bundle constructor reads, then delegates to it.
        this(new BundleBuilder(new Bundle())
                .putBoolean("talnevia.nightowlsafe.controllers.auth.show_button", showAgreeButtons)
                .getBundle());
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initViews(View view) {
        super.initViews(view);

        activity.showLoadingDialog();
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // The custom client keeps link navigation inside this WebView and dismisses the loading
        // dialog.
        webview.setWebViewClient(new TermsWebViewClient());
        webview.loadUrl("https://vendor.example/pub/forms/software-app-end-user-agreement.html");

        // GONE rather than INVISIBLE, so the hidden buttons take no layout space.
        mButtonLayout.setVisibility(showAgreeButtons ? View.VISIBLE : View.GONE);

        title = activity.getString(R.string.terms_title);
        // title is assigned before updateTitle, so the update uses the terms title.
        updateTitle();
    }

    @OnClick(R.id.terms_of_use_tv_agree)
    void tvAgree_OnClick(View view) {

        // Agreeing replaces this controller with the sign-up form instead of pushing it, so the
        // terms page is not kept below.
        RouterTransaction transaction = RouterTransaction.with(new SignUpController())
                .pushChangeHandler(new FadeChangeHandler())
                .popChangeHandler(new FadeChangeHandler());

        activity.getRouter().replaceTopController(transaction);
    }

    @OnClick(R.id.terms_of_use_tv_disagree)
    void tvDisagree_OnClick(View view) {
        // Disagreeing closes the whole SignUpActivity, not just this page.
        activity.finish();
    }

    /**
     * Both shouldOverrideUrlLoading overloads load the URL in this same WebView and return true,
     * so links open here and not in another app. The String form serves older platforms and the
     * request form serves API 24 and up.
     */
    private class TermsWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url){
            view.loadUrl(url);
            return true;
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request){
            view.loadUrl(request.getUrl().toString());
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Called for any failed resource, not only the main page, so a single failed load also
            // dismisses the dialog.
            activity.dismissDialog();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            activity.dismissDialog();
        }
    }
}
