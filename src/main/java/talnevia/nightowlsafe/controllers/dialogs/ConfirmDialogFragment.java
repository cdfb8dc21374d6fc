/*
 * Builds a non-cancelable two-button confirmation dialog from strings packed into the fragment
 * arguments. newInstance stores the title, message and both button labels in a Bundle, and
 * onCreateDialog reads them back with the same keys to build an AppCompat AlertDialog. The builder
 * uses the Context captured in onAttach, which works because onAttach runs before onCreateDialog.
 * Neither button has a listener, so either one just closes the dialog.
 */
package talnevia.nightowlsafe.controllers.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnevia.nowlsafe.R;

public class ConfirmDialogFragment extends androidx.fragment.app.DialogFragment {
	private Context context;

	/**
	 * These keys must match the ones read in onCreateDialog; a null label is stored as given.
	 */
	public static ConfirmDialogFragment newInstance(final String title, final String message, final String pos, final String neg) {
		final Bundle bundle = new Bundle();

		bundle.putString("talnevia.nightowlsafe.fragments.dialogs.title", title);
		bundle.putString("talnevia.nightowlsafe.fragments.dialogs.message", message);
		bundle.putString("talnevia.nightowlsafe.fragments.dialogs.pos", pos);
		bundle.putString("talnevia.nightowlsafe.fragments.dialogs.neg", neg);
		final ConfirmDialogFragment dialogFragment = new ConfirmDialogFragment();
		dialogFragment.setArguments(bundle);

		return dialogFragment;
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		final Bundle data = getArguments();

		// The defaults apply only when no arguments were set at all; if arguments exist but a key
		// is missing, getString yields null instead.
		final String title = data == null ? "" : data.getString("talnevia.nightowlsafe.fragments.dialogs.title");
		final String message = data == null ? "" : data.getString("talnevia.nightowlsafe.fragments.dialogs.message");
		final String posText = data == null ? getString(R.string.dialog_yes) : data.getString("talnevia.nightowlsafe.fragments.dialogs.pos");
		final String negText = data == null ? getString(R.string.dialog_no) : data.getString("talnevia.nightowlsafe.fragments.dialogs.neg");

		return new androidx.appcompat.app.AlertDialog.Builder(context)
				.setTitle(title).setMessage(message)
				.setPositiveButton(posText, null)
				.setNegativeButton(negText, null)
				.create();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Turns off dismissal by back press or touch outside, so the dialog closes only through
		// its buttons.
		setCancelable(false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onAttach(final Context context) {
		super.onAttach(context);
		// Kept for the builder in onCreateDialog, which runs after attach.
		this.context = context;
	}
}
