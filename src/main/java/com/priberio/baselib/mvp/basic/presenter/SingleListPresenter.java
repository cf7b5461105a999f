/*
 * Presenter for one paged list: it builds the model reflectively from the class given to its
 * constructor, and loadList asks that model for a page, forwarding an error to showError or the
 * list to showData only while a view is attached.
 */
package com.priberio.baselib.mvp.basic.presenter;

import com.priberio.baselib.mvp.basic.model.SingleListModel;
import com.priberio.baselib.mvp.basic.view.BaseView;
import com.priberio.baselib.mvp.basic.view.SingleListView;
import com.priberio.baselib.mvp.model.listener.OnGetDataListResultListener;

import java.util.List;
import java.util.Map;

public class SingleListPresenter <D, M extends SingleListModel<D>> extends BasePresenter<SingleListView<D>, M> {

    private Class modelClass;

    public SingleListPresenter(Class modelClass) {
        this.modelClass = modelClass;
        // createModel already ran in the super constructor before modelClass was set and returned
        // null, so the model is created here instead.
        if (model == null) {
            model = createModel();
            model.initDisposables();
        }
    }

    @Override
    protected M createModel() {
        M mm = null;
        try {
            if (modelClass != null) {
                // Requires an accessible no-argument constructor; any exception is printed and
                // null is returned.
                mm = (M) modelClass.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mm;
    }

    /**
     * 
     * <br>
     * 描述: 加载列表
     */
    public void loadList(int pageNo, Map param) {
        ((SingleListModel)model).loadList(pageNo, param, new OnGetDataListResultListener<D>() {

            @Override
            public void onDataError(Throwable e) {
                super.onDataError(e);
                // Read when the callback fires, since the view may have been detached meanwhile.
                BaseView view = SingleListPresenter.this.view;
                if (view != null) {
                    ((SingleListView) view).showError(e);
                }
            }

            @Override
            public void onDataSuccess(List<D> list) {
                super.onDataSuccess(list);
                BaseView view = SingleListPresenter.this.view;
                if (view != null) {
                    ((SingleListView) view).showData(list);
                }
            }

        });
    }
}
