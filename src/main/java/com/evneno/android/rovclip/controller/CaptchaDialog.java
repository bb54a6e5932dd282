/*
 * Shows a full-screen dialog that the user cannot cancel. Its own WebView reopens the page that
 * another WebView currently shows, with the same user agent and JavaScript setting. Every
 * constructor runs the same setup, so the layout exists before loadWeb looks up the dialog's
 * WebView. The dialog watches each resource its page loads, and once a matching URL appears while
 * it is showing, it closes and restarts the app from the splash screen.
 */
package com.evneno.android.rovclip.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evneno.android.pkandroidlibrary.utils.PKLogUtil;
import com.evneno.android.rovclip.R;
import com.evneno.android.rovclip.SplashActivity;

/**
 * CaptchaDialog | com.evneno.android.rovclip.controller.CaptchaDialog
 */
public class CaptchaDialog extends Dialog {

    private TextView close;
    private View child;

    public CaptchaDialog(@NonNull Context context) {
        super(context);
        initial();
    }

    public CaptchaDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initial();
    }

    protected CaptchaDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initial();
    }

    /**
     * Sets the content view inside the constructor, so findViewById in loadWeb finds the WebView
     * at any later call. The transparent background leaves the layout's own design on the
     * full-screen window, and back presses or outside taps do not close it.
     */
    private void initial() {
        setContentView(R.layout.dialog_capchar);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
    }

    /**
     * Copies the user agent and JavaScript flag from webView so the dialog's request matches the
     * one that led here. The activity must stay valid, since it starts the splash screen and is
     * then finished.
     */
    public void loadWeb(WebView webView, final Activity activity) {

        WebView dialog_webview = findViewById(R.id.dialog_webview);
        dialog_webview.getSettings().setUserAgentString(webView.getSettings().getUserAgentString());
        dialog_webview.getSettings().setJavaScriptEnabled(webView.getSettings().getJavaScriptEnabled());
        dialog_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);
                return false;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

                PKLogUtil.i("onLoadResource:" + url);

                // The first resource URL containing "s=video" ends the dialog. The app restarts at
                // the splash screen in a fresh task, and the calling activity is finished.
                if (isShowing() && url.contains("s=video")) {

                    dismiss();
                    Intent intent = new Intent(activity, SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
        });
        // Loads the URL that webView reports at the time of the call. The client is set first, so
        // the first resources of this load are already watched.
        dialog_webview.loadUrl(webView.getUrl());
    }

    public View getChild() {
        return child;
    }

    public void setChild(View child) {
        this.child = child;
    }


}
