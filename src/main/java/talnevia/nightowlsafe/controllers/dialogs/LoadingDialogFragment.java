/*
 * Shows a titleless progress dialog with an orange-tinted indeterminate spinner and an optional
 * message. The caller sets the message and resets the back-press counter through showLoading
 * before showing it. onCreate picks the theme, onCreateDialog builds a plain Dialog with that
 * theme, and onCreateView and onViewCreated fill it from the progress layout. Back presses are
 * counted, so the user must press back three times to close it.
 */
package talnevia.nightowlsafe.controllers.dialogs;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talnevia.nowlsafe.R;

public class LoadingDialogFragment extends androidx.fragment.app.DialogFragment {

    String message;
    /**
     * Back presses since the last showLoading call.
     */
    int cancelCount = 0;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The override replaces the dialog's default back handling. The first and second presses
        // show a hint toast, and the third dismisses: counts 1 and 2 toast, 3 dismisses.
        final Dialog dialog = new Dialog(this.requireContext(), this.getTheme()) {
            @Override
            public void onBackPressed() {
                cancelCount++;
                if (cancelCount >= 3) {
                    dismiss();
                } else {
                    Toast.makeText(LoadingDialogFragment.this.requireContext().getApplicationContext(), LoadingDialogFragment.this.getString(R.string.dialog_cancel_loading), Toast.LENGTH_SHORT).show();
                }
            }
        };
        try {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        catch(Exception e){
            // the dialog is used as it is if the title cannot be removed
        }

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.dialog_progress, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);

        ProgressBar progress = view.findViewById(R.id.progressbar_undef);
        // MULTIPLY tints the spinner drawable with the app's orange colour.
        progress.getIndeterminateDrawable().setColorFilter(androidx.core.content.ContextCompat.getColor(requireContext().getApplicationContext(),R.color.app_orange), PorterDuff.Mode.MULTIPLY);

        TextView label = view.findViewById(R.id.loading);
        // The message is applied only here, when the view is created, so a showLoading call made
        // after the dialog is on screen does not change the label. Without a message the layout's
        // own text stays.
        if (message != null)
            label.setText(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before onCreateDialog, so getTheme() there returns the progress style set here.
        setStyle(STYLE_NO_TITLE, R.style.AppCompatProgressDialogStyle);
    }

    /**
     * Must be called before the fragment is shown. It also makes the dialog non-cancelable, which
     * leaves the back-press count as the user's only way to close it.
     */
    public void showLoading(String message){
        this.message = message;
        cancelCount = 0;

        setCancelable(false);
        setHasOptionsMenu(false);
    }
}
