/*
 * Shows the about screen through MiuixScreenHost after the base class's onCreate. init does
 * nothing.
 */
package cn.prinodor.mob.DayDay.ui.activity;

import android.os.Bundle;

import cn.prinodor.mob.DayDay.ui.miuix.MiuixScreenHost;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MiuixScreenHost.showAbout(this);
    }

    @Override
    protected void init() {
    }
}
