/*
 * Shows the old-project settings screen. initData fills the toolbar, user name, email, version
 * label and a debug toggle from stored values, and onClick sends taps on the bound views to
 * navigation, a platform-switch dialog, a re-download prompt or the debug flags. The generated
 * view binding assigns the annotated fields and forwards every listed click to onClick, so the
 * fields hold views only between binding and unbind. The debug toggle reads and writes the same
 * preference keys, so whether it is shown depends on its own last saved state.
 */
package com.selvario.qcct.android.oldproject.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.dc.utilslibrary.system.SystemUtil;
import com.selvario.qcct.android.R;
import com.selvario.qcct.android.newproject.activity.ChangePswActivity;
import com.selvario.qcct.android.newproject.utils.ActivityManager;
import com.selvario.qcct.android.newproject.utils.SPUtils;
import com.selvario.qcct.android.newproject.utils.StatusBarUtil;
import com.selvario.qcct.android.oldproject.base.BaseActivity;
import com.selvario.qcct.android.oldproject.dialog.ConfigDialog;
import com.selvario.qcct.android.oldproject.ui.activity.userMVP.IUser;
import com.selvario.qcct.android.oldproject.ui.activity.userMVP.UserPresenter;
import com.priberio.baselib.managers.SharedPreferencesManager;
import com.priberio.lib.utils.bluetooth.ToastUtil;

public class OldUserActivity extends BaseActivity<UserPresenter, IUser.VP> {

    @BindView(R.id.ll_back)
    ImageView ivBack;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.rl_all)
    RelativeLayout rlBar;

    @BindView(R.id.activity_user_name)
    TextView mTvUserName;
    @BindView(R.id.activity_user_email)
    TextView mTvUserEmail;
    @BindView(R.id.tv_cache)
    TextView mTvCache;
    @BindView(R.id.tv_version)
    TextView mTvVersion;

    @BindView(R.id.bgbtn)
    ToggleButton mBgBtn;

    /**
     * Shared by the detail and password branches of onClick; each branch overwrites it before
     * starting its activity, so no earlier value is reused.
     */
    private Intent intent;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_user_old;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setColor(this, Color.parseColor("#0a9dff"));
        tvTitle.setText("设置");
        ivBack.setVisibility(View.VISIBLE);

        // The toggle is hidden unless debugShow is true, and the toggle itself writes debugShow;
        // for example, switching it from checked to unchecked saves false, so the next initData
        // sets it to GONE.
        boolean isShow = SPUtils.getInstance().getBoolean("debugShow");

        mBgBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);

        boolean isDebug = SPUtils.getInstance().getBoolean("isDebug");
        mBgBtn.setChecked(isDebug);
        // The name comes from the cache field inherited from BaseActivity under NICK_NAME, while
        // the email comes from SPUtils under Email.
        mTvUserName.setText(cache.get("NICK_NAME"));
        String email = SPUtils.getInstance().getString("Email");
        mTvUserEmail.setText(email);

        mTvVersion.setText("版本号:" + SystemUtil.getVersionName(this));
    }

    /**
     * Returns a callback that overrides nothing, so the presenter gets a view object with no
     * behaviour of its own.
     */
    public IUser.VP createUserViewCallback() {
        return new IUser.VP() {
        };
    }

    @Override
    public UserPresenter createPresenter() {
        return new UserPresenter();
    }

    /**
     * Each id in the annotation needs a matching case below; an id listed here without a case
     * would still get a listener, but its clicks would do nothing.
     */
    @OnClick({R.id.ll_back, R.id.activity_user_detail, R.id.activity_user_change_psw, R.id.activity_user_back_app, R.id.tv_cache, R.id.bgbtn})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back: {
                finish();
                break;
            }
            case R.id.activity_user_detail: {
                intent = new Intent(OldUserActivity.this, OldUseDataActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.activity_user_change_psw: {
                intent = new Intent(OldUserActivity.this, ChangePswActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.activity_user_back_app: {

                ConfigDialog configDialog = new ConfigDialog(this, 0);
                configDialog.setOnDialogClickListener(new ConfigDialog.OnDialogClickListener() {
                    @Override
                    public void onConfirm() {

                        // The global preference is written first, then the login screen is
                        // started, and only after that is finishAllExcept called with
                        // OldLoginActivity as the class to keep.
                        SharedPreferencesManager.getInstance().putString(SharedPreferencesManager.TYPE.GLOBAL, "pre_used_cloud_platform", "cloud2.0");
                        Intent intent = new Intent(OldUserActivity.this, OldLoginActivity.class);
                        startActivity(intent);
                        ActivityManager.getInstance().finishAllExcept(OldLoginActivity.class);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                configDialog.show();
                break;
            }
            case R.id.tv_cache: {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("重新下载需要几分钟时间，是否需要重新下载?");
                builder.setCancelable(true);
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The intent names OldMainActivity but setResult does not start it; it is
                        // returned with result code 1 to whichever activity started this one for a
                        // result, once finish runs.
                        Intent intent = new Intent(OldUserActivity.this, OldMainActivity.class);
                        setResult(1, intent);
                        finish();
                    }
                });
                builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                break;
            }
            case R.id.bgbtn: {
                // Reads the state after the tap has already flipped it, and saves it to both keys
                // so the debug flag and the toggle's visibility stay equal; the toasts ask for a
                // restart because nothing here applies the flag at once.
                boolean isSelect = mBgBtn.isChecked();
                SPUtils.getInstance().putBoolean("isDebug", isSelect);

                SPUtils.getInstance().putBoolean("debugShow", isSelect);
                if (isSelect) {
                    ToastUtil.show(this, "调试模式已开启,请重启设备");
                } else {
                    ToastUtil.show(this, "调试模式已关闭,请重启设备");
                }
                break;
            }
        }
    }

}
