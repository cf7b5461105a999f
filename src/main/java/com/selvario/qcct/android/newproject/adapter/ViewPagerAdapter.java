/*
 * Feeds a list of fragments to a ViewPager through FragmentStatePagerAdapter, which may destroy
 * off-screen fragments and keep only their saved state. The pager calls getCount and getItem, and
 * both index directly into the stored list.
 */
package com.selvario.qcct.android.newproject.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;

    protected ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The list is kept as given, so changes made to it later appear after
        // notifyDataSetChanged.
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // 返回POSITION_NONE，notifyDataSetChanged时会重新创建所有页面
        return PagerAdapter.POSITION_NONE;
    }
}
