/*
 * Shows a progress layout with a message; built with text, it cannot be cancelled, and the message
 * can be changed before or while the dialog is shown.
 */
package com.evneno.android.pkandroidlibrary.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.evneno.android.pkandroidlibrary.R;

public class PKProgressDialog extends AlertDialog {
	private String text;
	private TextView textView;

	public PKProgressDialog(Context context) {
		super(context);
	}

	public PKProgressDialog(Context context, String text) {
		super(context);
		setText(text);
		setCancelable(false);
	}

	@Override
	public void show() {
		super.show();
		setContentView(R.layout.dialog_progressbar_custom);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// The view is looked up again on each show, since setContentView above rebuilds the
		// content.
		textView = findViewById(R.id.prog_text);
		textView.setText(getText());
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		// Before the first show textView is null, so the text is only stored and show() applies
		// it.
		if (textView != null)
			textView.setText(text);
	}
}
