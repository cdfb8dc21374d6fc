/*
 * Shows a non-cancelable informational dialog with a title, a message and a single OK button.
 * newInstance packs the title and message into the fragment arguments. onCreateDialog reads them
 * back with the same keys and builds an AppCompat AlertDialog using the Context captured in
 * onAttach. The OK button has no listener, so it only closes the dialog.
 */
package talnevia.nightowlsafe.controllers.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnevia.nowlsafe.R;

public class MessageDialogFragment extends androidx.fragment.app.DialogFragment {
	private Context context;

	public static MessageDialogFragment newInstance(final String title, final String message) {
		final Bundle bundle = new Bundle();

		bundle.putString("talnevia.nightowlsafe.fragments.dialogs.title", title);
		bundle.putString("talnevia.nightowlsafe.fragments.dialogs.message", message);
		final MessageDialogFragment dialogFragment = new MessageDialogFragment();
		dialogFragment.setArguments(bundle);

		return dialogFragment;
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		final Bundle data = getArguments();

		// Empty text is used only when no arguments exist; a missing key with arguments present
		// gives null.
		final String title = data == null ? "" : data.getString("talnevia.nightowlsafe.fragments.dialogs.title");
		final String message = data == null ? "" : data.getString("talnevia.nightowlsafe.fragments.dialogs.message");

		return new androidx.appcompat.app.AlertDialog.Builder(context)
				.setTitle(title).setMessage(message)
				.setPositiveButton(getString(R.string.dialog_ok), null)
				.create();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Blocks closing by back press or outside touch, so OK is the only way out.
		setCancelable(false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onAttach(final Context context) {
		super.onAttach(context);
		this.context = context;
	}
}
