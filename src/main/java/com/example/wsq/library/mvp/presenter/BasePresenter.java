package com.example.wsq.library.mvp.presenter;

import com.example.wsq.library.mvp.view.BaseView;

public class BasePresenter<V extends BaseView> {
    private V mView;

    // takes any BaseView: BaseFragment attaches itself (this), not a V
    @SuppressWarnings("unchecked")
    public void attachView(BaseView view) {
        mView = (V) view;
    }

    public void deachView() {
        mView = null;
    }

    public V getView() {
        return mView;
    }
}
