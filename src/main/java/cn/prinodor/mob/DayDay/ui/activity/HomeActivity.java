/*
 * Shows the diary list screen through MiuixHomeScreen after the base onCreate. init has no body.
 */
package cn.prinodor.mob.DayDay.ui.activity;

import android.os.Bundle;

import cn.prinodor.mob.DayDay.ui.miuix.MiuixHomeScreen;

/**
 * 首页：日记列表
 */
public class HomeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MiuixHomeScreen.show(this);
    }

    @Override
    protected void init() {
    }
}
