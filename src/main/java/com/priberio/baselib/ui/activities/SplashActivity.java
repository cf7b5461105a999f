/*
 * Runs the launch screen and holds back most third-party SDK setup until the user accepts the
 * service and privacy agreements. onCreate goes full screen, turns off JPush data collection,
 * creates the notification channel and pre-initializes Umeng. It then checks a consent flag in
 * global shared preferences. If the flag is set, or once the user taps agree in the dialog,
 * initSdks sets up crash reporting, the QR SDK, server config, X5, analytics, Baidu location
 * consent and the upgrade auto-check. It then schedules the move to a login screen and starts
 * JPush. The two linked spans in the dialog open the agreement web page with type 0 or 1.
 */
package com.priberio.baselib.ui.activities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.baidu.location.LocationClient;
import com.selvario.qcct.android.newproject.activity.ServiceOrPrivacyAgreementWebviewActivity;
import com.qmuiteam.qmui.span.QMUITouchableSpan;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.R;
import com.priberio.baselib.enteties.CompanyInfo;
import com.priberio.baselib.enteties.User;
import com.priberio.baselib.managers.SharedPreferencesManager;
import com.priberio.baselib.managers.VersionUpgradeManager;
import com.priberio.baselib.mvp.presenter.SplashPresenter;
import com.priberio.baselib.mvp.view.SplashView;
import com.priberio.baselib.ui.activities.basic.BaseActivity;
import com.priberio.baselib.ui.widget.dialogs.RoundDialogFragment;
import com.priberio.baselib.utils.ApplicationMemoryUtil;
import com.priberio.baselib.utils.ServerUrlConfigUtil;
import com.priberio.baselib.utils.SystemsUtil;
import com.priberio.baselib.utils.ToastUtil;
import com.priberio.decode.authorization.SDKManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

/**
 * 闪屏页
 */
public class SplashActivity extends BaseActivity<SplashView, SplashPresenter> implements SplashView {

  private QMUIDialog agreementDialog;

  @Override
  protected boolean shouldInitStatusBar() {
    return false;
  }

  @Override
  protected SplashPresenter createPresenter() {
    return new SplashPresenter();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // 沉浸模式下隐藏导航栏
    Window window = getWindow();
    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 0);
    View decorView = window.getDecorView();
    // Hiding the navigation bar together with IMMERSIVE keeps it hidden until the user swipes in
    // from the screen edge.
    int option = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
    decorView.setSystemUiVisibility(option);

    setContentView(R.layout.activity_splash_common);

    // 禁止极光SDK自动采集信息
    JCollectionAuth.setAuth(this, false);

    // 创建通知栏渠道
    createNotificationChannel();

    // 友盟预初始化
    UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "company");

    showAgreementDialog();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (agreementDialog != null && agreementDialog.isShowing()) {
      agreementDialog.dismiss();
      agreementDialog.cancel();
      agreementDialog = null;
    }
  }

  // 第一次打开或者没有同意过隐私政策和用户协议
  private void showAgreementDialog() {
    // The default of false means the first launch, or any launch before the user has agreed, shows
    // the dialog.
    boolean agreed = SharedPreferencesManager.getInstance()
        .getBoolean(SharedPreferencesManager.TYPE.GLOBAL, "service_and_privacy_agreement_agreed",
            false);
    if (agreed) {
      initSdks();
      return;
    }
    String msg = getResources().getString(R.string.tips_for_privacy_agreement_and_service_agreement);
    QMUITouchableSpan agreementSpan = new QMUITouchableSpan(
        Color.parseColor("#2B72F6"), Color.parseColor("#CB2B72F6"), 0, 0) {
      @Override
      public void onSpanClick(View view) {
        doClickAction(0);
      }
    };
    QMUITouchableSpan privacySpan = new QMUITouchableSpan(
        Color.parseColor("#2B72F6"), Color.parseColor("#CB2B72F6"), 0, 0) {
      @Override
      public void onSpanClick(View view) {
        doClickAction(1);
      }
    };
    SpannableString ss = new SpannableString(msg);
    // The first 《…》 pair in the message becomes the service agreement link. Adding 1 to the index
    // of 》 makes the exclusive end cover the bracket itself. For example, 《 at index 5 and 》 at
    // index 10 give a span over 5 to 10.
    ss.setSpan(agreementSpan, msg.indexOf('《'), msg.indexOf('》') + 1,
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    // lastIndexOf picks the last 《…》 pair for the privacy link, so the message needs two separate
    // pairs for the links to differ.
    ss.setSpan(privacySpan, msg.lastIndexOf('《'), msg.lastIndexOf('》') + 1,
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    new RoundDialogFragment.Builder()
        .setTitleResId(R.string.welcome_to_using)
        .setMessage(ss)
        .setNegativeButton(R.string.exit_app, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Exiting leaves the consent flag unset and initializes nothing, so the dialog shows
            // again on the next launch.
            SplashActivity.this.finish();
          }
        })
        .setPositiveButton(R.string.agree_and_start_service, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The flag is stored before initSdks, so later launches go straight to initialization
            // without the dialog.
            SharedPreferencesManager.getInstance()
                .putBoolean(SharedPreferencesManager.TYPE.GLOBAL, "service_and_privacy_agreement_agreed",
                    true);

            initSdks();
          }
        })
        .build(false)
        .showDialog(getSupportFragmentManager());
  }

  /**
   * 初始化Bugly Crash
   */
  private void initCrashReport() {
    // The strategy's callback adds runtime data to each crash report at the moment the crash is
    // handled.
    CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(BaseLibReference.getInstance().getContext());
    strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {

      @Override
      public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
          String errorMessage, String errorStack) {
        final Context context = BaseLibReference.getInstance().getContext();
        // Stores the used memory as text with a unit, for example "123(MB)".
        CrashReport.putUserData(context, "used_memory", ApplicationMemoryUtil.getUsedMemory(context) + "(MB)");
        User user = BaseLibReference.getInstance().getUser();
        // Account, tenant and name fields are added only when a user is logged in.
        if (user != null) {
          CrashReport.putUserData(context, "account", user.getAccount());
          CrashReport.putUserData(context, "tenantId", user.getTenantId());
          CrashReport.putUserData(context, "company", user.getCompanyName());
          CrashReport.putUserData(context, "realName", user.getRealName());
        }
        return super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
      }

      @Override
      public synchronized byte[] onCrashHandleStart2GetExtraDatas(int i, String s, String s1,
          String s2) {
        return super.onCrashHandleStart2GetExtraDatas(i, s, s1, s2);
      }
    });
    // 初始化Bugly Crash
    CrashReport.initCrashReport(getApplicationContext(), strategy);
  }

  /**
   * Undoes the collection block set in onCreate, but only after consent. Auto wakeup is switched
   * off first, then collection is allowed, then JPush starts with debug logging on.
   */
  private void initJPush(Context applicationContext) {
    // 关闭JPush自动唤醒
    JCollectionAuth.enableAutoWakeup(this, false);
    // 恢复采集授权
    JCollectionAuth.setAuth(this, true);
    // 初始化JPush
    JPushInterface.setDebugMode(true);
    JPushInterface.init(applicationContext);
  }

  /*创建通知渠道*/
  private void createNotificationChannel() {
    NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    // Notification channels exist only on API 26 and above. Creating a channel with the same id
    // again on later launches does not add a second channel.
    if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // 属性对应参数信息
      // id：通道的id
      // name：通道的名称
      // importance：通道的重要程度
      NotificationChannel importanceMax = new NotificationChannel("qcct_notification_channel",
          "量子溯源消息推送", NotificationManager.IMPORTANCE_HIGH);
      // 是否开启指示灯
      importanceMax.enableLights(true);
      // 是否开启震动
      importanceMax.enableVibration(true);
      manager.createNotificationChannel(importanceMax);
    }
  }

  // 用户同意协议后
  private void initSdks() {
    // Crash reporting starts first, so a crash in any later step here goes through Bugly.
    initCrashReport();
    // 初始化二维码SDK
    SDKManager.getInstance().initialize(getApplicationContext());
    // 重新加载服务器配置信息
    ServerUrlConfigUtil.loadServerConfig();
    // 初始化X5环境
    initX5Environment();
    // 初始化友盟分析SDK
    initUmengAnalytics();
    // 同意百度定位SDK隐私政策
    LocationClient.setAgreePrivacy(true);
    // 设置是否自动检查版本更新(在此，仅仅是设置setAutoCheck方法的值，非立即执行)
    VersionUpgradeManager.getInstance().setAutoCheck(true);
    // 跳转下一页面
    navigateToNextPage();
    // 初始化JPush
    initJPush(getApplicationContext());
  }

  /**
   * This is the full Umeng init that follows the preInit in onCreate. It also turns on Umeng's
   * catching of uncaught exceptions.
   */
  private void initUmengAnalytics() {
    UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_APP_KEY");
    // 选用普通统计场景类型
    MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    // 开启崩溃/异常捕获功能
    MobclickAgent.setCatchUncaughtExceptions(true);
  }

  /**
   * 初始化X5环境
   */
  private void initX5Environment() {
    // Starts X5 setup in the background. The callbacks take no action, so nothing here waits for
    // it to finish.
    QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {

      @Override
      public void onCoreInitFinished() {
        // 内核初始化完成，可能为X5内核，也可能为系统内核
      }

      /**
       * 预初始化结束
       */
      @Override
      public void onViewInitFinished(boolean b) {
      }
    });
  }

  private void navigateToNextPage() {
    // Two seconds of splash time, in milliseconds.
    int delay = 2000;
    // Posting to the root view runs the task on the main thread after the delay, even though
    // initSdks goes on to init JPush right away.
    findViewById(R.id.rl_root_layout).postDelayed(new Runnable() {
      @Override
      public void run() {
        // The user may leave or close the screen during the delay. This check stops a login screen
        // from opening over whatever came next.
        if (isDestroyed() || isFinishing()) {
          return;
        }
        Class acNext = null;
        try {
          CompanyInfo companyInfo = BaseLibReference.getInstance().getCompanyInfo();

          // A logged-in user with a non-empty tenant id goes to account login. Anything else, such
          // as no user or an empty tenant id, goes to tenant id login.
          if (BaseLibReference.getInstance().getUser() != null && companyInfo != null
              && !TextUtils.isEmpty(companyInfo.getTenantId())) {
            acNext = LoginByAccountActivity.class;
          } else {
            acNext = LoginByTenantIdActivity.class;
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        if (acNext != null) {
          Intent intent = new Intent(SplashActivity.this, acNext);
          startActivity(intent);
        } else {
          // acNext stays null only if the lookup threw. The user then sees a restart hint instead
          // of a new screen.
          ToastUtil.show(getResources().getString(R.string.please_reboot_app_then_try));
        }
        // The splash screen closes in every case, so Back never returns to it.
        SplashActivity.this.finish();
      }
    }, delay);

  }

  /**
   * 服务/隐私协议点击的响应
   */
  private void doClickAction(int type) {
    Class acNext = null;

    try {
      // On a PDA device the page class is loaded by name. If that class cannot be found, the
      // exception is caught, acNext stays null and nothing opens.
      if (SystemsUtil.isPdaDevice()) {
        acNext = Class
            .forName("com.selvario.qcct.pda.newproject.activity.ServiceOrPrivacyAgreementWebviewActivity");
      } else {
        acNext = ServiceOrPrivacyAgreementWebviewActivity.class;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (acNext == null) {
      return;
    }
    Intent intent = new Intent(SplashActivity.this, acNext);
    // The type is 0 from the service agreement span and 1 from the privacy span.
    intent.putExtra("type", type);
    startActivity(intent);

  }

}
