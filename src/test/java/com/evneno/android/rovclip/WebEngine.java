package com.evneno.android.rovclip;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the web engine's part for the app's WebViews, which load nothing under Robolectric. Every
 * page load is started; an address under a prefix in pages gets that page: each resource it
 * names is loaded, then it finishes. A script asking for the result list (dg_c) hands that
 * element of the page to the app's JS interface. Addresses without a page never finish, as
 * without a network.
 */
@Implements(WebView.class)
public class WebEngine extends ShadowWebView {

    public static final Map<String, String> pages = new LinkedHashMap<>();
    public static final List<WebView> views = new ArrayList<>();

    @RealObject
    WebView view;
    Document document;

    public static void reset() {
        pages.clear();
        views.clear();
    }

    @Implementation
    @Override
    protected void loadUrl(String url) {
        if (url.startsWith("javascript:")) {
            if (url.contains("'dg_c'") && document != null && document.getElementById("dg_c") != null) {
                handToScript(document.getElementById("dg_c").html());
            }
            return;
        }
        super.loadUrl(url);
        views.add(view);
        WebViewClient client = getWebViewClient() != null ? getWebViewClient() : new WebViewClient();
        client.onPageStarted(view, url, null);
        for (Map.Entry<String, String> page : pages.entrySet()) {
            if (url.startsWith(page.getKey())) {
                document = Jsoup.parse(page.getValue(), url);
                for (Element e : document.select("[src], link[href]")) {
                    client.onLoadResource(view, e.hasAttr("src") ? e.absUrl("src") : e.absUrl("href"));
                }
                client.onPageFinished(view, url);
                return;
            }
        }
    }

    private void handToScript(String html) {
        try {
            Object jsInterface = getJavascriptInterface("JSInterface");
            Method invokeSrc = jsInterface.getClass().getMethod("invokeSrc", String.class);
            invokeSrc.setAccessible(true);
            invokeSrc.invoke(jsInterface, html);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
