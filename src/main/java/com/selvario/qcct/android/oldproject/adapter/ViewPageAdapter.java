/*
 * Supplies a ViewPager with fragments and tab titles from two parallel collections matched by
 * index. FragmentPagerAdapter keeps each created fragment in the manager and only detaches its
 * view when the page is off-screen.
 */
package com.selvario.qcct.android.oldproject.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 带页面标题的ViewPager适配器
 */
public class ViewPageAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private String[] titles;

    public ViewPageAdapter(List<Fragment> fragments, FragmentManager fm, String[] titles) {
        super(fm);
        // Both are kept by reference; getCount follows the fragment list, not the titles array.
        this.fragments = fragments;
        this.titles = titles;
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
    public CharSequence getPageTitle(int position) {
        // titles needs at least as many entries as fragments; otherwise this throws
        // ArrayIndexOutOfBoundsException.
        return titles[position];
    }
}
