/*
 * Progress dialog that shows a message in a custom layout with the app font; the constructor that
 * takes text also makes it non-cancelable.
 */
package com.evneno.android.rovclip.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.evneno.android.rovclip.R;

/**
 * ProgressDialog | com.evneno.android.rovclip.controller.ProgressDialog
 */
public class ProgressDialog extends AlertDialog {

    private TextView textView;
    private String text;

    public ProgressDialog(Context context) {
        super(context);
    }

    public ProgressDialog(Context context, String text) {
        super(context);
        setText(text);
        setCancelable(false);
    }

    /**
     * The layout is set only after super.show(), so textView is null until the first show, and
     * setText before then only stores the text that show applies. PKFactory.init must have run
     * before this.
     */
    @Override
    public void show() {
        super.show();
        setContentView(R.layout.dialog_progressbar);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        textView = findViewById(R.id.prog_text);
        textView.setText(getText());
        PKFactory.PKFONT.controlFont(textView);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        if (textView != null)
            textView.setText(text);
    }
}
