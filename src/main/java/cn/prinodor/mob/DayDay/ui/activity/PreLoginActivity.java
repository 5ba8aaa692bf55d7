/*
 * Shows the pre-login screen, whose single action opens LoginSmsActivity. init shows a loading
 * message and finishes the splash, login and home activities so that this screen stays in their
 * place. onCreate hides the loading once super.onCreate returns. A WeChat ShareSDK listener is
 * kept as a field; it validates the authorized account data and stops the loading on error or
 * cancel.
 */
package cn.prinodor.mob.DayDay.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;
import cn.prinodor.mob.DayDay.databinding.ActivityPreLoginBinding;
import cn.prinodor.mob.DayDay.ui.miuix.MiuixScreenHost;
import cn.prinodor.mob.DayDay.utils.MyToastUtil;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;

import java.util.HashMap;

public class PreLoginActivity extends BaseActivity {
    ActivityPreLoginBinding activityPreLoginBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The binding root is given to setLayout before super.onCreate, the same order the other
        // login activities use.
        activityPreLoginBinding = ActivityPreLoginBinding.inflate(LayoutInflater.from(this));
        setLayout(activityPreLoginBinding.getRoot());
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so a loading message still showing from the base setup is
        // dismissed before the screen appears.
        hideLoading();
        MiuixScreenHost.showPreLogin(this, () -> ActivityUtils.startActivity(LoginSmsActivity.class));

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void init() {
        showLoading("正在加载...");
        ActivityUtils.finishActivity(SplashActivity.class);
        ActivityUtils.finishActivity(LoginSmsActivity.class);
        ActivityUtils.finishActivity(HomeActivity.class);
        // Logs the remaining activity list, so a debug log shows which activities are still open
        // after the three finish calls.
        LogUtils.d("ActivityUtils.getActivityList():" + ActivityUtils.getActivityList());
    }

    PlatformActionListener platformActionListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap hashMap) {
            // Only WeChat completions are processed; a completion from any other platform leaves
            // the loading as it is.
            if (platform.getName().equals(Wechat.NAME)) {

                String openId = null;

                String unionId = platform.getDb().get("unionid");

                String icon = platform.getDb().get("icon");


                String nickName = platform.getDb().get("nickname");


                // The unionid and the icon must both be non-empty, while the nickname may be empty
                // or missing.
                if (StringUtils.isEmpty(unionId) || StringUtils.isEmpty(icon)) {

                    hideLoading();

                    MyToastUtil.showToast("绑定失败，没有找到授权信息！");

                    return;

                }


                String finalIcon = icon;

                String finalNickName = nickName;

                selectUser(openId, unionId, finalIcon, finalNickName);

            }
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {

            // Logs the platform name, the action code i and the error message under the
            // "ShareSdkActivity" tag, and the same message is added to the toast.
            LogUtils.d("ShareSdkActivity", platform.getName() + "  " + i + "失败 " + throwable.getMessage());

            hideLoading();

            MyToastUtil.showToast("登录失败 " + throwable.getMessage());

        }


        @Override

        public void onCancel(Platform platform, int i) {

            hideLoading();

            MyToastUtil.showToast("用户主动取消绑定");

        }

    };


    private void addUser(String openId, String unionId, String icon, String nickName) {

    }

    private void selectUser(String openId, String unionId, String icon, String nickName) {

    }

}
