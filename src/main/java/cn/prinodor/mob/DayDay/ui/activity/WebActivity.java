/*
 * Shows the URL from the intent in an AgentWeb view hosted by MiuixScreenHost. onCreate inflates
 * the binding and detaches its webview container so showWeb can place it. init reads the url and
 * title extras, finishes early on an empty url and otherwise loads the page. Back, key events and
 * pause/resume go to AgentWeb so page history and media follow the activity.
 */
package cn.prinodor.mob.DayDay.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.prinodor.mob.DayDay.databinding.ActivityWebBinding;
import cn.prinodor.mob.DayDay.ui.miuix.MiuixScreenHost;
import cn.prinodor.mob.DayDay.utils.MyToastUtil;

import com.blankj.utilcode.util.StringUtils;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.MiddlewareWebChromeBase;
import com.just.agentweb.MiddlewareWebClientBase;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;

public class WebActivity extends BaseActivity {
    ActivityWebBinding activityWebBinding;
    String url;
    String title;
    AgentWeb agentWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The binding is created before super.onCreate because setLayout hands its root to the
        // base class.
        activityWebBinding = ActivityWebBinding.inflate(LayoutInflater.from(this));
        setLayout(activityWebBinding.getRoot());
        super.onCreate(savedInstanceState);
        // A view can have only one parent, so the container is removed from the inflated layout
        // before showWeb adds it to the new screen.
        ViewGroup parent = (ViewGroup) activityWebBinding.frameWebview.getParent();
        if (parent != null) parent.removeView(activityWebBinding.frameWebview);
        MiuixScreenHost.showWeb(this, title, activityWebBinding.frameWebview, () -> {
            // agentWeb is null when init finished early on an empty url. Otherwise the back action
            // first walks web history and finishes only when there is none.
            if (agentWeb != null && agentWeb.back()) return;
            finish();
        });
    }

    @Override
    protected void init() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        setSupportActionBar(activityWebBinding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(title);
        activityWebBinding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!agentWeb.back()) {
                    finish();
                }
            }
        });
        // A null or empty url cannot be loaded, so the activity shows an error toast and closes
        // before AgentWeb is created.
        if (StringUtils.isEmpty(url)) {
            MyToastUtil.showToast("出了点错误！");
            finish();
            return;
        }

        WebViewClient mWebViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }
        };
        WebChromeClient mWebChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        };
        // -1, -1 means MATCH_PARENT in both directions, so the page fills frameWebview.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(activityWebBinding.frameWebview, new FrameLayout.LayoutParams(-1, -1))//传入AgentWeb 的父控件 ，如果父控件为 RelativeLayout ， 那么第二参数需要传入 RelativeLayout.LayoutParams ,第一个参数和第二个参数应该对应。
                .useDefaultIndicator(0, 0)// 使用默认进度条
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                .interceptUnkownUrl() //拦截找不到相关页面的Scheme
                .createAgentWeb()
                .ready()
                .go(url);
    }

    MiddlewareWebClientBase getMiddleWareWebClient() {
        return new MiddlewareWebClientBase() {
        };
    }

    MiddlewareWebChromeBase getMiddleWareWebChrome() {
        return new MiddlewareWebChromeBase() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                activityWebBinding.toolbar.setTitle(title);
            }
        };
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb consumes the key when it can handle it, such as Back with page history; other
        // keys fall through to the default handling.
        if (agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    //在使用视频播放或者存在H5页面使用js播放音视频，需要在页面可见状态相应的调用WebView.onPause()。一般在Activity的onPause生命周期中调用下面代码。当onResume时，需要相应调用WebView.onResume()。
    protected void onPause() {
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();

    }


    @Override
    protected void onResume() {
        // Mirrors onPause, so web content that was paused when the activity left the foreground
        // resumes with it.
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }
}
