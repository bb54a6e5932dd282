package com.evneno.android.pkandroidlibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evneno.android.pkandroidlibrary.R;

/**
 * One-button message dialog. The button dismisses it and then calls onConfirm.
 */
public class PKInfoDialog extends Dialog {
	private final PKInfoDialogEventListener dialogEvent;
	private String text;
	private String btYesName;

	public PKInfoDialog(Context a, PKInfoDialogEventListener event) {
		super(a);
		this.dialogEvent = event;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the window rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Neither back nor outside touches close it, so the button, and with it onConfirm, is
		// the only way out.
		setCancelable(false);
		setContentView(R.layout.dialog_custom_info);

		// Label and message are read only here, when the dialog is first created, so set them
		// before the first show.
		Button yes = findViewById(R.id.btn_yes);
		if (btYesName != null)
			yes.setText(btYesName);
		else
			yes.setText("OK");

		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (dialogEvent != null)
					dialogEvent.onConfirm();
			}
		});

		// message text
		((TextView) findViewById(R.id.txt_dia)).setText(text);
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setBt_yes_name(String btYesName) {
		this.btYesName = btYesName;
	}
}
