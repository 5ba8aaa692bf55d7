/*
 * Holds the system splash and routes the user onward. Without MobSDK consent (isAuth() not 1) it
 * opens PrivacyPolicyActivity; otherwise next() picks the fingerprint, home or login screen.
 */
package cn.prinodor.mob.DayDay.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.core.splashscreen.SplashScreen;

import cn.prinodor.mob.DayDay.utils.MyUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.mob.MobSDK;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 安装 Splash Screen
        SplashScreen splashScreen = SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        // 保持 Splash Screen 直到条件满足
        splashScreen.setKeepOnScreenCondition(() -> {
            // 返回 true 表示继续保持，false 表示隐藏
            return true;
        });


        if (MobSDK.isAuth() == 1) {
            next();
        } else {
            ActivityUtils.startActivity(PrivacyPolicyActivity.class);
        }
    }

    private void next() {
        // Signed-in users go straight on, to FingerprintActivity when the lock preference from
        // SettingActivity is on. Signed-out users reach login after 1500 ms.
        if (MyUtils.getUserInfo() != null) {
            //已登陆

            if (SPStaticUtils.getBoolean("指纹锁")) {
                ActivityUtils.startActivity(FingerprintActivity.class);
            } else {
                ActivityUtils.startActivity(HomeActivity.class);
            }


        } else {
            //未登陆  延迟1.5秒
            ThreadUtils.runOnUiThreadDelayed(() -> ActivityUtils.startActivity(LoginSmsActivity.class), 1500);
        }
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the app to the launcher instead of leaving this routing screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //按下返回键
            ActivityUtils.startHomeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
