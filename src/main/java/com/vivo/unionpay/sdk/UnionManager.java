/*
 * Main-process singleton behind the public SDK: initSdk wires CommandClient, an AppChecker, a
 * package-change receiver, lifecycle callbacks and the account, tracking and pay cores. login goes
 * through AppChecker and sends an AppIdCommand when it returns true. pay reads a remote config and
 * routes to payInBrowser, which sends a JumpCommand once AppChecker passes, or to payInApp, which
 * opens the embedded CheckoutActivity after permission checks. Results return through
 * notifyLoginResult and notifyPayResult to the last stored callbacks, and AppChecker's
 * forced-install flow uses upgradeChecker, fired on the next activity resume.
 */
package com.vivo.unionpay.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evmerel.account.base.utils.Utils;
import com.vivo.analytics.VivoDataReport;
import com.vivo.unionpay.embedded.pay.account.sdk.SdkAccountManager;
import com.vivo.unionpay.embedded.pay.core.PayCore;
import com.vivo.unionpay.embedded.pay.core.common.PayParams;
import com.vivo.unionpay.embedded.pay.core.common.PermissionUtil;
import com.vivo.unionpay.embedded.pay.main.data.PayConfig;
import com.vivo.unionpay.embedded.pay.main.listener.ResultListener;
import com.vivo.unionpay.embedded.pay.main.ui.activity.CheckoutActivity;
import com.vivo.unionpay.sdk.command.ActivityCodeCommand;
import com.vivo.unionpay.sdk.command.AppIdCommand;
import com.vivo.unionpay.sdk.command.JumpCommand;
import com.vivo.unionpay.sdk.config.ConfigsRequest;
import com.vivo.unionpay.sdk.config.ConfigsResponse.ConfigsInfo;
import com.vivo.unionpay.sdk.dialog.LoginDialog;
import com.vivo.unionpay.sdk.open.VivoAccountCallback;
import com.vivo.unionpay.sdk.open.VivoConstants;
import com.vivo.unionpay.sdk.open.VivoPayCallback;
import com.vivo.unionpay.sdk.open.VivoPayInfo;
import com.vivo.unionpay.sdk.track.TrackConstants;
import com.vivo.unionpay.sdk.track.TrackUtils;
import com.vivo.unionpay.util.AppContext;
import com.vivo.unionpay.util.DeviceInfo;
import com.vivo.unionpay.util.Logger;

import java.util.List;
import java.util.Map;

public class UnionManager {

    private static UnionManager instance;

    /**
     * initSdk must run first: context and appChecker are assigned there, and login, pay and the
     * receiver use them without null checks.
     */
    private Context context;
    private AppChecker appChecker;
    private Handler handler;
    private VivoAccountCallback accountCallback;
    private VivoPayCallback payCallback;
    /**
     * One-shot hook set by AppChecker.onAppChecked, fired by onActivityResumed and cleared from
     * inside that callback.
     */
    private ActivityCallback upgradeChecker;

    /**
     * Set to true by pay when payInfo carries a partner openid; nothing shown sets it back to
     * false.
     */
    private boolean hasPartnerOpenid = false;

    private String appId;

    /**
     * Tracked by the lifecycle callbacks; null when nothing is resumed or the resumed activity was
     * destroyed.
     */
    private Activity resumedActivity = null;

    private boolean enabled = true;

    public static synchronized UnionManager getInstance() {
        if (instance == null) {
            instance = new UnionManager();
        }
        return instance;
    }

    private UnionManager() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * SDK初始化，程序被调用后必须先调用此方法，要在主线程调用；
     * 此方法内部不长时间等待，可以直接在主线程中调用
     *
     * @param appContext 其ApplicationContext必须是Application
     * @param appId      应用id
     */
    public void initSdk(Context appContext, String appId) {
        // A null context throws before anything is initialized.
        if (appContext == null) {
            throw new IllegalArgumentException("initSdk，" +
                    "context is null");
        }

        // initSdk必须在主线程调用
        if (Looper.myLooper() != appContext.getMainLooper()) {
            throw new IllegalArgumentException("initSdk must in main thread!");
        }

        // In any process other than the main one, initSdk returns quietly before the appId check,
        // so appId stays unset and login there only logs invalid params.
        if (!appContext.getPackageName().equals(DeviceInfo.getProcessName(appContext))) {
            // 非主进程，不进行初始化
            Logger.debug("UnionManager", "initSdk, currentProcessName = " + DeviceInfo.getProcessName(appContext));
            return;
        }

        // Checked only after the process test, so an empty appId throws only in the main process.
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("appId must not be null!");
        }

        this.appId = appId;
        // context must be set here, before the receiver and lifecycle registrations below, which
        // read it.
        this.context = appContext.getApplicationContext();

        // Client Init
        CommandClient.getInstance().init(context);

        // App Checker
        this.appChecker = new AppChecker(context);

        // 包管理监听
        registerPackageReceiver();

        // Activity Lifecycle回调
        registerLifecycleCallbacks((Application) context);

        // 账户sdk初始化
        SdkAccountManager.getInstance().init(appContext, appId);

        // 上报三段码（初始化）
        TrackUtils.reportNormal(appContext, TrackConstants.ID_GAME_LAUNCH);

        // PayCore（支付中心）初始化
        VivoDataReport.setDebug(false);

        AppContext.init(this.context, true);
        AppContext.setEnabled(true);
        VivoDataReport.getInstance().init(this.context);

        PayCore.getInstance().init(this.context);
        PayConfig.getInstance().setDebug(false);
    }

    /**
     * 登陆接口
     *
     * @param activity 当前activity
     */
    public void login(Activity activity, VivoAccountCallback accountCallback) {
        // appId is empty whenever initSdk did not finish, so this also rejects calls made before
        // initialization.
        if (activity == null || TextUtils.isEmpty(appId) || accountCallback == null) {
            Logger.error("UnionManager", "login params is invalid, please checkout your params");
            return;
        }

        // Replaced on every call; notifyLoginResult always reports to the most recent callback.
        this.accountCallback = accountCallback;

        // 上报三段码（调用登陆接口）
        TrackUtils.reportNormal(context, TrackConstants.ID_START_LOGIN);

        // false means AppChecker has already started the dialog or an install, so no command is
        // sent here.
        if (appChecker.login(activity, appId, accountCallback)) {
            // 安装了银联app，走app登陆
            Logger.info("UnionManager", "login from apk");
            sendLoginCommand(activity);
        }
    }

    /**
     * Posted to the main looper so this can be called from any thread, including AppChecker's
     * login.
     */
    public void showLoginDialog(Activity activity) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                LoginDialog dialog = new LoginDialog(activity);
                dialog.startLogin();
            }
        });
    }

    /**
     * The appId comes from initSdk; CommandClient queues the command if the service is not yet
     * bound.
     */
    private void sendLoginCommand(Activity activity) {
        AppIdCommand appIdCommand = new AppIdCommand();
        appIdCommand.setAppId(appId);
        CommandClient.getInstance().sendCommand(activity.getPackageName(), appIdCommand);
    }

    /**
     * 支付接口
     *
     * @param activity    当前activity
     * @param payInfo     支付参数
     * @param payCallback 支付回调
     */
    public void pay(Activity activity, VivoPayInfo payInfo, VivoPayCallback payCallback, int payType) {
        // Invalid input is only logged; payCallback is not called.
        if (activity == null || payInfo == null || payCallback == null) {
            Logger.error("UnionManager", "pay params is invalid, please check your params");
            return;
        }

        AppContext.setActivity(activity);
        if (handler == null) {
            handler = new Handler(activity.getMainLooper());
        }

        // Kept for notifyPayResult and for the SMS shortcut in payInApp.
        this.payCallback = payCallback;

        if (!TextUtils.isEmpty(payInfo.getPartnerOpenid())) {
            hasPartnerOpenid = true;
        }

        // Only an explicit false in a non-null response sends the pay to payInBrowser; a null
        // response, missing configs, true or the error callback all go to payAfterChecks.
        ConfigsRequest.request(activity, "source.sdk.enabled", activity.getPackageName(),
                new ResultListener<ConfigsInfo>() {
                    @Override
                    public void onResult(ConfigsInfo configsInfo) {
                        if (null != configsInfo && null != configsInfo.getConfigs() && !configsInfo.getConfigs().getSdkEnabled()) {
                            payInBrowser(activity, payInfo, payType, payCallback);
                        } else {
                            payAfterChecks(activity, payInfo, payType, payCallback);
                        }
                    }

                    @Override
                    public void onResult(String code, String message) {
                        payAfterChecks(activity, payInfo, payType, payCallback);
                    }
                });
    }

    private void payAfterChecks(Activity activity, VivoPayInfo payInfo, int payType, VivoPayCallback payCallback) {
        // E.g. a version code of 1700 goes to payInBrowser, while a missing package (negative
        // code) or 900 goes to payInApp.
        if (appChecker.needsUpgrade(activity)) {
            payInApp(activity, payInfo, payType);
        } else {
            // 银联app可用，通过app支付
            payInBrowser(activity, payInfo, payType, payCallback);
        }
    }

    private void payInApp(Activity activity, VivoPayInfo payInfo, int payType) {
		// When Utils.isAccountAppSupportLauncher() is true the permission check is skipped;
		// otherwise missing permissions stop here and checkPermissions resumes the pay later.
		if(!Utils.isAccountAppSupportLauncher() && !checkPermissions(activity, payInfo, payType)){
            return;
        }
        // SMS pay reports result 1 to the stored payCallback and opens no checkout.
        if (payType == VivoConstants.VIVO_SMS_PAYMENT) {
            payCallback.onVivoPayResult(1);
            return;
        }
		// The payInfo map gains the caller package, fullscreen flag and the SDK_PAY product code,
		// and travels to CheckoutActivity as a serializable PayParams under "params".
		PayParams pp = new PayParams();
		Map<String, String> mPayInfo = payInfo.toMapParams();
		mPayInfo.put("clientPkg", activity.getPackageName());
        mPayInfo.put("fullscreen", String.valueOf(DeviceInfo.isFullScreen(activity)));
        mPayInfo.put("payProductCode", "SDK_PAY");
		pp.setParams(mPayInfo);
		Bundle bundle = new Bundle();
		bundle.putSerializable("params", pp);
		Intent intent = new Intent(activity,CheckoutActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
    }

    // 权限未授予时发起申请并返回false，用户授予后继续支付，拒绝时回调支付结果
    private boolean checkPermissions(final Activity activity, final VivoPayInfo payInfo, final int payType){
        // Both permissions must be held; after a grant, payInApp runs again from the start and
        // checks them again, and a denial reports VIVO_PAY_CANCEL.
        if(PermissionUtil.hasPermissions(activity, "android.permission.GET_ACCOUNTS",
                "android.permission.READ_CONTACTS")){
            return true;
        }
	    PermissionUtil.requestPermissions(activity, activity.getPackageName(), new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onGranted(List<String> grantedPermissions) {
                        payInApp(activity, payInfo, payType);
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions, List<String> permanentlyDeniedPermissions) {
                        Logger.info("UnionManager", "PermissionChecked false");
                        notifyPayResult(VivoConstants.VIVO_PAY_CANCEL);
                    }
                },
                new String[]{"android.permission.GET_ACCOUNTS", "android.permission.READ_CONTACTS"});
        return false;
    }

    /**
     * AppChecker.pay returns true only when an earlier check left payPending set; on a first call
     * it has already sent its own jump or started an install, so nothing is posted. SMS pay then
     * uses jump type 1 with payType paySmsFront, every other type uses jump type 2 with the plain
     * payInfo map.
     */
    private void payInBrowser(final Activity activity, final VivoPayInfo payInfo, final int payType, VivoPayCallback payCallback) {
        if (appChecker.pay(activity, payInfo, payCallback, payType)) {
            this.payCallback = payCallback;

            // 银联app已通过检查，发送跳转支付命令
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JumpCommand jumpCommand;
                    if (payType == VivoConstants.VIVO_SMS_PAYMENT) {
                        Map<String, String> params = payInfo.toMapParams();
                        params.put("payType", "paySmsFront");
                        jumpCommand = new JumpCommand(activity, 1, params);
                    } else {
                        jumpCommand = new JumpCommand(activity, 2, payInfo.toMapParams());
                    }

                    CommandClient.getInstance().sendCommand(activity.getPackageName(), jumpCommand);
                }
            });
        }
    }

    /**
     * Created, resumed, paused and destroyed each send an ActivityCodeCommand with code 1, 2, 3
     * and 4; started, stopped and save-state send nothing. Commands go through CommandClient, so
     * they queue while unbound.
     */
    private void registerLifecycleCallbacks(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityCodeCommand command = new ActivityCodeCommand();
                command.setActivityCode("1");
                CommandClient.getInstance().sendCommand(context.getPackageName(), command);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Runs before resumedActivity is updated; the hook clears itself, so it fires on
                // one resume only.
                if (upgradeChecker != null) {
                    upgradeChecker.onResumedActivity(activity);
                }

                resumedActivity = activity;

                ActivityCodeCommand command = new ActivityCodeCommand();
                command.setActivityCode("2");
                CommandClient.getInstance().sendCommand(context.getPackageName(), command);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                ActivityCodeCommand command = new ActivityCodeCommand();
                command.setActivityCode("3");
                CommandClient.getInstance().sendCommand(context.getPackageName(), command);
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the destroyed activity is the one last resumed.
                if (resumedActivity == activity) {
                    resumedActivity = null;
                }

                ActivityCodeCommand command = new ActivityCodeCommand();
                command.setActivityCode("4");
                CommandClient.getInstance().sendCommand(context.getPackageName(), command);
            }
        });
    }

    /**
     * Forwards to AppChecker, which fails or replays its stored request.
     */
    public void onApkInstalled(boolean result, boolean forceInstall) {
        appChecker.onApkInstalled(result, forceInstall);
    }

    public void setUpgradeChecker(ActivityCallback c) {
        upgradeChecker = c;
    }

    public void clearUpgradeChecker() {
        upgradeChecker = null;
    }

    /**
     * Does nothing when no callback is stored; the callback is kept after use.
     */
    public void notifyPayResult(int result) {
        if (payCallback != null) {
            payCallback.onVivoPayResult(result);
        }
    }

    /**
     * The callback receives openId before vivoToken, the reverse of this method's parameters;
     * tracking is reported even when no callback is stored.
     */
    public void notifyLoginResult(int result, String vivoToken, String openId) {
        if (accountCallback != null) {
            accountCallback.onVivoAccountLogin(result, openId, vivoToken);
        }

        // 上报三段码（登陆结果）
        TrackUtils.reportLoginResult(context, TrackConstants.ID_LOGIN_RETURN, result);
    }

    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            final Uri uri = intent.getData();
            // Package broadcasts carry a package: URI whose scheme-specific part is the package
            // name; broadcasts for any other package are ignored.
            final String pkgName = uri != null ? uri.getSchemeSpecificPart() : null;

            Logger.info("UnionManager", "onReceive, action = " + action + ", pkgName = " + pkgName);

            if (!"com.vivo.unionpay".equals(pkgName)) {
                return;
            }

            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                // Removing before posting collapses several install broadcasts within 100 ms into
                // one re-initialization.
                handler.removeCallbacks(packageCheckTask);
                handler.postDelayed(packageCheckTask, 100);

            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                // 银联app被卸载，取消检查
                appChecker.cancel();
            }
        }
    };

    /**
     * Re-runs CommandClient.init, which relaunches the target activity and binds its service
     * again.
     */
    private Runnable packageCheckTask = new Runnable() {
        @Override
        public void run() {
            // 重新初始化，重新绑定服务，与服务建立连接；
            CommandClient.getInstance().init(context);
        }
    };

    /**
     * The package data scheme is needed for ACTION_PACKAGE_ADDED and ACTION_PACKAGE_REMOVED
     * broadcasts to match this filter.
     */
    private void registerPackageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        context.registerReceiver(packageReceiver, filter);
    }

    /**
     * May be null when no activity is resumed or the resumed one was destroyed.
     */
    public Activity getResumedActivity() {
        return this.resumedActivity;
    }

    /**
     * Forwards to AppChecker, which either parks a resume hook or reports at once.
     */
    public void onAppChecked(int oldVerCode, boolean forceInstall) {
        appChecker.onAppChecked(oldVerCode, forceInstall);
    }

    /**
     * Single-method hook stored as upgradeChecker and called with each resumed activity while set.
     */
    public interface ActivityCallback {
        void onResumedActivity(Activity activity);
    }
}
