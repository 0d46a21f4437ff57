/*
 * Runs the discover tab: five tappable tiles each open a web activity with a fixed address and
 * title, and an embedded web page is loaded into rlInfo when an AdNoticeBean event with sign 1
 * arrives. Views are bound with ButterKnife and the fragment subscribes to the default EventBus in
 * onCreateView; onDestroyView reverses both. When the tab becomes visible, it posts a
 * ChangeTitleEvent for the host. The WebViewClient shows a loading overlay (rlLoad, tvLoad, avi)
 * when a page starts and hides it when the page finishes or any error arrives.
 */
package com.mellario.classschedule.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.lafonapps.adadapter.BaseWebViewActivity;
import com.mellario.baidumta.MtaUtils;
import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.AdNoticeBean;
import com.mellario.classschedule.event.ChangeTitleEvent;
import com.mellario.classschedule.util.ResourceUtil;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FindFragment extends Fragment {
    Unbinder unbinder;
    @BindView(R.id.iv_ad1)
    ImageView ivAd1;
    @BindView(R.id.tv_ad1)
    TextView tvAd1;
    @BindView(R.id.rl_ad1)
    RelativeLayout rlAd1;
    @BindView(R.id.iv_ad2)
    ImageView ivAd2;
    @BindView(R.id.tv_ad2)
    TextView tvAd2;
    @BindView(R.id.rl_ad2)
    RelativeLayout rlAd2;
    @BindView(R.id.iv_ad3)
    ImageView ivAd3;
    @BindView(R.id.tv_ad3)
    TextView tvAd3;
    @BindView(R.id.rl_ad3)
    RelativeLayout rlAd3;
    @BindView(R.id.iv_ad4)
    ImageView ivAd4;
    @BindView(R.id.tv_ad4)
    TextView tvAd4;
    @BindView(R.id.rl_ad4)
    RelativeLayout rlAd4;
    @BindView(R.id.iv_ad5)
    ImageView ivAd5;
    @BindView(R.id.tv_ad5)
    TextView tvAd5;
    @BindView(R.id.rl_ad5)
    RelativeLayout rlAd5;
    @BindView(R.id.ll_ad)
    LinearLayout llAd;
    @BindView(R.id.rl_info)
    RelativeLayout rlInfo;
    @BindView(R.id.avi)
    AVLoadingIndicatorView avi;
    @BindView(R.id.tv_load)
    TextView tvLoad;
    @BindView(R.id.rl_load)
    RelativeLayout rlLoad;

    /**
     * Posts the title event only when the tab becomes visible. It touches no views, so it is safe
     * to call before onCreateView.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            ChangeTitleEvent changeTitleEvent = new ChangeTitleEvent();
            changeTitleEvent.setTitle(ResourceUtil.getString(R.string.find));
            changeTitleEvent.setVisible(false);
            changeTitleEvent.setType(0);
            EventBus.getDefault().post(changeTitleEvent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find, container, false);
        // The bound views stay valid until unbind in onDestroyView, where the subscription ends too.
        unbinder = ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * Stays null until the first matching event calls loadWebPage; onDestroyView checks for null
     * before destroying the web view.
     */
    private AgentWeb agentWeb;

    /**
     * Builds a new AgentWeb on each call and puts its web view into rlInfo, so the views must
     * already be bound.
     */
    public void loadWebPage() {

        // The two -1 values in the LayoutParams are the platform's MATCH_PARENT, so the web view
        // fills rlInfo.
        agentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(rlInfo, -1, new RelativeLayout.LayoutParams(-1, -1))//传入AgentWeb 的父控件。
                .useDefaultIndicator(-1, 3)//设置进度条颜色与高度。
                .setWebViewClient(webViewClient)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK) //严格模式
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)//错误页面布局
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)//不允许打开其他应用
                .interceptUnkownUrl() //拦截找不到相关页面的Url
                .createAgentWeb()//创建AgentWeb。
                .ready()
                .go("https://4g.baizhan.net/39/");

        // Inside the page, back goes to the previous page. When there is no history, it returns
        // false so the key goes on to the host.
        agentWeb.getWebCreator().getWebView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (agentWeb.getWebCreator().getWebView().canGoBack()) {
                        agentWeb.back();//返回网页上一页
                        return true;
                    }
                }
                return false;
            }
        });


    }

    /**
     * Created with the fragment, but its callbacks read the bound overlay views, so they must fire
     * only while the view exists.
     */
    protected WebViewClient webViewClient = new WebViewClient() {
        /**
         * 记录页面开始加载的时间
         */
        private HashMap<String, Long> pageStartTimes = new HashMap<String, Long>();

        @Override
        public void onReceivedError(WebView view,
                                    WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

            rlLoad.setVisibility(View.GONE);
            tvLoad.setVisibility(View.GONE);
            avi.hide();
            Log.i("url", "onReceivedError");

        }

        // Passes the request's URL, as a string, to the string overload so both callback forms
        // apply the same rule.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Log.i("url", "shouldOverrideUrlLoading");
            return shouldOverrideUrlLoading(view, request.getUrl() + "");
        }


        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            Log.i("url", "shouldInterceptRequest");
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = false;
            if (url.startsWith("intent://") && url.contains("com.youku.phone")) {
                result = true;
            } else {
                Log.i("url", "shouldOverrideUrlLoading" + url);
            }

            return result;
        }

        // Records the start time and shows the loading overlay for each page start.
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("url", "onPageStarted" + url);

            pageStartTimes.put(url, System.currentTimeMillis());

            rlLoad.setVisibility(View.VISIBLE);
            tvLoad.setVisibility(View.VISIBLE);
            avi.show();
        }

        // Sets the progress indicator to full and hides the overlay. The error callbacks hide it
        // too, so a failed load does not leave the spinner showing.
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            agentWeb.getIndicatorController().setProgress(100);
            rlLoad.setVisibility(View.GONE);
            tvLoad.setVisibility(View.GONE);
            avi.hide();
            if (pageStartTimes.get(url) != null) {
                long currentTimeMillis = System.currentTimeMillis();

                long pageStartTime = pageStartTimes.get(url);

            }

        }

        // Runs for HTTP error responses, including those for sub-resources, and each one hides the
        // overlay.
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                        WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);

            rlLoad.setVisibility(View.GONE);
            tvLoad.setVisibility(View.GONE);
            avi.hide();
            Log.i("url", "onReceivedHttpError");
        }

        // The older, code-based error callback, which older API levels call instead of the
        // request-based one; it hides the overlay in the same way.
        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            rlLoad.setVisibility(View.GONE);
            tvLoad.setVisibility(View.GONE);
            avi.hide();


        }
    };


    /**
     * Delivered on the main thread, so loadWebPage can touch views. Only sign 1 loads the page,
     * and each such event builds a fresh AgentWeb.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void BusEvent(AdNoticeBean adNoticeBean) {
        if (adNoticeBean.getSign() == 1) {
            loadWebPage();
        }

    }

    /**
     * Maps each tile to its number, 1 to 5, which openAdPage uses to pick the address, title and
     * tracking id.
     */
    @OnClick({R.id.rl_ad1, R.id.rl_ad2, R.id.rl_ad5, R.id.rl_ad4, R.id.rl_ad3})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_ad1:
                openAdPage(1);
                break;
            case R.id.rl_ad2:
                openAdPage(2);
                break;
            case R.id.rl_ad5:
                openAdPage(5);
                break;
            case R.id.rl_ad4:
                openAdPage(4);
                break;
            case R.id.rl_ad3:
                openAdPage(3);
                break;
        }
    }

    /**
     * Picks the address and title by sign, logs a tap event, and opens BaseWebViewActivity with
     * the extras webUrl, title and sign. A sign outside 1 to 5 sends both strings empty.
     */
    private void openAdPage(int sign) {
        Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
        String url = "";
        String title = "";
        switch (sign) {
            case 1:
                // Both checks compare fixed strings that differ, so the second address is the one
                // used.
                url = "xiaomi".equalsIgnoreCase("huawei")||("xiaomi".equalsIgnoreCase("samsung")) ? "http://t.wykz.com/s/D3uF6rzIcS" : "http://t.wykz.com/s/D3uF6mJK1A ";
                title = getString(R.string.find_novel);
                break;
            case 2:
                url = "http://xss.awenming.com/shensuan/reckon/prediction-xzcs?channel=wangmi";
                title = getString(R.string.find_star);
                break;
            case 3:
                url = "http://xss.awenming.com/shensuan/reckon/prediction-xmcs?channel=wangmi ";
                title = getString(R.string.find_name);
                break;
            case 4:
                url = "http://xss.awenming.com/shensuan/reckon/prediction-lathy?channel=wangmi";
                title = getString(R.string.find_peach);
                break;
            case 5:
                url = "https://xt.afuqiang.com/marriage?proxy=qikchengX2";
                title = getString(R.string.find_life);
                break;
        }

        // The event id is the prefix plus the tile number; for example, tile 3 gives
        // "Ft_topclick3".
        MtaUtils.trackEvent(getActivity(), "Ft_topclick" + sign, "发现界面_" + title + "_点击", null);

        intent.putExtra("webUrl", url);
        intent.putExtra("title", title);
        intent.putExtra("sign", sign);

        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The embedded page goes with the view, and notices stop until the view is made again.
        if (agentWeb != null) {
            agentWeb.getWebCreator().getWebView().destroy();
        }
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }
}
