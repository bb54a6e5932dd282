/*
 * Search input dialog. When shown, it builds its layout, forces the soft keyboard open and hands
 * non-empty text to a listener on OK, and both buttons close it.
 */
package com.evneno.android.rovclip.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.evneno.android.pkandroidlibrary.utils.PKStringUtil;
import com.evneno.android.rovclip.R;

import java.util.EventListener;

public class SearchDialog extends AlertDialog {

    private EditText input;
    private Button ok;
    private Button cancel;

    public SearchDialog(Context context) {
        super(context);
    }

    /**
     * The content view is set after super.show(), so the views exist only after the first show.
     * Clearing the two focus flags lets the EditText inside an AlertDialog take keyboard input,
     * and the soft input mode opens the keyboard at once.
     */
    @Override
    public void show() {
        super.show();

        setCancelable(true);
        setContentView(R.layout.dialog_search);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        input = findViewById(R.id.et_search_text);
        Window win = getWindow();
        win.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        ok = findViewById(R.id.bt_ok);
        cancel = findViewById(R.id.bt_cancel);

        PKFactory.PKFONT.controlFont(input);

        ok.setOnClickListener(btClick);
        cancel.setOnClickListener(btClick);
    }

    /**
     * OK with empty text, or with no listener set, only closes the dialog; every click on either
     * button ends in dismiss.
     */
    final View.OnClickListener btClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.bt_ok:
                    if (!PKStringUtil.isNullOrEmpty(input.getText().toString())
                            && getSearchListener() != null)
                        getSearchListener().onSearch(input.getText().toString());
                    break;
                case R.id.bt_cancel:
                    break;
            }
            dismiss();
        }
    };

    /**
     * It may be set before or after show, because it is read only when OK is clicked.
     */
    private SearchListener searchListener;

    public SearchListener getSearchListener() {
        return searchListener;
    }

    public void setSearchListener(SearchListener searchListener) {

        this.searchListener = searchListener;
    }

    public interface SearchListener extends EventListener {

        void onSearch(String query);
    }
}
