/*
 * Help and feedback screen with a title bar. initData sets the title from a string resource. The
 * back row closes the activity. The help row and the feedback row each show only a toast with the
 * NO_COMPLETED string.
 */
package com.selvario.qcct.android.newproject.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dc.utilslibrary.ResUtils;
import com.selvario.qcct.android.R;
import com.priberio.lib.utils.bluetooth.ToastUtil;

public class HelpActivity extends BaseActivity {

    @BindView(R.id.ll_back)
    LinearLayout mBaseLayoutBarBack;
    @BindView(R.id.tv_title)
    TextView mBaseLayoutBarTitle;
    @BindView(R.id.tv_finish)
    TextView mBaseLayoutBarFinish;
    @BindView(R.id.ll_help)
    LinearLayout mLlHelp;
    @BindView(R.id.ll_yijianfankui)
    LinearLayout mLlYijianfankui;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    protected void initData() {
        // Only the title is set; mBaseLayoutBarFinish and the two rows keep their layout defaults.
        mBaseLayoutBarTitle.setText(ResUtils.getString(R.string.HELP_FEED_BACK));
    }

    /**
     * The view binding sends clicks from all three rows here; any other id matches no case and is
     * ignored.
     */
    @OnClick({R.id.ll_back, R.id.ll_help, R.id.ll_yijianfankui})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_help:
                ToastUtil.show(this, ResUtils.getString(R.string.NO_COMPLETED));

                break;
            case R.id.ll_yijianfankui:
                ToastUtil.show(this, ResUtils.getString(R.string.NO_COMPLETED));

                break;
        }
    }
}
