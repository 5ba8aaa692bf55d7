/*
 * Shows the privacy policy with agree and decline actions. Agreeing reports the grant to MobSDK
 * and then routes by stored state, and declining exits the app.
 */
package cn.prinodor.mob.DayDay.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.prinodor.mob.DayDay.ui.miuix.MiuixScreenHost;
import cn.prinodor.mob.DayDay.utils.MyUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.mob.MobSDK;

public class PrivacyPolicyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MiuixScreenHost.showPrivacyPolicy(
                this,
                getIntent().getIntExtra("type", 0) == 2,
                () -> {
                    // The grant is submitted before routing, so the next activity starts with
                    // consent already recorded.
                    MobSDK.submitPolicyGrantResult(true);
                    next();
                },
                () -> {
                    AppUtils.exitApp();
                    finish();
                }
        );
    }

    @Override
    protected void init() {
    }

    private void next() {
        // A saved user goes to FingerprintActivity when the stored fingerprint flag is true
        // (missing counts as false) and otherwise to HomeActivity; without a user it goes to
        // LoginSmsActivity. finish keeps this screen out of the back stack.
        if (MyUtils.getUserInfo() != null) {
            startActivity(new Intent(this, SPStaticUtils.getBoolean("指纹锁") ? FingerprintActivity.class : HomeActivity.class));
        } else {
            startActivity(new Intent(this, LoginSmsActivity.class));
        }
        finish();
    }
}
