/*
 * Shows a user information screen whose title text comes from the USER_INFO string resource, with
 * four clickable rows routed to one click handler. The layout ID, title setup and click dispatch
 * are overrides supplied to BaseActivity, while UserInfoPersonActivity_ViewBinding fills the
 * annotated view fields and forwards clicks to onViewClicked.
 */
package com.selvario.qcct.android.newproject.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dc.utilslibrary.ResUtils;
import com.selvario.qcct.android.R;

public class UserInfoPersonActivity extends BaseActivity {


    @BindView(R.id.ll_back)
    LinearLayout mllBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_finish)
    TextView mTvFinish;
    @BindView(R.id.iv_user)
    ImageView mIvUser;
    @BindView(R.id.rl_all)
    RelativeLayout mRlBarAll;
    @BindView(R.id.ll_change_user_img)
    LinearLayout llChangeUserImg;
    @BindView(R.id.ll_change_userinfo)
    LinearLayout llChangeUserInfo;
    @BindView(R.id.ll_error_account)
    LinearLayout llErrorAccount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_userinfoperson;
    }

    @Override
    protected void initData() {
        // Assumes mTvTitle is already bound; if this ran before binding, setText would throw a
        // NullPointerException.
        mTvTitle.setText(ResUtils.getString(R.string.USER_INFO));
    }

    @OnClick({R.id.ll_back, R.id.ll_change_user_img, R.id.ll_change_userinfo, R.id.ll_error_account})
    public void onViewClicked(View view) {
        // Dispatches on the clicked view's ID; the back row ends this activity with finish().
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_change_user_img:
                break;
            case R.id.ll_change_userinfo:
                break;
            case R.id.ll_error_account:
                break;
        }
    }
}
