/*
 * Shows one notification in detail: its title and date from the intent, its HTML body in the
 * com.tencent.smtt WebView, and a list of attachments that can all be saved into a folder the user
 * picks. onCreate builds the views and stops if initView closed the screen for lack of a user.
 * Otherwise it asks the presenter for the detail and registers the listeners. The presenter
 * replies with showNotificationDetail, which fills in the body and stores the attachment list. The
 * save-all button opens a folder picker whose result leads to presenter.downloadAttachments, and
 * the presenter reports the counts back through showDownloadResult.
 */
package com.priberio.baselib.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.documentfile.provider.DocumentFile;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.R;
import com.priberio.baselib.enteties.NotificationDetailBean;
import com.priberio.baselib.enteties.User;
import com.priberio.baselib.mvp.presenter.NotificationDetailPresenter;
import com.priberio.baselib.mvp.view.NotificationDetailView;
import com.priberio.baselib.ui.activities.basic.BaseActivity;
import com.priberio.baselib.ui.widget.WaterMarkBackground;
import com.priberio.baselib.ui.widget.customs.AttachmentItem;
import com.priberio.baselib.utils.ToastUtil;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.List;

public class NotificationDetailActivity extends BaseActivity<NotificationDetailView, NotificationDetailPresenter> implements NotificationDetailView {
    private TextView titleView;
    private TextView dateView;
    private ViewGroup attachmentLayout;
    private TextView attachmentCountView;
    private ViewGroup attachmentContainer;
    private WebView webView;
    private View scrollView;
    private View contentContainer;
    private QMUITipDialog downloadDialog;
    private ActivityResultLauncher filePickerLauncher;
    /**
     * Raw list from the last NotificationDetailBean; it is null until showNotificationDetail runs
     * and is passed unchanged to the presenter when downloading.
     */
    private List attachments;

    /**
     * Opens the system folder picker in the shared Download folder where the platform allows an
     * initial location. That extra is set only on API 26 (O) and later, and only when fromTreeUri
     * returned a DocumentFile. The flags ask for read, write and prefix access to the chosen tree,
     * and the result arrives in onDirectoryPicked through filePickerLauncher.
     */
    private void openDirectoryPicker() {
        DocumentFile dir = DocumentFile.fromTreeUri(this, Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADownload"));

        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && dir != null) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, dir.getUri());
        }

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);

        filePickerLauncher.launch(intent);
    }

    private void downloadAttachment(Uri fileUri) {
        // The tip dialog is created and shown only while the field is null; showDownloadResult
        // dismisses it when the presenter reports back.
        if (downloadDialog == null) {
            (downloadDialog = new QMUITipDialog.Builder(this).
                    setIconType(1).
                    setTipWord(getResources().getString(R.string.attachment_downloading)).
                    create(false)).
                    show();
        }

        // The presenter gets the attachment list, this ContentResolver and the picked tree, and
        // answers with showDownloadResult(success, failed).
        presenter.downloadAttachments(attachments, getContentResolver(), fileUri);
    }

    private void onDirectoryPicked(ActivityResult result) {
        // A cancelled picker, or one with no returned Intent, gives an error toast and no
        // download.
        if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) {
            ToastUtil.showError(getResources().getString(R.string.create_download_des_file_failed));
            return;
        }

        Uri uri = result.getData().getData();

        if (uri == null) {
            ToastUtil.showError(getResources().getString(R.string.create_download_des_file_failed));
            return;
        }

        // Persisting the grant keeps read and write access to the tree after this result is
        // handled, so files can be written into it.
        getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        downloadAttachment(uri);
    }

    private void loadIntentData() {
        Intent intent = getIntent();

        // Title and date show at once from the intent; showNotificationDetail later replaces the
        // date with the bean's send time.
        String title = intent.getStringExtra("title");
        String date = intent.getStringExtra("date");
        titleView.setText(title);
        dateView.setText(date);

        String id = intent.getStringExtra("id");
        // The boolean "jpush" extra picks which presenter lookup receives the same "id" value; it
        // defaults to false, so loadDetail is used when the extra is absent.
        boolean byKey = intent.getBooleanExtra("jpush", false);

        if (byKey) {
            presenter.loadDetailByKey(id);
        } else {
            presenter.loadDetail(id);
        }
    }

    /**
     * JavaScript, DOM storage and cookies (third-party ones included for this view) are enabled
     * for the HTML body, and file access is turned off. The default WebViewClient and
     * WebChromeClient are attached so pages load inside this view.
     */
    private void configureWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setAllowFileAccess(false);
        settings.setSaveFormData(true);
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);
    }

    /**
     * Wires the back and save-all clicks and registers filePickerLauncher. It runs from onCreate,
     * and the Activity Result API requires registration before the activity is started.
     */
    private void setListeners() {
        findViewById(R.id.iv_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        findViewById(R.id.tv_btn_save_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDirectoryPicker();
            }
        });
        // 注册Activity Result API
        filePickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> onDirectoryPicked(result)
        );
    }

    private void initView() {
        scrollView = findViewById(R.id.nestedScrollView);
        contentContainer = findViewById(R.id.ll_notification_container);
        attachmentLayout = findViewById(R.id.rl_attachment);
        attachmentCountView = findViewById(R.id.tv_attachment_count);
        attachmentContainer = findViewById(R.id.ll_attachment_container);

        User user = BaseLibReference.getInstance().getUser();

        // Without a user the screen closes; titleView, dateView and webView stay null, so onCreate
        // stops before loadIntentData.
        if (user == null) {
            ToastUtil.show("账号异常, 请重试重新登录");
            finish();
            return;
        }

        WaterMarkBackground background = new WaterMarkBackground(this, user.getUserName(), -10, 16);
        View waterMask = findViewById(R.id.v_water_mark);
        waterMask.setBackground(background);
        titleView = findViewById(R.id.tv_notification_title);
        dateView = findViewById(R.id.tv_time);
        // The WebView is only created and configured here; showNotificationDetail attaches it to
        // fl_web_container.
        webView = new WebView(this);
        configureWebView();
    }

    @Override
    protected NotificationDetailPresenter createPresenter() {
        return new NotificationDetailPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);

        int statusBarColor = Color.parseColor("#4473FE");
        setStatusBarColor(statusBarColor);

        initView();
        // initView calls finish when there is no user, and returning here skips the detail request
        // and listener setup for a closing screen.
        if (isFinishing()) {
            return;
        }
        loadIntentData();
        setListeners();
    }

    @Override
    public void showNotificationDetail(NotificationDetailBean bean) {
        String date = bean.getSendTime();
        String content = bean.getContent();
        // Gives every img tag a full-width style so images scale to the view width, e.g. <img
        // src="a.png"> becomes <img style="width:100%" src="a.png">.
        content = content.replaceAll("<img", "<img style=\"width:100%\"");
        dateView.setText(date);

        // A null base URL loads the HTML string directly as UTF-8 text/html.
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

        FrameLayout webLayout = findViewById(R.id.fl_web_container);
        // The WebView joins the layout only now, after its content has been set.
        webLayout.addView(webView);

        attachments = bean.getAttachments();

        if (attachments != null && !attachments.isEmpty()) {
            attachmentLayout.setVisibility(View.VISIBLE);
            // The count label is the list size followed by a fixed suffix, e.g. three attachments
            // give "3个附件".
            attachmentCountView.setText(attachments.size() + "个附件");

            // Each attachment gets its own AttachmentItem, full width with a 5dp top margin, and
            // is added to the container before setData fills it.
            for (NotificationDetailBean.Attachment attachment : (List<NotificationDetailBean.Attachment>) attachments) {
                AttachmentItem item = new AttachmentItem(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = QMUIDisplayHelper.dp2px(this, 5);
                attachmentContainer.addView(item, params);
                item.setData(attachment);
            }
        }
    }

    @Override
    public void showDownloadResult(int success, int failed) {
        // Dismisses the loading tip if it is showing, then reports both counts in one centered
        // toast, e.g. "<success label>:2,<failed label>:1".
        Dialog dialog = downloadDialog;
        if (dialog != null && dialog.isShowing()) {
            downloadDialog.dismiss();
        }

        ToastUtil.showWithGravity(getResources().getString(R.string.download_success) + ":" + success + "," + getResources().getString(R.string.download_failed) + ":" + failed, Gravity.CENTER);
    }
}
