/*
 * Starts the Mob SDK demo screen with MobSdkDemoScreen.show after the base setup and does nothing
 * in init.
 */
package cn.prinodor.mob.DayDay.ui.activity;

import android.os.Bundle;

import cn.prinodor.mob.DayDay.ui.miuix.MobSdkDemoScreen;

public class MobSdkDemoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobSdkDemoScreen.show(this);
    }

    @Override
    protected void init() {
    }
}
