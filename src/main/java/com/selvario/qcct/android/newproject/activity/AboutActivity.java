/*
 * Shows the about screen with the app's version name and lets the user open the agreement page or
 * check for an update. A check reuses a result the VersionUpgradeManager already holds, otherwise
 * it asks for one with a callback registered under this class's simple name. onDestroy removes
 * that callback by the same key and disposes of the one reused InstallDialog.
 */
package com.selvario.qcct.android.newproject.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dc.utilslibrary.ResUtils;
import com.dc.utilslibrary.system.SystemUtil;
import com.selvario.qcct.android.R;
import com.selvario.qcct.android.newproject.utils.CoreUtils;
import com.priberio.baselib.enteties.CheckVersionResponseBean;
import com.priberio.baselib.managers.VersionUpgradeManager;
import com.priberio.baselib.ui.widget.dialogs.InstallDialog;
import com.priberio.baselib.utils.ToastUtil;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.ll_back)
    LinearLayout mBaseLayoutBarBack;
    @BindView(R.id.tv_title)
    TextView mBaseLayoutBarTitle;
    @BindView(R.id.iv_user)
    ImageView mBaseLayoutBarUser;
    @BindView(R.id.tv_version)
    TextView mTvVersion;
    @BindView(R.id.ll_protocol)
    LinearLayout mLlProtocol;
    @BindView(R.id.ll_update_version)
    LinearLayout mLlUpdateVersion;

    /**
     * Created lazily and reused for every prompt. It is nulled in onDestroy.
     */
    private InstallDialog installDialog;



    private void checkVersionUpgrade() {

        // 已有检查结果时直接弹出升级对话框，否则发起检查
        if (VersionUpgradeManager.getInstance().hasNewVersion()) {

            showUpgradeDialog(VersionUpgradeManager.getInstance().getCheckVersionResponse());

        } else {

            // Marks the request as user-started before the check is sent.
            VersionUpgradeManager.getInstance().setManualCheck(true);

            // The key passed with the callback must match the one given to removeListener in
            // onDestroy. When no upgrade is needed, a centred toast is shown instead of the
            // dialog.
            VersionUpgradeManager.getInstance().checkVersion((isNeedUpgrade, responseBean) -> {
                if (isNeedUpgrade) showUpgradeDialog(responseBean);
                else ToastUtil.showWithGravity(getResources().getString(R.string.IS_NEW_APK), Gravity.CENTER);
            }, AboutActivity.class.getSimpleName());

        }

    }

    private void showUpgradeDialog(CheckVersionResponseBean bean) {

        if (installDialog == null) {
            installDialog = new InstallDialog(this);
            installDialog.setCanceledOnTouchOutside(false);
        }

        // While the dialog is already visible, a second request is dropped, so the newer bean is
        // not shown.
        if (installDialog.isShowing()) return;

        installDialog.setVersionInfo(bean);
        installDialog.show();

        // The listener is set again on every show, so it always refers to the latest bean.
        // Dismissing a forced update (forceUpdate == 1) shows a warning and exits the app.
        installDialog.setOnDismissListener(dialog -> {
            if (bean.getForceUpdate() == 1) {
                ToastUtil.show(getResources().getString(R.string.forced_upgrade_version_warning));
                CoreUtils.exitApp();
            }

        });
    }


    @Override
    protected void setupViews() {

        mBaseLayoutBarTitle.setText(ResUtils.getString(R.string.ABOUT));

        // The label text and the version name are joined with no separator.
        mTvVersion.setText(ResUtils.getString(R.string.CURRENT_VERSION) + SystemUtil.getVersionName(this));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing and nulling the dialog here keeps it from outliving the activity's window.
        if (installDialog != null) {
            installDialog.dismiss();
            installDialog.cancel();
            installDialog = null;
        }

        VersionUpgradeManager.getInstance().removeListener(AboutActivity.class.getSimpleName());

    }

    /**
     * One handler serves all three rows and branches on the clicked view's id.
     */
    @OnClick({R.id.ll_back, R.id.ll_protocol, R.id.ll_update_version})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_protocol:
                startActivity(new Intent(this, ServiceOrPrivacyAgreementWebviewActivity.class));
                break;
            case R.id.ll_update_version:
                checkVersionUpgrade();
                break;
        }
    }
}
