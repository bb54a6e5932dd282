/*
 * Runs a Bing video search in an off-screen WebView and turns the results page into a VideoResult
 * for a listener. search stores the query and posts message 0, and the handler then builds the
 * URL, creates a fresh WebView with JavaScript and a desktop user agent, and loads the page. After
 * a set number of loaded resources, a script passes the result list's HTML back through a
 * JavaScript interface, where Jsoup extracts each video. A timer started at each page start
 * reports a timeout unless results arrive first, and a page outside the search path is reported as
 * a captcha.
 */
package com.evneno.android.rovclip.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.evneno.android.pkandroidlibrary.utils.PKLogUtil;
import com.evneno.android.rovclip.beans.VideoResult;
import com.evneno.android.rovclip.beans.VideoResult.Result;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Search | com.evneno.android.rovclip.controller.Search
 */
public class Search {

    private SearchListener mSearchListener;
    private final Context mContext;
    private String mQuery;
    private int mStart;
    private String mOriginalQuery;
    WebView webView;
    final String baseUrl = "https://www.bing.com";
    final String url = "https://www.bing.com/videos/search?q=%s&first=%d&FORM=HDRSC3";
    /**
     * Cleared when results are handed over. Each timer sets it back to true when it starts, so a
     * page start after the results arrive arms the timeout again.
     */
    boolean timeout = true;
    private long readTimeout = 30 * 1000L;
    /**
     * Reset by each search. Once a timeout or captcha has been reported, later ones for that
     * search are dropped.
     */
    boolean alreadyFireEvent = false;

    /**
     * Sends the inner HTML of the result container to invokeSrc through the name JSInterface that
     * the handler binds.
     */
    final String jsCallAndroid = "javascript:(function() { var el=document.getElementById('dg_c').innerHTML;window.JSInterface.invokeSrc(el);})()";
    final String jsCallMoreData = "javascript:(function() { var bt=document.getElementById('smb'); var evObj = document.createEvent('Events'); evObj.initEvent('click', true, false);bt.dispatchEvent(evObj);})()";
    String beforeUrl = "";
    int loadCount = 0;

    public Search(Context context) {
        mContext = context;
    }

    /**
     * Returns at once if there is no listener. The extra thread only sends message 0, so the real
     * work runs on the handler's thread, which is the thread that created this Search.
     */
    public void search(final String query, int start, final SearchListener searchListener) {

        alreadyFireEvent = false;

        mQuery = query;
        mOriginalQuery = mQuery;
        mStart = start;
        mSearchListener = searchListener;

        if (mSearchListener == null)
            return;

        new Thread(new Runnable() {
            @Override
            public void run() {

                handler.sendEmptyMessage(0);
            }
        }).start();

    }

    interface JSInterface {
        @JavascriptInterface
        void invokeSrc(String src);
    }

    /**
     * Message codes: 0 starts a search, 1 asks the page for its results, 2 reports a timeout and 3
     * reports a captcha. Any error is only printed.
     */
    final Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            try {

                if (msg.what == 0) {

                    // Encoding replaces mQuery, while mOriginalQuery keeps the raw text for the
                    // listener; "a b", for example, becomes "a+b" in the URL.
                    mQuery = URLEncoder.encode(mQuery, "utf-8");
                    final String searchUrl = String.format(url, mQuery, mStart);

                    // The WebView of an earlier search is done with.
                    if (webView != null) {
                        webView.destroy();
                    }
                    webView = new WebView(mContext);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.1; WOW64; rv:53.0) Gecko/20100101 Firefox/53.0");
                    loadCount = 0;

                    // Bind JavaScript interface that receives the result list HTML.
                    webView.addJavascriptInterface(new JSInterface() {
                        @Override
                        @JavascriptInterface
                        public void invokeSrc(String dg_c) {

                            try {

                                Document document = Jsoup.parse(dg_c);

                                Elements elements = document.getElementsByClass("dg_u");

                                List<Result> list = new ArrayList<>();
                                Result result;
                                ROVData rovData;
                                Gson gson = new Gson();

                                // Each dg_u element is one video. The vrhm attribute holds JSON
                                // whose murl is the video URL, the title comes from the title
                                // element, the first img src is made absolute with baseUrl, and
                                // the duration is the first five characters of the text, such as
                                // 03:45.
                                for (int i = 0; i < elements.size(); i++) {
                                    try {
                                        String json = elements.get(i).getElementsByClass("vrhdata").attr("vrhm");
                                        rovData = gson.fromJson(json, ROVData.class);
                                        String videoUrl = rovData.getMurl();

                                        String videoName = elements.get(i).getElementsByClass("mc_vtvc_title").attr("title");
                                        String videoThumb = baseUrl + elements.get(i).getElementsByTag("img").get(0).attr("src");
                                        String videoDuration = elements.get(i).getElementsByClass("vtbc_rc").text().substring(0, "00:00".length());

                                        result = new Result();
                                        result.setVideoUrl(videoUrl);
                                        result.setVideoImageThumb(videoThumb);
                                        result.setVideoName(videoName);
                                        result.setVideoDuration(videoDuration);
                                        list.add(result);

                                    } catch (Throwable t) {

                                        // The first element that fails ends the loop, so only the
                                        // videos before it are kept.
                                        PKLogUtil.e(t);
                                        break;
                                    }
                                }

                                // The list is handed over, so the running timer reports nothing.
                                timeout = false;
                                mSearchListener.onSearchFinish(mOriginalQuery, new VideoResult(list));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, "JSInterface");

                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {

                            // A page outside the video search, such as a captcha, goes to the user.
                            if (!url.startsWith(baseUrl + "/videos/search")) {
                                handler.sendEmptyMessage(3);
                            }

                            // make time out thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    try {

                                        // Each page start, redirects included, starts its own
                                        // timer, and any timer that wakes while timeout is still
                                        // true sends message 2.
                                        timeout = true;
                                        Thread.sleep(getReadTimeout());
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                    if (timeout) {

                                        handler.sendEmptyMessage(2);
                                    }
                                }
                            }).start();
                        }

                        @Override
                        public void onLoadResource(WebView view, String url) {

                            // Post-increment, so this fires only on the 27th resource of a load,
                            // and the script runs one second later.
                            if (loadCount++ == 26) {

                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        webView.loadUrl(jsCallAndroid);
                                    }
                                }, 1000L);
                            }
                        }
                    });
                    beforeUrl = "";
                    webView.loadUrl(searchUrl);

                } else if (msg.what == 1) {

                    webView.loadUrl(jsCallAndroid);
                } else if (msg.what == 2) {

                    // Only the first timeout or captcha of a search is reported.
                    if (!alreadyFireEvent) {
                        alreadyFireEvent = true;
                        mSearchListener.onSearchTimeout();
                    }
                } else if (msg.what == 3) {

                    if (!alreadyFireEvent) {
                        alreadyFireEvent = true;
                        // The listener gets the live WebView, whose URL and settings
                        // CaptchaDialog.loadWeb can copy.
                        mSearchListener.onCaptcha(webView);
                    }
                }

            } catch (Throwable t) {

                t.printStackTrace();
            }
        }
    };

    public long getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
    }

    /**
     * Gson target for the vrhm JSON; this class reads only murl from it.
     */
    static class ROVData {
        public String cid;
        public String mid;
        public String purl;
        private String murl;
        public String thid;
        public Boolean isAdultThumb;
        public String md5;
        public String du;
        public String vt;
        public Integer bci;

        public String getMurl() {
            return murl;
        }

        public void setMurl(String murl) {
            this.murl = murl;
        }
    }

    /**
     * onSearchFinish may run on the JavaScript bridge thread, while onSearchTimeout and onCaptcha
     * run on the handler thread.
     */
    public interface SearchListener extends EventListener {

        void onSearchFinish(String query, VideoResult videoResult);

        void onSearchTimeout();

        void onCaptcha(WebView webView);
    }
}
