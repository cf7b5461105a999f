/*
 * Update dialog that shows the version, release date and description list of a new app build, then
 * downloads and installs it. Callers must call showUpdateInfo before OK is pressed, because
 * startDownload reads the data it stores. Pressing OK hides the info panel, shows the progress bar
 * and queues a download on the shared DownloadHelper, whose listener was set in the constructor.
 * That listener moves the bar as progress arrives. When the download finishes, a background thread
 * unzips the archive, grants permissions on the extracted folder, finds an .apk inside and hands
 * it to the installer.
 */
package com.selvario.qcct.android.oldproject.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvario.qcct.android.R;
import com.priberio.baselib.utils.DownloadHelper;
import com.selvario.qcct.android.newproject.utils.InstallUtil;
import com.priberio.lib.utils.log.LogUtil;
import com.selvario.qcct.android.newproject.utils.SystemManager;
import com.selvario.qcct.android.oldproject.adapter.UpdateAdapter;
import com.selvario.qcct.android.oldproject.bean.DownLoadBean;
import com.selvario.qcct.android.oldproject.view.NumberProgressBar;
import com.priberio.baselib.utils.ZipUtils;
import com.priberio.lib.utils.bluetooth.ToastUtil;

import java.io.File;
import java.util.List;

public class InstallDialog extends Dialog {
    private Button okButton;
    private Button closeButton;
    private NumberProgressBar progressBar;
    private TextView versionView;
    private TextView timeView;
    private RecyclerView recyclerView;
    private LinearLayout linearLayout;
    /**
     * Null until showUpdateInfo is called, and startDownload dereferences it.
     */
    DownLoadBean.DataBean data;
    Context context;

    public InstallDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.activity_installation_app_old, null);
        setContentView(view);
        initWindow();
        initViews(view);
        bindListeners();
        // The download callbacks are set on the shared helper instance as soon as the dialog is
        // built.
        DownloadHelper.getInstance().setListener(downloadListener);

    }

    private void startDownload() {
        String apkUrl = data.getAppDlUrl();
        LogUtil.debug("InstallDialog", "onNext: " + apkUrl);
        // The task is keyed by its URL. onFinished expects the archive in an external files
        // subfolder with the same name as the path set here, so the two strings must stay in step.
        DownloadHelper.Task task = new DownloadHelper.Task();
        task.setName(data.getFileName());
        task.setUrl(apkUrl);
        task.setPath("com.selvario.org.quantumcloudyards.old/");
        task.setKey(apkUrl);
        DownloadHelper.getInstance().addTask(task);
        DownloadHelper.getInstance().start();
    }

    DownloadHelper.Listener downloadListener = new DownloadHelper.Listener() {
        @Override
        public void onFailed(String message, DownloadHelper.Task task) {
            String apkName = task.getName();
            String cacheDir = task.getPath();
            String url = task.getUrl();
            ToastUtil.show(context, apkName + "apk下载失败，请重试");
            LogUtil.debug("InstallDialog", "onFailed  name: " + apkName);
            LogUtil.debug("InstallDialog", "onFailed: path" + cacheDir);
            LogUtil.debug("InstallDialog", "onFailed: url" + url);
        }

        @Override
        public void onFinished(DownloadHelper.Task task) {
            // new Handler() binds to the calling thread's Looper, so onFinished must arrive on a
            // thread that has one. After one second, the bar is set to 100 only if the task
            // reports exactly 100.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //下载完成进度显示100
                    if (task.getProgress() == 100f) {
                        progressBar.setProgress((int) task.getProgress());
                    }
                }
            }, 1000);
            String cacheDir = context.getExternalFilesDir("com.selvario.org.quantumcloudyards.old").getPath();
            // Every ".zip" is stripped from the name to form the extraction folder; for example,
            // "app_2.zip" is unpacked into ".../app_2".
            String apkName = task.getName().replace(".zip", "");
            LogUtil.debug("InstallDialog", "解压的路径: " + cacheDir + "/" + apkName);
            //先解压,然后安装apk
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ZipUtils.unzip(cacheDir + "/" + task.getName(), cacheDir + "/" + apkName);
                        SystemManager.grantPermission(cacheDir + "/" + apkName);
                        // Takes the first entry found by findApk. The install step depends on the
                        // archive containing an .apk at its top level.
                        String apkPath = findApk(cacheDir + "/" + apkName);
                        LogUtil.debug("InstallDialog", "apk名字: " + apkPath);
                        InstallUtil.install(context, apkPath);
                    } catch (Exception e) {
                        ToastUtil.show(context, "安装失败，请重新下载");
                        LogUtil.debug("InstallDialog", "解压或者安装apk出错: " + e.toString());
                    }
                }
            }).start();

        }

        @Override
        public void onStarted(DownloadHelper.Task task) {

        }

        @Override
        public void onProgress(DownloadHelper.Task task) {
            LogUtil.debug("InstallDialog", "下载的进度条: " + task.getProgress());
            // Float progress is truncated for the bar; for example, 42.7 shows as 42.
            progressBar.setProgress((int) task.getProgress());
        }

        @Override
        public void onPaused(DownloadHelper.Task task) {

        }
    };

    private void bindListeners() {
        //dismiss
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info panel is hidden and the bar shown before the download is queued, so
                // progress callbacks have a visible bar to update.
                linearLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                startDownload();
            }
        });
    }


    private void initViews(View view) {
        TextView title_view = (TextView) view.findViewById(R.id.activity_up_app_title);
        linearLayout = (LinearLayout) view.findViewById(R.id.activity_up_linearLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_description);
        closeButton = (Button) view.findViewById(R.id.iv_close);
        okButton = (Button) view.findViewById(R.id.btn_ok);
        versionView = (TextView) view.findViewById(R.id.tv_version);
        timeView = (TextView) view.findViewById(R.id.tv_time);
        progressBar = (NumberProgressBar) view.findViewById(R.id.progessbar);
        progressBar.setReachedBarHeight(15);
        progressBar.setUnreachedBarHeight(15);
        progressBar.setProgressTextColor(Color.parseColor("#0a9dff"));
        progressBar.setReachedBarColor(Color.parseColor("#0a9dff"));
        progressBar.setUnreachedBarColor(Color.parseColor("#edeef0"));

    }

    private void initWindow() {
        Window window = getWindow();
        ColorDrawable background = new ColorDrawable(0);
        //设置背景透明，去除原生背景
        window.setBackgroundDrawable(background);
        WindowManager.LayoutParams attributes = window.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        // Width is 80% of the screen, truncated; for example, 1080 px gives 864 px.
        attributes.width = (int) (width * 0.80);
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);

    }

    /**
     * 获取文件夹basePath下第一个路径含有.apk的文件的路径
     *
     * @param basePath 要搜索的文件路径
     * @return 文件的绝对路径，没有找到时返回null
     */
    public String findApk(String basePath) {
        // listFiles returns null for a path that is missing or is not a directory. Matching is
        // done on the whole absolute path in listFiles order, which carries no guaranteed
        // ordering, so a name such as app.apk.bak also matches.
        File private_file = new File(basePath);
        File[] files = private_file.listFiles();
        if (files == null) {
            Log.e("error", "空目录");
            return null;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].getAbsolutePath().contains(".apk")) {
                return files[i].getAbsolutePath();
            }
        }
        return null;
    }

    public void showUpdateInfo(DownLoadBean.DataBean data) {
        // Kept for startDownload, which reads the download URL and file name from it.
        this.data = data;
        versionView.setText("版本号:" + data.getAppVersionName());
        timeView.setText("发布时间:" + data.getUpdateDate());
        List<String> description = data.getDescription();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new UpdateAdapter(context, description));
        // 0 shows the close button and any other value hides it. Only 1 also blocks dismissal by
        // outside touch, so a value of 2 hides the button yet still dismisses on an outside touch.
        closeButton.setVisibility(data.getForcedUpdate() == 0 ? View.VISIBLE : View.GONE);
        if (data.getForcedUpdate() == 1) {//强制更新
            setCanceledOnTouchOutside(false);//触屏屏幕不能消失
        }

    }
}
