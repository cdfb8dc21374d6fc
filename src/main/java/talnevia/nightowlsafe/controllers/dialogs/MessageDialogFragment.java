package talnevia.nightowlsafe.controllers.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnevia.nowlsafe.R;

/**
 * Dialog with a title, a message and one OK button that does nothing more.
 */
public class MessageDialogFragment extends androidx.e.a.c_2 {
	private Context context;

	public static MessageDialogFragment newInstance(final String title, final String message) {
		final Bundle bundle = new Bundle();

		bundle.putString("talnevia.nightowlsafe.fragments.dialogs.title", title);
		bundle.putString("talnevia.nightowlsafe.fragments.dialogs.message", message);
		final MessageDialogFragment dialogFragment = new MessageDialogFragment();
		dialogFragment.g(bundle);

		return dialogFragment;
	}

	@Override
	public Dialog a(final Bundle savedInstanceState) {
		final Bundle data = l();

		// Without arguments the title and message are empty.
		final String title = data == null ? "" : data.getString("talnevia.nightowlsafe.fragments.dialogs.title");
		final String message = data == null ? "" : data.getString("talnevia.nightowlsafe.fragments.dialogs.message");

		return new androidx.appcompat.app.b_2.a_2(context)
				.a(title).b(message)
				.a(a(R.string.dialog_ok), null)
				.b();
	}

	@Override
	public View a(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Turned off here so the user cannot dismiss the dialog by cancelling it.
		b(false);
		return super.a(inflater, container, savedInstanceState);
	}

	@Override
	public void a(final Context context) {
		super.a(context);
		// The builder uses this context, so the fragment must be attached before the dialog is
		// built.
		this.context = context;
	}
}
