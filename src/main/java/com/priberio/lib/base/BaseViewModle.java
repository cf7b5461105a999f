/*
 * Base ViewModel that stores the simple name of the concrete subclass in className when it is
 * constructed.
 */
package com.priberio.lib.base;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public abstract class BaseViewModle extends ViewModel {

    private MutableLiveData<Object> liveData = new MutableLiveData<>();

    public String className;

    public BaseViewModle() {
        className = resolveClassName();
    }

    private String resolveClassName() {
        // getClass resolves to the runtime subclass, not to BaseViewModle.
        return getClass().getSimpleName();
    }
}
