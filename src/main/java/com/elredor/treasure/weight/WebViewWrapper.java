/*
 * Compound view wrapping a WebView and a ProgressBar from one layout, set up for script-heavy
 * pages, that turns selected navigations into listener callbacks instead of page loads. The
 * constructor inflates, applies settings, then installs the clients in that order, since the later
 * steps use the views found by the first. shouldOverrideUrlLoading checks each requested URL
 * against payment parameters and path fragments in a fixed order and hands the first match to one
 * of two listeners. The page and chrome clients drive the progress bar and report load success or
 * failure. Host code must forward its lifecycle to onResume, onPause and onDestroy.
 */
package com.elredor.treasure.weight;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elredor.treasure.R;

public class WebViewWrapper extends RelativeLayout {
    /**
     * Last URL passed to loadUrl; redirects, link navigation and history moves do not update it.
     */
    private String mUrl;
    private WebView webView;
    private ProgressBar progressBar;

    public WebViewWrapper(Context context) {
        this(context, null);
    }

    public WebViewWrapper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initWebViewSettings();
        initListener();
    }

    /**
     * Receives payment clicks, the prize link and load results; null means those events are
     * dropped.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * 设置监听事件
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onlodesuccess();

        void onlodefail();
        void onClickprize();
        /**
         *
         * @param goodsid 商品ID
         * @param money 价格
         * @param paymenttype 支付方式
         */
        void onClick(String goodsid,String money,String paymenttype);
    }
    /**
     * Receives navigations to be opened elsewhere, with a title chosen by the matched URL pattern;
     * null drops them, yet the URL is still blocked.
     */
    private OnItemClickListeners onItemClickListeners;
    /**
     * 设置监听事件
     */
    public void setOnItemClickListeners(OnItemClickListeners onItemClickListener) {
        this.onItemClickListeners = onItemClickListener;
    }
    public interface OnItemClickListeners {
        void onClicURL(String url, String tile);
    }
    private void initView(Context context) {
        // Inflating with this view as root attaches the layout, so the returned view is this
        // wrapper and lookups search its children.
        View inflate = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_webview, this);
        webView = inflate.findViewById(R.id.webView);
        progressBar = inflate.findViewById(R.id.progressBar);

    }

    private void initWebViewSettings() {
        WebSettings wSet = webView.getSettings();
        // 设置WebView属性，能够执行Javascript脚本
        wSet.setJavaScriptEnabled(true);
        //允许JS开启窗口
        wSet.setJavaScriptCanOpenWindowsAutomatically(true);
        // 启用内置缩放装置
        wSet.setSupportZoom(true);
        wSet.setBuiltInZoomControls(true);
        // 取消缩放按钮
        wSet.setDisplayZoomControls(false);
        //启用数据库存储
        wSet.setDatabaseEnabled(true);
        //设置是否能够表单保存
        wSet.setSaveFormData(true);
        //启用DOM storage
        wSet.setDomStorageEnabled(true);
        //设置地理信息开启
        wSet.setGeolocationEnabled(true);
        //启用应用缓存
        wSet.setAppCacheEnabled(true);
        //自适应屏幕
        wSet.setUseWideViewPort(true);             //打开页面时， 自适应屏幕
        wSet.setLoadWithOverviewMode(true);
        //取消右侧滚动条
        webView.setVerticalScrollBarEnabled(false);
        //允许加载网络图片
        wSet.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, secure pages may also load insecure-scheme resources.
            wSet.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setHorizontalScrollBarEnabled(false);   //去除网页横向滚动条
        webView.setScrollbarFadingEnabled(false);    //滚动条不自动淡出
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);//滚动条无空间占用
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER); //禁止越界滚动
        // Pages are always fetched from the network instead of the HTTP cache.
        wSet.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
    }

    private void initListener() {
        webView.setWebViewClient(new WebViewClient() {
            // Checks run top to bottom and the first match wins; a match returns true, which stops
            // the WebView from loading the URL, and anything unmatched goes to the default
            // handling so the page loads normally.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("printurl", getClass().getSimpleName() + ">>>>------需要拦截------->" + url);
                String moneystring = "money=";
                String vtypestring = "vtype=";
                String paymenttypestring = "paymenttype=";
                // Payment links carry money, vtype and paymenttype, and values are cut between
                // fixed delimiters: money ends at the first '&', vtype at the last '&', and
                // paymenttype runs to the end of the URL. E.g. pay?money=10&vtype=5&paymenttype=2
                // yields 10, 5 and 2.
                if (url.contains(moneystring) && url.contains(vtypestring) && url.contains(paymenttypestring)) {
                    int moneyStart = url.indexOf(moneystring) + moneystring.length();
                    int vtypeStart = url.indexOf(vtypestring) + vtypestring.length();
                    int paymenttypeStart = url.indexOf(paymenttypestring) + paymenttypestring.length();

                    String moneys = url.substring(moneyStart, url.indexOf("&"));
                    String vtypes = url.substring(vtypeStart, url.lastIndexOf("&"));
                    String paymenttypes = url.substring(paymenttypeStart, url.length());
                    if (onItemClickListener != null) {
                        // The vtype value goes into the goodsid parameter and money comes second,
                        // matching the interface's parameter order.
                        onItemClickListener.onClick(vtypes, moneys, paymenttypes);
                    }

                    return true;
                }
                //------------money与shoppingid参数--------------------------
                if (url.contains(moneystring) && url.contains("shoppingid=")) {
                    // Reached only when the full payment triple is absent; e.g.
                    // buy?money=20&shoppingid=7 gives money 20 and id 7, with payment type fixed
                    // at "1".
                    int moneyStart = url.indexOf(moneystring) + moneystring.length();
                    String shoppingidstrings = "shoppingid=";
                    int shoppingidStart = url.indexOf(shoppingidstrings) + shoppingidstrings.length();
                    String moneys = url.substring(moneyStart, url.indexOf("&"));
                    String shoppingids = url.substring(shoppingidStart, url.length());
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(shoppingids, moneys, "1");
                    }
                    return true;
                }

                // Any URL whose text contains this path fragment opens the prize flow through the
                // first listener.
                if (url.contains("/dateclock")) {

                    if (onItemClickListener != null) {
                        onItemClickListener.onClickprize();
                    }

                    return true;
                }
                //------------我要举报--------------------------
                if (url.contains("/Qunmai/QReport")) {
                    if (onItemClickListeners != null) {
                        onItemClickListeners.onClicURL(url, "举报");
                    }
                    return true;
                }
                //------------举报--------------------------
                if (url.contains("/Network/Report")) {
                    // Shares the report title with the pattern above, so the host cannot tell the
                    // two apart by title.
                    if (onItemClickListeners != null) {
                        onItemClickListeners.onClicURL(url, "举报");
                    }
                    return true;
                }
                //------------我要发布--------------------------
                if (url.contains("/Qunmai/Qrelease")) {
                    if (onItemClickListeners != null) {
                        onItemClickListeners.onClicURL(url, "我要发布");
                    }
                    return true;
                }
                //------------我的名片--------------------------
                if (url.contains("/Network/myCode")) {
                    if (onItemClickListeners != null) {
                        onItemClickListeners.onClicURL(url, "我的名片");
                    }
                    return true;
                }
                //------------我要置顶--------------------------
                if (url.contains("/Qunmai/QTop")) {
                    if (onItemClickListeners != null) {
                        onItemClickListeners.onClicURL(url, "我要置顶");
                    }
                    return true;
                }
                //------------我要置顶--------------------------
                if (url.contains("/Network/Top")) {
                    if (onItemClickListeners != null) {
                        onItemClickListeners.onClicURL(url, "我要置顶");
                    }
                    return true;
                }
                //------------好物推荐--------------------------
                if (url.contains("/Find/recommend.html?tye=1")) {
                    // Matching includes the query text, so a different query order or value falls
                    // through to the later checks.
                    if (onItemClickListeners != null) {
                        onItemClickListeners.onClicURL(url, "好物推荐");
                    }
                    return true;
                }
                //------------干货分享--------------------------
                if (url.contains("/Find/recommend.html?tye=2")) {
                    if (onItemClickListeners != null) {
                        onItemClickListeners.onClicURL(url, "干货分享");
                    }
                    return true;
                }
                //------------课程中心--------------------------
                if (url.contains("/Find/recommend.html?tye=3")) {
                    if (onItemClickListeners != null) {
                        onItemClickListeners.onClicURL(url, "课程中心");
                    }
                    return true;
                }
                //------------商品详情--------------------------
                if (url.contains("taobao.com/item") || url.contains("detail.tmall.com/item")) {
                    if (onItemClickListeners != null) {
                        // Turns HTML-escaped '&amp;' separators back into plain '&' before the
                        // link is handed on.
                        String detailUrl=url.replaceAll("amp;","");
                        onItemClickListeners.onClicURL(detailUrl, "商品详情");
                    }
                    return true;
                }
                //------------会员中心--------------------------
                if (url.contains("openvips")) {
                    if (onItemClickListeners != null) {
                        onItemClickListeners.onClicURL(url, "会员中心");
                    }
                    return true;
                }
                //------------登录--------------------------
                if (url.contains("login")) {
                    // Plain substring match anywhere in the URL, query included, so earlier-listed
                    // patterns take precedence over it and later ones are reached only when no
                    // 'login' text appears.
                    if (onItemClickListeners != null) {
                        onItemClickListeners.onClicURL(url, "登录");
                    }
                    return true;
                }
                //------------发布成功网址--------------------------
                if (url.contains("/Qunmai/Qunmai")) {
                    if (onItemClickListeners != null) {
                        onItemClickListeners.onClicURL(url, "发布成功");
                    }
                    return true;
                }
                //------------下载图片--------------------------
                if (url.contains("/weituyun/squareimg")) {
                    if (onItemClickListeners != null) {
                        onItemClickListeners.onClicURL(url, "下载图片");
                    }
                    return true;
                }
                // Default handling returns false, letting the WebView load the URL itself.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the bar and reports success on every page-finish callback; the listener is
                // not told which URL finished.
                progressBar.setVisibility(View.GONE);
                if (onItemClickListener != null) {
                    onItemClickListener.onlodesuccess();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Hides the bar and reports failure; this overload is only invoked on API 23 and
                // later.
                super.onReceivedError(view, request, error);
                progressBar.setVisibility(View.GONE);
                if (onItemClickListener != null) {
                    onItemClickListener.onlodefail();
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress of 100 hides the bar; below that it is shown again if hidden and the
                // 0–100 value is doubled, so 40 sets 80, leaving the visual fill to the bar's
                // maximum from the layout.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress * 2);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

    }

    public void loadUrl(String url) {
        mUrl = url;
        webView.loadUrl(url);
    }

    public void reload() {
        webView.reload();
    }

    public void setProgressDrawable(int resId) {
        // The drawable is loaded through the bar's own context resources before replacing its
        // progress image.
        Drawable drawable = progressBar.getContext().getResources().getDrawable(resId);
        progressBar.setProgressDrawable(drawable);
    }

    public WebView getWebView() {
        return webView;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Returns whether a history step was taken, so callers can fall back to their own back
     * handling when it is false.
     */
    public boolean goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void onResume() {
        // Scripts are re-enabled before resuming, mirroring onPause, which disables them so page
        // code does not run while paused.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.onResume();
    }

    public void onPause() {
        webView.getSettings().setJavaScriptEnabled(false);
        webView.onPause();
    }

    public void onDestroy() {
        // Hidden first, then destroyed; the WebView must not be used afterwards, including through
        // getWebView or loadUrl.
        webView.setVisibility(GONE);
        webView.destroy();
    }

    public static boolean checkPackage(Context context, String packageName) {
        // Null or empty names return false without asking the package manager.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // GET_UNINSTALLED_PACKAGES also finds apps removed with their data kept, so those
            // count as present; an unknown name throws and yields false.
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
