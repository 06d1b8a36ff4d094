// Stand-in for the union app com.vivo.unionpay (its AIDL service com.vivo.unionpay.aidl.CommandService and
// its openjump deep links): answers the SDK's commands through the registered IClientCallback. A login answers
// with the app's signed-in account; a pay answers unpaid (2) unless a test's own call setPaid(true).
package com.vivo.unionpay.aidl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.unionpay.util.ChannelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CommandService extends ICommandService.Stub {
    private static final String TAG = "UnionAppStandIn";

    /** Every client registered and command received ("register pkg", "type {params}", "jump j_type"), in order. */
    public final List<String> commands = new ArrayList<>();
    private final Map<String, IClientCallback> clients = new HashMap<>();
    private final Context context;
    private String uid;
    private boolean paid;

    public CommandService(Context context) {
        this.context = context;
    }

    /** The account signed in to the union app (null: none, a login is cancelled). */
    public void signIn(String uid) {
        this.uid = uid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    @Override
    public void registerClient(IClientCallback callback, String clientPkg, int sdkVerCode) {
        Log.i(TAG, "registerClient " + clientPkg + ", sdk " + sdkVerCode);
        commands.add("register " + clientPkg);
        clients.put(clientPkg, callback);
    }

    @Override
    public void registerProcessDeath(IBinder binder, String clientPkg) {
        Log.i(TAG, "registerProcessDeath " + clientPkg);
    }

    @Override
    public void doCommand(int type, String params, String clientPkg, int sdkVerCode) throws RemoteException {
        Map<String, String> map = ChannelUtil.decode(params);
        commands.add(type + " " + map);
        Log.i(TAG, "doCommand " + type + " " + map + " from " + clientPkg);
        if (type == 3) {
            Map<String, String> answer = new HashMap<>();
            if (uid == null) {
                answer.put("status", "101");
            } else {
                answer.put("status", "100");
                answer.put("uid", uid);
                answer.put("token", UUID.nameUUIDFromBytes((clientPkg + map.get("appId") + uid).getBytes()).toString());
            }
            answer(clientPkg, 10001, answer);
        }
    }

    /** The union app opened by a JumpCommand's deep link (payapp://pay.example/openjump?j_type=…). */
    public void open(Intent intent) throws RemoteException {
        Uri uri = intent.getData();
        if (uri == null || !"com.vivo.unionpay".equals(intent.getPackage())) {
            return;
        }
        String jType = uri.getQueryParameter("j_type");
        String clientPkg = uri.getQueryParameter("clientPkg");
        commands.add("jump " + jType);
        Log.i(TAG, "open " + uri);
        Map<String, String> answer = new HashMap<>();
        if ("6".equals(jType)) {
            answer.put("code", String.valueOf(versionCode()));
            answer.put("forceInstall", "false");
            answer(clientPkg, 10005, answer);
        } else if ("1".equals(jType) || "2".equals(jType)) {
            boolean valid = !TextUtils.isEmpty(uri.getQueryParameter("appId"))
                    && !TextUtils.isEmpty(uri.getQueryParameter("partnerOrderId"))
                    && !TextUtils.isEmpty(uri.getQueryParameter("productPrice"));
            answer.put("status", !valid ? "4" : paid ? "0" : "2");
            answer(clientPkg, 10002, answer);
        }
    }

    /** Sends one answer (10001 login, 10002 pay, 10003 jump, 10005 install) to a registered client. */
    public void answer(String clientPkg, int code, Map<String, String> params) throws RemoteException {
        IClientCallback callback = clients.get(clientPkg);
        if (callback == null) {
            Log.w(TAG, "no client " + clientPkg + " for " + code);
            return;
        }
        callback.doCommandCallback(code, ChannelUtil.encode(params));
    }

    private int versionCode() {
        try {
            return context.getPackageManager().getPackageInfo("com.vivo.unionpay", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
