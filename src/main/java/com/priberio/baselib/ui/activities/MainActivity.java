package com.priberio.baselib.ui.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.R;
import com.priberio.baselib.enteties.CheckVersionResponseBean;
import com.priberio.baselib.enteties.LocationInfo;
import com.priberio.baselib.enteties.SystemNoticeBean;
import com.priberio.baselib.enteties.WebappInfo;
import com.priberio.baselib.listeners.SimpleBluetoothListener;
import com.priberio.baselib.listeners.SimpleWebAppStatusListener;
import com.priberio.baselib.managers.NotificationCenterManager;
import com.priberio.baselib.managers.SharedPreferencesManager;
import com.priberio.baselib.managers.VersionUpgradeManager;
import com.priberio.baselib.managers.WebappManager;
import com.priberio.baselib.mvp.model.listener.OnSingleResultListener;
import com.priberio.baselib.mvp.presenter.MainPresenter;
import com.priberio.baselib.mvp.view.MainView;
import com.priberio.baselib.ui.activities.basic.BaseActivity;
import com.priberio.baselib.ui.fragments.UserCenterFragment;
import com.priberio.baselib.ui.fragments.WorkstationFragment;
import com.priberio.baselib.ui.widget.dialogs.InstallDialog;
import com.priberio.baselib.ui.widget.dialogs.SystemNoticeDialogFragment;
import com.priberio.baselib.utils.LaunchPermissionSettingsHelper;
import com.priberio.baselib.utils.SystemsUtil;
import com.priberio.baselib.utils.ToastUtil;
import com.priberio.lib.utils.bluetooth.BluetoothManager;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class MainActivity extends BaseActivity<MainView, MainPresenter> implements MainView {

    private RxPermissions rxPermissions;

    private BottomNavigationView bottomNavigationView;
    private WorkstationFragment workstationFragment;
    private UserCenterFragment userCenterFragment;
    private TextView unreadBadge;

    private InstallDialog installDialog;

    private int developerTapCount = 0;
    private Disposable modeResetTimer;

    private boolean exitPressed = false;
    private BroadcastReceiver notificationReceiver;
    private LocationClient locationClient;

    @Override
    protected MainPresenter createPresenter() {
        return new MainPresenter();
    }

    @Override
    public void onBackPressed() {
        // A second back press within 2s exits the app; the first only shows a hint and arms the
        // flag.
        if (exitPressed) {
            ToastUtil.cancel();
            SystemsUtil.exitApp();
        } else {
            ToastUtil.showShort(getResources().getString(R.string.one_more_click_to_exit));

            exitPressed = true;

            scheduleExitFlagReset();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        rxPermissions = new RxPermissions(this);

        initView();
        registerListeners();

        checkAppVersion();

        checkLocationPermission();

        setupNotifications();

        presenter.requestSystemNotice();
    }

    private void setupNotifications() {
        createNotificationChannel2();
    }

    private void createNotificationChannel2() {
        // Notification channels exist only on API 26+; on older versions this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 只有在API 26+才会有效
            final String CHANNEL_ID = "account activity";
            final String CHANNEL_NAME = "账号动态";
            final String CHANNEL_DESC = "为您推送账号信息变动, 订单状态, 物流更新, 仓储预警等";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(CHANNEL_DESC);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // Creating a channel with an existing id does not make a duplicate, so calling this on
            // every onCreate is harmless.
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * 注册各种监听
     */
    private void registerListeners() {
        notificationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateUnreadCount2();
            }
        };
        // The receiver is registered on the library context rather than the activity, so it must
        // be unregistered in onDestroy to avoid leaking this activity.
        BaseLibReference.getInstance().getContext().registerReceiver(notificationReceiver,
                new IntentFilter("notification_arrived"));
        BluetoothManager.getInstance().registerListener(new SimpleBluetoothListener() {
            @Override
            public void onScanCodeResult(boolean success, String scanResult) {
                super.onScanCodeResult(success, scanResult);
                String activityNameCurrent = SystemsUtil.getTopActivityName(MainActivity.this);
                // While the webview screen is already on top, scan results are left for that
                // screen and ignored here.
                if (!TextUtils.isEmpty(activityNameCurrent) && activityNameCurrent.equals("com.selvario.qcct.android.newproject.activity.WebviewActivityPhone")) {
                    // 已经在 WebviewActivityPhone
                    return;
                }
                // A failed scan, or no workstation fragment, goes to the offline result screen. A
                // successful scan with no matching web app does nothing.
                if (success && workstationFragment != null) {
                    WebappInfo webappInfo = workstationFragment.findWebappInfo(
                            "screenCounterfeiting"
                    );
                    if (webappInfo != null) {
                        WebappManager.getInstance().loadWebApp(webappInfo, new SimpleWebAppStatusListener() {
                            @Override
                            public void onLoadStart(String appId) {
                                super.onLoadStart(appId);
                                ToastUtil.showWithGravity("查询中...", Gravity.CENTER);
                            }

                            @Override
                            public void onLocalReady(final WebappInfo webappInfo, String entryFilePath) {
                                super.onLocalReady(webappInfo, entryFilePath);
                                Class<?> aClass = null;
                                try {
                                    // The webview class is looked up by name at runtime. If it is
                                    // not present, the stack trace is printed and no screen opens.
                                    aClass = Class.forName("com.selvario.qcct.android.newproject.activity.WebviewActivityPhone");
                                } catch (ClassNotFoundException exception) {
                                    exception.printStackTrace();
                                }
                                if (aClass != null) {
                                    Intent intent = new Intent(MainActivity.this, aClass);
                                    intent.putExtra("webapp_instance", webappInfo);
                                    intent.putExtra("webapp_index_file_path", entryFilePath);
                                    intent.putExtra("webapp_outside_scan_result", scanResult);
                                    startActivity(intent);
                                }
                            }

                            @Override
                            public void onWebAppUpdated(final WebappInfo webappInfo, String entryFilePath) {
                                super.onWebAppUpdated(webappInfo, entryFilePath);
                                Class<?> aClass = null;
                                try {
                                    aClass = Class.forName("com.selvario.qcct.android.newproject.activity.WebviewActivityPhone");
                                } catch (ClassNotFoundException exception) {
                                    exception.printStackTrace();
                                }
                                if (aClass != null) {
                                    Intent intent = new Intent(MainActivity.this, aClass);
                                    intent.putExtra("webapp_instance", webappInfo);
                                    intent.putExtra("webapp_index_file_path", entryFilePath);
                                    intent.putExtra("webapp_outside_scan_result", scanResult);
                                    startActivity(intent);
                                }
                                // After an update the new entry file path is recorded under the
                                // app id, so later loads can use the updated file.
                                SharedPreferencesManager.getInstance().putString(
                                        SharedPreferencesManager.TYPE.WEB_APP
                                        , webappInfo.getAppId()
                                        , entryFilePath
                                );
                            }
                        });
                    }
                } else {
                    Intent intent = new Intent(MainActivity.this, OfflineBtScanResultActivity.class);
                    intent.putExtra("key_scan_result", scanResult);
                    startActivity(intent);
                }
            }
        }, getClass());
    }

    private void initView() {
        workstationFragment = new WorkstationFragment();
        userCenterFragment = new UserCenterFragment();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.rl_fragment_container
                , workstationFragment
                , WorkstationFragment.class.getSimpleName());
        fragmentTransaction.add(R.id.rl_fragment_container
                , userCenterFragment
                , UserCenterFragment.class.getSimpleName());
        // Both fragments are added once and switched with show and hide, so each keeps its state
        // between tab changes.
        fragmentTransaction.show(workstationFragment);
        fragmentTransaction.hide(userCenterFragment);
        fragmentTransaction.commit();

        bottomNavigationView = findViewById(R.id.bottom_navigation_view);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                if (item.getItemId() == R.id.bottom_navigation_workstation) {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.hide(userCenterFragment);
                    fragmentTransaction.show(workstationFragment);
                    // commitNowAllowingStateLoss applies the switch immediately, even after state
                    // has been saved.
                    fragmentTransaction.commitNowAllowingStateLoss();
                    setStatusBarColor(Color.WHITE);

                    // Each tap on the workstation tab counts toward enabling developer mode,
                    // including taps when the tab is already selected.
                    developerTapCount++;
                    // The mode is switched on exactly at the fifth tap; further taps before the
                    // reset do not write the preference again.
                    if (developerTapCount == 5) {
                        ToastUtil.showShort("已开启-开发者模式");
                        SharedPreferencesManager.getInstance()
                                .putBoolean(
                                        SharedPreferencesManager.TYPE.GLOBAL
                                        , "developer_mode"
                                        , true
                                );
                    }
                    // Only one reset timer runs at a time. It starts on the first tap and clears
                    // the count 1.5s later, so all five taps must fall within that window.
                    if (modeResetTimer == null || modeResetTimer.isDisposed()) {
                        modeResetTimer = Observable.timer(1500, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnComplete(new Action() {
                                    @Override
                                    public void run() throws Exception {
                                        developerTapCount = 0;
                                    }
                                })
                                .subscribe();
                    }
                } else if (item.getItemId() == R.id.bottom_navigation_user_center) {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.hide(workstationFragment);
                    fragmentTransaction.show(userCenterFragment);
                    fragmentTransaction.commitNowAllowingStateLoss();
                    setStatusBarColor(Color.parseColor("#446EFE"));

                    updateUnreadCount2();
                }
                return true;
            }
        });
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onResume() {
        super.onResume();

        startLocation();

        updateUnreadCount2();
    }

    @SuppressLint("MissingPermission")
    private void startLocation() {
        // Location starts only when both fine and coarse permission are granted; if either is
        // missing this silently does nothing.
        if (!rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
                || !rxPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return;
        }

        // A new LocationClient and listener are created on every call, and onResume calls this
        // each time the screen returns to the foreground.
        if (locationClient != null) {
            locationClient.stop();
        }
        try {
            // If the client cannot be constructed, the error is logged and location is skipped for
            // this call only.
            locationClient = new LocationClient(getApplicationContext());
        } catch (Exception e) {
            Log.e("devlog", "location fail", e);
            return;
        }
        locationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                int errorCode = bdLocation.getLocType();
                String addr = bdLocation.getAddrStr();
                String city = bdLocation.getCity();
                double latitude = bdLocation.getLatitude();
                double longitude = bdLocation.getLongitude();
                LocationInfo locationInfo = new LocationInfo();
                // A null address is stored as "", while the city is stored exactly as returned and
                // may be null.
                locationInfo.setAddr(addr == null ? "" : addr);
                locationInfo.setCity(city);
                locationInfo.setAdCode(bdLocation.getAdCode());
                locationInfo.setErrorCode(errorCode);
                String latitudeStr = String.valueOf(latitude);
                // A coordinate equal to Double.MIN_VALUE is stored as an empty
                // string instead of as a number.
                if (latitude != Double.MIN_VALUE) {
                    locationInfo.setLatitude(latitudeStr);
                } else {
                    locationInfo.setLatitude("");
                }
                String longitudeStr = String.valueOf(longitude);
                if (longitude != Double.MIN_VALUE) {
                    locationInfo.setLongitude(longitudeStr);
                } else {
                    locationInfo.setLongitude("");
                }
                Gson gs = new Gson();
                String data = gs.toJson(locationInfo);
                // The latest fix overwrites the previous "location_info" JSON each time; nothing
                // else is done with it in this class.
                SharedPreferencesManager.getInstance().putString(
                        SharedPreferencesManager.TYPE.GLOBAL
                        , "location_info"
                        , data
                );
            }
        });

        LocationClientOption locationClientOption = new LocationClientOption();
        locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationClientOption.setIsNeedAddress(true);
        locationClient.setLocOption(locationClientOption);

        locationClient.start();
    }

    /**
     * 检查App最新版本
     */
    private void checkAppVersion() {
        if (VersionUpgradeManager.getInstance().hasNewVersion()) {
            showInstallDialog(VersionUpgradeManager.getInstance().getLatestVersionInfo());
        } else {
            VersionUpgradeManager.getInstance().checkVersion(
                    new VersionUpgradeManager.VersionUpgradeListener() {
                        @Override
                        public void onVersionChecked(boolean hasNew, CheckVersionResponseBean checkVersionBean) {
                            if (!hasNew) {
                                return;
                            }
                            showInstallDialog(checkVersionBean);
                        }
                    }, getClass().getSimpleName());
        }
    }

    /**
     * 弹出App版本升级对话框
     */
    private void showInstallDialog(final CheckVersionResponseBean checkVersionBean) {
        // The manager's flag allows the upgrade dialog to appear only once. It is cleared before
        // the dialog is shown, so a second version check cannot open another dialog.
        if (!VersionUpgradeManager.getInstance().canShowUpgradeDialog()) {
            return;
        }

        VersionUpgradeManager.getInstance().setCanShowUpgradeDialog(false);

        // The dialog is built only when none exists; it is not rebuilt with newer version info.
        if (installDialog == null) {
            installDialog = new InstallDialog(this);
            installDialog.setCanceledOnTouchOutside(false);
            installDialog.setVersionInfo(checkVersionBean);
            installDialog.show();

            // The dismiss listener is set after show(); it applies only to later dismissals.
            installDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // For a forced update (forceUpdate == 1), closing the dialog in any way exits
                    // the app.
                    if (checkVersionBean.getForceUpdate() == 1) {
                        ToastUtil.showLong(getResources().getString(R.string.forced_upgrade_version_warning));
                        SystemsUtil.exitApp();
                    }
                }
            });
        }
    }

    /**
     * 更新未读消息的红点
     *
     * @param unreadMessageCount 未读消息数量
     */
    @SuppressLint("WrongConstant")
    private void updateUnreadBadge(int unreadMessageCount) {
        // The badge view is created only once, on the first call that finds a menu view with
        // exactly two items. Later calls just update its text and visibility.
        if (unreadBadge == null) {
            for (int i = 0; i < bottomNavigationView.getChildCount(); i++) {
                View child = bottomNavigationView.getChildAt(i);
                if (!(child instanceof BottomNavigationMenuView)) {
                    continue;
                }
                ViewGroup bottomNavigationMenuView = ((BottomNavigationMenuView) child);
                // The badge is attached to the second tab (index 1, the user center), so menu
                // views with any other item count are skipped and no badge is created for them.
                if (bottomNavigationMenuView.getChildCount() != 2) {
                    continue;
                }

                // 8dp converted to pixels for this screen's density. With a density of 3.0 that is
                // 24px, giving a left margin of 42px (24 * 1.75), a top margin of 12px and 12px of
                // horizontal padding.
                int paddingHorizontal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
                FrameLayout.LayoutParams parameters = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                parameters.gravity = Gravity.CENTER_HORIZONTAL;
                parameters.leftMargin = (int) (paddingHorizontal * 1.75f);
                parameters.topMargin = paddingHorizontal / 2;
                unreadBadge = new TextView(this);
                unreadBadge.setBackground(getResources().getDrawable(R.drawable.shape_oval_solid_color_size_16_red_dot));
                unreadBadge.setTextColor(Color.WHITE);
                unreadBadge.setGravity(Gravity.CENTER);
                unreadBadge.setTextSize(11);
                unreadBadge.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                unreadBadge.setPadding(paddingHorizontal / 2, 0, paddingHorizontal / 2, 0);
                BottomNavigationItemView item = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(1);
                item.addView(unreadBadge, parameters);
            }
        }
        // unreadBadge can still be null here when no matching menu view was found. The count is
        // then passed only to the fragment below.
        if (unreadBadge != null) {
            // Zero or a negative count hides the badge with GONE rather than showing "0".
            if (unreadMessageCount <= 0) {
                unreadBadge.setVisibility(View.GONE);
            } else {
                unreadBadge.setVisibility(View.VISIBLE);

                if (unreadMessageCount > 99) {
                    unreadBadge.setText("99+");
                } else {
                    // Counts above 99 are shown as "99+" so the label stays inside the small oval
                    // background; 100 shows "99+", 42 shows "42".
                    unreadBadge.setText(String.valueOf(unreadMessageCount));
                }
            }
        }

        // The user center fragment always receives the raw count, even when the badge could not be
        // created.
        if (userCenterFragment != null) {
            userCenterFragment.setUnreadCount(unreadMessageCount);
        }
    }

    @SuppressLint("CheckResult")
    private void checkLocationPermission() {
        // A stored refusal stops the request dialog from reappearing on later launches. The check
        // runs after the granted test, so a permission granted in settings still returns early
        // here.
        boolean isDenied = SharedPreferencesManager.getInstance().getBoolean(SharedPreferencesManager.TYPE.GLOBAL, "location_permission_denied", false);
        if (rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
                && rxPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // 表明已经接受过了，无需提示
            return;
        }
        if (isDenied) {
            return;
        }
        showPermissionRequestDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dialog and timer are released here so they do not outlive the activity.
        if (installDialog != null) {
            installDialog.dismiss();
            installDialog.cancel();
            installDialog = null;
        }
        // 是否已取消或已销毁
        if (modeResetTimer != null && !modeResetTimer.isDisposed()) {
            modeResetTimer.dispose();
            modeResetTimer = null;
        }

        if (locationClient != null) {
            locationClient.stop();
        }

        VersionUpgradeManager.getInstance().removeListener(getClass().getSimpleName());
        BluetoothManager.getInstance().unregisterListener(MainActivity.class);
        // The shared Bluetooth manager is recycled after this activity's listener is removed.
        BluetoothManager.getInstance().recycle();

        // The check guards against onDestroy running before registerListeners assigned the
        // receiver.
        if (notificationReceiver != null) {
            BaseLibReference.getInstance().getContext().unregisterReceiver(notificationReceiver);
        }
    }

    private void scheduleExitFlagReset() {
        Observable.timer(2, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        // The flag is cleared only while the activity still exists. The timer is
                        // not kept or disposed, so it can complete after the activity is
                        // destroyed.
                        if (!isDestroyed()) {
                            exitPressed = false;
                        }
                    }
                });
    }

    private void showPermissionDeniedDialog() {
        new QMUIDialog.MessageDialogBuilder(this)
                .setMessage(getResources().getString(R.string.location_permission_reject_warning))
                .addAction(0, R.string.cancel, 2, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(R.string.retry_to_granted_permission, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        LaunchPermissionSettingsHelper.launch(MainActivity.this);
                    }
                })
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .create()
                .show();
    }

    @SuppressLint("CheckResult")
    private void showPermissionRequestDialog() {
        new QMUIDialog.MessageDialogBuilder(this)
                .setMessage(getResources().getString(R.string.location_permission_request_reason_by_main))
                .addAction(0, R.string.reject, 2, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(R.string.accept, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        rxPermissions
                                .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) throws Exception {
                                        if (aBoolean) {
                                            startLocation();
                                        } else {
                                            // A denial is remembered before the settings prompt
                                            // appears, so only the current launch offers to retry.
                                            SharedPreferencesManager.getInstance()
                                                    .putBoolean(
                                                            SharedPreferencesManager.TYPE.GLOBAL
                                                            , "location_permission_denied"
                                                            , true
                                                    );
                                            showPermissionDeniedDialog();
                                        }
                                    }
                                });
                    }
                })
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .create()
                .show();
    }

    private void updateUnreadCount2() {
        NotificationCenterManager.getInstance().updateUnreadCount(new OnSingleResultListener<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                super.onSuccess(result);
                // A null result leaves the badge and the fragment unchanged.
                if (result != null) {
                    updateUnreadBadge(result);
                }
            }
        });
    }

    /**
     * 显示系统公告
     */
    @Override
    public void showSystemNotice(SystemNoticeBean systemNoticeBean) {
        SystemNoticeDialogFragment dialogFragment = new SystemNoticeDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("notice", systemNoticeBean);
        dialogFragment.setArguments(bundle);
        // Each call adds a new dialog fragment under the same tag; an earlier one is not replaced.
        dialogFragment.show(getSupportFragmentManager(), SystemNoticeDialogFragment.class.getSimpleName());
    }
}
