/*
 * Shows the signed-in user's profile, the app version, the cache size and the menu entries, and
 * links them to other screens and to confirmation dialogs. onViewCreated looks up the views, fills
 * in the user data, then sets the click listeners and registers a local broadcast receiver that
 * refreshes the cache size, organisation name and avatar. onDestroyView dismisses the dialogs and
 * unregisters that receiver. Work is handed to UserCenterPresenter, and results arrive through the
 * UserCenterView callbacks; the labels passed to showMenuItems decide whether the
 * notification-center entry can open.
 */
package com.priberio.baselib.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.selvario.qcct.android.newproject.activity.SettingsActivity;
import com.selvario.qcct.android.newproject.activity.UserInfoActivity;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.Constants;
import com.priberio.baselib.R;
import com.priberio.baselib.enteties.CompanyInfo;
import com.priberio.baselib.enteties.User;
import com.priberio.baselib.managers.NotificationCenterManager;
import com.priberio.baselib.mvp.presenter.UserCenterPresenter;
import com.priberio.baselib.mvp.view.UserCenterView;
import com.selvario.qcct.android.newproject.activity.AboutActivity;
import com.priberio.baselib.ui.activities.LoginByAccountActivity;
import com.priberio.baselib.ui.activities.NotificationCenterActivity;
import com.priberio.baselib.ui.fragments.basic.BaseFragment;
import com.priberio.baselib.ui.widget.dialogs.RoundDialogFragment;
import com.priberio.baselib.utils.CacheUtil;
import com.priberio.baselib.utils.SystemsUtil;
import com.priberio.baselib.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户中心
 */
public class UserCenterFragment extends BaseFragment<UserCenterView, UserCenterPresenter> implements UserCenterView {
    private TextView cacheSizeView;
    private TextView orgNameView;
    private TextView unreadCountView;
    /**
     * Set only in bindUserInfo when a user exists. Without a user it stays null, and an avatar
     * broadcast then skips the update.
     */
    private ImageView avatarView;
    /**
     * Created and registered in setupClickListeners and unregistered in onDestroyView, so each
     * created view has its own registration.
     */
    private BroadcastReceiver receiver;

    /**
     * Filled by showMenuItems, which clears it first, so each load of the labels replaces the
     * entries already held.
     */
    private ArrayList labels = new ArrayList();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_center, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dialogs are dismissed with state loss allowed because the fragment state may already be
        // saved; the fields are cleared so a later view builds new dialogs.
        if (logoutDialog != null) {
            logoutDialog.dismissAllowingStateLoss();
            logoutDialog = null;
        }

        if (clearCacheDialog != null) {
            clearCacheDialog.dismissAllowingStateLoss();
            clearCacheDialog = null;
        }

        // The loading dialog is released only while it is showing; a hidden one keeps its field
        // and is reused by showUserLoading.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog.cancel();
            loadingDialog = null;
        }

        // Pairs with the registration in setupClickListeners; without it, broadcasts would keep
        // writing to views of a destroyed layout.
        if (receiver != null) {
            BaseLibReference.getInstance().getLocalBroadcastManager().unregisterReceiver(receiver);
        }
    }

    @Override
    public void hideUserLoading() {
        // Only hides the dialog; the instance is kept so showUserLoading can show it again.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: bindUserInfo writes to orgNameView and cacheSizeView, so initViews
        // must run first, and the receiver set up afterwards uses the same fields.
        initViews(view);
        bindUserInfo(view);
        setupClickListeners(view);
    }

    private void initViews(View contentView) {
        cacheSizeView = contentView.findViewById(R.id.tv_cache_size);
        orgNameView = contentView.findViewById(R.id.tv_user_org_name);
        unreadCountView = contentView.findViewById(R.id.tv_unread_count);
    }

    private void setupClickListeners(View contentView) {
        //个人信息
        contentView.findViewById(R.id.rl_item_user_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Class cls = null;
                try {
                    cls = UserInfoActivity.class;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (cls == null) {
                    ToastUtil.showLongToast(getResources().getString(R.string.please_reboot_app_then_try));
                    return;
                }
                Intent intent = new Intent(v.getContext(), cls);
                startActivity(intent);
            }
        });

        CompanyInfo companyInfo = BaseLibReference.getInstance().getCompanyInfo();
        // The notification center is offered only when company info exists and its platform
        // version is exactly "3.0"; otherwise the entry is hidden and gets no listener.
        if (companyInfo == null || !companyInfo.getPlatformVersion().equals("3.0")) {
            //消息中心
            contentView.findViewById(R.id.rl_item_notification_center).setVisibility(View.GONE);
        } else {
            contentView.findViewById(R.id.rl_item_notification_center).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening needs labels already delivered to showMenuItems; when none have
                    // arrived, the load is started again and the user is told to try later.
                    if (labels != null && labels.size() > 0) {
                        Intent intent = new Intent(v.getContext(), NotificationCenterActivity.class);
                        // The labels travel as a parcelable list extra under the key "labels", so
                        // each element must be Parcelable.
                        intent.putParcelableArrayListExtra("labels", labels);
                        startActivity(intent);
                    } else {
                        presenter.loadNotificationLabels();
                        ToastUtil.showLongToast("消息中心Label字典异常,请稍后再试");
                    }
                }
            });
        }


        //软件信息
        contentView.findViewById(R.id.rl_item_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), AboutActivity.class);
                startActivity(intent);
            }
        });

        //软件设置
        contentView.findViewById(R.id.rl_item_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Class cls = null;
                try {
                    //当前APP为qcc包
                    if (SystemsUtil.isQccPdaApp()) {
                        // On the QCC PDA build the settings screen is loaded by name; if that
                        // class is absent, Class.forName throws, the exception is caught, cls
                        // stays null and a toast asks for a restart instead of opening a screen.
                        cls = Class.forName("com.selvario.qcct.pda.newproject.activity.SettingsActivity");
                    } else {
                        cls = SettingsActivity.class;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (cls == null) {
                    ToastUtil.showLongToast(getResources().getString(R.string.please_reboot_app_then_try));
                    return;
                }
                Intent intent = new Intent(v.getContext(), cls);
                startActivity(intent);

            }
        });

        //清理缓存
        contentView.findViewById(R.id.rl_item_clear_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearCacheDialog();
            }
        });

        //退出登录
        contentView.findViewById(R.id.rl_item_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });

        //监听缓存大小及用户信息变化
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts with no action are ignored, so the string comparisons below never see
                // null.
                if (intent == null || intent.getAction() == null) {
                    return;
                }

                if (intent.getAction().equals("cache_size_updated")) {
                    updateCacheSize();
                } else if (intent.getAction().equals("user_info_updated")) {
                    // Only the organisation name is refreshed for this action; the display name
                    // set in bindUserInfo stays as it was.
                    User user = BaseLibReference.getInstance().getUser();
                    if (user != null) {
                        String orgName = user.getOrgName();
                        orgNameView.setText(orgName);
                    }
                } else if (intent.getAction().equals("user_avatar_updated")) {
                    User user = BaseLibReference.getInstance().getUser();
                    if (user != null && avatarView != null) {
                        String avatar = user.getAvatar();
                        // Uses the same placeholder and error image as bindUserInfo, so a missing
                        // or failing avatar address shows the default picture.
                        Glide
                                .with(avatarView.getContext())
                                .load(avatar)
                                .placeholder(R.drawable.ic_default_avatar)
                                .error(R.drawable.ic_default_avatar)
                                .into(avatarView);
                    }
                }
            }
        };
        // The filter lists exactly the three actions that onReceive handles.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cache_size_updated");
        intentFilter.addAction("user_info_updated");
        intentFilter.addAction("user_avatar_updated");
        BaseLibReference.getInstance().getLocalBroadcastManager().registerReceiver(receiver, intentFilter);
    }

    private void bindUserInfo(View contentView) {
        User user = BaseLibReference.getInstance().getUser();
        if (user != null) {
            String avatar = user.getAvatar();
            avatarView = contentView.findViewById(R.id.iv_user_avatar);
            Glide
                    .with(contentView.getContext())
                    .load(avatar)
                    .placeholder(R.drawable.ic_default_avatar)
                    .error(R.drawable.ic_default_avatar)
                    .into(avatarView);

            // The shown name is the first non-empty value among real name, nickname and user name;
            // for example, an empty real name with nickname "abc" shows "abc", and if all three
            // are empty the name is an empty string.
            String userName = "";
            String aliasName = user.getRealName();
            String nikeName = user.getNikeName();
            String name = user.getUserName();
            if (!TextUtils.isEmpty(aliasName)) {
                userName = aliasName;
            } else if (!TextUtils.isEmpty(nikeName)) {
                userName = nikeName;
            } else if (!TextUtils.isEmpty(name)) {
                userName = name;
            }
            TextView nameView = contentView.findViewById(R.id.tv_user_name);
            nameView.setText(userName);
            String orgName = user.getOrgName();
            orgNameView.setText(orgName);
        }

        // The version text is set whether or not a user is signed in.
        String versionName = getResources().getString(R.string.version_name) + " " + SystemsUtil.getAppVersionName();
        TextView versionNameView = contentView.findViewById(R.id.tv_app_version_name);
        versionNameView.setText(versionName);


        updateCacheSize();

        // Starts the label load; its result arrives in showMenuItems and is needed later by the
        // notification-center entry.
        presenter.loadNotificationLabels();
    }

    private void updateCacheSize() {
        // The shown size adds three sources: the internal cache, the named external files folder,
        // and the per-user web app folder.
        long internalCacheSize = CacheUtil.getInternalCacheSize();
        long externalCacheSize = CacheUtil.getFolderSize(BaseLibReference.getInstance().getContext().getExternalFilesDir("com.selvario.org.quantumcloudyards.new"));
        User user = BaseLibReference.getInstance().getUser();
        long diskCacheSize = 0;
        // The per-user folder is counted only when both tenant id and user id are non-empty, and
        // the path is webappPath, then tenant id, then user id; for example, tenant "t1" and user
        // "u9" give webappPath/t1/u9. Otherwise that folder adds 0.
        if (user != null && !TextUtils.isEmpty(user.getTenantId()) && !TextUtils.isEmpty(user.getUserId())) {
            File diskCacheFile = new File(Constants.webappPath + File.separator + user.getTenantId() + File.separator + user.getUserId());
            diskCacheSize = CacheUtil.getFolderSize(diskCacheFile);
        }
        long cacheSize = internalCacheSize + externalCacheSize + diskCacheSize;
        String readableSize = CacheUtil.formatSize(cacheSize);
        cacheSizeView.setText(readableSize);
    }

    /**
     * Built on first use and reused for later clicks until onDestroyView clears it.
     */
    private RoundDialogFragment logoutDialog;
    private void showLogoutDialog() {
        if (logoutDialog == null) {
            logoutDialog = new RoundDialogFragment.Builder()
                    .setMessage(R.string.confirm_logout)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Logout first clears the push state, then replaces the stored user
                            // with an empty User, finishes all tasks and opens account login from
                            // this fragment.
                            JPushInterface.deleteAlias(v.getContext(), NotificationCenterManager.unreadCount);
                            JPushInterface.clearAllNotifications(v.getContext());//清楚消息通知栏中的所有通知
                            BaseLibReference.getInstance().setUser(new User());//退出登录
                            SystemsUtil.finishAllTasks();
                            Intent intent = new Intent(getActivity(), LoginByAccountActivity.class);
                            startActivity(intent);
                        }
                    })
                    .build(true);
        }
        // Shown through the child fragment manager, so the dialog belongs to this fragment.
        logoutDialog.showDialog(getChildFragmentManager());
    }

    private RoundDialogFragment clearCacheDialog;

    private void showClearCacheDialog() {
        if (clearCacheDialog == null) {
            clearCacheDialog = new RoundDialogFragment.Builder()
                    .setMessage(R.string.confirm_to_clean_cache)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The fragment deletes nothing itself; the clearing is left to the
                            // presenter.
                            presenter.clearCache();
                        }
                    })
                    .build(true);
        }
        clearCacheDialog.showDialog(getChildFragmentManager());
    }

    /**
     * 加载进度弹窗
     */
    private QMUITipDialog loadingDialog;

    @Override
    public void showUserLoading() {
        // Without an attached activity there is no context for the dialog, so the request is
        // dropped.
        if (getActivity() == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new QMUITipDialog.Builder(getActivity())
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord(getResources().getString(R.string.cache_cleaning))
                    .create(false);
            // Touches outside the dialog are ignored, so it stays up while cleaning runs until
            // hideUserLoading closes it.
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    @Override
    public void onCacheCleared() {
        // This method only reports completion and refreshes the size; hideUserLoading has closed
        // loadingDialog before.
        ToastUtil.showLongToast(BaseLibReference.getInstance().getContext().getResources().getString(R.string.clear_cache_complete));
        // Recomputing the size here shows the new total right after the toast.
        updateCacheSize();
    }

    @Override
    protected UserCenterPresenter createPresenter() {
        return new UserCenterPresenter();
    }

    /**
     * Badge rule: zero or less hides the badge, 1 to 99 shows the number, and anything above 99
     * shows "99+", so 150 becomes "99+".
     */
    public void setUnreadCount(int count) {
        if (count <= 0) {
            unreadCountView.setVisibility(View.GONE);
        } else {
            unreadCountView.setVisibility(View.VISIBLE);
            if (count > 99) {
                unreadCountView.setText("99+");
            } else {
                unreadCountView.setText(String.valueOf(count));
            }
        }
    }

    @Override
    public void showMenuItems(List labels) {
        // The list is replaced rather than appended, so repeated loads give no duplicate labels.
        this.labels.clear();
        // Callers must pass a non-null list, because addAll throws on null after the old labels
        // have already been cleared.
        this.labels.addAll(labels);
    }
}
