/*
 * Backs a ViewPager with fragment, stable-id and title lists that are changed at runtime. Each
 * add, delete or replace call edits the lists in parallel and then calls notifyDataSetChanged. The
 * pager then reads getCount, getItem, getItemId and getItemPosition to rebuild its pages. The
 * fragment list and the id list always move together, while titles are only appended by the titled
 * addPage overload.
 */
package cn.prinodor.mob.DayDay.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * The fragment list and mItemIdList share indexes, so any change to one must be made to the
     * other at the same position.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private List<Integer> mItemIdList = new ArrayList<>();
    /**
     * Titles are filled only by addPage(Fragment, String), so this list can be shorter than the
     * fragment list; getPageTitle needs a title at the requested position.
     */
    private List<String> mTitleList = new ArrayList<>();

    /**
     * A counter that only ever grows, so each added fragment gets an id that no earlier page used.
     */
    private int id = 0;

    public MyFragmentPagerAdapter(@NonNull FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public MyFragmentPagerAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }


    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mTitleList.get(position);
    }

    public List<Fragment> getFragmentList() {
        return mFragmentList;
    }

    public void addPage(int pos, Fragment fragment) {
        mFragmentList.add(pos, fragment);
        mItemIdList.add(pos, id++);
        notifyDataSetChanged();
    }


    public void addPage(Fragment fragment) {
        mFragmentList.add(fragment);
        mItemIdList.add(id++);
        notifyDataSetChanged();
    }


    public void addPage(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mItemIdList.add(id++);
        mTitleList.add(title);
        notifyDataSetChanged();
    }

    /**
     * The title is removed only when one exists at that index, because the title list may be
     * shorter than the fragment list.
     */
    public void delPage(int pos) {
        mFragmentList.remove(pos);
        mItemIdList.remove(pos);
        if (pos < mTitleList.size()) mTitleList.remove(pos);
        notifyDataSetChanged();
    }

    /**
     * Replaces every fragment and gives each a fresh id, so the pager treats them as new items
     * instead of reusing cached ones. Titles are left unchanged.
     */
    public void updatePage(List<Fragment> fragments) {
        mFragmentList.clear();
        mItemIdList.clear();
        for (int i = 0; i < fragments.size(); i++) {
            mFragmentList.add(fragments.get(i));
            mItemIdList.add(id++);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }


    // Fragments no longer in the list report POSITION_NONE so the pager drops them
    @Override
    public int getItemPosition(@NonNull Object object) {
        // Non-fragment objects fall through to the superclass default.
        if (object instanceof Fragment) {
            if (mFragmentList.contains(object)) {
                return mFragmentList.indexOf(object);
            } else {
                return POSITION_NONE;
            }
        }
        return super.getItemPosition(object);
    }

    /**
     * FragmentPagerAdapter keys its cached fragments by this id, which is why ids come from the
     * counter rather than from the position.
     */
    @Override
    public long getItemId(int position) {
        return mItemIdList.get(position);
    }

}
