/*
 * Coordinates login and pay requests with checks of another app's installed version code, either
 * letting the request go ahead at once or starting an install and holding the request until an
 * install result arrives. login and pay call reset first, then store the activity, callbacks and
 * checkedAction; onAppChecked and onApkInstalled later read that stored state to fail the request
 * or replay it through UnionManager.login or UnionManager.pay. loginPending and payPending are not
 * touched by reset, so they outlast a request, and a repeated call that finds one set returns true
 * without new work.
 */
package com.vivo.unionpay.sdk;

import android.app.Activity;
import android.content.Context;

import com.vivo.unionpay.sdk.command.JumpCommand;
import com.vivo.unionpay.sdk.install.ApkInstaller;
import com.vivo.unionpay.sdk.open.VivoAccountCallback;
import com.vivo.unionpay.sdk.open.VivoConstants;
import com.vivo.unionpay.sdk.open.VivoPayCallback;
import com.vivo.unionpay.sdk.open.VivoPayInfo;
import com.vivo.unionpay.util.DeviceInfo;
import com.vivo.unionpay.util.Logger;

/**
 * 处理pay和login两个接口的安装apk流程：
 * 1、 检查apk是否安装；
 * 2、如果没有安装，要求安装；
 * 3、进行跳转和回调
 */
class AppChecker {
    /**
     * The values of checkedAction; NONE means no login or pay request is waiting on an install
     * result.
     */
    private static final int NONE = -1;
    private static final int LOGIN = 0;
    private static final int PAY = 1;

    /**
     * Application context, used only by isUnionPayInstalled so that check needs no caller
     * activity.
     */
    private Context appContext;

    /**
     * Set by login or pay and read by onApkInstalled to choose which stored request to fail or
     * replay; reset returns it to NONE.
     */
    private int checkedAction = NONE;
    /**
     * reset leaves these two flags alone; they are cleared by cancel, by the failure branch of
     * onApkInstalled, and for login also after the dialog path.
     */
    private boolean loginPending = false;
    private boolean payPending = false;

    /**
     * Request fields kept for a replay after an install; reset nulls them, and onApkInstalled
     * replays only when the needed ones are still non-null.
     */
    private Activity activity;
    private VivoPayInfo payInfo;
    private VivoPayCallback payCallback;
    private String appId;
    /**
     * -1 marks that no pay type is stored.
     */
    private int payType = -1;
    private VivoAccountCallback accountCallback;

    public AppChecker(Context context) {
        // The checker is held by the UnionManager singleton, so it keeps the application context
        // rather than whatever context was passed in.
        appContext = context.getApplicationContext();
    }

    /**
     * 处理登陆请求；
     *
     * @return 已安装银联app或正在登陆时返回true；否则返回false；
     */
    public boolean login(Activity activity, String appId, VivoAccountCallback accountCallback) {
        // Discards any earlier request, including a checkedAction left by a pay, before this login
        // picks its path.
        reset();

        // A version code above 0 counts as installed; returning true makes UnionManager.login send
        // the login command itself, and nothing is stored here.
        if (isUnionPayInstalled()) {
            /**
             * 已安装银联app，返回true，走app登陆流程
             */
            return true;
        }

        if (loginPending) {
            // 登陆中，不处理
            return true;
        }

        // Stored before the version check so that, on the install branch, onApkInstalled can later
        // fail or replay this login.
        loginPending = true;
        checkedAction = LOGIN;
        this.activity = activity;
        this.appId = appId;
        this.accountCallback = accountCallback;

        // 检查vivo账号app版本是否过低
        if (DeviceInfo.getVersionCode(activity, "com.evmerel.account") < 5300) {
            // The account package's version code is below 5300: a forced install starts,
            // checkedAction stays LOGIN and loginPending stays true until onApkInstalled reports.
            Logger.info("AppChecker", "login force install");
            // 要升级
            ApkInstaller installer = new ApkInstaller(activity);
            installer.install(true);
        } else {
            // 版本满足要求，直接进行登陆
            Logger.info("AppChecker", "login from sdk");

            // The SDK's own login dialog handles this login, so nothing waits on an install and
            // the stored state and flag are cleared again.
            UnionManager.getInstance().showLoginDialog(activity);

            reset();

            loginPending = false;
        }

        // Both branches return false, so the caller sends no login command; the result reaches the
        // caller through the dialog or through onApkInstalled.
        return false;
    }

    /**
     * True for any version code below 1600, which already includes the negative values the first
     * test checks; UnionManager.payAfterChecks takes payInApp when this is true and payInBrowser
     * otherwise.
     */
    public boolean needsUpgrade(Activity activity) {
        return DeviceInfo.getVersionCode(activity, "com.vivo.unionpay") < 0
                || DeviceInfo.getVersionCode(activity, "com.vivo.unionpay") < 1600;
    }

    /**
     * 处理支付请求
     *
     * @return 返回true表示已通过app检查，可以直接进行支付流程；返回false表示已进入app检查流程
     */
    public boolean pay(Activity activity, VivoPayInfo payInfo, VivoPayCallback payCallback, int payType) {
        // Clears the previous request's fields but not payPending, which is checked next.
        reset();

        // payPending is set once checkAppAndPay passes and stays set until cancel or a failed
        // forced install clears it, so later pay calls return true and the caller sends the jump
        // command itself.
        if (payPending) {
            // 已经处于支付中
            return true;
        }

        // Stored before the check so a forced install can later replay this exact pay through
        // onApkInstalled.
        checkedAction = PAY;
        this.activity = activity;
        this.payInfo = payInfo;
        this.payCallback = payCallback;
        this.payType = payType;

        checkAppAndPay(activity);

        // False even when the check passes, because in that case checkAppAndPay has already sent
        // its own jump command.
        return false;
    }


    /**
     * 处理支付请求前检查支付app是否处理可用状态
     */
    private void checkAppAndPay(Activity activity) {
        // 检查是否要升级银联app
        if (DeviceInfo.getVersionCode(activity, "com.vivo.unionpay") < 0) {
            // 没有安装
            ApkInstaller installer = new ApkInstaller(activity);
            // A negative version code is taken as not installed and starts a normal install; a
            // code from 0 up to 79 starts a forced one.
            installer.install();
        } else if (DeviceInfo.getVersionCode(activity, "com.vivo.unionpay") < 80) {
            // 版本过低，需要提升app版本
            new ApkInstaller(activity).install(true);
        } else {
            // 通过了app检查
            payPending = true;

            // payPending is set before the send so the next pay call goes straight to the caller's
            // jump; CommandClient launches a JumpCommand locally rather than over the binder, and
            // queues it if the service is not yet bound.
            JumpCommand command = new JumpCommand(activity, 6, null);
            CommandClient.getInstance().sendCommand(activity.getPackageName(), command);
        }
    }

    /**
     * Strictly greater than 0, so a version code of 0 counts as not installed here, while
     * checkAppAndPay treats only negative codes that way.
     */
    private boolean isUnionPayInstalled() {
        if (DeviceInfo.getVersionCode(appContext, "com.vivo.unionpay") > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param oldVerCode 银联app被检查并被安装前的版本号
     */
    void onAppChecked(final int oldVerCode, boolean forceInstall) {
        // With forceInstall the outcome is not known yet, so a one-shot callback is parked in
        // UnionManager and runs on the next activity resume; without it the result is reported at
        // once as (false, false), which onApkInstalled treats as a replay, not a failure.
        Logger.debug("AppChecker", "onAppChecked, oldVerCode = " + oldVerCode
                + ", forceInstall = " + forceInstall);
        if (forceInstall) {
            // 等待程序回到前台，在onActivityResumed中检查安装结果
            UnionManager.getInstance().setUpgradeChecker(new UnionManager.ActivityCallback() {
                @Override
                public void onResumedActivity(Activity activity) {
                    Logger.debug("AppChecker", "onActivityCallback, oldVerCode = " + oldVerCode
                            + ", new activity name = " + activity.getClass().getCanonicalName());
                    // Success means the version code is now strictly higher, e.g. old 60 and now
                    // 85 gives true; an unchanged code gives false, which with forceInstall true
                    // fails the stored request.
                    UnionManager.getInstance().onApkInstalled(DeviceInfo.getVersionCode(AppChecker.this.activity, "com.vivo.unionpay") > oldVerCode,
                            true);

                    // 重置ActivityCallback
                    UnionManager.getInstance().clearUpgradeChecker();
                }
            });
        } else {
            UnionManager.getInstance().onApkInstalled(false, false);
        }
    }

    /**
     * 安装完成后，回调，用于继续执行接口请求
     *
     * @param result
     */
    public void onApkInstalled(boolean result, boolean forceInstall) {
        Logger.debug("AppChecker", "onApkInstalled, result = " + result
                + ", mCheckedAction = " + checkedAction + ", forceInstall = " + forceInstall);

        // Only a failed forced install ends the stored request with a failed result and clears its
        // pending flag; every other combination falls through to a replay.
        if (!result && forceInstall) {
            // 登录和支付需要强制更新
            if (checkedAction == LOGIN) {
                UnionManager.getInstance().notifyLoginResult(VivoConstants.VIVO_LOGIN_FAILED, null, null);
                reset();
                loginPending = false;
            } else if (checkedAction == PAY) {
                UnionManager.getInstance().notifyPayResult(VivoConstants.VIVO_PAY_FAILED);
                reset();
                payPending = false;
            }

            return;
        }

        // The replay calls back into UnionManager, which runs the whole check again; if reset has
        // cleared the fields since, nothing is replayed.
        if (checkedAction == LOGIN) {
            if (activity != null && accountCallback != null) {
                UnionManager.getInstance().login(activity, accountCallback);
            }
        } else if (checkedAction == PAY) {
            if (activity != null && payInfo != null && payCallback != null) {
                UnionManager.getInstance().pay(activity, payInfo, payCallback, payType);
            }
        }
    }

    /**
     * Clears both pending flags and the stored request, but does nothing while checkedAction is
     * LOGIN or PAY; UnionManager calls it when the target package is removed.
     */
    public void cancel() {
        if (checkedAction != NONE) {
            // 安装过程中，不能取消
            return;
        }

        loginPending = false;
        payPending = false;

        reset();
    }

    /**
     * Each entry point calls this first; it clears per-request state only, never loginPending or
     * payPending.
     */
    private void reset() {
        checkedAction = NONE;
        payInfo = null;
        payCallback = null;
        accountCallback = null;
        payType = -1;
        activity = null;
    }
}
