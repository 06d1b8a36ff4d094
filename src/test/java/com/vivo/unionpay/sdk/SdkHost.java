package com.vivo.unionpay.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import androidx.core.content.FileProvider;

import com.evmerel.account.AccountAppService;
import com.evmerel.account.AccountServer;
import com.evmerel.account.base.AIDLManager;
import com.evmerel.account.base.AccountBase;
import com.evmerel.account.base.manager.GetAccountInfoAidlManager;
import com.vivo.analytics.core.util.VersionUtil;
import com.vivo.analytics.server.CollectionServer;

import com.vivo.unionpay.aidl.CommandService;
import com.vivo.unionpay.server.PayServer;
import com.vivo.unionpay.server.TrackProxy;
import com.vivo.unionpay.util.PreferenceHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the SDK example and tests: starts the stand-ins (pay server, track proxy, union app,
 * analytics collection server),
 * points the settings at them and fakes installed packages. One pay server serves the whole run, as
 * PayConfig.Endpoints keeps the first base URL it reads.
 */
public class SdkHost {
    public static final String APP_ID = "105512345";
    private static PayServer payServer;
    private static String payBase;

    public final Application app = RuntimeEnvironment.getApplication();
    public final PayServer server;
    public final TrackProxy track;
    public final CommandService union = new CommandService(app);

    public SdkHost() throws Exception {
        // the SDK's singletons outlive a test in Robolectric's sandbox: start each test from a new SDK
        for (Class<?> c : new Class<?>[]{UnionManager.class, CommandClient.class,
                com.vivo.unionpay.embedded.pay.account.sdk.SdkAccountManager.class,
                AccountBase.class, AIDLManager.class, GetAccountInfoAidlManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // FileProvider keeps the roots of the first test's files dir; each test has its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        if (payServer == null) {
            payServer = new PayServer();
            payBase = payServer.start();
        }
        server = payServer;
        track = TrackProxy.start();
        PreferenceHelper.getInstance(app).put("unionpay_key", payBase);
        // analytics (started by initSdk) reads its upload hosts from the app's meta-data, which it keeps
        Bundle meta = VersionUtil.getMetaData(app);
        for (String key : new String[]{"ort", "onrt", "prt", "pnrt", "monitor"}) {
            meta.putString("com.vivo.analytics_" + key + "_key", CollectionServer.shared(app).host());
        }
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.vivo.unionpay", "com.vivo.unionpay.aidl.CommandService"), union);
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CONTACTS);
    }

    public void install(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.versionName = String.valueOf(versionCode);
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The account app (5300) with its service and server here, and a vivo account signed in on the device. */
    public void addVivoAccount(String openid, String name) throws Exception {
        ShadowSystemProperties.override("ro.vivo.product.overseas", "yes");
        AccountServer accountServer = AccountServer.start();
        app.getSharedPreferences("domain_com.evmerel.account", 0).edit()
                .putString("BBKAccount_main_key", accountServer.getDomain()).commit();
        install("com.evmerel.account", 5300);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.evmerel.account.aidlService").setPackage("com.evmerel.account"),
                new ComponentName("com.evmerel.account", "AccountService"), new AccountAppService(app, accountServer));
        Bundle data = new Bundle();
        data.putString("openid", openid);
        data.putString("vivotoken", "vt-" + openid);
        AccountManager.get(app).addAccountExplicitly(new Account(name, "BBKOnLineService"), "secret", data);
        accountServer.addUser(openid, name, "vt-" + openid, "secret");
    }

    public void uninstall(String pkg) {
        shadowOf(app.getPackageManager()).deletePackage(pkg);
    }

    /** Runs the main looper until the condition holds (the local servers answer on their own threads). */
    public void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** Drops the activities started so far (initSdk pulls the union app up). */
    public void drainStarted() {
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the deep link the SDK opened to the union app, as Android would; null when there is none. */
    public Intent openUnionApp(Activity activity) throws Exception {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent != null && "com.vivo.unionpay".equals(intent.getPackage())) {
            union.open(intent);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return intent;
    }
}
