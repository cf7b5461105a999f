/*
 * Sets up app-wide libraries at startup, but only in the main process. In order, it sets up the
 * base library, system language, context utilities, the upgrade manager, local broadcasts,
 * pretty-printed logging, the download helper, a relaxed VM policy, an optional debug toolkit, a
 * global RxJava error handler and a crash screen. Logging and the debug toolkit are each switched
 * on by boolean flags read through SPUtils. appContext is set only when this setup goes ahead.
 */
package com.selvario.qcct.android.newproject.config;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;

import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.blankj.utilcode.util.ProcessUtils;
import com.dc.utilslibrary.ContextUtils;
import com.didichuxing.doraemonkit.DoraemonKit;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.priberio.baselib.utils.DownloadHelper;
import com.priberio.lib.utils.log.LogUtil;
import com.selvario.qcct.android.newproject.utils.SPUtils;
import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.R;
import com.priberio.baselib.helpers.LocalBroadcastHelper;
import com.priberio.baselib.managers.InternationalManager;
import com.priberio.baselib.managers.VersionUpgradeManager;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

public class MyApplication extends Application {
 private static final String TAG = MyApplication.class.getSimpleName();
 public static boolean debugMode=false;
 private static Context appContext;

    @Override
 public void onCreate() {
  super.onCreate();
  // An empty process name counts as the main process and setup continues. Any other name that does
  // not match returns early, leaving appContext null and no library set up.
  String processName = ProcessUtils.getCurrentProcessName();
  // only initialise in the main process
  if (!TextUtils.isEmpty(processName) && !processName.equals("com.selvario.qcct.android")) {
   return;
  }

  appContext=this;
  BaseLibReference.getInstance().init(this);
  InternationalManager.getInstance().loadSystemLanguage();
  ContextUtils.init(this);
  VersionUpgradeManager.getInstance();
  LocalBroadcastHelper.getInstance().init(this);
  PrettyFormatStrategy pf = PrettyFormatStrategy.newBuilder()
          .showThreadInfo(true)  // (可选) 是否显示线程信息，默认为true。
          .methodCount(0)
          .methodOffset(5)
          .build();   // 创建一个漂亮的格式打印策略
  // isLoggable is asked on every log call and reads the "debugShow" flag each time, so logs appear
  // only while that stored flag is true.
  Logger.addLogAdapter(new AndroidLogAdapter(pf) {
   @Override
   public boolean isLoggable(int priority, String tag) {
    /**
     * 设置日志显示与否
     */
    return SPUtils.getInstance().getBoolean("debugShow");
   }
  });
  initDownloadHelper();
  // The builder has no rules added, so on API 24 and above this replaces any earlier VM policy
  // with one that runs no checks.
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
   StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
   StrictMode.setVmPolicy(builder.build());
  }

  // The debug toolkit is installed only when the stored "isDebug" flag is true at startup.
  if(SPUtils.getInstance().getBoolean("isDebug")){
   LogUtil.logDebug(TAG, "初始化: DoraemonKit");
   DoraemonKit.install(this);
  }

  // Errors passed to RxJava's global handler are only printed here and not rethrown, so they do
  // not end the process.
  RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
   @Override
   public void accept(Throwable throwable) {
    if (throwable != null)
     throwable.printStackTrace();
   }
  });

  // Turns on the crash screen with error details and a restart button and logs the error on
  // restart; crashes closer together than 2000 ms are handled by the library as repeat crashes.
  CaocConfig.Builder.create().backgroundMode(0).enabled(true).showErrorDetails(true).showRestartButton(true)
          .logErrorOnRestart(true).trackActivities(false).minTimeBetweenCrashesMs(2000).errorDrawable(R.drawable.ic_selvario_cloud_platform_logo).apply();
 }



 private void initDownloadHelper(){
  DownloadHelper.getInstance().init(this);
 }

 @Override
 public void onTerminate() {
  super.onTerminate();
  // Ends the process right after the framework's own teardown.
  System.exit(0);
 }
}
