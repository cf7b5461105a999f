/*
 * Shows the current user's profile as a vertical list. initData sets the status bar color and
 * title and shows the back icon. It reads the nickname from the base class's cache and the email,
 * phone and organisation name from SPUtils. These four strings go into userInfoList in that fixed
 * order before the adapter is created. The back view finishes the activity. The presenter is an
 * anonymous BasePresenter whose model is null.
 */
package com.selvario.qcct.android.oldproject.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvario.qcct.android.R;
import com.selvario.qcct.android.newproject.utils.SPUtils;
import com.selvario.qcct.android.newproject.utils.StatusBarUtil;
import com.selvario.qcct.android.oldproject.adapter.UserDataAdapter;
import com.selvario.qcct.android.oldproject.base.BaseActivity;
import com.selvario.qcct.android.oldproject.base.baseMvp.BaseModel;
import com.selvario.qcct.android.oldproject.base.baseMvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class OldUseDataActivity extends BaseActivity<BasePresenter, Object> {

    @BindView(R.id.activity_user_detail_recycler)
    RecyclerView recyclerView;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_all)
    RelativeLayout rlBar;
    @BindView(R.id.ll_back)
    ImageView ivBack;

    /**
     * Holds name, email, phone and department in that order; it is built in initData and handed to
     * the adapter.
     */
    List<String> userInfoList;

    /**
     * It must run after userInfoList is filled, because the adapter is given the list at
     * construction.
     */
    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new UserDataAdapter(this, userInfoList));
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_use_data_old;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setColor(this, Color.parseColor("#0a9dff"));
        tvTitle.setText("个人资料");
        ivBack.setVisibility(View.VISIBLE);
        userInfoList = new ArrayList<>();
        // The nickname comes from the cache under "NICK_NAME", while the other three values come
        // from SPUtils.
        String name = cache.get("NICK_NAME");
        String email = SPUtils.getInstance().getString("Email");
        String phone = SPUtils.getInstance().getString("Phone");
        String department = SPUtils.getInstance().getString("orgName");
        // The insertion order is the order of the list the adapter receives.
        userInfoList.add(name);
        userInfoList.add(email);
        userInfoList.add(phone);
        userInfoList.add(department);
        setupRecyclerView();
    }

    @Override
    public BasePresenter createPresenter() {
        return new BasePresenter() {
            @Override
            public BaseModel createModel() {
                // No model is created, so this presenter has no model to work with.
                return null;
            }
        };
    }

    /**
     * Only ll_back is handled; clicks from any other view fall to the empty default branch.
     */
    @OnClick({R.id.ll_back})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            default:
        }
    }
}
