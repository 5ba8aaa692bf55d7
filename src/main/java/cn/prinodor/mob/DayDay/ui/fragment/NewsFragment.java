/*
 * A tab that only inflates FragmentNewsBinding. Its first showing does nothing, and each later
 * showing turns off status-bar light mode. The remaining lifecycle hooks are empty.
 */
package cn.prinodor.mob.DayDay.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;

import cn.prinodor.mob.DayDay.databinding.FragmentNewsBinding;

import com.blankj.utilcode.util.BarUtils;

/**
 * @description 发现
 **/
public class NewsFragment extends BaseLazyFragment {

    FragmentNewsBinding fragmentNewsBinding;

    @Override
    protected View getLayout() {
        fragmentNewsBinding = FragmentNewsBinding.inflate(LayoutInflater.from(getContext()));
        return fragmentNewsBinding.getRoot();
    }

    @Override
    protected void initViewsAndEvents() {

    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onUserVisible() {
        BarUtils.setStatusBarLightMode(getActivity(), false);
    }
}
