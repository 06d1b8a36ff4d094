package com.evmerel.account.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.evmerel.account.AccountAppService;
import com.evmerel.account.AccountServer;
import com.evmerel.account.base.manager.GetAccountInfoAidlManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BBKAccountManagerTest {
    private static final Account ACCOUNT = new Account("lamb@example.com", "BBKOnLineService");
    private static final String PKG = "com.happylamb.game";

    private Application app;
    private AccountManager am;
    private AccountServer server;
    private BBKAccountManager manager;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // a fresh process: the account base's singletons start empty
        for (Class<?> c : new Class<?>[]{AccountBase.class, AIDLManager.class, GetAccountInfoAidlManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        app = RuntimeEnvironment.getApplication();
        am = AccountManager.get(app);
        // the host: an overseas device with the account app installed, its service and the server on this machine
        ShadowSystemProperties.override("ro.vivo.product.overseas", "yes");
        server = AccountServer.start();
        app.getSharedPreferences("domain_com.evmerel.account", 0).edit()
                .putString("BBKAccount_main_key", server.getDomain()).commit();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.evmerel.account";
        info.versionCode = 5300;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.evmerel.account.aidlService").setPackage("com.evmerel.account"),
                new ComponentName("com.evmerel.account", "AccountService"), new AccountAppService(app, server));
        // as SdkAccountManager.init does
        manager = BBKAccountManager.getInstance();
        manager.init(app);
        BBKAccountManager.setSecuritySDKEnable(false);
    }

    /** signs in on the device; the server knows the user with serverToken */
    private void login(String openid, String vivotoken, String serverToken) {
        Bundle data = new Bundle();
        data.putString("openid", openid);
        if (vivotoken != null) {
            data.putString("vivotoken", vivotoken);
        }
        data.putString("email", "lamb@example.com");
        data.putString("phonenum", "13800001111");
        data.putString("sk", "sk-1");
        am.addAccountExplicitly(ACCOUNT, "secret", data);
        server.addUser(openid, ACCOUNT.name, serverToken, "secret");
    }

    private JSONObject next() throws Exception {
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return new JSONObject(results.remove(0));
    }

    @Test
    public void loginStateAndAccountData() {
        assertFalse(manager.isLogin());
        assertNull(manager.getUserName());
        login("oid-1", "vt-1", "vt-1");
        assertTrue(manager.isLogin());
        assertEquals("lamb@example.com", manager.getUserName());
        assertEquals("oid-1", manager.getOpenid());
        assertEquals("vt-1", manager.getvivoToken());
        assertEquals("13800001111", manager.getPhonenum());
        assertEquals("lamb@example.com", manager.getEmail());
        assertEquals("sk-1", manager.getSk());
    }

    @Test
    public void loginStartsTheAccountAppWithPageAndPackage() {
        shadowOf(am).addAuthenticator("BBKOnLineService");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager.accountLoginForExternalApp(PKG, "VivoUnionSdk_Game_" + PKG, "2", activity);
        Bundle options = shadowOf(am).getNextAddAccountOptions();
        assertEquals(PKG, options.getString("loginpkgName"));
        assertEquals("VivoUnionSdk_Game_" + PKG, options.getString("fromDetail"));
        assertEquals("2", options.getString("loginJumpPage"));
    }

    @Test
    public void accountInfoForExternalAppThroughTheAccountApp() throws Exception {
        login("oid-1", "vt-1", "vt-1");
        GetAccountInfoAidlManager.getInstance().registeonAccountInfoRemouteResultListeners(results::add);
        manager.getAccountInfoForExternalApp(false, null);
        JSONObject info = next();
        assertEquals("lamb@example.com", info.getString("username"));
        assertEquals("oid-1", info.getString("openid"));
        assertTrue(info.getString("opentoken").length() > 0);
    }

    @Test
    public void accountInfoErrorsWhenServerRefusesOrServiceDisconnects() throws Exception {
        login("oid-1", "vt-old", "vt-new");
        GetAccountInfoAidlManager.getInstance().registeonAccountInfoRemouteResultListeners(results::add);
        manager.getAccountInfoForExternalApp(false, null);
        assertEquals(441, next().getInt("stat"));
        shadowOf(app).getBoundServiceConnections().get(0).onServiceDisconnected(null);
        assertEquals(-2, next().getInt("stat"));
    }

    @Test
    public void openTokens() throws Exception {
        login("oid-1", "vt-1", "vt-1");
        manager.getOpenTokenOversea(false, "app-7", null, results::add);
        JSONObject oversea = next();
        assertTrue(oversea.getString("partnerOpenid").length() > 0);
        assertTrue(oversea.getString("openToken").length() > 0);
        manager.getAccountInfoForOpentoken(false, null, "app-7", results::add);
        JSONObject sys = next();
        assertEquals("oid-1", sys.getString("openid"));
        assertTrue(sys.getString("opentoken").length() > 0);

        server.addUser("oid-1", ACCOUNT.name, "vt-2", "secret");
        manager.getOpenTokenOversea(false, "app-7", null, results::add);
        assertEquals(441, next().getInt("stat"));
        manager.getAccountInfoForOpentoken(false, null, "app-7", results::add);
        assertEquals(441, next().getInt("stat"));
    }

    @Test
    public void openTokenNetworkFailureReachesTheListenerAsJson() throws Exception {
        login("oid-1", "vt-1", "vt-1");
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        ProxySelector proxySelector = ProxySelector.getDefault();
        // every connection goes through a proxy that is not there
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", closed.getLocalPort())));
        try {
            manager.getAccountInfoForOpentoken(false, null, "app-7", results::add);
            JSONObject failed = next();
            assertEquals(13, failed.getInt("stat"));
            assertEquals("网络连接错误", failed.getString("msg"));
        } finally {
            ProxySelector.setDefault(proxySelector);
        }
    }

    @Test
    public void verifyPasswordRightAndWrong() throws Exception {
        login("oid-1", null, "at-1");
        manager.verifyPasswordInfo(1, PKG, null, results::add);
        JSONObject right = next();
        assertEquals(200, right.getInt("stat"));
        assertEquals(right.getString("authtoken"), manager.getvivoToken());

        am.setPassword(ACCOUNT, "wrong");
        manager.verifyPasswordInfo(1, PKG, null, results::add);
        assertFalse(200 == next().getInt("stat"));
        assertEquals(right.getString("authtoken"), manager.getvivoToken());
    }

    @Test
    public void updateListenerHearsAccountAddedAndRemoved() {
        List<Account[]> updates = new ArrayList<>();
        manager.registBBKAccountsUpdateListener(updates::add, false);
        login("oid-1", "vt-1", "vt-1");
        am.removeAccountExplicitly(ACCOUNT);
        ShadowLooper.idleMainLooper();
        assertEquals(2, updates.size());
        assertEquals(ACCOUNT, updates.get(0)[0]);
        assertEquals(0, updates.get(1).length);
    }
}
