/*
 * Shows a title-less yes/cancel dialog with a message and reports the user's choice through one
 * PKSimpleEventListener. onCreate reads the labels and the message once, when it builds the view,
 * so the setters must be called before the first show. Tapping either button dismisses the dialog
 * and then fires the listener: true for the confirm button, false for the cancel button.
 */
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
import com.evneno.android.pkandroidlibrary.events.PKSimpleEventListener;

public class PKConfirmDialog extends Dialog {
	public String text;
	public Dialog d;
	public Button yes;
	public Button no;
	public Context activity;

	public PKSimpleEventListener dialogEvent;
	private String btConfirmName;
	private String btCancelName;

	public PKConfirmDialog(Context a, PKSimpleEventListener event) {
		super(a);
		this.activity = a;
		this.dialogEvent = event;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The transparent window background leaves only the custom layout's own background
		// visible, without the default dialog frame.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Touches outside do not close the dialog, but it stays cancelable, so the back key can
		// still dismiss it without either button's callback running.
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_custom_confirm);

		yes = findViewById(R.id.btn_yes);

		// A null button name falls back to the fixed English labels.
		if (getBtConfirmName() != null)
			yes.setText(getBtConfirmName());
		else
			yes.setText("Yes");

		no = findViewById(R.id.btn_no);
		if (getBtCancelName() != null)
			no.setText(getBtCancelName());
		else
			no.setText("Cancel");

		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (dialogEvent != null)
					dialogEvent.onEvent(true);

			}
		});
		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (dialogEvent != null)
					dialogEvent.onEvent(false);
			}
		});

		// message text
		((TextView) findViewById(R.id.txt_dia)).setText(getText());
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getBtConfirmName() {
		return btConfirmName;
	}

	public void setBtConfirmName(String btConfirmName) {
		this.btConfirmName = btConfirmName;
	}

	public String getBtCancelName() {
		return btCancelName;
	}

	public void setBtCancelName(String btCancelName) {
		this.btCancelName = btCancelName;
	}
}
