// Stands in for the AgentWeb library: a WebView with a thin progress bar, built into a parent view.
package com.just.agentweb;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class AgentWeb {
    private final WebView webView;
    private final ProgressBar progressBar;

    public enum SecurityType {
        STRICT_CHECK
    }

    public static Builder with(Fragment fragment) {
        return new Builder(fragment.getActivity());
    }

    private AgentWeb(Builder b) {
        FrameLayout frame = new FrameLayout(b.activity);
        webView = new WebView(b.activity);
        webView.getSettings().setJavaScriptEnabled(true);
        if (b.client != null) {
            webView.setWebViewClient(b.client);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                getIndicatorController().setProgress(newProgress);
            }
        });
        frame.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        progressBar = new ProgressBar(b.activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // -1 keeps the bar's own colour.
        if (b.indicatorColor != -1) {
            progressBar.getProgressDrawable().setColorFilter(b.indicatorColor, PorterDuff.Mode.SRC_IN);
        }
        int height = (int) (b.indicatorHeightDp * b.activity.getResources().getDisplayMetrics().density + 0.5f);
        frame.addView(progressBar, new FrameLayout.LayoutParams(-1, height, Gravity.TOP));
        b.parent.addView(frame, b.index, b.layoutParams);
    }

    public WebCreator getWebCreator() {
        return new WebCreator();
    }

    public IndicatorController getIndicatorController() {
        return new IndicatorController();
    }

    /**
     * Steps back in the page history; false when there is none.
     */
    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public class WebCreator {
        public WebView getWebView() {
            return webView;
        }
    }

    public class IndicatorController {
        /**
         * Shows the progress; the bar hides once it reaches 100.
         */
        public void setProgress(int progress) {
            progressBar.setProgress(progress);
            progressBar.setVisibility(progress >= 100 ? ProgressBar.GONE : ProgressBar.VISIBLE);
        }
    }

    /**
     * Collects the settings; go(url) builds the view into the parent and loads the url.
     */
    public static class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private int index;
        private ViewGroup.LayoutParams layoutParams;
        private int indicatorColor = -1;
        private int indicatorHeightDp = 2;
        private WebViewClient client;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.index = index;
            this.layoutParams = layoutParams;
            return this;
        }

        public Builder useDefaultIndicator(int color, int heightDp) {
            indicatorColor = color;
            indicatorHeightDp = heightDp;
            return this;
        }

        public Builder setWebViewClient(WebViewClient client) {
            this.client = client;
            return this;
        }

        /**
         * The stand-in adds no JavaScript bridge, so there is nothing to check.
         */
        public Builder setSecurityType(SecurityType type) {
            return this;
        }

        /**
         * Failed pages show the WebView's own error page.
         */
        public Builder setMainFrameErrorView(int layoutRes, int reloadId) {
            return this;
        }

        /**
         * Links to other apps are never opened: the WebView has no handler for them.
         */
        public Builder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            return this;
        }

        public Builder interceptUnkownUrl() {
            return this;
        }

        public Builder createAgentWeb() {
            return this;
        }

        public Builder ready() {
            return this;
        }

        public AgentWeb go(String url) {
            AgentWeb agentWeb = new AgentWeb(this);
            agentWeb.webView.loadUrl(url);
            return agentWeb;
        }
    }
}
