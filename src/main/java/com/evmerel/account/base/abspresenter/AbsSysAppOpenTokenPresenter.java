package com.evmerel.account.base.abspresenter;

import android.app.Activity;

import com.evmerel.account.base.OnOpentokenResultListener;

public abstract class AbsSysAppOpenTokenPresenter {
    public abstract void getOpenToken(boolean showDialog, Activity activity, String packageName,
            OnOpentokenResultListener listener);

    public abstract void unregisterListener();
}
