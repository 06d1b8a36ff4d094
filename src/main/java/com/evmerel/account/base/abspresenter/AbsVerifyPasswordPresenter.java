package com.evmerel.account.base.abspresenter;

import com.evmerel.account.base.OnPasswordInfoVerifyListener;

public abstract class AbsVerifyPasswordPresenter {
    public abstract void verifyPassword(String openid, String password, boolean isRemoveAccount,
            OnPasswordInfoVerifyListener listener);

    public abstract void unregisterListener();
}
