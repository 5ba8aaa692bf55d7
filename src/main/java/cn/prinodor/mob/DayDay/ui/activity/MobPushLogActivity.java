/*
 * Starts the push-log screen with MobPushLogScreen.show after the base setup and does nothing in
 * init.
 */
package cn.prinodor.mob.DayDay.ui.activity;

import android.os.Bundle;

import cn.prinodor.mob.DayDay.ui.miuix.MobPushLogScreen;

public class MobPushLogActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobPushLogScreen.show(this);
    }

    @Override
    protected void init() {
    }
}
