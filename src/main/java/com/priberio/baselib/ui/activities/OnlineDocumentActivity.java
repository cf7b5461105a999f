/*
 * Previews a document from the "url" extra in a DocView and lets the user save a copy to a
 * location they choose. The download button opens the system create-document screen with the
 * "title" extra as the suggested name. Its result goes to onDocumentCreated, which keeps write
 * access to the chosen Uri and copies the DocView's local source file into it through copyFile.
 * The result launcher is registered in onCreate, before any click can reach it.
 */
package com.priberio.baselib.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.cherry.lib.doc.bean.DocEngine;
import com.cherry.lib.doc.widget.DocView;
import com.priberio.baselib.R;
import com.priberio.baselib.mvp.basic.model.BaseModel;
import com.priberio.baselib.mvp.basic.presenter.BasePresenter;
import com.priberio.baselib.mvp.basic.view.BaseView;
import com.priberio.baselib.ui.activities.basic.BaseActivity;
import com.priberio.baselib.utils.ToastUtil;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class OnlineDocumentActivity extends BaseActivity<BaseView, BasePresenter<BaseView, BaseModel>> {
    private String title;
    private String url;
    private DocView docView;
    private ActivityResultLauncher createDocumentLauncher;

    private void createDocument() {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_TITLE, title);

        createDocumentLauncher.launch(intent);
    }

    private void onDocumentCreated(ActivityResult result) {
        // Cancellation, or a missing result Intent or Uri, ends with an error toast and nothing is
        // copied.
        if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) {
            ToastUtil.showError(getResources().getString(R.string.create_download_des_file_failed));
            return;
        }

        Uri fileUri = result.getData().getData();

        if (fileUri == null) {
            ToastUtil.showError(getResources().getString(R.string.create_download_des_file_failed));
            return;
        }

        getContentResolver().takePersistableUriPermission(fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // The copy source is the local file path DocView reports for the opened document.
        String sourceFilePath = docView.getSourceFilePath();

        copyFile(sourceFilePath, fileUri);
    }

    /**
     * Copies src into the chosen document in 1024-byte chunks until read returns -1. Any exception
     * goes to the failure toast, for example a null or missing source path, or a null stream from
     * openOutputStream. A completed loop gives the success toast.
     */
    private void copyFile(String src, Uri desFileUri) {
        try {
            // 打开源文件输入流
            InputStream inputStream = new FileInputStream(src);
            // 获取目标文件的输出流
            OutputStream outputStream = getContentResolver().openOutputStream(desFileUri);
            // 缓冲区
            byte[] buffer = new byte[1024];
            int length;
            // 循环读取文件内容，并写入目标输出流
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            // 关闭输入流和输出流
            inputStream.close();
            outputStream.close();
            ToastUtil.show(getResources().getString(R.string.download_success));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(getResources().getString(R.string.download_failed));
        }
    }

    private void initView() {
        findViewById(R.id.iv_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText(title);

        findViewById(R.id.iv_btn_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createDocument();
            }
        });

        // Opening starts here, so the url must already be read; onCreate sets title and url before
        // it calls initView.
        docView = findViewById(R.id.doc_view);
        //用内置引擎预览
        docView.openDoc(this, url, 1, -1, false, DocEngine.INTERNAL);
    }

    /**
     * No presenter calls are made here, so none is created.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);

        int statusBarColor = Color.parseColor("#4473FE");
        setStatusBarColor(statusBarColor);

        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");

        initView();

        // Registered in onCreate, since the Activity Result API requires registration before the
        // activity is started; onDocumentCreated handles each result.
        createDocumentLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> onDocumentCreated(result)
        );
    }
}
