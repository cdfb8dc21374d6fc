/*
 * Backs the start screen in StartActivity, with buttons to sign in, to sign up and to view the
 * terms. Sign-up and terms both open SignUpActivity and differ only in the boolean passed to
 * createIntent. The terms button's label is set from an HTML string when the view is built.
 */
package talnevia.nightowlsafe.controllers.auth;

import android.text.Html;
import android.view.View;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.activities.StartActivity;
import talnevia.nightowlsafe.activities.auth.SignInActivity;
import talnevia.nightowlsafe.activities.auth.SignUpActivity;
import talnevia.nightowlsafe.controllers.base.BaseController;

public class StartController extends BaseController<StartActivity> {

    @BindString(R.string.start_terms)
    String mTermsString;

    @BindView(R.id.start_terms)
    AppCompatButton mTermsTextView;

    @Keep // Needed to tell ProGuard to keep this constructor on release
    public StartController() {
        super(StartActivity.class);

        layoutId = R.layout.fragment_start;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        // fromHtml turns the markup in the terms string into styled text on the button.
        mTermsTextView.setText(Html.fromHtml(mTermsString));
    }

    @OnClick(R.id.start_sign_in)
    public void onSignInClick() {
        openActivity(SignInActivity.createLockedIntent(activity, false, false, false));
    }

    @OnClick(R.id.start_sign_up)
    public void onSignUpClick() {
        openActivity(SignUpActivity.createIntent(activity, true));
    }

    @OnClick(R.id.start_terms)
    public void onTermsClick() {
        // Opens the same activity as sign-up, but with false as the flag where onSignUpClick
        // passes true.
        openActivity(SignUpActivity.createIntent(activity, false));
    }
}
