package com.evmerel.account.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.evmerel.account.aidl.ConnectServiceAIDL;
import com.evmerel.account.aidl.IAccountCallBack;
import com.evmerel.account.base.listener.AidlListener;
import com.evmerel.account.base.utils.AccountBaseLib;
import com.evmerel.account.base.utils.MainThreadHandler;
import com.vivo.accountsdk.util.AccountLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AIDLManager {
    private String TAG = "AIDLManager";
    private static AIDLManager mInstance = null;
    private ConnectServiceAIDL mConnectService;
    private AidlCallbackInner mAidlCallback;
    private ServiceConnectionInner mServiceConnectionInner;
    private boolean mIsBind = false;

    private Intent mIntent;

    private List<AidlListener> mListeners;

    private class ServiceConnectionInner implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            AccountLog.verbose(TAG, "onServiceConnected start");
            try {
                mConnectService = ConnectServiceAIDL.Stub.asInterface(iBinder);
            } catch (Exception e) {
                AccountLog.error(TAG, "", e);
            }

            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    updateIntent(mIntent);
                    registerCallback();
                }
            });

            AccountLog.verbose(TAG, "onServiceConnected end");
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            AccountLog.verbose(TAG, "onServiceDisconnected start !!!");
            // Should set mIsBind false when disconnected.
            mIsBind = false;
            for (AidlListener listener : mListeners) {
                listener.onServiceDisConnected();
            }
            AccountLog.verbose(TAG, "onServiceDisconnected end !!!");
        }
    }

    private class AidlCallbackInner extends IAccountCallBack.Stub {

        @Override
        public void onAccountInfoResult(String username, String openid, String token, boolean isAuthtoken) {
            AccountLog.verbose(TAG, "onAccountInfoResult from remote start");
            for (AidlListener listener : mListeners) {
                listener.onAccountInfoResult(username, openid, token, isAuthtoken);
            }
            AccountLog.verbose(TAG, "onAccountInfoResult from remote end");
        }

        @Override
        public void onAccountVerifyResult(int result, String ticket, String errorMsg) {
            AccountLog.verbose(TAG, "onAccountVerifyResult from remote start");
            for (AidlListener listener : mListeners) {
                listener.onAccountVerifyResult(result, ticket, errorMsg);
            }
            AccountLog.verbose(TAG, "onAccountVerifyResult from remote end");
        }

        @Override
        public void onAccountsChange(int state, String info, String openid) {
            AccountLog.verbose(TAG, "onAccountsChange from remote start");
            for (AidlListener listener : mListeners) {
                listener.onAccountsChange(state, info, openid);
            }
            AccountLog.verbose(TAG, "onAccountsChange from remote end");
        }
    }

    private AIDLManager() {
        AccountLog.verbose(TAG, "AIDLManager Constructor");
        mListeners = new CopyOnWriteArrayList<AidlListener>();
        mServiceConnectionInner = new ServiceConnectionInner();
        mAidlCallback = new AidlCallbackInner();
    }

    public static AIDLManager getInstance() {
        synchronized (AIDLManager.class) {
            if (mInstance == null) {
                synchronized (AIDLManager.class) {
                    if (mInstance == null) {
                        mInstance = new AIDLManager();
                    }
                }
            }
            return mInstance;
        }
    }

    public void addListener(AidlListener aidlListener) {
        AccountLog.verbose(TAG, "addListener");
        if (mListeners == null) {
            return;
        }

        if (!mListeners.contains(aidlListener)) {
            mListeners.add(aidlListener);
        }
    }

    public void removeListener(AidlListener aidlListener) {
        AccountLog.verbose(TAG, "removeListener");
        if (mListeners == null) {
            return;
        }
        mListeners.remove(aidlListener);
    }

    public boolean isConnected() {
        boolean isConnected = mIsBind && mConnectService != null;
        AccountLog.verbose(TAG, "isConnected : " + isConnected);
        return isConnected;
    }

    public void bindService() {
        AccountLog.verbose(TAG, "bindService for normal");
        mIntent = getAidlIntent();
        bindService(mIntent);
    }

    public void bindServiceForAccountInfo() {
        AccountLog.verbose(TAG, "bindService for accountInfo start");
        mIntent = getAidlIntent();
        mIntent.putExtra("aidlService", "accountinforemote");
        if (mIsBind && mConnectService != null) {
            AccountLog.verbose(TAG, "service is binded already, don't bind again");
            MainThreadHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateIntent(mIntent);
                    registerCallback();
                }
            }, 100);
        } else {
            bindService(mIntent);
        }

        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            MainThreadHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        AccountLog.verbose(TAG, "startService");
                        AccountBaseLib.getContext().startService(mIntent);
                    } catch (Exception e) {
                        AccountLog.error(TAG, "", e);
                    }
                }
            }, 500);
        }
        AccountLog.verbose(TAG, "bindService for accountInfo end");
    }

    public void tryUnBindServiceWhenNeed() {
        AccountLog.verbose(TAG, "unBindService enter start");
        try {
            if (mIsBind) {
                int listenerSize = 0;
                for (AidlListener aidlListener : mListeners) {
                    listenerSize += aidlListener.getListenerSize();
                }

                if (listenerSize == 0) {
                    AccountLog.verbose(TAG, "unBindService do work");
                    AccountBaseLib.getContext().unbindService(mServiceConnectionInner);
                    mIsBind = false;
                    mIntent = null;
                } else {
                    AccountLog.verbose(TAG, "unBindService do nothind");
                }
            }
        } catch (Exception e) {
            AccountLog.error(TAG, "", e);
        }
        AccountLog.verbose(TAG, "unBindService end");
    }

    private Intent getAidlIntent() {
        String signKey = AccountBase.getInstance().getSignKey();
        String packageName = AccountBaseLib.getContext().getPackageName();
        Intent intent = new Intent("com.evmerel.account.aidlService");
        intent.setPackage("com.evmerel.account");
        intent.putExtra("signKey", signKey);
        intent.putExtra("PackageName", packageName);
        return intent;
    }

    private void updateIntent(Intent intent) {
        AccountLog.verbose(TAG, "updateIntent");
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && intent != null) {
                AccountLog.verbose(TAG, "updateIntent start");
                mIntent = intent;
                if (mConnectService != null) {
                    mConnectService.updateIntent(mIntent);
                }
                AccountLog.verbose(TAG, "updateIntent end");
            }
        } catch (Exception e) {
            AccountLog.error(TAG, "", e);
        }
    }

    private boolean registerCallback() {
        try {
            AccountLog.info(TAG, "registerCallback start");
            if (mConnectService != null) {
                mConnectService.registerCallBack(AccountBaseLib.getContext().getPackageName(),
                        AccountBase.getInstance().getSignKey(), mAidlCallback);
            }
            AccountLog.info(TAG, "registerCallback end");
            return true;
        } catch (Exception e) {
            AccountLog.error(TAG, "", e);
        }
        return false;
    }

    private boolean bindService(Intent intent) {
        AccountLog.verbose(TAG, "bindService start");
        mIntent = intent;
        mIsBind = AccountBaseLib.getContext().bindService(mIntent, mServiceConnectionInner, Context.BIND_AUTO_CREATE);
        AccountLog.verbose(TAG, "bindService end mIsBind : " + mIsBind);
        return mIsBind;
    }
}
