/*
 * Shows the complaint and suggestion screen: a toolbar with back navigation and a text box. Its
 * submit button rejects blank input; otherwise it shows a confirmation toast and closes the
 * screen.
 */
package cn.prinodor.mob.DayDay.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import cn.prinodor.mob.DayDay.databinding.ActivityComplaintSuggestionsBinding;
import cn.prinodor.mob.DayDay.ui.miuix.MiuixScreenHost;
import cn.prinodor.mob.DayDay.utils.MyToastUtil;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;

/**
 * 投诉建议页面
 */
public class ComplaintSuggestionsActivity extends BaseActivity {

    ActivityComplaintSuggestionsBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        binding = ActivityComplaintSuggestionsBinding.inflate(LayoutInflater.from(this));
        // Must come before super.onCreate, so the base sets this layout as content and runs init,
        // which needs binding.
        setLayout(binding.getRoot());
        super.onCreate(savedInstanceState);
        MiuixScreenHost.showComplaintSuggestions(this);
    }

    @Override
    protected void init() {
        //设置toolbar
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("投诉建议");
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        binding.btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = binding.etContent.getText().toString();
                // Null, empty and all-whitespace text count as blank; for example, three spaces
                // are rejected.
                if (StringUtils.isSpace(content)) {
                    MyToastUtil.showToast("输入内容为空！");
                    return;
                }
                MyToastUtil.showToast("已提交！");
                // Finishes every open instance of this activity, not only this one.
                ActivityUtils.finishActivity(ComplaintSuggestionsActivity.class);
            }
        });
    }
}
