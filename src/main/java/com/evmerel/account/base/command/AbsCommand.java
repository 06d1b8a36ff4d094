package com.evmerel.account.base.command;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.evmerel.account.aidl.ConnectServiceAIDL;
import com.evmerel.account.base.utils.AccountBaseLib;
import com.evmerel.account.base.utils.Utils;
import com.vivo.accountsdk.util.AccountLog;

/**
 * 帐户App的自定义指令: 绑定帐户AIDL服务, 发送指令(类型, ID, 参数), 结果回调callBack
 */
public abstract class AbsCommand {
    protected static final String TAG = "AbsCommand";

    public abstract String getCommandType();

    public void appendParams(Bundle data) {
        data.putString("PackageName", AccountBaseLib.getContext().getPackageName());
    }

    public abstract void callBack(String commandID, Bundle extras);

    public void execute() {
        final String commandID = getCommandType() + "_" + System.currentTimeMillis();
        final Bundle data = new Bundle();
        data.putString("commandType", getCommandType());
        data.putString("commandID", commandID);
        appendParams(data);
        AccountLog.verbose(TAG, "execute commandID : " + commandID);
        if (!Utils.isAccountAppCommandAIDL()) {
            callBackFailed(commandID, -4, "帐户版本不支持");
            return;
        }

        final Context context = AccountBaseLib.getContext();
        Intent intent = new Intent("com.evmerel.account.aidlService");
        intent.setPackage("com.evmerel.account");
        intent.putExtra("aidlService", "command");
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                Bundle extras = null;
                try {
                    extras = ConnectServiceAIDL.Stub.asInterface(iBinder).doCommand(data);
                } catch (Exception e) {
                    AccountLog.error(TAG, "", e);
                }
                context.unbindService(this);
                if (extras != null) {
                    callBack(commandID, extras);
                } else {
                    callBackFailed(commandID, -2, "service_disconnected");
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                AccountLog.verbose(TAG, "onServiceDisconnected");
            }
        };
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            callBackFailed(commandID, -2, "service_disconnected");
        }
    }

    private void callBackFailed(String commandID, int stat, String msg) {
        Bundle extras = new Bundle();
        extras.putInt("stat", stat);
        extras.putString("msg", msg);
        callBack(commandID, extras);
    }
}
