/*
 * Shows the signed-in user a grid of web apps. Each app comes as a zip file that is downloaded,
 * unzipped into a folder under the app's external files directory, and opened as a local
 * index.html in a web view activity. Startup is chained: onCreate starts location updates, which
 * save the latest position as JSON, and onActivityCreated runs a version check whose callbacks
 * call initData unless an install dialog holds them back. initData loads or clears the cached app
 * list, builds the grid and asks for runtime permissions. Once they are granted,
 * loadUserPermission compares the server list with the cache, queues downloads for new or changed
 * apps and deletes folders of removed ones. The shared permissionList field links these steps,
 * because the download listener finds entries in it by zip URL to update progress and click state
 * and to start unzipping.
 */
package com.selvario.qcct.android.oldproject.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dc.utilslibrary.system.SystemUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvario.qcct.android.R;
import com.selvario.qcct.android.newproject.utils.ActivityManager;
import com.priberio.baselib.utils.DownloadHelper;
import com.priberio.lib.utils.log.LogUtil;
import com.selvario.qcct.android.newproject.utils.SPUtils;
import com.selvario.qcct.android.newproject.utils.StatusBarUtil;
import com.selvario.qcct.android.oldproject.adapter.UserPermissionAdapter;
import com.selvario.qcct.android.oldproject.bean.DownLoadBean;
import com.selvario.qcct.android.oldproject.bean.PositionBean;
import com.selvario.qcct.android.oldproject.bean.PremissionBean;
import com.selvario.qcct.android.oldproject.bean.PutDownLoadBean;
import com.selvario.qcct.android.oldproject.dialog.InstallDialog;
import com.selvario.qcct.android.oldproject.net.IpConfig;
import com.selvario.qcct.android.oldproject.net.RetrofitUtils;
import com.selvario.qcct.android.oldproject.ui.activity.OldUserActivity;
import com.selvario.qcct.android.oldproject.ui.activity.OldWebviewActivityPhone;
import com.priberio.baselib.utils.ZipUtils;
import com.priberio.lib.utils.bluetooth.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class HomeFragment extends Fragment {
    private static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * Set in onCreateView and released in onDetach, so views are only usable between those two
     * calls.
     */
    private Unbinder unbinder;

    @BindView(R.id.iv_user)
    ImageView ivUser;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.fragment_home_recycler)
    RecyclerView recyclerView;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.ll_progressbar)
    LinearLayout mllProgressBar;
    /**
     * Created in onViewCreated; applyPermissions needs it, so initData must not run before the
     * view exists.
     */
    private RxPermissions rxPermissions;
    /**
     * Cached app list shared by the grid click handler, loadUserPermission (passed in as
     * localList) and the download listener, which all read or change the same list object.
     */
    private List<PremissionBean.DataBean> permissionList;
    /**
     * SPUtils key under which the app list is stored as a Gson JSON array; every path that changes
     * the list rewrites this value.
     */
    private String permissionDataKey = "premissionData";
    private UserPermissionAdapter adapter;
    /**
     * Kept so onDetach can cancel a version check that is still running.
     */
    private Disposable checkUpdateDisposable;
    /**
     * Set in both onAttach overloads and used for file paths, the location client and dialogs, so
     * it is valid only after attach.
     */
    Context context;
    /**
     * A null path or a path that does not exist counts as success (true). It returns false only
     * when the file exists and File.delete fails, which makes deleteDirectory stop its loop.
     */
    public static boolean deleteFile(String sPath) {
        boolean flag = false;
        if (sPath == null) {
            flag = true;
            return flag;
        }
        File file = new File(sPath);
        // 路径为文件且不为空则进行删除
        if (file.exists()) {
            if (file.delete()) {
                return true;
            }
        } else {
            flag = true;
            return flag;
        }
        return flag;

    }

    /**
     * 删除目录（文件夹）以及目录下的文件
     *
     * @param sPath 被删除目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    public static boolean deleteDirectory(String sPath) {
        // Deletes depth-first: each child file through deleteFile, each child directory by a
        // recursive call, and the directory itself last, because File.delete only removes empty
        // directories.
        LogUtil.debug(TAG, "删除单个文件: " + sPath);
        // 如果sPath不以文件分隔符结尾，自动添加文件分隔符
        if (!sPath.endsWith(File.separator)) {
            // Adds a trailing separator, for example "/x/apps" becomes "/x/apps/"; new File drops
            // it again when the path is normalised.
            sPath = sPath + File.separator;
        }
        File dirFile = new File(sPath);
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            System.out.println("删除目录失败：" + sPath + "不存在！");
            return false;
        }
        boolean flag = true;
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // The first child that cannot be deleted ends the loop, and the directory is left partly
        // emptied.
        for (int i = 0; i < files.length; i++) {
            // 删除子文件
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) break;
            } // 删除子目录
            else if (files[i].isDirectory()) {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) break;
            }
        }
        if (!flag) {
            System.out.println("删除目录失败！");
            return false;
        }
        // 删除当前目录
        if (dirFile.delete()) {
            System.out.println("删除目录" + sPath + "成功！");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares canonical paths, so ".." parts and symbolic links are resolved before the check. A
     * path equal to baseDir is rejected, because the check needs a separator after the base.
     * Example: base "/d/apps" with "/d/apps/../x" resolves to "/d/x" and returns false. Any
     * IOException also returns false.
     */
    private static boolean isInsideFolder(String baseDir, String path) {
        try {
            String basePath = new File(baseDir).getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Runs once the version check allows the app to continue, and again after an optional update
     * dialog is dismissed. It fills permissionList before initRecyclerView, which hands that list
     * to the adapter.
     */
    private void initData() {

        // The listener is set before any task is queued, so progress and completion events for
        // downloads started in loadUserPermission reach this fragment.
        DownloadHelper.getInstance().setListener(downloadListener);
        boolean isChange = SPUtils.getInstance().getBoolean("isChange");
        String userName = SPUtils.getInstance().getString("userName");
        String oraName = SPUtils.getInstance().getString("组织名称");

        tvName.setText(oraName + "," + userName + ",你好!");

        // When the isChange flag is set, the stored list and every extracted app folder are wiped,
        // so every app is downloaded again once the server list arrives.
        if (isChange) {
            //如果isChange为true就将数据清空
            permissionList = new ArrayList<>();
            String premissionDataJson = new Gson().toJson(permissionList);
            SPUtils.getInstance().putString(permissionDataKey, premissionDataJson);
            deleteDirectory(context.getExternalFilesDir("com.selvario.org.quantumcloudyards.old").getPath() + "/");
            //数据清空 isChange改为false
            SPUtils.getInstance().putBoolean("isChange", false);

        } else {
            //获取本地保存数据
            String premStr = SPUtils.getInstance().getString(permissionDataKey);
            // A missing or empty stored value gives an empty list; otherwise Gson rebuilds the
            // DataBean list from the JSON array.
            if (premStr == null || "".equals(premStr)) {
                permissionList = new ArrayList<>();
            } else {
                permissionList = new Gson().fromJson(premStr, new TypeToken<List<PremissionBean.DataBean>>() {

                }.getType());
            }

        }
        // The grid is built first, so the asynchronous permission and network callbacks always
        // find an adapter to notify.
        initRecyclerView();
        applyPermissions(permissionList);
    }

    private void applyPermissions(List<PremissionBean.DataBean> list) {

        // RxPermissions asks for all five permissions together and emits a single combined
        // Boolean. The server list is fetched only when true arrives; otherwise the user only sees
        // a toast.
        rxPermissions.request(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            loadUserPermission(list);
                        } else if (!aBoolean) {
                            ToastUtil.show(getContext(), "您没有授权该应用读取权限，请在设置--隐私中打开授权");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initRecyclerView() {

        // Click positions index permissionList directly, so the adapter's rows must line up with
        // that list.
        adapter = new UserPermissionAdapter(getActivity(), permissionList);
        adapter.setJumpInterFace(new UserPermissionAdapter.JumpInterFace() {
            @Override
            public void onJump(int position) {
                Intent intent = new Intent(getContext(), OldWebviewActivityPhone.class);
                if (permissionList != null) {
                    // The app folder name is the last URL segment without ".zip". Example: a zip
                    // URL ending in "/apps/foo.zip" gives "foo", and the activity is started with
                    // WEB_URL set to <external dir>/foo/index.html. Nothing starts when the list
                    // is null or the entry has no zip URL.
                    String zipUrl = permissionList.get(position).getZipUrl();
                    if (zipUrl != null) {

                        String folderName = zipUrl.substring(zipUrl.lastIndexOf("/") + 1, zipUrl.length()).replace(".zip", "");
                        String path = context.getExternalFilesDir("com.selvario.org.quantumcloudyards.old").getPath() + "/" + folderName;
                        intent.putExtra("WEB_URL", path + "/index.html");
                        startActivity(intent);
                    }
                }

            }

        });
        // Three apps per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Fetches the server app list and compares it with localList in one of three branches, chosen
     * by comparing the two list sizes. Versions or JSON content decide which entries are
     * downloaded again or deleted, and each branch saves the server list under permissionDataKey.
     */
    private void loadUserPermission(List<PremissionBean.DataBean> localList) {

        LogUtil.debug(TAG, "initUserPermission: ");
        Map<String, String> map = new HashMap<>();
        // The stored app token is sent as the Authorization header. The base address comes from
        // the "IpConfig" preference, or IpConfig.DEFAULT_IP when none is stored.
        map.put("Authorization", SPUtils.getInstance().getString("appToken"));

        RetrofitUtils.createService(SPUtils.getInstance().getString("IpConfig", IpConfig.DEFAULT_IP))
                .getUserPermission(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PremissionBean>() {

                                   @Override
                                   public void onSubscribe(Disposable d) {

                                   }

                                   @Override
                                   public void onNext(PremissionBean premissionBean) {

                                       LogUtil.debug(TAG, "premissionBean: ");
                                       // An unsuccessful response leaves the cached list, the grid
                                       // and the stored JSON unchanged.
                                       if (!premissionBean.isSuccess()) {
                                           return;
                                       }

                                       // With equal sizes, entries are paired by index and
                                       // compared only by appVersion. A match marks the app as
                                       // clickable; a mismatch replaces the local entry and
                                       // downloads it again.
                                       if (premissionBean.getData().size() == localList.size()) {
                                           LogUtil.info("DownloadTest", "00");

                                           for (int i = 0; i < premissionBean.getData().size(); i++) {
                                               if (localList.get(i).getAppVersion().equals(premissionBean.getData().get(i).getAppVersion())) {
                                                   localList.get(i).setOnClick(true);
                                                   premissionBean.getData().get(i).setOnClick(true);
                                                   adapter.notifyDataSetChanged();
                                               } else if (!localList.get(i).getAppVersion().equals(premissionBean.getData().get(i).getAppVersion())) {
                                                   // The full server list is stored at each mismatch,
                                                   // so the saved JSON already holds the new versions
                                                   // before their downloads finish.
                                                   String premissionDataJson = new Gson().toJson(premissionBean.getData());
                                                   SPUtils.getInstance().putString(permissionDataKey, premissionDataJson);

                                                   // The local entry is replaced first, so the folder
                                                   // name below comes from the server entry's zip URL.
                                                   // It stays unclickable until onCompleted turns it
                                                   // back on.
                                                   localList.set(i, premissionBean.getData().get(i));
                                                   localList.get(i).setOnClick(false);
                                                   premissionBean.getData().get(i).setOnClick(false);
                                                   String zipUrl = localList.get(i).getZipUrl();
                                                   String substring = zipUrl.substring(zipUrl.lastIndexOf("/") + 1, zipUrl.length());
                                                   String name = substring.replace(".zip", "");
                                                   String baseDir = context.getExternalFilesDir("com.selvario.org.quantumcloudyards.old").getPath();
                                                   // The old extracted folder is deleted only when its
                                                   // name resolves inside the base directory. A name
                                                   // such as ".." would resolve outside and is skipped.
                                                   if (isInsideFolder(baseDir, baseDir + "/" + name)) {
                                                       deleteDirectory(baseDir + "/" + name);
                                                   }
                                                   List<PremissionBean.DataBean> data = premissionBean.getData();
                                                   DownloadHelper.Task task = new DownloadHelper.Task();
                                                   String zipUrl1 = data.get(i).getZipUrl();
                                                   // The task name is the last URL segment with ".zip"
                                                   // kept. The tag is the full URL, which the download
                                                   // listener matches against each entry's getZipUrl.
                                                   task.setName(data.get(i).getZipUrl().substring(zipUrl1.lastIndexOf("/") + 1, data.get(i).getZipUrl().length()));
                                                   task.setPath("com.selvario.org.quantumcloudyards.old/");
                                                   task.setUrl(zipUrl1);
                                                   task.setTag(zipUrl1);
                                                   DownloadHelper.getInstance().addTask(task);
                                               }


                                           }
                                           // Called once after the loop, whether or not any task
                                           // was added.
                                           DownloadHelper.getInstance().start();


                                       } else if (premissionBean.getData().size() > localList.size()) {
                                           LogUtil.info("DownloadTest", "11");
                                           LogUtil.debug(TAG, "服务器数据大小" + premissionBean.getData().size() + "--- 本地数据大小----" + localList.size());
                                           //如果服务器数据大于本地数据，则添加缺少的本地数据
                                           List<PremissionBean.DataBean> data = premissionBean.getData();
                                           String premissionDataJson = new Gson().toJson(data);
                                           // The server list is stored before the comparison, so
                                           // the cache now lists the new apps even if their
                                           // downloads fail.
                                           SPUtils.getInstance().putString(permissionDataKey, premissionDataJson);

                                           Gson gson = new Gson();
                                           String changedLocalData;
                                           // The whole local list becomes one JSON string. A
                                           // server entry counts as present only if its own JSON
                                           // appears in it word for word, so any changed field
                                           // (version, URL, name) makes it count as new.
                                           changedLocalData = gson.toJson(localList);
                                           for (int i = 0; i < premissionBean.getData().size(); i++) {
                                               if (!changedLocalData.contains(gson.toJson(premissionBean.getData().get(i)))) {
                                                   // Runs for each entry not found in the local list
                                                   // and hands the full server list to the adapter
                                                   // before the entry's download is queued.
                                                   adapter.updateData(premissionBean.getData(), true);
                                                   DownloadHelper.Task task = new DownloadHelper.Task();
                                                   String zipUrl = premissionBean.getData().get(i).getZipUrl();
                                                   task.setName(premissionBean.getData().get(i).getZipUrl().substring(zipUrl.lastIndexOf("/") + 1, premissionBean.getData().get(i).getZipUrl().length()));
                                                   task.setPath("com.selvario.org.quantumcloudyards.old/");
                                                   task.setUrl(zipUrl);
                                                   task.setTag(zipUrl);
                                                   DownloadHelper.getInstance().addTask(task);
                                               } else {
                                                   premissionBean.getData().get(i).setOnClick(true);
                                                   // localList is shorter than the server list, so
                                                   // index i is used on it only within its size.
                                                   if (i < localList.size()) {
                                                       localList.get(i).setOnClick(true);
                                                   }
                                               }

                                           }
                                           // All missing apps are queued before a single start
                                           // call.
                                           DownloadHelper.getInstance().start();

                                           adapter.notifyDataSetChanged();
                                       } else if (premissionBean.getData().size() < localList.size()) {
                                           LogUtil.info("DownloadTest", "22");
                                           LogUtil.debug(TAG, "如果服务器数据小于本地数据，则删除多余的本地数据 ");

                                           //如果服务器数据小于本地数据，则删除多余的本地数据
                                           List<PremissionBean.DataBean> data = premissionBean.getData();
                                           // The smaller server list is stored, so removed apps
                                           // are dropped from the cache at once.
                                           String premissionDataJson = new Gson().toJson(data);
                                           SPUtils.getInstance().putString(permissionDataKey, premissionDataJson);

                                           Gson gson = new Gson();
                                           String changedLocalData;
                                           // This branch works the other way round: each local
                                           // entry is looked for, as JSON text, inside the
                                           // serialized server list.
                                           changedLocalData = gson.toJson(premissionBean.getData());
                                           for (int i = 0; i < localList.size(); i++) {
                                               // A local entry with no exact JSON match has its
                                               // extracted folder deleted and is removed from the
                                               // list.
                                               if (!changedLocalData.contains(gson.toJson(localList.get(i)))) {
                                                   String zipUrl = localList.get(i).getZipUrl();
                                                   String substring = zipUrl.substring(zipUrl.lastIndexOf("/") + 1, zipUrl.length());
                                                   String subString = substring.replace(".zip", "");
                                                   String baseDir = context.getExternalFilesDir("com.selvario.org.quantumcloudyards.old").getPath();
                                                   if (isInsideFolder(baseDir, baseDir + "/" + subString)) {
                                                       deleteDirectory(baseDir + "/" + subString);
                                                   }
                                                   localList.remove(i);
                                                   // Stepping back one index checks the element that
                                                   // moved into slot i. Example: in [A,B,C], removing B
                                                   // at i=1 sets i to 0, the loop raises it to 1 again,
                                                   // and C is checked next.
                                                   i--;
                                               } else {
                                                   // Matched entries become clickable in both lists, at
                                                   // the same index i.
                                                   localList.get(i).setOnClick(true);
                                                   premissionBean.getData().get(i).setOnClick(true);
                                               }

                                           }
                                           adapter.notifyDataSetChanged();
                                       }
                                   }

                                   @Override
                                   public void onError(Throwable e) {
                                       // Network or parse errors only show a toast; the cached
                                       // list stays as it is and can still be opened.
                                       ToastUtil.show(getContext(), "获取应用列表失败，请检查网络");
                                   }

                                   @Override
                                   public void onComplete() {

                                   }
                               }

                );
    }

    /**
     * Arguments are an empty Bundle; the fragment reads all its state from SPUtils.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }


    //下载zip
    DownloadHelper.Listener downloadListener = new DownloadHelper.Listener() {


        @Override
        public void onCompleted(DownloadHelper.Task task) {
            //下载成功后就会回调
            for (PremissionBean.DataBean dataBean : permissionList) {
                // Entries are matched by zip URL against the task tag set in loadUserPermission,
                // and only the first match is handled because of the break.
                if (dataBean.getZipUrl().equals(task.getTag())) {
                    dataBean.setProgress(task.getProgress());
                    dataBean.setOnClick(false);
                    adapter.notifyDataSetChanged();
                    // The entry stays disabled for one second and is enabled again only if the
                    // task reports progress 100. The Handler posts to the looper of the thread
                    // that delivers this callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //你要在延时执行的代码
                            if (task.getProgress() == 100) {
                                dataBean.setOnClick(true);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }, 1000);

                    String apppath = context.getExternalFilesDir("com.selvario.org.quantumcloudyards.old").getPath();
                    // The folder name is the task name without ".zip", the same rule the grid
                    // click uses to build the index.html path, so opening finds the unzipped
                    // files.
                    String app = task.getName().replace(".zip", "");
                    LogUtil.debug(TAG, "解压的路径: " + apppath + app);
                    dataBean.setAppPath(app);


                    // Unzipping runs on a new thread so large archives do not block the callback.
                    // Nothing tells the UI when it finishes.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {//解压
                                // Both the zip path and the target folder must resolve inside the
                                // base directory; if either does not, nothing is unzipped.
                                if (!isInsideFolder(apppath, apppath + "/" + task.getName())
                                        || !isInsideFolder(apppath, apppath + "/" + app)) {
                                    return;
                                }
                                ZipUtils.unzip(apppath + "/" + task.getName(), apppath + "/" + app);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }).start();

                    break;
                }
            }
        }

        @Override
        public void onFailed(String id, DownloadHelper.Task task) {//下载失败
            // Only a toast and logs; the entry keeps its last progress and click state, and no
            // retry is queued.
            String name = task.getName();
            String path = task.getPath();
            String url = task.getUrl();
            ToastUtil.show(getContext(), name + "下载失败");
            LogUtil.debug(TAG, "onFailed  name: " + name);
            LogUtil.debug(TAG, "onFailed: path" + path);
            LogUtil.debug(TAG, "onFailed: url" + url);
        }

        @Override
        public void onCanceled(DownloadHelper.Task task) {
        }

        @Override
        public void onPaused(DownloadHelper.Task task) {
        }

        @Override
        public void onProgress(DownloadHelper.Task task) {//下载中
            // Each progress event disables the first entry with a matching zip URL and updates its
            // bar, so it cannot be opened while its files are being replaced.
            for (PremissionBean.DataBean dataBean : permissionList) {
                if (dataBean.getZipUrl().equals(task.getTag())) {
                    dataBean.setOnClick(false);
                    LogUtil.debug(TAG, "下载的进度条: " + task.getProgress());
                    dataBean.setProgress(task.getProgress());
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    };

    public LocationClient locationClient = null;
    private MyLocationListener locationListener = new MyLocationListener();

    /**
     * Stores each location fix under the "position" key as PositionBean JSON, overwriting the
     * previous one; the fragment itself never reads it back.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {

            // The SDK's location type code is stored as errorCode unchanged.
            int errorCode = location.getLocType();
            String addrStr = location.getAddrStr();

            LogUtil.debug(TAG, "addr: " + addrStr);
            LogUtil.debug(TAG, "errorCode: " + errorCode);

            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            location.getRadius();

            location.getCoorType();
            LogUtil.debug(TAG, "latitude: " + latitude);
            LogUtil.debug(TAG, "longitude: " + longitude);
            PositionBean formBean = new PositionBean();
            // A null address is stored as an empty string, so the JSON always has the field.
            formBean.setAddr(addrStr == null ? "" : addrStr);
            formBean.setErrorCode(errorCode);

            //5e-324 即 Double.MIN_VALUE，视为无效坐标
            String latitude1 = String.valueOf(latitude);
            // A coordinate equal to Double.MIN_VALUE is stored as an empty string, so readers see
            // "no coordinate" instead of a number.
            if (latitude != Double.MIN_VALUE) {
                formBean.setLatitude(latitude1);
            } else {
                formBean.setLatitude("");
            }
            String longitude1 = String.valueOf(longitude);
            if (longitude != Double.MIN_VALUE) {
                formBean.setLongitude(longitude1);
            } else {
                formBean.setLongitude("");
            }

            // Written on every callback, so the stored value is always the latest fix, even a
            // failed one.
            String json = new Gson().toJson(formBean);
            SPUtils.getInstance().putString("position", json);
        }


    }

    @OnClick({R.id.iv_user})
    public void initOnClick(View view) {
        // Only the user icon is bound here; it is disabled until the version check callback
        // enables it.
        switch (view.getId()) {
            case R.id.iv_user: //用户
                // Request code 1; onActivityResult reacts to result code 1 from this screen.
                startActivityForResult(new Intent(getContext(), OldUserActivity.class), 1);
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onViewCreated, so the bound views and rxPermissions exist before any callback
        // can reach initData.
        super.onActivityCreated(savedInstanceState);
        // The update check controls the rest of startup; initData runs from its callbacks.
        checkUpdate();
    }

    /**
     * Posts package name, installed version code and the fixed osType and model values as a JSON
     * body. The reply decides whether startup continues (initData), waits on an update dialog, or
     * ends the app.
     */
    public void checkUpdate() {
        //检测版本
        Map<String, String> map = new HashMap<>();
        PutDownLoadBean putDownLoadBean = new PutDownLoadBean();
        putDownLoadBean.setAppPkgName(getActivity().getApplication().getPackageName());
        int appVersionCode1 = SystemUtil.getVersionCode(context);
        putDownLoadBean.setAppVersionCode(appVersionCode1);
        putDownLoadBean.setOsType(0);
        putDownLoadBean.setModel(1);
        String porxtDownLoad = new Gson().toJson(putDownLoadBean);
        //获取token
        String token = SPUtils.getInstance().getString("appToken");
        LogUtil.debug(TAG, "downFile: ");
        map.put("Authorization", token);
        // Gson output is sent as a UTF-8 JSON request body, with the same Authorization header as
        // the app list request.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), porxtDownLoad);

        RetrofitUtils.createService(SPUtils.getInstance().getString("IpConfig", IpConfig.DEFAULT_IP))
                .checkVersion(map, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DownLoadBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Saved so onDetach can cancel the request and avoid callbacks on views
                        // that are already unbound.
                        checkUpdateDisposable = d;
                    }

                    @Override
                    public void onNext(DownLoadBean downLoadBean) {
                        // Every callback path hides the spinner and enables the user icon before
                        // deciding what to do next.
                        mllProgressBar.setVisibility(View.GONE);
                        ivUser.setClickable(true);

                        if (downLoadBean.getData() == null) {
                            initData();
                        } else {
                            // No update is offered when the server version is equal to or lower
                            // than the installed one. Example: server 12 and installed 12 leads
                            // straight to initData.
                            if (downLoadBean.getData().getAppVersionCode() <= SystemUtil.getVersionCode(context)) {
                                initData();
                            } else {
                                InstallDialog installDialog = new InstallDialog(context);
                                installDialog.showUpdateInfo(downLoadBean.getData());
                                installDialog.show();
                                installDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // On dismiss, 0 continues startup and 1 exits the app; any
                                        // other value leaves the screen with the spinner hidden
                                        // and no list loaded.
                                        int forcedUpdate = downLoadBean.getData().getForcedUpdate();
                                        if (forcedUpdate == 0) {
                                            initData();
                                        } else if (forcedUpdate == 1) {
                                            ActivityManager.getInstance().exitApp();
                                        }
                                    }
                                });
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        mllProgressBar.setVisibility(View.GONE);
                        ivUser.setClickable(true);
                        // A failed check is treated like "no update", so the cached app list still
                        // loads offline.
                        initData();


                    }

                    @Override
                    public void onComplete() {
                        // Only resets the UI; initData was already started from onNext when a
                        // response arrived.
                        mllProgressBar.setVisibility(View.GONE);
                        ivUser.setClickable(true);

                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks the result code, not the request code: result code 1 from the user screen clears
        // the stored list and every extracted app. It then rebuilds the grid and asks for
        // permissions again with an empty list.
        if (resultCode == 1) {

            permissionList = new ArrayList<>();
            String premissionDataJson = new Gson().toJson(permissionList);
            SPUtils.getInstance().putString(permissionDataKey, premissionDataJson);
            // The trailing "/" makes deleteDirectory remove the whole base directory, not just its
            // contents.
            deleteDirectory(context.getExternalFilesDir("com.selvario.org.quantumcloudyards.old").getPath() + "/");
            initRecyclerView();
            applyPermissions(permissionList);
        } else if (requestCode == 2) {
            LogUtil.debug(TAG, "收到取消安装apk: ");
        }
    }


    /**
     * Both attach overloads store the context, because onCreate needs it before getContext is used
     * anywhere else.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context != null) {
            this.context = context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The location client gets the application context and is started in onCreate, so position
        // updates begin before the view exists.
        locationClient = new LocationClient(context.getApplicationContext());
        //注册监听函数
        locationClient.registerLocationListener(locationListener);

        LocationClientOption option = new LocationClientOption();
        //设置定位模式为高精度
        option.setLocationMode(LocationClientOption.LocationMode.
                Hight_Accuracy);

        option.setIsNeedAddress(true);//返回当前位置的地址信息
        locationClient.setLocOption(option);
        locationClient.start();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StatusBarUtil.setColor(getActivity(), Color.parseColor("#0a9dff"));
        View view = inflater.inflate(R.layout.fragment_home_old, container, false);
        // Binds the annotated fields and the click handler; the returned Unbinder is released in
        // onDetach.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The pending request is cancelled before the views are unbound, so no callback touches a
        // released view.
        if (checkUpdateDisposable != null) {
            checkUpdateDisposable.dispose();
        }
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The icon stays disabled and the spinner visible until a checkUpdate callback runs.
        ivUser.setClickable(false);
        tvTitle.setText("主页");
        ivUser.setVisibility(View.VISIBLE);
        mllProgressBar.setVisibility(View.VISIBLE);
        // Built with the host activity; applyPermissions uses it later and relies on this call
        // having run.
        rxPermissions = new RxPermissions(getActivity());
    }


    /**
     * Stores the context as the Context overload does; the activity is also a Context.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            this.context = activity;

        }
    }


}
