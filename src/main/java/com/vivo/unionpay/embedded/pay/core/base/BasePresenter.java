/*
 * Generic presenter that holds its view T from construction until detachView clears it.
 * isViewAttached lets callers test for the view, and checkViewAttached demands it.
 */
package com.vivo.unionpay.embedded.pay.core.base;

public class BasePresenter<T extends BaseView> {
    public static final String TAG = BasePresenter.class.getSimpleName();
    protected T mView;

    public BasePresenter(T mView) {
        this.mView = mView;
    }

    /**
     * After this call, checkViewAttached throws.
     */
    public void detachView() {
        this.mView = null;
    }

    public boolean isViewAttached() {
        return mView != null;
    }

    public void checkViewAttached() {
        if (!isViewAttached()) throw new RuntimeException(
                "mView is null, please call BasePresenter.attachView(BaseView) before");
    }
}
