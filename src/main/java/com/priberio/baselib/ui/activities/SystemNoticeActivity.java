/*
 * Shows one system notice taken from the intent extra "system_notice" by filling in its title,
 * update date and content. If the extra is missing or of another type, it shows an error toast and
 * closes.
 */
package com.priberio.baselib.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.priberio.baselib.R;
import com.priberio.baselib.enteties.SystemNoticeBean;
import com.priberio.baselib.mvp.basic.presenter.BasePresenter;
import com.priberio.baselib.mvp.basic.view.BaseView;
import com.priberio.baselib.ui.activities.basic.BaseActivity;
import com.priberio.baselib.utils.ToastUtil;

public class SystemNoticeActivity extends BaseActivity<BaseView, BasePresenter> {

  private SystemNoticeBean notice;

  @Override
  protected BasePresenter createPresenter() {
    // This screen has no presenter.
    return null;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_system_notice);

    Intent intent = getIntent();
    Parcelable systemNotification = intent.getParcelableExtra("system_notice");
    // instanceof is false for null too, so a missing extra and a wrong type both end here.
    if (!(systemNotification instanceof SystemNoticeBean)) {
      // 数据异常,直接返回
      ToastUtil.show(getResources().getString(R.string.exception));
      finish();
      // Returning here stops initView from running without a notice.
      return;
    }
    notice = (SystemNoticeBean) systemNotification;
    initView();
    bindBackButton();
  }

  private void bindBackButton() {
    findViewById(R.id.iv_btn_back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBackPressed();
      }
    });
  }

  private void initView() {
    ((TextView)findViewById(R.id.tv_title)).setText(notice.getTitle());
    ((TextView)findViewById(R.id.tv_time)).setText(notice.getUpdateDate());
    ((TextView)findViewById(R.id.tv_content)).setText(notice.getContent());
  }
}
