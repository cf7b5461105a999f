/*
 * Lists the sub-companies the current user can switch to and performs the switch. It picks one of
 * two backends from the platform version in BaseLibReference's CompanyInfo: "3.0" uses the
 * enterprise user API, and any other value uses the user API. On the "3.0" path searchCompanies
 * stores the main company's id in mainCompanyId, and switchCompany falls back to that id when the
 * selected company has none, so a search must run before switching back to the main company. A
 * switch chains three requests (switch, fetch vid/cid, fetch user detail) and writes their results
 * into the User held by BaseLibReference before it reports success. Every subscription is added to
 * the disposables field from BaseModel.
 */
package com.priberio.baselib.mvp.model;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.R;
import com.priberio.baselib.enteties.BaseResponse;
import com.priberio.baselib.enteties.CompaniesInfoResponseBean;
import com.priberio.baselib.enteties.Company;
import com.priberio.baselib.enteties.CompanyInfo;
import com.priberio.baselib.enteties.ErrorInfo;
import com.priberio.baselib.enteties.GetVidCidResponseBean;
import com.priberio.baselib.enteties.SubCompanyPageDataResponse;
import com.priberio.baselib.enteties.User;
import com.priberio.baselib.enteties.UserDetailResponseBean;
import com.priberio.baselib.enteties.VidCid;
import com.priberio.baselib.libs.rxjava.ExceptionHandleDisposableObserver;
import com.priberio.baselib.managers.NotificationCenterManager;
import com.priberio.baselib.managers.SharedPreferencesManager;
import com.priberio.baselib.mvp.basic.model.BaseModel;
import com.priberio.baselib.mvp.model.listener.OnEmptyResultListener;
import com.priberio.baselib.mvp.model.listener.OnGetDataListResultListener;
import com.priberio.baselib.network.RetrofitManager;
import com.priberio.baselib.utils.OptUtil;
import com.priberio.baselib.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Response;

// 切换账号 子公司 model
public class SwitchCompanyModel extends BaseModel {
    /**
     * Holds the id of the row whose parentId is "0", captured by the "3.0" search. It stays ""
     * until such a row has been seen, and across pages and searches it keeps the last value seen.
     */
    private String mainCompanyId = "";

    /**
     * Fetches one page of 20 companies matching searchContent, with requestPage sent as "current".
     * Results and errors arrive on the main thread through the two listeners; if no CompanyInfo is
     * set the method returns without calling either.
     */
    public void searchCompanies(int requestPage, String searchContent, OnGoBackMainCompanyEnableListener onGoBackMainCompanyEnableListener, OnGetDataListResultListener onGetDataListResultListener) {
        CompanyInfo companyInfo = BaseLibReference.getInstance().getCompanyInfo();
        if (companyInfo == null) return;

        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("current", requestPage);
        paramsMap.put("rows", 20);

        String platformVersion = companyInfo.getPlatformVersion();
        // Only the exact string "3.0" selects the enterprise path; "3.0.1" or "2.0", for example,
        // take the else branch.
        if (platformVersion.equals("3.0")) {
            JSONObject requestJson = null;
            try {
                requestJson = new JSONObject();
                // On this path the search text travels in the JSON body under "keyword", while the
                // paging values stay in paramsMap.
                requestJson.put("keyword", searchContent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (requestJson == null) {
                ToastUtil.showLongToast("获取终端列表失败");
                return;
            }

            Observable<BaseResponse<CompaniesInfoResponseBean>> apiSearchCompanies = RetrofitManager.getInstance().getEntUserApi()
                    .getCompanies(paramsMap, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestJson.toString()));
            disposables.add(apiSearchCompanies
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ExceptionHandleDisposableObserver<BaseResponse<CompaniesInfoResponseBean>>() {
                        @Override
                        public void onNextValue(BaseResponse<CompaniesInfoResponseBean> stringBaseResponse) {
                            if (stringBaseResponse.isSuccess()) {
                                List<CompaniesInfoResponseBean.Company> companyList = stringBaseResponse.getData().getRows();
                                // A missing rows list counts as an error, not as an empty page.
                                if (companyList == null) {
                                    onGetDataListResultListener.onDataError(null);
                                    return;
                                }
                                List<Company> companies = new ArrayList<>();
                                CompaniesInfoResponseBean.Company mainCompany = null;
                                // Splits the page: the row with parentId "0" is the main company
                                // and is kept out of the list, and every other row is wrapped as a
                                // Company. For rows [{id "A", parentId "0", login false}, {id "B",
                                // parentId "A"}], mainCompanyId becomes "A", going back is
                                // enabled, and the list holds only B.
                                for (CompaniesInfoResponseBean.Company company : companyList) {
                                    if (company.getParentId().equals("0")) {
                                        SwitchCompanyModel.this.mainCompanyId = company.getId();
                                        mainCompany = company;
                                    } else {
                                        companies.add(new Company(company));
                                    }
                                }

                                // When the main company is not on this page, the go-back listener
                                // is not called, so the caller keeps whatever state it last
                                // received.
                                if (mainCompany != null)
                                    onGoBackMainCompanyEnableListener.onGoBackMainCompanyEnable(!mainCompany.getLogin());
                                onGetDataListResultListener.onDataSuccess(companies);

                            } else {
                                onGetDataListResultListener.onDataError(null);
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            // Network or parse failures reach the list listener with their
                            // Throwable, whereas server-side failures above pass null.
                            onGetDataListResultListener.onDataError(t);
                        }

                        @Override
                        public void onComplete() {
                        }
                    }));

        } else {
            // The other API takes the search text as a "keyString" parameter next to the paging
            // values.
            paramsMap.put("keyString", searchContent);
            Observable<BaseResponse<SubCompanyPageDataResponse>> apiSearchCompanies = RetrofitManager.getInstance().getUserApi().getCompanies(paramsMap);
            disposables.add(apiSearchCompanies
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<BaseResponse<SubCompanyPageDataResponse>>() {
                        @Override
                        public void onNext(BaseResponse<SubCompanyPageDataResponse> stringBaseResponse) {
                            if (stringBaseResponse.isSuccess()) {
                                SubCompanyPageDataResponse subCompanyPageDataResponse = stringBaseResponse.getData();
                                // Here the server sets the go-back flag directly: it is enabled
                                // when isLoginPlatform() is false, and the rows are passed on
                                // unchanged.
                                onGoBackMainCompanyEnableListener.onGoBackMainCompanyEnable(!subCompanyPageDataResponse.isLoginPlatform());
                                List<Company> companies = subCompanyPageDataResponse.getRows();
                                onGetDataListResultListener.onDataSuccess(companies);
                            } else {
                                onGetDataListResultListener.onDataError(null);
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            onGetDataListResultListener.onDataError(t);
                        }

                        @Override
                        public void onComplete() {
                        }
                    }));
        }
    }

    /**
     * Switches the session to selectedCompany and refreshes the cached User. onEmptyResultListener
     * gets onSuccess only after the last request has been applied, and onError for a failed step.
     * The method returns without calling the listener when no CompanyInfo is set.
     */
    public void switchCompany(Company selectedCompany, OnEmptyResultListener onEmptyResultListener) {
        CompanyInfo companyInfo = BaseLibReference.getInstance().getCompanyInfo();
        if (companyInfo == null) return;
        HashMap<String, Object> params = new HashMap<>();
        String platformVersion = companyInfo.getPlatformVersion();

        if (platformVersion.equals("3.0")) {
            String tenantBasicId = selectedCompany.getId();
            // TextUtils.isEmpty covers both null and "". A company without an id makes the call
            // send mainCompanyId from an earlier search, or "" if no search has set it.
            params.put("tenantBasicId", TextUtils.isEmpty(tenantBasicId) ? mainCompanyId : tenantBasicId);

            Observable<Response<BaseResponse<Object>>> api3SwitchCompany = RetrofitManager.getInstance().getEntUserApi().switchCompany(params);
            // Each concatMap starts the next request only after the previous response passed its
            // check. Because of the observeOn before them, the mapping functions run on the main
            // thread.
            disposables.add(api3SwitchCompany
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .concatMap(new Function<Response<BaseResponse<Object>>, ObservableSource<Response<BaseResponse<List<GetVidCidResponseBean>>>>>() {
                        @Override
                        public ObservableSource<Response<BaseResponse<List<GetVidCidResponseBean>>>> apply(Response<BaseResponse<Object>> baseResponseResponse) throws Exception {
                            // A step passes on HTTP 200 with either no body or a body whose
                            // isSuccess() is true. Any other status, or an unsuccessful body,
                            // throws; that ends the chain and lands in onError below.
                            if (baseResponseResponse.code() == 200 &&
                                    (baseResponseResponse.body() == null || baseResponseResponse.body().isSuccess())) {
                                return RetrofitManager.getInstance().getEntUserApi().getVidCid()
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread());
                            } else {
                                // Builds the error text from the "message" field of the error
                                // body's JSON. If the body is not JSON, the JSONException thrown
                                // by the constructor ends the chain instead.
                                ResponseBody responseBody = baseResponseResponse.errorBody();
                                String warnMsg = null;
                                if (responseBody != null) {
                                    // ResponseBody.string() reads the whole body, and the body can
                                    // be read only once.
                                    String body = responseBody.string();
                                    JSONObject jsonObject = new JSONObject(body);

                                    warnMsg = jsonObject.optString("message");
                                }
                                // warnMsg is still null when there is no error body; it is then
                                // passed to OptUtil.valueOrDefault together with the fixed text.
                                throw new ErrorInfo(OptUtil.valueOrDefault(warnMsg, "切换平台/终端失败,请重试"));
                            }
                        }

                    })
                    .concatMap(new Function<Response<BaseResponse<List<GetVidCidResponseBean>>>, ObservableSource<Response<BaseResponse<UserDetailResponseBean>>>>() {
                        @Override
                        public ObservableSource<Response<BaseResponse<UserDetailResponseBean>>> apply(Response<BaseResponse<List<GetVidCidResponseBean>>> baseResponseResponse) throws Exception {
                            if (baseResponseResponse.code() == 200 &&
                                    (baseResponseResponse.body() == null || baseResponseResponse.body().isSuccess())) {
                                // An empty data list is handled like a missing entry by the null
                                // check below. The first entry
                                // becomes the active vid/cid.
                                List<GetVidCidResponseBean> getVidCidResponseBeanList = baseResponseResponse.body().getData();
                                GetVidCidResponseBean getVidCidResponseBean = getVidCidResponseBeanList.isEmpty() ? null : getVidCidResponseBeanList.get(0);
                                if (getVidCidResponseBean == null) {
                                    // The failure is reported to the listener with a localized
                                    // message first, and the throw then stops the chain before any
                                    // User field changes.
                                    onEmptyResultListener.onError(new Throwable(BaseLibReference.getInstance().getResources().getString(R.string.request_account_info_failure)));
                                    throw new ErrorInfo("切换平台/终端失败,请重试");
                                }

                                // Stored fields change only when a User is cached; with no User
                                // the chain still goes on to the detail request.
                                User user = BaseLibReference.getInstance().getUser();
                                if (user != null) {
                                    // Every returned pair is kept in vidCidList, and the first one
                                    // becomes the active pair. For example, [(v1,c1),(v2,c2)]
                                    // gives vid v1, cid c1 and a two-entry list.
                                    List<VidCid> vidCidList = new ArrayList<>();
                                    for (GetVidCidResponseBean getVidCidResponseBean1 : getVidCidResponseBeanList) {
                                        vidCidList.add(new VidCid(getVidCidResponseBean1.getVid(), getVidCidResponseBean1.getCid()));
                                    }

                                    user.setVid(getVidCidResponseBean.getVid());
                                    user.setCid(getVidCidResponseBean.getCid());
                                    user.setVidCidList(vidCidList);
                                    BaseLibReference.getInstance().setUser(user);

                                    // The push alias is tenantId with every "-" turned into "_",
                                    // followed by "_" and the userId, so tenant "a-b" and user "7"
                                    // give "a_b_7". The userId used is the one held before the
                                    // detail step below overwrites it.
                                    String Identifier = user.getTenantId().replaceAll("-", "_") + "_" + user.getUserId();
                                    // A random value in 0..Integer.MAX_VALUE-1 is stored in
                                    // NotificationCenterManager.unreadCount and passed as the
                                    // sequence argument of JPushInterface.setAlias.
                                    NotificationCenterManager.unreadCount = new Random().nextInt(Integer.MAX_VALUE);
                                    JPushInterface.setAlias(BaseLibReference.getInstance().getContext(), NotificationCenterManager.unreadCount, Identifier);

                                    // A successful vid/cid step also sets the global
                                    // "accept_service_and_privacy_agreement" flag to true.
                                    SharedPreferencesManager.getInstance().putBoolean(SharedPreferencesManager.TYPE.GLOBAL, "accept_service_and_privacy_agreement", true);
                                }

                                return RetrofitManager.getInstance().getEntUserApi().getUserDetailInfo()
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread());
                            } else {
                                // Builds the error message the same way as the first step does.
                                ResponseBody responseBody = baseResponseResponse.errorBody();
                                String warnMsg = null;
                                if (responseBody != null) {
                                    String body = responseBody.string();
                                    JSONObject jsonObject = new JSONObject(body);

                                    warnMsg = jsonObject.optString("message");
                                }
                                throw new ErrorInfo(OptUtil.valueOrDefault(warnMsg, "切换平台/终端失败,请重试"));
                            }
                        }
                    })
                    .subscribeWith(new ExceptionHandleDisposableObserver<Response<BaseResponse<UserDetailResponseBean>>>() {
                        @Override
                        public void onNextValue(Response<BaseResponse<UserDetailResponseBean>> baseResponseResponse) {
                            // Uses the same 200-and-success check as the earlier steps, but a
                            // failing detail response yields onError(null) instead of an
                            // exception.
                            if (baseResponseResponse.code() == 200 &&
                                    (baseResponseResponse.body() == null || baseResponseResponse.body().isSuccess())) {
                                UserDetailResponseBean userDetailResponseBean = baseResponseResponse.body().getData();
                                User user = BaseLibReference.getInstance().getUser();
                                if (user != null) {
                                    // Copies identity, contact, organisation and role fields into
                                    // the cached User. This path also sets avatar, phone, email
                                    // and department, which the other path leaves as they were.
                                    user.setUserId(userDetailResponseBean.getId());
                                    user.setUserName(userDetailResponseBean.getUserName());
                                    user.setNikeName(userDetailResponseBean.getNickName());
                                    user.setRealName(userDetailResponseBean.getRealName());
                                    user.setAvatar(userDetailResponseBean.getPictureUrl());
                                    user.setPhoneNumber(userDetailResponseBean.getPhone());
                                    user.setEmail(userDetailResponseBean.getEmail());

                                    user.setOrgId(userDetailResponseBean.getOrgId());
                                    user.setOrgName(userDetailResponseBean.getOrgName());
                                    user.setRoleType(userDetailResponseBean.getRoleType());
                                    user.setDepartmentName(userDetailResponseBean.getDepaName());
                                    user.setCompanyName(userDetailResponseBean.getCompany());

                                    BaseLibReference.getInstance().setUser(user);
                                }

                                // onSuccess is called even when no User is cached, because only
                                // the field copy depends on it.
                                onEmptyResultListener.onSuccess();
                            } else {
                                onEmptyResultListener.onError(null);
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            // Receives exceptions thrown in either concatMap as well as network
                            // failures.
                            onEmptyResultListener.onError(t);
                        }

                        @Override
                        public void onComplete() {
                        }
                    }));
        } else {
            // There is no fallback to mainCompanyId here: the id is sent as "orgId" after passing
            // through OptUtil.nullToEmpty.
            params.put("orgId", OptUtil.nullToEmpty(selectedCompany.getId()));
            Observable<BaseResponse> apiSwitchOrg = RetrofitManager.getInstance().getUserApi().switchCompany(params);
            disposables.add(apiSwitchOrg
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .concatMap(new Function<BaseResponse, ObservableSource<BaseResponse<GetVidCidResponseBean>>>() {
                        @Override
                        public ObservableSource<BaseResponse<GetVidCidResponseBean>> apply(BaseResponse baseResponse) throws Exception {
                            // On failure the chain ends with a plain Exception whose message is
                            // "errorInfo:" followed by the server message, or by the
                            // server_interface_return_fail string when that message is empty.
                            if (baseResponse.isSuccess()) {
                                return RetrofitManager.getInstance().getUserApi().getVidCid()
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread());
                            } else {
                                String errorMsg = baseResponse.getMessage();
                                if (!TextUtils.isEmpty(errorMsg)) {
                                    errorMsg = "errorInfo:" + errorMsg;
                                } else {
                                    errorMsg = "errorInfo:" + BaseLibReference.getInstance().getContext().getResources().getString(R.string.server_interface_return_fail);
                                }
                                throw new java.lang.Exception(errorMsg);
                            }
                        }

                    })
                    .concatMap(new Function<BaseResponse<GetVidCidResponseBean>, ObservableSource<BaseResponse<UserDetailResponseBean>>>() {
                        @Override
                        public ObservableSource<BaseResponse<UserDetailResponseBean>> apply(BaseResponse<GetVidCidResponseBean> getVidCidResponseBeanBaseResponse) throws Exception {
                            // This API returns a single vid/cid pair. Null data clears both fields
                            // to "" instead of failing, while an unsuccessful response throws and
                            // skips the detail request.
                            if (getVidCidResponseBeanBaseResponse.isSuccess()) {
                                GetVidCidResponseBean getVidCidResponseBean = getVidCidResponseBeanBaseResponse.getData();
                                User user = BaseLibReference.getInstance().getUser();
                                if (user != null) {
                                    if (getVidCidResponseBean == null) {
                                        user.setVid("");
                                        user.setCid("");
                                    } else {
                                        user.setVid(getVidCidResponseBean.getVid());
                                        user.setCid(getVidCidResponseBean.getCid());
                                    }
                                    BaseLibReference.getInstance().setUser(user);
                                }
                            } else {
                                throw new java.lang.Exception("Get User VID_CID Fail");
                            }
                            return RetrofitManager.getInstance().getUserApi().getUserDetailInfo()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread());

                        }
                    })
                    .subscribeWith(new ExceptionHandleDisposableObserver<BaseResponse<UserDetailResponseBean>>() {
                        @Override
                        public void onNextValue(BaseResponse<UserDetailResponseBean> userDetailResponseBeanBaseResponse) {
                            // Only isSuccess() decides the outcome here, since this path carries
                            // no HTTP code.
                            if (userDetailResponseBeanBaseResponse.isSuccess()) {
                                UserDetailResponseBean userDetailResponseBean = userDetailResponseBeanBaseResponse.getData();
                                User user = BaseLibReference.getInstance().getUser();
                                if (user != null) {
                                    // Fewer fields are refreshed than on the "3.0" path; avatar,
                                    // phone, email and department keep their earlier values.
                                    user.setUserId(userDetailResponseBean.getId());
                                    user.setUserName(userDetailResponseBean.getUserName());
                                    user.setNikeName(userDetailResponseBean.getNickName());
                                    user.setRealName(userDetailResponseBean.getRealName());

                                    user.setOrgId(userDetailResponseBean.getOrgId());
                                    user.setOrgName(userDetailResponseBean.getOrgName());
                                    user.setRoleType(userDetailResponseBean.getRoleType());
                                    user.setCompanyName(userDetailResponseBean.getCompany());

                                    BaseLibReference.getInstance().setUser(user);
                                }

                                onEmptyResultListener.onSuccess();
                            } else {
                                onEmptyResultListener.onError(null);
                            }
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
    }

    /**
     * Tells the caller whether the action to go back to the main company should be available;
     * isEnable is true when the main company is not the one currently logged in.
     */
    public interface OnGoBackMainCompanyEnableListener {

        void onGoBackMainCompanyEnable(boolean isEnable);
    }
}
