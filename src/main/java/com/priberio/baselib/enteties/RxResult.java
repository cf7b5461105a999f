/*
 * Wraps an outcome state code and an optional payload of any type, with checks for fail and
 * success.
 */
package com.priberio.baselib.enteties;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RxResult<T> {

    private int mResultState;
    private T mExtra;

    /**
     * SOURCE retention means the set is checked only by lint; the constructors take any int.
     */
    @IntDef({ResultState.FAIL, ResultState.PROGRESS, ResultState.SUCCESS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResultState {
        int FAIL = -1;
        int PROGRESS = 1;
        int SUCCESS = 0;
    }

    // To hide default constructor.
    private RxResult() {}

    /**
     * Leaves the payload null, so getExtra returns null.
     */
    public RxResult(int resultState) {
        mResultState = resultState;
        this.mExtra = null;
    }

    public RxResult(int resultState, T extra) {
        mResultState = resultState;
        this.mExtra = extra;
    }

    @Nullable
    public T getExtra() {
        return mExtra;
    }

    public int getResultState() {
        return mResultState;
    }

    public boolean isFail() {
        return mResultState == ResultState.FAIL;
    }

    /**
     * PROGRESS, or any code outside the set, makes both isFail and isSuccess false.
     */
    public boolean isSuccess() {
        return mResultState == ResultState.SUCCESS;
    }
}
