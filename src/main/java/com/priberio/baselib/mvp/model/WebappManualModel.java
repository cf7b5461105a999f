/*
 * Checks whether a webapp has a manual: it requests the manual for webappId and reports success
 * only when the data carries a non-empty string under "instruction". The listener's onSuccess
 * receives null, so the manual text itself is not passed on.
 */
package com.priberio.baselib.mvp.model;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.priberio.baselib.enteties.BaseResponse;
import com.priberio.baselib.mvp.basic.model.BaseModel;
import com.priberio.baselib.mvp.model.listener.OnSingleResultListener;
import com.priberio.baselib.network.RetrofitManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class WebappManualModel extends BaseModel {

    public void loadWebappManual(String webappId, OnSingleResultListener onSingleResultListener) {
        Observable<BaseResponse<JsonObject>> apiRequestWebappManual = RetrofitManager.getInstance().getManagerApi().requestWebappManual(webappId);
        disposables.add(apiRequestWebappManual
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseResponse<JsonObject>>() {

                    @Override
                    public void onNext(BaseResponse<JsonObject> jsonObjectBaseResponse) {

                        JsonObject data = jsonObjectBaseResponse.getData();
                        // The checks run left to right, so each get is reached only after has()
                        // has confirmed the key. A JSON object, array or null under "instruction"
                        // fails isJsonPrimitive and counts as missing. The response's success flag
                        // is not consulted.
                        if (data == null || !data.has("instruction") || !data.get("instruction").isJsonPrimitive() || TextUtils.isEmpty(data.get("instruction").getAsString())) {
                            onSingleResultListener.onError(new Throwable("NULL"));
                        } else {
                            onSingleResultListener.onSuccess(null);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Prints the stack trace when there is one and forwards the same
                        // Throwable, null included.
                        if (t != null)
                            t.printStackTrace();

                        onSingleResultListener.onError(t);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

}
