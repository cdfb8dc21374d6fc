/*
 * Shows a non-cancelable dialog holding a single text field, with a title, a message, a hint and a
 * confirm button whose label the caller chooses. newInstance stores these strings in the fragment
 * arguments. onCreateDialog inflates the input layout, keeps references to the field and its
 * wrapping layout, and builds an AppCompat AlertDialog around them with a cancel button. Callers
 * read the typed value with getInputText and show a validation message with setInputError, and any
 * edit clears that message. Neither button has a listener of its own, so either click closes the
 * dialog.
 */
package talnevia.nightowlsafe.controllers.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talnevia.nowlsafe.R;

public class TextInputDialogFragment extends androidx.fragment.app.DialogFragment {
	private Context context;

	/**
	 * Both fields stay null until onCreateDialog runs, which is why the accessors below check
	 * them.
	 */
	private TextInputEditText inputEditText;
	private TextInputLayout inputLayout;

	public static TextInputDialogFragment newInstance(final String title, final String message, final String hint, final String button) {
		final Bundle bundle = new Bundle();

		bundle.putString("talnevia.nightowlsafe.fragments.dialogs.title", title);
		bundle.putString("talnevia.nightowlsafe.fragments.dialogs.message", message);
		bundle.putString("talnevia.nightowlsafe.fragments.dialogs.hint", hint);
		bundle.putString("talnevia.nightowlsafe.fragments.dialogs.button", button);
		final TextInputDialogFragment dialogFragment = new TextInputDialogFragment();
		dialogFragment.setArguments(bundle);

		return dialogFragment;
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		final Bundle data = getArguments();

		final String title = data == null ? "" : data.getString("talnevia.nightowlsafe.fragments.dialogs.title");
		final String message = data == null ? "" : data.getString("talnevia.nightowlsafe.fragments.dialogs.message");
		// Without arguments the confirm button gets an empty label.
		final String button = data == null ? "" : data.getString("talnevia.nightowlsafe.fragments.dialogs.button");

		// Inflated with no parent because the AlertDialog supplies the container through setView.
		final View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_input, null);

		inputEditText = view.findViewById(R.id.dialog_input);
		inputLayout = view.findViewById(R.id.dialog_input_layout);
		inputLayout.setHint(data == null ? "" : data.getString("talnevia.nightowlsafe.fragments.dialogs.hint"));

		inputEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit removes a previously shown error, so the user sees it only until they
				// change the text.
				inputLayout.setError(null);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		return new androidx.appcompat.app.AlertDialog.Builder(context)
				.setView(view)
				.setTitle(title).setMessage(message)
				.setPositiveButton(button, null)
				.setNegativeButton(getString(R.string.dialog_cancel), null)
				.create();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Blocks back press and outside touch from closing the dialog.
		setCancelable(false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onAttach(final Context context) {
		super.onAttach(context);
		this.context = context;
	}

	public String getInputText() {
		// Returns an empty string before the dialog is created.
		return inputEditText == null ? "" : inputEditText.getText().toString();
	}

	public void setInputError(final String error) {
		// Does nothing before the dialog is created, so an error set that early is lost.
		if (inputLayout != null) {
			inputLayout.setError(error);
		}
	}
}
