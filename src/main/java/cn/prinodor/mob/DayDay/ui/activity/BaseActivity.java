/*
 * Shared setup for the app's activities: system bar colors, insets padding around the content, a
 * loading dialog, and a jump to the home screen. A subclass that wants a view layout passes it to
 * setLayout before calling super.onCreate. The base then sets that layout as content and calls
 * init. Both overridden setContentView methods pad the content view for the navigation bar and
 * display cutout, unless enableMiuixContent has switched that off. The loading methods run their
 * work on the UI thread, so callbacks on other threads can call them.
 */
package cn.prinodor.mob.DayDay.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import cn.prinodor.mob.DayDay.utils.MMLoading;

import com.blankj.utilcode.util.ThreadUtils;

/**
 * activity基类
 */

public abstract class BaseActivity extends AppCompatActivity {
    protected abstract void init();

    public Context mContext;

    /**
     * Set by setLayout; if it is still null at onCreate, no content view is set and init is not
     * called.
     */
    View layoutView;
    private MMLoading mmLoading;
    private boolean miuixContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        configureSystemBars();
        if (layoutView != null) {
            setContentView(layoutView);
            init();
        }
    }

    private void configureSystemBars() {
        getWindow().setStatusBarColor(Color.BLUE);
        // These layout flags let content extend behind the navigation bar; adjustForNavigationBar
        // adds the bottom padding that keeps it clear.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        getWindow().setNavigationBarColor(Color.WHITE);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        if (!miuixContent) {
            adjustForNavigationBar();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        if (!miuixContent) {
            adjustForNavigationBar();
        }
    }

    private void adjustForNavigationBar() {
        View contentView = findViewById(android.R.id.content);
        ViewCompat.setOnApplyWindowInsetsListener(contentView, (view, windowInsets) -> {
            Insets systemBars = windowInsets.getInsets(
                    WindowInsetsCompat.Type.navigationBars() | WindowInsetsCompat.Type.displayCutout()
            );
            // The top padding stays 0, so only the navigation bar and cutout sides are padded. The
            // insets are returned unconsumed, so child views still receive them.
            view.setPadding(systemBars.left, 0, systemBars.right, systemBars.bottom);
            return windowInsets;
        });
        // Asks for a fresh insets pass so the padding applies right away instead of on a later
        // layout.
        ViewCompat.requestApplyInsets(contentView);
    }

    public void setLayout(View layoutView) {
        this.layoutView = layoutView;
    }

    protected final void openHomeAfterLogin() {
        runOnUiThread(() -> {
            if (isFinishing() || isDestroyed()) return;
            // CLEAR_TOP with SINGLE_TOP reuses a HomeActivity already in the task and closes every
            // activity above it.
            startActivity(new Intent(this, HomeActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            finish();
        });
    }

    public void enableMiuixContent() {
        // Set first so that later setContentView calls skip the insets listener; the listener and
        // padding already installed are then removed.
        miuixContent = true;
        View contentView = findViewById(android.R.id.content);
        if (contentView != null) {
            ViewCompat.setOnApplyWindowInsetsListener(contentView, null);
            contentView.setPadding(0, 0, 0, 0);
            ViewCompat.requestApplyInsets(contentView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void showLoading() {
        ThreadUtils.runOnUiThread(() -> {
            if (mmLoading == null) {
                mmLoading = new MMLoading.Builder(mContext)
                        .setMessage("加载中...")
                        .setCancelable(false)
                        .setCancelOutside(true)
                        .create();
            } else {
                // Any dialog still on screen is dismissed and replaced, so only one loading dialog
                // shows at a time.
                mmLoading.dismiss();
                mmLoading = new MMLoading.Builder(mContext)
                        .setMessage("加载中...")
                        .setCancelable(false)
                        .setCancelOutside(true)
                        .create();
            }
            mmLoading.show();
        });
    }

    protected void showLoading(String msg) {
        ThreadUtils.runOnUiThread(() -> {
            if (mmLoading == null) {
                mmLoading = new MMLoading.Builder(mContext)
                        .setMessage(msg)
                        .setCancelable(false)
                        .setCancelOutside(true)
                        .create();
            } else {
                mmLoading.dismiss();
                mmLoading = new MMLoading.Builder(mContext)
                        .setMessage(msg)
                        .setCancelable(false)
                        .setCancelOutside(false)
                        .create();
            }
            mmLoading.show();
        });
    }

    protected void hideLoading() {
        ThreadUtils.runOnUiThread(() -> {
            // The dialog object is kept after dismissing, and the next showLoading replaces it.
            if (mmLoading != null && mmLoading.isShowing()) {
                mmLoading.dismiss();
            }
        });
    }


}
