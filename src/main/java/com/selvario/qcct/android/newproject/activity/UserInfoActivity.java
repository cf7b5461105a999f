/*
 * Shows the signed-in user's profile and lets them replace their avatar with a picture from the
 * album or the camera. initData wires up the views, listeners and title, then fills the fields
 * from the shared user, and leaves the screen if there is no user. Choosing the album goes through
 * a storage-permission flow, and a refusal is remembered in global preferences; choosing the
 * camera launches it directly. onActivityResult then compresses the picked file into the external
 * cache and uploads it along one of two network paths, chosen by the company's platform version.
 * On success, both paths update the shared user's avatar and broadcast a user_avatar_updated
 * intent.
 */
package com.selvario.qcct.android.newproject.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.UriUtils;
import com.dc.utilslibrary.ResUtils;
import com.selvario.qcct.android.R;
import com.selvario.qcct.android.newproject.utils.BitmapUtils;
import com.selvario.qcct.android.newproject.utils.GlideUtils;
import com.selvario.qcct.android.newproject.utils.PictureUtils;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.enteties.BaseResponse;
import com.priberio.baselib.enteties.CompanyInfo;
import com.priberio.baselib.enteties.ErrorInfo;
import com.priberio.baselib.enteties.UploadFileResponseBean;
import com.priberio.baselib.enteties.User;
import com.priberio.baselib.enteties.UserDetailResponseBean;
import com.priberio.baselib.managers.SharedPreferencesManager;
import com.priberio.baselib.network.RetrofitManager;
import com.priberio.baselib.utils.LaunchPermissionSettingsHelper;
import com.priberio.baselib.utils.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity {
    private TextView titleView, accountView, orgView, departmentView, enterpriseView;
    private EditText nameInput, phoneInput, emailInput;
    private ImageView avatarView;
    /**
     * Created first in initData, so it exists before any click can reach the album permission
     * check that uses it.
     */
    private RxPermissions rxPermissions;
    /**
     * Index of the album entry in the select_picture item array; every other index takes a photo
     * instead.
     */
    public static final int ALBUM_OPTION = 0;
    /**
     * Carries the picture from the picker to onActivityResult. It is set to a new cache file
     * before the camera launches, or to the album pick's file when that result arrives.
     */
    private File pendingPhotoFile;
    boolean pickerOpened = false;

    @Override
    protected void initData() {
        rxPermissions = new RxPermissions(this);
        initViews();
        initListeners();
        initTitle();
        // Runs last because it writes into the views that initViews looked up.
        showUserInfo();
    }

    /**
     * Looks up the views that showUserInfo fills and that the upload callbacks update after a new
     * avatar is stored.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        avatarView = (ImageView) findViewById(R.id.img_user);
        nameInput = (EditText) findViewById(R.id.et_name);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        emailInput = (EditText) findViewById(R.id.et_email);
        accountView = (TextView) findViewById(R.id.et_useraccount);
        orgView = (TextView) findViewById(R.id.et_origin);
        departmentView = (TextView) findViewById(R.id.et_department);
        enterpriseView = (TextView) findViewById(R.id.et_enterprise);
    }

    private void initListeners() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.ll_changepsw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(v.getContext(), ChangePswActivity.class));
            }
        });
        // Tapping the avatar offers a choice from the select_picture array: the album at index
        // ALBUM_OPTION, or the camera for any other index.
        findViewById(R.id.img_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog dialog = new AlertDialog.Builder(v.getContext())
                        .setItems(R.array.select_picture, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == ALBUM_OPTION) {
                                    // Opening the album needs both storage permissions. If either
                                    // is missing, the explanatory request flow runs instead.
                                    if (rxPermissions.isGranted("android.permission.WRITE_EXTERNAL_STORAGE") && rxPermissions.isGranted("android.permission.READ_EXTERNAL_STORAGE")) {
                                        PictureUtils.openAlbum(UserInfoActivity.this);
                                    } else {
                                        requestStoragePermission();
                                    }
                                } else {
                                    // A PNG named by the current time in milliseconds, placed in
                                    // the external cache. It is kept in the field so
                                    // onActivityResult can find the photo the camera writes there.
                                    pendingPhotoFile = new File(BaseLibReference.getInstance().getContext().getExternalCacheDir(), System.currentTimeMillis() + ".png");
                                    PictureUtils.takePhoto(UserInfoActivity.this, pendingPhotoFile);
                                }
                            }
                        })
                        .create();
                dialog.show();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_userinfo;
    }

    private void initTitle() {
        titleView.setText(ResUtils.getString(R.string.USER_INFO));
    }

    /**
     * Fills the form from the user held by BaseLibReference. If no user is stored, the activity
     * backs out instead of showing the form.
     */
    private void showUserInfo() {
        User user = BaseLibReference.getInstance().getUser();
        if (user != null) {
            nameInput.setText(user.getRealName());
            phoneInput.setText(user.getPhoneNumber());
            emailInput.setText(user.getEmail());
            accountView.setText(user.getAccount());
            GlideUtils.loadImageUrl(UserInfoActivity.this, user.getAvatar(), avatarView);
            orgView.setText(user.getOrgName());
            departmentView.setText(user.getDepartmentName());
            enterpriseView.setText(user.getCompanyName());
        } else {
            onBackPressed();
        }
    }

    /**
     * Shown in place of the system prompt once the user has refused storage access before. Back
     * presses and outside taps are disabled, so it closes only through Cancel or through the jump
     * to the app's permission settings.
     */
    private void showPermissionDeniedDialog() {
        new QMUIDialog.MessageDialogBuilder(this)
                .setMessage(com.priberio.baselib.R.string.storage_permission_reject_warning)
                .addAction(0, com.priberio.baselib.R.string.cancel, QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(com.priberio.baselib.R.string.retry_to_granted_permission, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        LaunchPermissionSettingsHelper.launch(UserInfoActivity.this);
                    }
                })
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .create().show();
    }

    /**
     * Checks the stored refusal flag first; when it is set, only the settings dialog appears.
     * Otherwise an explanation dialog comes before the system request, and Accept asks
     * RxPermissions for both storage permissions together.
     */
    private void requestStoragePermission() {
        if (SharedPreferencesManager.getInstance().getBoolean(SharedPreferencesManager.TYPE.GLOBAL, "storage_permission_denied", false)) {
            showPermissionDeniedDialog();
            return;
        }
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle(getResources().getString(com.priberio.baselib.R.string.permission_requesting))
                .setMessage(getResources().getString(com.priberio.baselib.R.string.storage_permission_request_reason_by_upload_avatar))
                .addAction(0, getResources().getString(com.priberio.baselib.R.string.accept), QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        rxPermissions.request("android.permission.WRITE_EXTERNAL_STORAGE",
                                "android.permission.READ_EXTERNAL_STORAGE"
                        ).subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                // RxPermissions emits true here only when every requested
                                // permission was granted, so refusing either one lands in the else
                                // branch.
                                if (granted) {
                                    PictureUtils.openAlbum(UserInfoActivity.this);
                                } else {
                                    /**
                                     * 记录用户拒绝过该权限时的请求
                                     */
                                    SharedPreferencesManager.getInstance().putBoolean(SharedPreferencesManager.TYPE.GLOBAL, "storage_permission_denied", true);
                                    // After this flag is written, each later album choice skips
                                    // the explanation and goes straight to
                                    // showPermissionDeniedDialog; the toast points the user to
                                    // settings.
                                    ToastUtil.show(getResources().getString(com.priberio.baselib.R.string.please_turn_on_permission_toggle_in_settings));
                                }
                            }
                        });
                    }
                })
                .addAction(0, getResources().getString(com.priberio.baselib.R.string.reject), QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .show();
    }

    /**
     * Handles both picker results. A cancelled or failed result returns before pendingPhotoFile is
     * read, so nothing is uploaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        // 10000: result of picking an image from the album
        if (requestCode == 10000) {
            // Only an album result that carries a content URI replaces pendingPhotoFile; UriUtils
            // turns that URI into a File.
            if (data != null && data.getData() != null) {
                pendingPhotoFile = UriUtils.uri2File(data.getData());
            }
        }

        // Other request codes, such as the camera's, reach this point with the file set before
        // takePhoto. The upload proceeds only if that file exists on disk.
        if (pendingPhotoFile != null && pendingPhotoFile.exists()) {
            String originName = pendingPhotoFile.getName();
            String newFileName = UUID.randomUUID().toString();
            // The compressed copy keeps the source's extension and inserts -temp before it, so
            // IMG_01.jpg becomes IMG_01-temp.jpg. A name without a dot gets a random UUID with no
            // extension.
            if (originName.contains(".")) {
                String main = originName.substring(0, originName.lastIndexOf("."));
                String extension = originName.substring(originName.lastIndexOf("."));
                newFileName = main + "-temp" + extension;
            }
            // The copy goes into the same external cache. It is uploaded only if
            // BitmapUtils.compress reports success; otherwise a load-failure toast is shown.
            File targetFile = new File(BaseLibReference.getInstance().getContext().getExternalCacheDir(), newFileName);
            if (BitmapUtils.compress(pendingPhotoFile, targetFile)) {
                uploadSelectedFile(targetFile);
            } else {
                ToastUtil.show(getResources().getString(R.string.photo_load_failure));
            }
        }
    }

    private void uploadSelectedFile(File targetFile) {
        CompanyInfo info = BaseLibReference.getInstance().getCompanyInfo();
        if (targetFile == null || info == null) {
            return;
        }

        final RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), targetFile);
        final MultipartBody.Part part = MultipartBody.Part.createFormData("file", targetFile.getName(), requestBody);
        if (info.getPlatformVersion().equals("3.0")) {
            uploadAvatarWithFile(targetFile, part);
        } else {
            uploadAvatarDirect(targetFile, part);
        }
    }

    /**
     * Single-request upload: the user API answers with the updated user detail, and its pictureUrl
     * becomes the stored avatar. The request runs on the io scheduler and results arrive on the
     * main thread, where views are touched. The subscription is kept in disposables.
     */
    private void uploadAvatarDirect(final File targetFile, MultipartBody.Part part) {
        disposables.add(
                RetrofitManager.getInstance()
                        .getUserApi()
                        .updatePicture(part)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<BaseResponse<UserDetailResponseBean>>() {
                            @Override
                            public void onNext(BaseResponse<UserDetailResponseBean> value) {
                                UserDetailResponseBean bean = value.getData();
                                // A failed flag or missing data shows a centred failure toast and
                                // leaves both the preview and the stored user unchanged.
                                if (!value.isSuccess() || bean == null) {
                                    ToastUtil.showWithGravity("更新头像失败", Gravity.CENTER);
                                    return;
                                }
                                // The preview loads the local compressed file rather than the
                                // returned URL, so it shows without another download.
                                GlideUtils.loadImageFile(UserInfoActivity.this, targetFile, avatarView);
                                ToastUtil.show(ResUtils.getString(R.string.UPLOAD_SUCCESS));
                                User user = BaseLibReference.getInstance().getUser();
                                if (user != null) {
                                    // The bean is known to be present here, since a failed or
                                    // empty response returned above.
                                    user.setAvatar(bean.getPictureUrl());
                                    BaseLibReference.getInstance().setUser(user);
                                }
                                // Sent after the stored user is updated, so any receiver that
                                // reads the user sees the new avatar URL.
                                BaseLibReference.getInstance().getBroadcastManager().sendBroadcast(new Intent("user_avatar_updated"));
                            }

                            // On this path errors are only printed; no toast tells the user.
                            @Override
                            public void onError(Throwable e) {
                                if (e != null) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        })
        );
    }

    /**
     * Two chained requests. The file first goes to the enterprise upload API, then its id and URL
     * are sent as pictureId and pictureUrl in a JSON body to the enterprise user API. concatMap
     * starts the second request only after the first emits, and an ErrorInfo thrown inside it ends
     * the chain in onError with its message.
     */
    private void uploadAvatarWithFile(final File targetFile, MultipartBody.Part part) {
        // A one-slot array, so the URL set inside the mapping function can be read later in
        // onNext; a plain local variable could not be reassigned from the anonymous class.
        final String[] fileUrl = new String[1];
        disposables.add(
                RetrofitManager.getInstance()
                        .getEnterpriseApi()
                        .updateFile(part)
                        .concatMap(new Function<BaseResponse<UploadFileResponseBean>, ObservableSource<BaseResponse<Object>>>() {
                            @Override
                            public ObservableSource<BaseResponse<Object>> apply(BaseResponse<UploadFileResponseBean> value) throws Exception {
                                // Throwing here skips the profile update, and onError then shows
                                // this ErrorInfo's message.
                                if (!value.isSuccess()) {
                                    throw new ErrorInfo("图片上传失败");
                                }

                                final UploadFileResponseBean bean = value.getData();
                                fileUrl[0] = bean.getFurl();
                                JSONObject param = null;
                                try {
                                    param = new JSONObject();
                                    param.put("pictureId", bean.getId());
                                    param.put("pictureUrl", fileUrl[0]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (param == null) {
                                    ToastUtil.show(getResources().getString(com.priberio.baselib.R.string.reset_password_fail));
                                    throw new ErrorInfo("图片上传失败");
                                }

                                // The inner request sets its own io scheduler because concatMap
                                // subscribes to it from the thread that delivered the upload
                                // response.
                                RequestBody request = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param.toString());
                                return RetrofitManager.getInstance()
                                        .getEntUserApi()
                                        .updateUserInfo(request)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread());
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<BaseResponse<Object>>() {
                            @Override
                            public void onNext(BaseResponse<Object> value) {
                                if (value.isSuccess()) {
                                    GlideUtils.loadImageFile(UserInfoActivity.this, targetFile, avatarView);
                                    ToastUtil.show(ResUtils.getString(R.string.UPLOAD_SUCCESS));

                                    User user = BaseLibReference.getInstance().getUser();
                                    if (user != null) {
                                        // Stores the URL captured from the upload step, since this
                                        // response's data is an untyped Object.
                                        user.setAvatar(fileUrl[0]);
                                        BaseLibReference.getInstance().setUser(user);
                                    }

                                    BaseLibReference.getInstance().getBroadcastManager().sendBroadcast(new Intent("user_avatar_updated"));
                                } else {
                                    // An unsuccessful response is routed to onError with a plain
                                    // Throwable; because it is not an ErrorInfo, the generic
                                    // centred failure message is shown.
                                    onError(new Throwable());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (e != null) {
                                    e.printStackTrace();

                                    // ErrorInfo messages come from the throws in the mapping step;
                                    // any other error, including a network failure, gets the
                                    // generic message.
                                    ToastUtil.showWithGravity(e instanceof ErrorInfo ? e.getMessage() : "更新头像失败", Gravity.CENTER);
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        })
        );
    }
}
