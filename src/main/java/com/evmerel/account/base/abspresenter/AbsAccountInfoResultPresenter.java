package com.evmerel.account.base.abspresenter;

import android.app.Activity;

import com.evmerel.account.base.OnAccountInfoResultListener;

public abstract class AbsAccountInfoResultPresenter {
    public abstract void getAccountInfoForResult(boolean showDialog, Activity activity,
            OnAccountInfoResultListener listener);

    public abstract void getAccountInfoForResult(boolean showDialog, Activity activity,
            boolean shouldValidateToken, OnAccountInfoResultListener listener);

    public abstract void unregisterListener();
}
