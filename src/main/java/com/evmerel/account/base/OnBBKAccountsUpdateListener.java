package com.evmerel.account.base;

import android.accounts.OnAccountsUpdateListener;

/**
 * 帐户变化监听: onAccountsUpdated(Account[])
 */
public interface OnBBKAccountsUpdateListener extends OnAccountsUpdateListener {
}
