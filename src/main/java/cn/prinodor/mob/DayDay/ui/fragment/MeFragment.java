/*
 * Profile tab that shows the user's avatar, loaded with Glide and a cross-fade, and the display
 * name from MyUtils.getUserInfo(). It turns on status-bar light mode. Four rows open the settings,
 * about, privacy policy and complaint/suggestion screens. onFirstUserVisible builds the fade
 * factory, does the first load and wires the clicks. onUserVisible reloads the avatar and name on
 * each later showing, so changes made on other screens appear when the tab returns. onUserVisible
 * relies on the factory that onFirstUserVisible created.
 */
package cn.prinodor.mob.DayDay.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import cn.prinodor.mob.DayDay.databinding.FragmentMeBinding;
import cn.prinodor.mob.DayDay.ui.activity.AboutActivity;
import cn.prinodor.mob.DayDay.ui.activity.ComplaintSuggestionsActivity;
import cn.prinodor.mob.DayDay.ui.activity.PrivacyPolicyActivity;
import cn.prinodor.mob.DayDay.ui.activity.SettingActivity;
import cn.prinodor.mob.DayDay.utils.MyUtils;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

public class MeFragment extends BaseLazyFragment {

    FragmentMeBinding fragmentMeBinding;

    /**
     * Built once in onFirstUserVisible and reused by onUserVisible. It is null before the first
     * showing.
     */
    DrawableCrossFadeFactory drawableCrossFadeFactory;

    @Override
    protected View getLayout() {
        fragmentMeBinding = FragmentMeBinding.inflate(LayoutInflater.from(getContext()));
        return fragmentMeBinding.getRoot();
    }

    @Override
    protected void initViewsAndEvents() {

    }

    @Override
    protected void onFirstUserVisible() {
        // The cross-fade lasts 300 ms. setCrossFadeEnabled(true) lets the previous drawable fade
        // out while the new avatar fades in, instead of being drawn over it.
        drawableCrossFadeFactory =
                new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();
        BarUtils.setStatusBarLightMode(getActivity(), true);
        // getUserInfo() is read separately for the photo URL and for the name, so both reflect the
        // user info at the moment this runs.
        Glide.with(getContext()).load(MyUtils.getUserInfo().getPhotoUrl()).transition(DrawableTransitionOptions.with(drawableCrossFadeFactory)).into(fragmentMeBinding.ivHeadimg);
        fragmentMeBinding.name.setText(MyUtils.getUserInfo().getDisplayName());
        fragmentMeBinding.llRoot1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), SettingActivity.class));
            }
        });
        fragmentMeBinding.llRoot2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), AboutActivity.class));
            }
        });
        fragmentMeBinding.llRoot3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), PrivacyPolicyActivity.class);
                // Passes the integer extra "type" with value 2 to PrivacyPolicyActivity.
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
        fragmentMeBinding.llRoot5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), ComplaintSuggestionsActivity.class);
                startActivity(intent);
            }
        });
        fragmentMeBinding.ivHeadimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    protected void onUserVisible() {
        // Uses mContext from the base class rather than getContext(). It repeats the first-showing
        // load so the avatar and name are refreshed each time the tab becomes visible again.
        Glide.with(mContext).load(MyUtils.getUserInfo().getPhotoUrl()).transition(DrawableTransitionOptions.with(drawableCrossFadeFactory)).into(fragmentMeBinding.ivHeadimg);
        fragmentMeBinding.name.setText(MyUtils.getUserInfo().getDisplayName());
        BarUtils.setStatusBarLightMode(getActivity(), true);
        LogUtils.d("onUserVisible");
    }

    public static MeFragment newInstance() {
        Bundle args = new Bundle();
        MeFragment fragment = new MeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
