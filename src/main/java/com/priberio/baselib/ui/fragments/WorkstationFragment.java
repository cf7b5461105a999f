/*
 * Shows the signed-in user's avatar and name, then lists groups of web apps delivered by the
 * presenter, and opens a chosen app through WebappManager. onViewCreated sets things up in a fixed
 * order: bindViews looks up the views, bindUserInfo fills the header and asks the presenter for
 * apps, and bindListeners attaches click, pull-to-refresh and broadcast handlers that rely on
 * those views. The presenter reports back through the WorkstationView methods showLoading,
 * showWorkstations, onWorkstationLoadFailed, hideLoading and showCompanySwitchButton. Opening an
 * app moves its id to the front of a recent list of at most four, stored in shared preferences,
 * and rebuilds a recently-used group at the top of the container. Returning from the launched web
 * view triggers a refresh.
 */
package com.priberio.baselib.ui.fragments;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.selvario.qcct.android.newproject.activity.WebviewActivityPhone;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.R;
import com.priberio.baselib.enteties.User;
import com.priberio.baselib.enteties.WebappInfo;
import com.priberio.baselib.enteties.WebappModuleInfo;
import com.priberio.baselib.managers.SharedPreferencesManager;
import com.priberio.baselib.managers.WebappManager;
import com.priberio.baselib.mvp.presenter.WorkstationPresenter;
import com.priberio.baselib.mvp.view.WorkstationView;
import com.priberio.baselib.ui.activities.SwitchCompanyActivity;
import com.priberio.baselib.ui.fragments.basic.BaseFragment;
import com.priberio.baselib.ui.widget.customs.WebappModuleLayout;
import com.priberio.baselib.ui.widget.dialogs.WebappLoadingDialogFragment;
import com.priberio.baselib.utils.LaunchPermissionSettingsHelper;
import com.priberio.baselib.utils.SystemsUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WorkstationFragment extends BaseFragment<WorkstationView, WorkstationPresenter> implements WorkstationView {

    /**
     * Log tag used by the debug lines in the web-app status callbacks inside openWebapp.
     */
    private static final String TAG = "devtest";

    private ImageView avatarView;
    private TextView userNameView;
    private ImageView userDetailArrow;
    private ViewGroup webappContainer;
    /**
     * Serves three roles: the loading spinner in showLoading, the error page with a retry button
     * in onWorkstationLoadFailed, and hidden in hideLoading; bindViews stretches it to the scroll
     * view's size.
     */
    private QMUIEmptyView emptyView;

    private SmartRefreshLayout refreshLayout;

    //公司切换按钮
    private View companySwitchButton;
    //用户详细信息
    private View userDetailView;

    private RxPermissions rxPermissions;

    /**
     * Rebuilt on every showUserDetailPopup call and kept here so that a tap on userDetailView can
     * dismiss the popup that is currently open.
     */
    private QMUIPopup userDetailPopup;

    /**
     * Created lazily on the first showLoadingDialog call and then reused, so later calls only
     * change its message.
     */
    private WebappLoadingDialogFragment loadingDialog;

    /**
     * Created and registered in bindListeners, unregistered in onDestroyView.
     */
    private BroadcastReceiver userInfoReceiver;

    /**
     * Raw list holding the groups from the last non-empty showWorkstations call; every reader
     * casts each element to WebappModuleInfo. It stays null until the first successful load, so
     * findWebappInfo returns null and updateLatestUsedWebapps exits early before then.
     */
    private List webappModules;

    /**
     * Passed to startActivityForResult when a web view is launched; onActivityResult compares
     * against it and refreshes only for those launches.
     */
    private final int requestCode = 10001;

    /**
     * Set in onLocalReady once an app has been launched from its local copy. onResume clears it
     * and calls WebappManager resume. While it is true and the fragment is not resumed, the error
     * callbacks skip their tip dialog.
     */
    private boolean needsReload = false;

    private void dismissLoadingDialog() {
        // dismissAllowingStateLoss lets the dismiss go through even after the fragment's state has
        // been saved, where a plain dismiss would throw. The field is not cleared, so
        // showLoadingDialog can reuse the instance.
        if (loadingDialog != null) {
            //dismiss
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * 绑定用户信息
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void bindUserInfo(View rootView) {
        // Without a user, only the app load at the end runs. With one, Glide loads the avatar
        // circle-cropped and falls back to the default drawable on error.
        User user = BaseLibReference.getInstance().getUser();
        if (user != null) {
            //显示图片
            Glide.with(rootView.getContext())
                    .load(user.getAvatar())
                    .error(R.drawable.ic_default_avatar)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(avatarView);
            //显示名字
            String realName = user.getRealName();
            String nickName = user.getNikeName();
            String userName = user.getUserName();
            // The name falls back from real name to nickname to user name to an empty string; for
            // example, an empty real name with nickname "Lee" shows "Lee". The same chain appears
            // again in the user_info_updated receiver.
            if (TextUtils.isEmpty(realName)) {
                if (!TextUtils.isEmpty(nickName)) {
                    realName = nickName;
                } else {
                    if (!TextUtils.isEmpty(userName)) {
                        realName = userName;
                    } else {
                        realName = "";
                    }
                }
            }
            userNameView.setText(realName);
            //名字被省略时,去掉末尾一个字符后补上省略号
            userNameView.post(new Runnable() {
                @Override
                public void run() {
                    Layout layout = userNameView.getLayout();
                    if (layout == null) {
                        return;
                    }
                    int lines = layout.getLineCount();
                    int lineIndex = lines - 1;
                    // getEllipsisCount on the last line gives the number of hidden characters. For
                    // example, with 12 characters of which 4 are hidden, the first 8 are kept, one
                    // more is dropped to leave 7, and "..." is appended, giving a 10-character
                    // text.
                    int ellipsisCount = layout.getEllipsisCount(lineIndex);
                    if (ellipsisCount <= 0) {//未省略
                        return;
                    }
                    String currentText = userNameView.getText().toString();
                    String sub10, tmpText;
                    sub10 = currentText.substring(0, currentText.length() - ellipsisCount);
                    sub10 = sub10.substring(0, sub10.length() - 1);
                    tmpText = sub10 + "...";
                    userNameView.setText(tmpText);
                }
            });

            int companyType = user.getCompanyType();
            int roleType = user.getRoleType();
            // Only a user with company type 1 and role type 2 triggers the switch-company check;
            // the button itself is revealed only through showCompanySwitchButton.
            if (companyType == 1 && roleType == 2) {
                presenter.checkSwitchCompany();
            }

            // 用户详细信息popup对应的view
            userDetailView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_user_detail_info, null, false);
            userDetailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userDetailPopup != null) {
                        userDetailPopup.dismiss();
                    }
                }
            });
            //用户信息名字显示
            TextView userNamePop = userDetailView.findViewById(R.id.tv_user_name_pop);
            userNamePop.setText(realName);
            //用户信息公司显示
            TextView userOrgNamePop = userDetailView.findViewById(R.id.tv_user_org_name_pop);
            userOrgNamePop.setText(user.getOrgName());
        }
        //加载应用
        presenter.loadWebapps();
    }

    /**
     * Relies on bindViews having already set companySwitchButton and refreshLayout; onViewCreated
     * calls it last.
     */
    private void bindListeners(View rootView) {
        //公司切换按钮
        companySwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent companySwitchIntent = new Intent(v.getContext(), SwitchCompanyActivity.class);
                startActivity(companySwitchIntent);
            }
        });

        //用户信息View
        rootView.findViewById(R.id.ll_user_detail_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserDetailPopup();
            }
        });

        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                presenter.loadWebapps();
            }
        });

        //监听用户信息是否变更
        userInfoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts without an action are ignored, which also guards the equals calls
                // below.
                if (intent == null || intent.getAction() == null) {
                    return;
                }
                if (intent.getAction().equals("user_info_updated")) {
                    User user = BaseLibReference.getInstance().getUser();
                    // Only the popup's name and organization texts are refreshed here, not the
                    // header views, and then the apps are reloaded because the company may have
                    // changed.
                    if (user == null || userDetailView == null) {
                        return;
                    }
                    //显示名字
                    String realName = user.getRealName();
                    String nickName = user.getNikeName();
                    String userName = user.getUserName();
                    if (TextUtils.isEmpty(realName)) {
                        if (!TextUtils.isEmpty(nickName)) {
                            realName = nickName;
                        } else {
                            if (!TextUtils.isEmpty(userName)) {
                                realName = userName;
                            } else {
                                realName = "";
                            }
                        }
                    }

                    //用户信息名字显示
                    TextView userNamePop = userDetailView.findViewById(R.id.tv_user_name_pop);
                    userNamePop.setText(realName);
                    //用户信息公司显示
                    TextView userOrgNamePop = userDetailView.findViewById(R.id.tv_user_org_name_pop);
                    userOrgNamePop.setText(user.getOrgName());
                    //公司切换后重新加载应用
                    presenter.loadWebapps();
                } else if (intent.getAction().equals("user_avatar_updated")) {
                    // An avatar change reloads only the header image, with the same Glide options
                    // as bindUserInfo.
                    User user = BaseLibReference.getInstance().getUser();
                    if (user == null ||  avatarView == null) {
                        return;
                    }
                    //显示图片
                    Glide.with(avatarView.getContext())
                            .load(user.getAvatar())
                            .error(R.drawable.ic_default_avatar)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(avatarView);
                }
            }
        };

        //注册监听
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("user_info_updated");
        intentFilter.addAction("user_avatar_updated");
        // Registered with the broadcast manager from BaseLibReference, the same manager openWebapp
        // sends its broadcasts through; onDestroyView unregisters the receiver.
        BaseLibReference.getInstance().getBroadcastManager()
                .registerReceiver(userInfoReceiver, intentFilter);
    }

    /**
     * All view lookups happen here, and the other bind methods in onViewCreated depend on the
     * fields this method sets.
     */
    private void bindViews(View rootView) {
        //头像
        avatarView = rootView.findViewById(R.id.iv_avatar);
        //用户名字
        userNameView = rootView.findViewById(R.id.tv_user_name);
        //用户信息箭头
        userDetailArrow = rootView.findViewById(R.id.iv_user_detail_info_arrow);
        //webapp容器
        webappContainer = rootView.findViewById(R.id.ll_webapp_container);
        //空视图
        emptyView = rootView.findViewById(R.id.empty_view);
        //公司切换按钮
        companySwitchButton = rootView.findViewById(R.id.tv_btn_company_switch);
        //滑动布局
        View scrollView = rootView.findViewById(R.id.scrollView);
        //动态设置emptyView的宽高
        scrollView.findViewById(R.id.scrollView).post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
                lp.width = scrollView.getMeasuredWidth();
                lp.height = scrollView.getMeasuredHeight();
                emptyView.setLayoutParams(lp);
            }
        });

        //下拉刷新
        refreshLayout = rootView.findViewById(R.id.smart_refresh_layout);
        // Posted to the view queue; only a ClassicsHeader is restyled, getting a light grey
        // background and no last-refresh time line.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                RefreshHeader refreshHeader = refreshLayout.getRefreshHeader();
                if (refreshHeader instanceof ClassicsHeader) {
                    ClassicsHeader classicsHeader = (ClassicsHeader) refreshHeader;
                    classicsHeader.setPrimaryColor(Color.parseColor("#F2F2F2"));
                    classicsHeader.setEnableLastTime(false);
                }
                //下拉刷新头部样式 end
            }
        });
    }

    private void showStoragePermissionDeniedDialog() {
        // Shown when the storage request is denied. The dialog is not cancelable, so the user must
        // choose either cancel or the action that opens the system permission settings through
        // LaunchPermissionSettingsHelper.
        new QMUIDialog.MessageDialogBuilder(getContext())
                .setMessage(R.string.storage_permission_reject_warning)
                .addAction(0, R.string.cancel, QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(R.string.retry_to_granted_permission, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        //启动权限设置界面
                        LaunchPermissionSettingsHelper.launch(getActivity());
                    }
                })
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .create()
                .show();
    }

    // 申请文件系统读写权限
    private void requestStoragePermission() {
        // Explains why storage access is needed before the system prompt appears; reject only
        // closes the dialog. Reached from onDownloadError when the failure message matches the
        // storage-permission text.
        new QMUIDialog.MessageDialogBuilder(getContext())
                .setMessage(R.string.storage_permission_request_reason_by_workstation)
                .addAction(0, R.string.reject, QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(R.string.accept, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        //申请权限
                        rxPermissions.request(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ).subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (!granted) {//无权限
                                    showStoragePermissionDeniedDialog();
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

    /**
     * 显示用户信息
     */
    private void showUserDetailPopup() {
        // Does nothing before the fragment is attached or before bindUserInfo has inflated the
        // popup content, which happens only when a user exists.
        if (getActivity() == null || userDetailView == null) {
            return;
        }
        userDetailArrow.setImageResource(R.drawable.ic_workstation_userinfo_arrow_up);
        // The popup spans the screen width minus 24dp; for example, a 1080px screen at density 3
        // gives 1080 - 72 = 1008px. The 12dp edge protection keeps the shadow inside the screen.
        int width = QMUIDisplayHelper.getScreenWidth(getActivity()) - QMUIDisplayHelper.dp2px(getActivity(), 24);
        int shadowPadding = QMUIDisplayHelper.dp2px(getActivity(), 12);

        // Anchored to userDetailArrow, which points up while the popup is open and flips back down
        // in onDismiss; an outside touch also dismisses it.
        userDetailPopup = QMUIPopups.popup(getActivity(), width)
                .view(userDetailView)
                .dimAmount(0.6f)
                .radius(getResources().getDimensionPixelSize(com.priberio.screenadaptation.R.dimen.dp_5))
                .edgeProtection(shadowPadding)
                .offsetYIfBottom(QMUIDisplayHelper.dp2px(getActivity(), userDetailArrow.getTop()))
                .preferredDirection(1)
                .animStyle(4)
                .shadow(true)
                .dismissIfOutsideTouch(true)
                .onDismiss(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        userDetailArrow.setImageResource(R.drawable.ic_workstation_userinfo_arrow_down);
                    }
                })
                .show(userDetailArrow);
    }

    /**
     * 显示加载窗口
     *
     * @param reason 加载原因
     */
    private void showLoadingDialog(String reason) {
        // Skipped when the fragment is detached, because the child fragment manager is needed to
        // show the dialog.
        if (getActivity() == null) {
            return;
        }
        // The first call passes the message through the arguments bundle; later calls update it
        // with setMessage on the same instance.
        if (loadingDialog == null) {
            loadingDialog = new WebappLoadingDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("message", reason);
            loadingDialog.setArguments(bundle);
        } else {
            loadingDialog.setMessage(reason);
        }
        // The isAdded check keeps a repeated onLoadStart from adding the same dialog fragment
        // twice while it is still showing.
        if (!loadingDialog.isAdded()) {
            loadingDialog.show(getChildFragmentManager(), WorkstationFragment.class.getSimpleName());
        }
    }

    /**
     * 更新用户最近使用的应用
     */
    private void updateLatestUsedWebapps() {
        // Works only after showWorkstations has filled the container, because the first child must
        // be a WebappModuleLayout.
        if (webappContainer == null) {
            return;
        }
        View moduleView = webappContainer.getChildAt(0);
        if (!(moduleView instanceof WebappModuleLayout)) {
            return;
        }

        //从sp获取本地最近使用的webapp
        String[] usedWebapps = SharedPreferencesManager.getInstance().getStringArray(SharedPreferencesManager.TYPE.CURRENT_USER, "latest_used_webapp");
        // The stored array is copied into a mutable list; an empty array ends the update, so no
        // recent group is inserted.
        List<String> usedWebappList = new ArrayList<>(Arrays.asList(usedWebapps));
        if (usedWebappList.size() <= 0) {
            return;
        }

        if (webappModules == null || webappModules.size() <= 0) {
            return;
        }

        //找出所有的webapp信息
        List<WebappInfo> webappInfoList = new ArrayList<>();
        // Collects every stored id's WebappInfo from all groups, skipping empty groups and the
        // group already titled with the recently-used label, so its entries are not gathered a
        // second time.
        for (Object webappModuleInfoObject : webappModules) {
            WebappModuleInfo webappModuleInfo = (WebappModuleInfo) webappModuleInfoObject;
            //过滤应用模块
            if (webappModuleInfo.getAppPackageInfoList() == null
                    || webappModuleInfo.getAppPackageInfoList().size() <= 0
                    || webappModuleInfo.getAppGroupName().equals(getResources().getString(R.string.latest_used_webapp))) {
                continue;
            }
            for (WebappInfo webappInfo : webappModuleInfo.getAppPackageInfoList()) {
                if (usedWebappList.contains(webappInfo.getAppId())) {
                    webappInfoList.add(webappInfo);
                }
            }
        }

        // 更新最近使用的在前面
        List<WebappInfo> latestUsedWebapps = new ArrayList<>();
        // The outer loop follows the stored order, so the most recent app comes first. For
        // example, stored [b, a] with collected [a, b] gives [b, a]. An app found in two groups is
        // added twice.
        for (int i = 0; i < usedWebappList.size(); i++) {
            String oripkgid = usedWebappList.get(i);
            for (WebappInfo webappInfo : webappInfoList) {
                if (webappInfo.getAppId().equals(oripkgid)) {
                    latestUsedWebapps.add(webappInfo);
                }
            }
        }

        // When the first child is not yet the recently-used group, an empty one is inserted at
        // index 0 with the same 12dp margins as the other groups. Later calls find it by its title
        // and reuse it; showWorkstations clears it along with every other child.
        String tmpStr = ((WebappModuleLayout) moduleView).getTitleStr();
        if (!getResources().getString(R.string.latest_used_webapp).equals(tmpStr)) {
            WebappModuleInfo webappModuleInfo = new WebappModuleInfo();
            webappModuleInfo.setAppGroupName(BaseLibReference.getInstance().getApplication().getResources().getString(R.string.latest_used_webapp));
            webappModuleInfo.setAppPackageInfoList(new ArrayList<WebappInfo>());

            WebappModuleLayout latestWebappModuleView = new WebappModuleLayout(webappContainer.getContext());
            latestWebappModuleView.setData(webappModuleInfo);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = QMUIDisplayHelper.dp2px(webappContainer.getContext(), 12);
            layoutParams.leftMargin = QMUIDisplayHelper.dp2px(webappContainer.getContext(), 12);
            layoutParams.rightMargin = QMUIDisplayHelper.dp2px(webappContainer.getContext(), 12);
            webappContainer.addView(latestWebappModuleView, 0, layoutParams);
        }

        ((WebappModuleLayout) webappContainer.getChildAt(0)).updateWebappList(latestUsedWebapps);
    }

    /**
     * 保存最近使用的webapp
     */
    private void saveLatestUsedWebapp(String appId) {
        // Moves appId to the front and keeps at most four ids. For example, [a, b, c, d] opening c
        // gives [c, a, b, d]; opening e gives [e, a, b, c, d], and then d is dropped to leave [e,
        // a, b, c].
        String[] usedWebapps = SharedPreferencesManager.getInstance().getStringArray(SharedPreferencesManager.TYPE.CURRENT_USER, "latest_used_webapp");
        List<String> usedWebappList = new ArrayList<>(Arrays.asList(usedWebapps));
        //如果当前ID已经存在,则移除
        if (usedWebappList.contains(appId)) {
            usedWebappList.remove(appId);
        }
        //将当前应用ID插入到首位
        usedWebappList.add(0, appId);
        //需要移除的应用ID列表
        List<String> removeAppIdList = new ArrayList<>();
        //如果当前最新集合数量大于4个,则把第4个以后的都移除掉
        if (usedWebappList.size() > 4) {
            for (int i = 4; i < usedWebappList.size(); i++) {
                removeAppIdList.add(usedWebappList.get(i));
            }
        }
        //移除元素
        for (String appIdStr : removeAppIdList) {
            usedWebappList.remove(appIdStr);
        }
        //保存最新的应用
        SharedPreferencesManager.getInstance().putStringArray(SharedPreferencesManager.TYPE.CURRENT_USER, "latest_used_webapp", usedWebappList.toArray(new String[0]));
    }

    @Override
    public void showCompanySwitchButton() {
        companySwitchButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showWorkstations(List list) {
        // Results that arrive after the fragment has detached are dropped.
        if (getActivity() == null) {
            return;
        }

        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }

        // A null or empty list goes to onWorkstationLoadFailed with a null throwable, which shows
        // the permission-denied page rather than the load-failure page.
        if (list == null || list.size() <= 0) {
            onWorkstationLoadFailed(null);
            return;
        }

        // Stored before the views are rebuilt, so findWebappInfo and updateLatestUsedWebapps see
        // the new groups.
        webappModules = list;

        //开始展示用设置界面
        if (webappContainer.getChildCount() > 0) {
            webappContainer.removeAllViews();
        }
        //显示webappContainer
        if (webappContainer.getVisibility() != View.VISIBLE) {
            webappContainer.setVisibility(View.VISIBLE);
        }

        // Adds one WebappModuleLayout per group, in list order, each with 12dp top, left and right
        // margins.
        for (Object webappModuleInfoObject : list) {
            WebappModuleInfo webappModuleInfo = (WebappModuleInfo) webappModuleInfoObject;
            WebappModuleLayout webappModuleView = new WebappModuleLayout(getActivity());
            webappModuleView.setData(webappModuleInfo);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = QMUIDisplayHelper.dp2px(getActivity(), 12);
            layoutParams.leftMargin = QMUIDisplayHelper.dp2px(getActivity(), 12);
            layoutParams.rightMargin = QMUIDisplayHelper.dp2px(getActivity(), 12);
            webappContainer.addView(webappModuleView, layoutParams);
        }
    }

    public WebappInfo findWebappInfo(String appId) {
        // A linear search through the groups in order that returns the first WebappInfo whose app
        // id equals appId; it returns null when nothing has loaded or no app matches.
        if (webappModules != null && webappModules.size() > 0) {
            for (Object webappModuleInfoObject : webappModules) {
                WebappModuleInfo webappModuleInfo = (WebappModuleInfo) webappModuleInfoObject;
                List<WebappInfo> webappInfoList = webappModuleInfo.getAppPackageInfoList();
                if (webappInfoList != null && webappInfoList.size() > 0) {
                    for (WebappInfo webappInfo : webappInfoList) {
                        if (webappInfo.getAppId().equals(appId)) {
                            return webappInfo;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void hideLoading() {
        // Hides the empty view whatever it is currently showing, whether the spinner or an error
        // page.
        emptyView.hide();
    }

    @Override
    protected WorkstationPresenter createPresenter() {
        return new WorkstationPresenter();
    }

    public void openWebapp(WebappInfo appInfo) {
        // Ignored unless the fragment is resumed and no pull-to-refresh is running, so an app is
        // not opened from a list that is being replaced.
        if (!isResumed()) {
            return;
        }

        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            return;
        }

        // WebappManager reports progress through these callbacks. onLoadStart shows the loading
        // dialog, onLocalReady launches from the local copy, onWebAppUpdated launches from a fresh
        // path, onWebAppOpened only records the path, and the error callbacks dismiss the dialog
        // and may show a tip.
        WebappManager.getInstance().openWebapp(appInfo, new WebappManager.WebAppStatusListener() {
            @Override
            public void onWebAppUpdated(WebappInfo webappInfo, String webAppLocalPath) {
                Log.d(TAG, "onDownloadUnzipComplete: webappKey == " + webappInfo.getAppId() + " indexHtmlFilePath == " + webAppLocalPath);
                dismissLoadingDialog();
                //打开webapp
                Class<?> targetWebviewActivity = null;
                try {
                    if (SystemsUtil.isPdaDevice()) {
                        targetWebviewActivity = Class.forName("com.selvario.qcct.pda.newproject.activity.WebviewActivityPDA");
                    } else {
                        targetWebviewActivity = WebviewActivityPhone.class;
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                if (targetWebviewActivity != null) {
                    Intent intent = new Intent(getContext(), targetWebviewActivity);
                    intent.putExtra("webapp_instance", webappInfo);
                    intent.putExtra("webapp_index_file_path", webAppLocalPath);
                    // The launch uses requestCode, so onActivityResult refreshes the list when the
                    // web view returns.
                    startActivityForResult(intent, requestCode);
                }
                //保存本地版本信息
                SharedPreferencesManager.getInstance().putString(SharedPreferencesManager.TYPE.WEB_APP, webappInfo.getAppId(), webAppLocalPath);
                //保存最近使用的应用
                saveLatestUsedWebapp(webappInfo.getAppId());
                //更新最近使用应用列表
                updateLatestUsedWebapps();
                //通知缓存大小发生变化
                BaseLibReference.getInstance().getBroadcastManager().sendBroadcast(new Intent("cache_size_updated"));

            }

            @Override
            public void onMessage(String s, String errorMessage) {
                Log.d(TAG, "onUnzipFailed: errorMessage == " + errorMessage);
                dismissLoadingDialog();
                //页面不在前台且已从本地打开webapp时不再提示
                if (getLifecycle().getCurrentState() != Lifecycle.State.RESUMED && needsReload) {
                    return;
                }
                QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
                        .setTipWord(errorMessage)
                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                        .create(true);
                tipDialog.setCanceledOnTouchOutside(true);
                tipDialog.show();
            }

            @Override
            public void onWebAppOpened(WebappInfo webappInfo, String webAppLocalPath) {
                //保存本地版本信息
                SharedPreferencesManager.getInstance().putString(SharedPreferencesManager.TYPE.WEB_APP, webappInfo.getAppId(),  webAppLocalPath);

                //通知webapp最新版本发生变化
                Intent intent = new Intent("webapp_version_upgrade");
                intent.putExtra("version_upgrade_webapp_key", webappInfo);
                BaseLibReference.getInstance().getBroadcastManager().sendBroadcast(intent);
            }

            @Override
            public void onLoadError(String webappKey, String errorMessage) {
                //消除加载窗口
                dismissLoadingDialog();
                //页面不在前台且已从本地打开webapp时不再提示
                if (getLifecycle().getCurrentState() != Lifecycle.State.RESUMED && needsReload) {
                    return;
                }
                QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
                        .setTipWord(errorMessage)
                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                        .create(true);
                tipDialog.setCanceledOnTouchOutside(true);
                tipDialog.show();
            }

            @Override
            public void onDownloadPrepare(String webappKey) {

            }

            @Override
            public void onUnzipStart(String webappKey) {
                Log.d(TAG, "onUnzipStart: webappKey == " + webappKey);
            }

            @Override
            public void onUpdateStart(String webappKey) {
                Log.d(TAG, "onWebAppDownloadStart: webappKey == " + webappKey);
            }

            @Override
            public void onLoadStart(String webappKey) {
                Log.d(TAG, "onRequestLatestVersion: webappKey == " + webappKey);
                // The only callback that shows the loading dialog; the callbacks that dismiss it
                // are onWebAppUpdated, onMessage, onLoadError and onDownloadError.
                showLoadingDialog(getResources().getString(R.string.loading));
            }

            @Override
            public void onLocalReady(WebappInfo webappInfo, String webAppLocalPath) {
                // Launches the cached copy the same way as onWebAppUpdated, but does not write the
                // WEB_APP path and does not send the cache broadcast.
                Log.d(TAG, "openFormLocalCache: webAppLocalPath == " + webAppLocalPath);

                //打开webapp
                Class<?> targetWebviewActivity = null;
                try {
                    if (SystemsUtil.isPdaDevice()) {
                        targetWebviewActivity = Class.forName("com.selvario.qcct.pda.newproject.activity.WebviewActivityPDA");
                    } else {
                        targetWebviewActivity = WebviewActivityPhone.class;
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                if (targetWebviewActivity != null) {
                    Intent intent = new Intent(getContext(), targetWebviewActivity);
                    intent.putExtra("webapp_instance", webappInfo);
                    intent.putExtra("webapp_index_file_path", webAppLocalPath);
                    startActivityForResult(intent, requestCode);
                }
                //保存最近使用的应用
                saveLatestUsedWebapp(webappInfo.getAppId());
                //更新最近使用应用列表
                updateLatestUsedWebapps();
                //标记已从本地缓存打开webapp
                needsReload = true;
            }

            @Override
            public void onDownloadError(String webappKey, String message) {
                Log.d(TAG, "onDownloadFailed: message == " + message);
                //消除加载窗口
                dismissLoadingDialog();
                //页面不在前台且已从本地打开webapp时不再提示
                if (getLifecycle().getCurrentState() != Lifecycle.State.RESUMED && needsReload) {
                    return;
                }
                QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
                        .setTipWord(message)
                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                        .create(true);
                tipDialog.setCanceledOnTouchOutside(true);
                tipDialog.show();
                // After the tip closes, a message equal to the storage-permission-deficiency text
                // leads to the storage permission request.
                tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (message.equals(getResources().getString(R.string.external_storage_permission_deficiency))) {
                            //申请存储卡读写权限
                            requestStoragePermission();
                        }
                    }
                });
            }

            @Override
            public void onDownloadSuccess(String webappKey) {
                Log.d(TAG, "onDownloadSuccess: ");
            }
        });

    }

    @Override
    public void onWorkstationLoadFailed(@Nullable Throwable throwable) {
        // The container is made INVISIBLE rather than GONE, so it keeps its space while the empty
        // view shows the error.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }

        if (webappContainer != null && webappContainer.getVisibility() == View.VISIBLE) {
            //隐藏webappContainer
            webappContainer.setVisibility(View.INVISIBLE);
        }

        // A null throwable, which also comes from an empty result in showWorkstations, shows the
        // permission-denied text; any other failure shows the load-failed text. Both retry buttons
        // reload through the presenter.
        if (throwable == null) {
            //展示无权限界面
            emptyView.show(false, getResources().getString(R.string.webapp_permission_denied), getResources().getString(R.string.please_retry_after_a_while), getResources().getString(R.string.retry), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.loadWebapps();
                }
            });
        } else {
            //展示加载失败页面
            emptyView.show(false, getResources().getString(R.string.load_webapp_fail), getResources().getString(R.string.please_retry_after_a_while), getResources().getString(R.string.retry), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.loadWebapps();
                }
            });
        }
    }

    @Override
    public void showLoading() {
        // During pull-to-refresh the header already shows progress, so the empty-view spinner is
        // not shown.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            return;
        }
        emptyView.show(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only returns from the web view launched in openWebapp trigger the programmatic refresh,
        // whose refresh listener reloads the apps.
        if (requestCode == this.requestCode) {
            if (refreshLayout != null) {
                refreshLayout.autoRefresh(0, 1, 1.0f, false);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false; all view lookups wait until onViewCreated.
        return inflater.inflate(R.layout.fragment_workstation, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the shared WebappManager when the view is torn down, and removes the receiver
        // only if bindListeners created it.
        WebappManager.getInstance().release();
        //释放用户信息改变的监听
        if (userInfoReceiver != null) {
            BaseLibReference.getInstance().getBroadcastManager().unregisterReceiver(userInfoReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs once after each launch from a local copy; the flag is cleared first, so a second
        // resume does not call resume again.
        if (needsReload) {
            needsReload = false;
            WebappManager.getInstance().resume();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // RxPermissions is bound to this fragment before the bind calls. The order bindViews,
        // bindUserInfo, bindListeners matters because each step uses fields set by the one before
        // it.
        this.rxPermissions = new RxPermissions(this);
        this.bindViews(view);
        this.bindUserInfo(view);
        this.bindListeners(view);
    }
}
