package com.priberio.lib.event;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Preconditions;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 使用LiveData实现的消息总线
 */
public class LiveBus {
    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully built
     * instance.
     */
    private volatile static LiveBus mInstance;
    private final ConcurrentHashMap<Object, LiveBusData<Object>> liveBusMap;

    private LiveBus() {
        liveBusMap = new ConcurrentHashMap<>();
    }

    public static LiveBus getInstance() {
        if(mInstance == null){
            synchronized (LiveBus.class){
                if(mInstance == null){
                    mInstance = new LiveBus();
                }
            }
        }
        return mInstance;
    }

    /**
     * 根据 key 获取 LiveData
     *
     * @param key 键
     * @param <T> 泛型
     * @return LiveData
     */
    public <T> MutableLiveData<T> getLiveData(@NonNull Object key) {
        Preconditions.checkNotNull(key);
        return getLiveDataWithTag(key, "");
    }

    /**
     * 根据 key 和 tag 获取 LiveData
     *
     * @param key 键
     * @param <T> 泛型
     * @return LiveData
     */
    public <T> MutableLiveData<T> getLiveDataWithTag(@NonNull Object key, String tag) {
        Preconditions.checkNotNull(key);
        return (MutableLiveData) getOrCreateLiveData(key, tag, Object.class);
    }

    /**
     * 获取 key 和 tag 对应的 LiveData，如果没有则创建
     *
     * @param key 键
     * @param tag 标签
     * @param <T> 泛型
     * @return LiveData
     */
    public <T> MutableLiveData<T> getOrCreateLiveData(@NonNull Object key, String tag, Class<T> type) {
        //noinspection unchecked,SuspiciousMethodCalls
        Object liveBusKey = TextUtils.isEmpty(tag) ? key : key + tag;
        if(!liveBusMap.containsKey(liveBusKey)){
            liveBusMap.put(liveBusKey, new LiveBusData<>(true));
        }else{
            //noinspection ConstantConditions
            liveBusMap.get(liveBusKey).active = true;
        }
        //noinspection ConstantConditions
        return (MutableLiveData<T>) liveBusMap.get(liveBusKey);
    }

    /**
     * 根据 key 给 LiveData 设置值，分发到主线程中
     * @param key 键
     * @param value 值
     * @return mutableLiveData LiveData
     * @param <T> 泛型
     */
    public <T> MutableLiveData<T> postValue(@NonNull Object key, T value) {
        Preconditions.checkNotNull(key);
        return postValueWithTag(key, null, value);
    }

    /**
     * 根据 key和tag 给 LiveData 设置值，分发到主线程中
     * @param key 键
     * @param value 值
     */
    public <T> MutableLiveData<T> postValueWithTag(@NonNull Object key, String tag, T value) {
        Preconditions.checkNotNull(key);
        // The combined key is passed as a plain key with an empty tag, so it lands on the same
        // entry as getLiveDataWithTag(key, tag).
        Object liveBusKey = TextUtils.isEmpty(tag) ? key : key + tag;
        MutableLiveData<T> mutableLiveData = getLiveData(liveBusKey);
        // postValue delivers on the main thread, and only the last value posted before dispatch
        // reaches observers.
        mutableLiveData.postValue(value);
        return mutableLiveData;
    }

    private static class StickyObserver<T> implements Observer<T> {

        private boolean ready;
        private Observer<T> observer;

        private StickyObserver(Observer<T> observer, boolean ready) {
            this.observer = observer;
            this.ready = ready;
        }

        @Override
        public void onChanged(@Nullable T t) {
            // When ready starts false, the first value, which is the stored sticky one, is
            // swallowed, and every later value is passed on.
            if (ready) {
                if (observer != null) {
                    observer.onChanged(t);
                }
            } else {
                ready = true;
            }

        }
    }

    //跟踪当前actiity生命周期，当页面关闭时不接收消息
    public static class LiveBusData<T> extends MutableLiveData<T> {

        //为 false 时，新注册的观察者会忽略第一次收到的值
        public boolean active;

        public LiveBusData(boolean active) {
            this.active = active;
        }

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
            // Each registration wraps the observer, so removeObserver with the original observer
            // will not match this wrapper.
            super.observe(owner, new StickyObserver<>(observer, active));
        }

    }

}
