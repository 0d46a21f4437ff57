/*
 * Tests FindFragment under Robolectric by adding it to a bare FragmentActivity and driving it
 * through its screen. It checks that the five tiles show their labels and that tapping one starts
 * BaseWebViewActivity with the page's title and address. It then posts AdNoticeBean events on the
 * default EventBus and checks the WebView built in rl_info and the loading views that its page
 * client toggles. Last, it detaches and reattaches the fragment to check that the WebView is
 * destroyed, the bus is left and both come back.
 */
package com.mellario.classschedule.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lafonapps.adadapter.BaseWebViewActivity;
import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.AdNoticeBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

    /**
     * Searches the view tree depth first, children in index order, and returns the first WebView
     * found; it returns null when there is none, which assertNotNull then reports.
     */
    private static WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /**
     * Sets only the sign on the bean, then posts it on the process-wide default bus that the
     * fragment subscribes to.
     */
    private static void post(int sign) {
        AdNoticeBean bean = new AdNoticeBean();
        bean.setSign(sign);
        EventBus.getDefault().post(bean);
    }

    @Test
    public void tilesOpenPagesAndNoticeLoadsTheWebPage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FindFragment fragment = new FindFragment();
        // commitNow creates the fragment's view at once, so getView below is not null; a plain
        // commit would run later.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();
        try {
            // The two arrays pair by index, so tv_ad3 must read find_name, the title that the
            // click check below expects.
            int[] tiles = {R.id.tv_ad1, R.id.tv_ad2, R.id.tv_ad3, R.id.tv_ad4, R.id.tv_ad5};
            int[] names = {R.string.find_novel, R.string.find_star, R.string.find_name, R.string.find_peach, R.string.find_life};
            for (int i = 0; i < 5; i++) {
                TextView tv = root.findViewById(tiles[i]);
                assertEquals(activity.getString(names[i]), tv.getText().toString());
                assertTrue(tv.isShown());
            }

            root.findViewById(R.id.rl_ad3).performClick();
            // runs ButterKnife's re-enable of clicks, which is static and would swallow the next test's clicks
            shadowOf(Looper.getMainLooper()).idle();
            // The shadow records each started intent; if no activity was started this is null and
            // the next line fails.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(BaseWebViewActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("http://xss.awenming.com/shensuan/reckon/prediction-xmcs?channel=wangmi",
                    intent.getStringExtra("webUrl").trim());
            assertEquals(activity.getString(R.string.find_name), intent.getStringExtra("title"));

            ViewGroup info = root.findViewById(R.id.rl_info);
            // Sign 2 must add nothing to rl_info; only sign 1 makes the fragment build its web
            // view.
            post(2);
            assertEquals(0, info.getChildCount());
            post(1);
            WebView web = findWebView(info);
            assertNotNull(web);
            String url = "https://4g.baizhan.net/39/";
            // The shadow keeps the argument of the last loadUrl call, which the AgentWeb builder's
            // go makes right after it builds the view.
            assertEquals(url, shadowOf(web).getLastLoadedUrl());

            View load = root.findViewById(R.id.rl_load);
            WebViewClient client = shadowOf(web).getWebViewClient();
            // Robolectric loads no real page, so the client callbacks are called by hand: a page
            // start must show rl_load, and a finish must hide it and the avi spinner.
            client.onPageStarted(web, url, null);
            assertEquals(View.VISIBLE, load.getVisibility());
            client.onPageFinished(web, url);
            assertEquals(View.GONE, load.getVisibility());
            assertEquals(View.GONE, root.findViewById(R.id.avi).getVisibility());

            // the view is destroyed and made again, as a pager does
            activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
            // Detach destroys the view but keeps the fragment, so by now the fragment must have
            // destroyed its WebView and left the bus.
            assertTrue(shadowOf(web).wasDestroyCalled());
            assertFalse(EventBus.getDefault().isRegistered(fragment));
            activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
            // After attach the fragment has a new view and is registered again, so sign 1 must
            // load the same address into a new WebView under the new root.
            post(1);
            assertEquals(url, shadowOf(findWebView(fragment.getView().findViewById(R.id.rl_info))).getLastLoadedUrl());
        } finally {
            // The default EventBus is static and outlives this test, so the fragment is
            // unregistered even when an assertion fails, and it then gets no events from later
            // tests.
            EventBus.getDefault().unregister(fragment);
        }
    }
}
