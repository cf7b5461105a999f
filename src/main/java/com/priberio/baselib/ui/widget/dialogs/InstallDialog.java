/*
 * Shows the new app version's number, publish time and notes. On the OK button it downloads the
 * apk through the DownloadHelper singleton, fills a progress bar from the download events and
 * hands the finished file to InstallUtil. setVersionInfo must be called before the user can press
 * OK, because startDownload reads the URL from that record. When the record marks a forced update
 * the close button is hidden; otherwise close just dismisses the dialog.
 */
package com.priberio.baselib.ui.widget.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.priberio.baselib.R;
import com.priberio.baselib.enteties.CheckVersionResponseBean;
import com.priberio.baselib.utils.DownloadHelper;
import com.priberio.baselib.utils.ToastUtil;
import com.selvario.qcct.android.newproject.utils.InstallUtil;
import com.selvario.qcct.android.oldproject.view.NumberProgressBar;

import java.io.File;

/**
 * 应用升级对话框：显示新版本信息，下载 apk 并交给系统安装
 * (the version record's port of the old project's InstallDialog).
 */
public class InstallDialog extends Dialog {

    /**
     * Subfolder under the app's external files folder. onFinished uses the same value to rebuild
     * the path of the downloaded file, so both places stay in step.
     */
    private static final String DOWNLOAD_PATH = "upgrade/";

    private final TextView versionView;
    private final TextView timeView;
    private final TextView descriptionView;
    private final NumberProgressBar progressBar;
    private final View closeButton;
    private final View okButton;
    private CheckVersionResponseBean versionInfo;

    public InstallDialog(@NonNull Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_install_dialog, null);
        setContentView(view);
        versionView = view.findViewById(R.id.tv_version);
        timeView = view.findViewById(R.id.tv_time);
        descriptionView = view.findViewById(R.id.tv_description);
        progressBar = view.findViewById(R.id.progessbar);
        closeButton = view.findViewById(R.id.iv_close);
        okButton = view.findViewById(R.id.btn_ok);
        progressBar.setReachedBarHeight(15);
        progressBar.setUnreachedBarHeight(15);
        progressBar.setProgressTextColor(Color.parseColor("#0a9dff"));
        progressBar.setReachedBarColor(Color.parseColor("#0a9dff"));
        progressBar.setUnreachedBarColor(Color.parseColor("#edeef0"));
        initWindow();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling OK stops a second tap from queueing a second download. onFailed turns
                // the button back on so the user can retry.
                okButton.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
                startDownload();
            }
        });
    }

    private void initWindow() {
        Window window = getWindow();
        // 设置背景透明，去除原生背景
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams attributes = window.getAttributes();
        // 80% of the screen width in pixels, truncated to an int: 1080 px gives 864.
        attributes.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.80);
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
    }

    public void setVersionInfo(CheckVersionResponseBean versionInfo) {
        this.versionInfo = versionInfo;
        versionView.setText(getContext().getResources().getString(R.string.version_name) + " " + versionInfo.getAppVersion());
        timeView.setText(getContext().getResources().getString(R.string.install_dialog_pub_time, versionInfo.getPubTime()));
        descriptionView.setText(versionInfo.getUpdateDesc());
        // 强制更新时不能关闭，只能升级（关闭后由调用方退出应用）
        boolean forced = versionInfo.getForceUpdate() != null && versionInfo.getForceUpdate() == 1;
        // A null force flag counts as not forced; only the value 1 hides the close button.
        // setCanceledOnTouchOutside(false) only stops outside touches from cancelling, and the
        // dialog's cancelable setting is left as it is.
        closeButton.setVisibility(forced ? View.GONE : View.VISIBLE);
        if (forced) {
            setCanceledOnTouchOutside(false);
        }
    }

    private void startDownload() {
        String url = versionInfo.getDlUrl();
        DownloadHelper.Task task = new DownloadHelper.Task();
        // The file name is the text after the last '/', so ".../app/qcct.apk" gives "qcct.apk". A
        // URL with no '/' is used whole, because lastIndexOf returns -1. The URL also serves as
        // the task's tag.
        task.setName(url.substring(url.lastIndexOf('/') + 1));
        task.setUrl(url);
        task.setPath(DOWNLOAD_PATH);
        task.setKey(url);
        DownloadHelper.getInstance().init(getContext());
        // DownloadHelper keeps a single listener for all tasks, so this call replaces whatever
        // listener an earlier caller set.
        DownloadHelper.getInstance().setListener(new DownloadHelper.Listener() {
            @Override
            public void onProgress(DownloadHelper.Task task) {
                progressBar.setProgress((int) task.getProgress());
            }

            @Override
            public void onFailed(String message, DownloadHelper.Task task) {
                okButton.setEnabled(true);
                ToastUtil.showShortToast(getContext().getResources().getString(R.string.download_failed));
            }

            @Override
            public void onFinished(DownloadHelper.Task task) {
                progressBar.setProgress(100);
                // Rebuilds the path that DownloadHelper.start writes to: the external files
                // folder, then the task path, then the task name.
                File apk = new File(new File(getContext().getExternalFilesDir(null), task.getPath()), task.getName());
                InstallUtil.install(getContext(), apk.getAbsolutePath());
            }
        });
        // addTask only queues the task. start then launches every task queued since the last
        // start, including this one.
        DownloadHelper.getInstance().addTask(task);
        DownloadHelper.getInstance().start();
    }
}
