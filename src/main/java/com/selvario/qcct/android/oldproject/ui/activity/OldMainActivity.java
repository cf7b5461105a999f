/*
 * Builds the main screen as a ViewPager of fragments with a tab bar whose selection moves the
 * pager. initData calls initTabs, which fills the fragment list, builds one tab entry per fragment
 * from parallel title and icon arrays, and connects the adapter and tab listener. MainPresenter is
 * the presenter, and createUpAppView supplies the callback object for app-update results. The back
 * key finishes every activity tracked by ActivityManager instead of only this one.
 */
package com.selvario.qcct.android.oldproject.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.selvario.qcct.android.R;
import com.selvario.qcct.android.newproject.utils.ActivityManager;
import com.priberio.lib.utils.log.LogUtil;
import com.selvario.qcct.android.oldproject.adapter.ViewPageAdapter;
import com.selvario.qcct.android.oldproject.base.BaseActivity;
import com.selvario.qcct.android.oldproject.bean.TabEntity;
import com.selvario.qcct.android.oldproject.bean.UpAppBean;
import com.selvario.qcct.android.oldproject.ui.activity.mainMVP.IUpAppMain;
import com.selvario.qcct.android.oldproject.ui.activity.mainMVP.MainPresenter;
import com.selvario.qcct.android.oldproject.ui.fragment.HomeFragment;

import java.util.ArrayList;
import java.util.List;

public class OldMainActivity extends BaseActivity<MainPresenter, IUpAppMain.VP> {

    private static final String logTag = OldMainActivity.class.getSimpleName();

    @BindView(R.id.activity_main_tab)
    CommonTabLayout mTabLayout;

    @BindView(R.id.activity_main_view_pager)
    ViewPager viewPager;

    /**
     * The list order sets both the page order and the tab order.
     */
    List<Fragment> fragments = new ArrayList<>();
    private String[] tabTitles = null;

    /**
     * These icon arrays are indexed in step with fragments, so each must have at least as many
     * entries as there are fragments.
     */
    private int[] unselectedIcons = {R.mipmap.tab_home_unselect};
    private int[] selectedIcons = {R.mipmap.tab_home_select};
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    /**
     * Uses viewPager and mTabLayout, so it must run after the views are bound; each call appends
     * another HomeFragment and another set of tab entries.
     */
    private void initTabs() {
        // The resource array must hold at least one title per fragment, or the loop below throws
        // ArrayIndexOutOfBoundsException.
        tabTitles = getResources().getStringArray(R.array.main_tab);
        fragments.add(HomeFragment.newInstance());
        // With the single HomeFragment, this runs once for index 0 and pairs main_tab[0] with
        // tab_home_select and tab_home_unselect.
        for (int index = 0; index < fragments.size(); index++) {
            tabEntities.add(new TabEntity(tabTitles[index], selectedIcons[index], unselectedIcons[index]));
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        viewPager.setAdapter(new ViewPageAdapter(fragments, fragmentManager, tabTitles));
        mTabLayout.setTabData(tabEntities);
        // Selecting a tab moves the pager to the same index; reselecting the current tab does
        // nothing.
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts on the first page, index 0.
        viewPager.setCurrentItem(0);
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_main_old;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        initTabs();
    }

    /**
     * Returns a new anonymous callback on every call; onUpdateInfo and onUpdateError receive the
     * result or the failure of an update check.
     */
    public IUpAppMain.VP createUpAppView() {

        return new IUpAppMain.VP() {

            @Override
            public void onUpdateInfo(UpAppBean upAppBean) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("upAppBean", upAppBean);
            }

            @Override
            public void onUpdateError(Throwable throwable) {
            }
        };
    }

    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key ends the whole task by finishing all tracked activities, not just this
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtil.d(logTag, "按下了back键   onKeyDown(): ");
            ActivityManager.getInstance().finishAll();
            // Returning false reports the key as not handled. Other keys go through the
            // superclass's default handling.
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }
}
