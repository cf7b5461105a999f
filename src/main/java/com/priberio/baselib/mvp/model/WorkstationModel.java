/*
 * Decides whether company switching is offered and builds the grouped webapp list, with a "latest
 * used" group in front. That group is built from app ids kept in per-user SharedPreferences. Both
 * methods pick their endpoint from the platform version in CompanyInfo inside a concatMap: "3.0"
 * uses the enterprise user API and anything else uses the user API. Both return without calling
 * the listener when no CompanyInfo is set. The saved id list is rewritten on every successful load
 * with at least one group, so ids of apps no longer returned are dropped from it.
 */
package com.priberio.baselib.mvp.model;

import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.R;
import com.priberio.baselib.enteties.BaseResponse;
import com.priberio.baselib.enteties.CompanyInfo;
import com.priberio.baselib.enteties.WebappInfo;
import com.priberio.baselib.enteties.WebappModuleInfo;
import com.priberio.baselib.libs.rxjava.ExceptionHandleDisposableObserver;
import com.priberio.baselib.managers.SharedPreferencesManager;
import com.priberio.baselib.mvp.basic.model.BaseModel;
import com.priberio.baselib.mvp.model.listener.OnEmptyResultListener;
import com.priberio.baselib.mvp.model.listener.OnGetDataListResultListener;
import com.priberio.baselib.network.RetrofitManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkstationModel extends BaseModel {

    /**
     * Reports onSuccess when the permission list from the server contains "changeCompany" or
     * "web:switch:terminal", and onError otherwise.
     */
    public void checkSwitchCompanyEnable(OnEmptyResultListener onEmptyResultListener) {
        CompanyInfo companyInfo = BaseLibReference.getInstance().getCompanyInfo();
        if (companyInfo == null) return;
        disposables.add(
                Observable.just(companyInfo.getPlatformVersion())
                        .concatMap(new Function<String, ObservableSource<BaseResponse<String[]>>>() {
                            @Override
                            public ObservableSource<BaseResponse<String[]>> apply(String response) throws Exception {
                                if (response.equals("3.0")) {
                                    return RetrofitManager.getInstance().getEntUserApi().checkSwitchCompanyEnable()
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread());
                                } else {
                                    return RetrofitManager.getInstance().getUserApi().checkSwitchCompanyEnable()
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread());
                                }
                            }
                        })
                        .subscribeWith(new ExceptionHandleDisposableObserver<BaseResponse<String[]>>() {
                            @Override
                            public void onNextValue(BaseResponse<String[]> stringsBaseResponse) {
                                if (stringsBaseResponse.isSuccess()) {
                                    String[] permissions = stringsBaseResponse.getData();
                                    // A null or empty array, an unsuccessful response, or a list
                                    // without either permission all fall through to onError with
                                    // an empty Throwable. For example, ["web:switch:terminal"]
                                    // succeeds while ["changeCompanyX"] does not, because contains
                                    // compares whole strings.
                                    if (permissions != null && permissions.length >= 1) {
                                        List<String> permissionList = Arrays.asList(permissions);
                                        if (permissionList.contains("changeCompany") || permissionList.contains("web:switch:terminal")) {
                                            onEmptyResultListener.onSuccess();
                                            return;
                                        }
                                    }
                                }

                                onEmptyResultListener.onError(new Throwable());
                            }

                            @Override
                            public void onError(Throwable t) {
                                onEmptyResultListener.onError(t);
                            }

                            @Override
                            public void onComplete() {
                            }
                        }));
    }

    /**
     * Loads the webapp groups and passes them to the listener. Groups flagged isUserApp are left
     * out, and a "latest used" group is added at index 0 when any saved id still matches a
     * returned app.
     */
    public void loadWebappList(OnGetDataListResultListener<WebappModuleInfo> onGetDataListResultListener) {
        Map<String, Object> paramMap = new HashMap<>();
        // This value is sent unchanged to both endpoints.
        paramMap.put("deviceType", "1");

        CompanyInfo companyInfo = BaseLibReference.getInstance().getCompanyInfo();
        if (companyInfo == null) return;

        disposables.add(Observable.just(companyInfo.getPlatformVersion())
                .concatMap(new Function<String, ObservableSource<BaseResponse<List<WebappModuleInfo>>>>() {
                    @Override
                    public ObservableSource<BaseResponse<List<WebappModuleInfo>>> apply(String response) throws Exception {
                        if (response.equals("3.0")) {
                            return RetrofitManager.getInstance().getEntUserApi().getWebappList(paramMap).
                                    subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread());
                        } else {
                            return RetrofitManager.getInstance().getUserApi().getWebappList(paramMap)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread());
                        }
                    }
                }).subscribeWith(new ExceptionHandleDisposableObserver<BaseResponse<List<WebappModuleInfo>>>() {

                    @Override
                    public void onNextValue(BaseResponse<List<WebappModuleInfo>> bodyVoidBaseResponse) {
                        if (bodyVoidBaseResponse.isSuccess()) {
                            List<WebappModuleInfo> appGroups = bodyVoidBaseResponse.getData();
                            // An empty or missing group list is reported as an error with a null
                            // Throwable.
                            if (appGroups == null || appGroups.size() <= 0) {
                                onGetDataListResultListener.onDataError(null);
                                return;
                            }

                            List<WebappModuleInfo> appModules = new ArrayList<>();

                            // 最近使用 数组
                            String[] latestUsedWebappStrArr = SharedPreferencesManager.getInstance().getStringArray(SharedPreferencesManager.TYPE.CURRENT_USER, "latest_used_webapp");
                            List<String> latestUsedWebappArr = new ArrayList<>(Arrays.asList(latestUsedWebappStrArr));
                            // With no saved ids the inner scan is skipped, latestUsedWebapp stays
                            // empty, and the branch below writes an empty array back.
                            boolean needShowUsedLetestSection = !(latestUsedWebappArr.size() <= 0);
                            List<WebappInfo> latestUsedWebapp = new ArrayList<>();

                            for (WebappModuleInfo webappModuleInfo : appGroups) {
                                // User-app groups are skipped before the scan, so their apps never
                                // enter the latest-used group either.
                                if (webappModuleInfo.isUserApp()) continue;
                                appModules.add(webappModuleInfo);

                                if (!needShowUsedLetestSection) continue;
                                List<WebappInfo> webappInfoList = webappModuleInfo.getAppPackageInfoList();
                                // Collects matching apps in group order; an app listed under two
                                // groups is collected twice.
                                for (WebappInfo webappInfo : webappInfoList) {
                                    if (latestUsedWebappArr.contains(webappInfo.getAppId())) {
                                        latestUsedWebapp.add(webappInfo);
                                    }
                                }
                            }

                            // 最近使用 列表
                            if (latestUsedWebapp.size() <= 0) {
                                // 没有最近使用的 webapp
                                SharedPreferencesManager.getInstance().putStringArray(SharedPreferencesManager.TYPE.CURRENT_USER, "latest_used_webapp", new String[]{});
                            } else {
                                List<WebappInfo> letestUsedAppList = new ArrayList<>(latestUsedWebapp.size());
                                // Reorders the matches into the order of the saved array. Saved
                                // ["b","a","c"] with only "a" and "b" returned yields [b, a], and
                                // "c" is no longer kept.
                                for (int i = 0; i < latestUsedWebappArr.size(); i++) {
                                    for (WebappInfo webappInfo : latestUsedWebapp) {
                                        if (webappInfo.getAppId().equals(latestUsedWebappArr.get(i))) {
                                            letestUsedAppList.add(webappInfo);
                                        }
                                    }
                                }

                                // The added group gets only a localized name and its app list.
                                WebappModuleInfo webappModuleInfo = new WebappModuleInfo();
                                String latestUsedTitleStr = BaseLibReference.getInstance().getContext().getResources().getString(R.string.latest_used_webapp);
                                webappModuleInfo.setAppGroupName(latestUsedTitleStr);
                                webappModuleInfo.setAppPackageInfoList(letestUsedAppList);
                                appModules.add(0, webappModuleInfo);

                                // The saved array is rewritten from the ordered list, so it then
                                // holds exactly the ids shown in the group, in that order.
                                latestUsedWebappStrArr = new String[letestUsedAppList.size()];
                                for (int i = 0; i < letestUsedAppList.size(); i++) {
                                    latestUsedWebappStrArr[i] = letestUsedAppList.get(i).getAppId();
                                }
                                SharedPreferencesManager.getInstance().putStringArray(SharedPreferencesManager.TYPE.CURRENT_USER, "latest_used_webapp", latestUsedWebappStrArr);
                            }

                            // Groups reach the listener in server order, after the optional
                            // latest-used group.
                            onGetDataListResultListener.onDataSuccess(appModules);
                        } else {
                            onGetDataListResultListener.onDataError(null);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Any failure, including one thrown while the request is being chosen, is
                        // printed and forwarded.
                        t.printStackTrace();

                        onGetDataListResultListener.onDataError(t);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }
}
