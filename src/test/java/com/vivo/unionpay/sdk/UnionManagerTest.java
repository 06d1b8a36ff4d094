package com.vivo.unionpay.sdk;

import static com.vivo.unionpay.sdk.SdkHost.APP_ID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.vivo.unionpay.embedded.pay.core.common.PayParams;
import com.vivo.unionpay.embedded.pay.main.ui.activity.CheckoutActivity;
import com.vivo.unionpay.sdk.command.ActivityCodeCommand;
import com.vivo.unionpay.sdk.command.AppIdCommand;
import com.vivo.unionpay.sdk.open.VivoPayInfo;
import com.vivo.unionpay.sdk.open.VivoRoleInfo;
import com.vivo.unionpay.sdk.open.VivoUnionSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class UnionManagerTest {
    private static final String UNION = "com.vivo.unionpay";
    private SdkHost host;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        host = new SdkHost();
    }

    private ActivityController<Activity> initWithGame() throws Exception {
        VivoUnionSDK.initSdk(host.app, APP_ID, true);
        host.await(() -> host.union.commands.contains("1 {}"));
        host.drainStarted();
        return Robolectric.buildActivity(Activity.class).setup();
    }

    static VivoPayInfo order(String price) {
        return new VivoPayInfo.Builder().setAppId(APP_ID).setTransNo("cp-order-1").setProductName("100 gems")
                .setProductPrice(price).setUid("open-1").setNotifyUrl("http://127.0.0.1/notify")
                .setSign("sig").setSignType("MD5").setVivoRoleInfo(new VivoRoleInfo()).build();
    }

    @Test
    public void initSdkBindsUnionAppAndRegistersCallbacks() throws Exception {
        host.install(UNION, 1600);
        VivoUnionSDK.initSdk(host.app, APP_ID, true);
        host.await(() -> host.union.commands.contains("1 {}"));

        assertEquals("register com.happylamb.game", host.union.commands.get(0));
        assertTrue(host.union.commands.contains("1 {}"));
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + UNION));
        assertFalse(shadowOf(host.app).getReceiversForIntent(added).isEmpty());
        assertEquals("com.vivo.unionpay.ui.UnionActivity", shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void initSdkRejectsWrongCalls() throws Exception {
        assertThrows(IllegalArgumentException.class, () -> VivoUnionSDK.initSdk(host.app, ""));
        AtomicReference<Throwable> error = new AtomicReference<>();
        Thread thread = new Thread(() -> {
            try {
                VivoUnionSDK.initSdk(host.app, APP_ID);
            } catch (Throwable t) {
                error.set(t);
            }
        });
        thread.start();
        thread.join();
        assertEquals("initSdk must in main thread!", error.get().getMessage());
    }

    @Test
    public void loginThroughUnionAppHandsGameItsAnswer() throws Exception {
        host.install(UNION, 1600);
        host.union.signIn("uid-7");
        Activity game = initWithGame().get();

        VivoUnionSDK.login(game, (code, userId, token) -> results.add(code + " " + userId + " " + (token != null)));
        host.await(() -> !results.isEmpty());

        assertTrue(host.union.commands.contains("3 {appId=" + APP_ID + "}"));
        assertEquals(Collections.singletonList("100 uid-7 true"), results);
    }

    @Test
    public void loginWithoutUnionAppGoesThroughTheVivoAccount() throws Exception {
        host.addVivoAccount("oid-9", "lamb@example.com");
        Activity game = initWithGame().get();

        VivoUnionSDK.login(game, (code, userId, token) -> results.add(code + " " + userId + " " + token));
        host.await(() -> !results.isEmpty());

        String[] answer = results.get(0).split(" ");
        assertEquals("100", answer[0]);
        assertEquals(16, answer[1].length());
        assertEquals(32, answer[2].length());
    }

    @Test
    public void loginWithOldAccountAppAsksToInstallAndFails() throws Exception {
        host.install("com.evmerel.account", 5000);
        ActivityController<Activity> controller = initWithGame();
        Activity game = controller.get();

        VivoUnionSDK.login(game, (code, userId, token) -> results.add(code + " " + userId));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle();
        assertTrue(results.isEmpty());
        // the player comes back without installing the union app
        controller.pause().resume();

        assertEquals(Collections.singletonList("102 null"), results);
    }

    @Test
    public void loginWithOldAccountAppFailsWhenTheInstallIsDeclined() throws Exception {
        host.install("com.evmerel.account", 5000);
        // no union app on the device: its service cannot be bound
        shadowOf(host.app).declareComponentUnbindable(new ComponentName(UNION, "com.vivo.unionpay.aidl.CommandService"));
        VivoUnionSDK.initSdk(host.app, APP_ID, true);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        VivoUnionSDK.login(game, (code, userId, token) -> results.add(code + " " + userId));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.idle();

        assertEquals(Collections.singletonList("102 null"), results);
    }

    @Test
    public void loginWithOldAccountAppInstallsUnionAppAndLogsIn() throws Exception {
        host.install("com.evmerel.account", 5200);
        host.union.signIn("uid-8");
        ActivityController<Activity> controller = initWithGame();
        Activity game = controller.get();

        VivoUnionSDK.login(game, (code, userId, token) -> results.add(code + " " + userId));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle();
        Intent installer = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("content://com.happylamb.game.vivounion.fileprovider/vivo_union_apk/VivoUnionPay.apk",
                installer.getDataString());
        host.install(UNION, 1700);
        controller.pause().resume();
        host.await(() -> !results.isEmpty());

        assertEquals(Collections.singletonList("100 uid-8"), results);
    }

    @Test
    public void payThroughUnionAppIsUnpaidByDefault() throws Exception {
        host.install(UNION, 1600);
        Activity game = initWithGame().get();

        VivoUnionSDK.pay(game, order("6.00"), code -> results.add("pay " + code));
        host.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertTrue(host.server.requests.get(host.server.requests.size() - 1).startsWith("/api/common/query/configs"));
        assertEquals("6", Uri.parse(host.openUnionApp(game).getDataString()).getQueryParameter("j_type"));
        host.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Uri payLink = host.openUnionApp(game).getData();

        assertEquals("2", payLink.getQueryParameter("j_type"));
        assertEquals("6.00", payLink.getQueryParameter("productPrice"));
        assertEquals(Collections.singletonList("pay 2"), results);
    }

    @Test
    public void unreadableUnionAppAnswersFallBackToFailure() throws Exception {
        host.install(UNION, 1600);
        Activity game = initWithGame().get();
        String pkg = host.app.getPackageName();

        VivoUnionSDK.login(game, (code, userId, token) -> results.add("login " + code));
        host.idle();
        results.clear();
        host.union.answer(pkg, 10001, Collections.singletonMap("status", "ok"));
        VivoUnionSDK.pay(game, order("6.00"), code -> results.add("pay " + code));
        host.union.answer(pkg, 10002, Collections.singletonMap("status", "paid"));
        host.idle();

        assertEquals(java.util.Arrays.asList("login 102", "pay 3"), results);
    }

    @Test
    public void payWithoutUnionAppOpensCheckoutWithTheOrder() throws Exception {
        Activity game = initWithGame().get();

        VivoUnionSDK.pay(game, order("6.00"), code -> results.add("pay " + code));
        host.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent checkout = shadowOf(game).getNextStartedActivity();

        assertEquals(CheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        PayParams params = (PayParams) checkout.getSerializableExtra("params");
        assertEquals(APP_ID, params.getParams().get("appId"));
        assertEquals("6.00", params.getParams().get("productPrice"));
        assertEquals("SDK_PAY", params.getParams().get("payProductCode"));
        assertTrue(results.isEmpty());
    }

    @Test
    public void payWithoutUnionAppWaitsForTheAccountPermissions() throws Exception {
        String[] permissions = {Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CONTACTS};
        shadowOf(host.app).denyPermissions(permissions);
        Activity game = initWithGame().get();

        VivoUnionSDK.pay(game, order("6.00"), code -> results.add("pay " + code));
        host.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent ask = shadowOf(game).getNextStartedActivity();
        assertTrue(results.isEmpty());
        // the player grants them
        shadowOf(host.app).grantPermissions(permissions);
        shadowOf(game).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{0, 0}));
        host.idle();

        assertEquals(CheckoutActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(results.isEmpty());
    }

    @Test
    public void payInfoFromAParameterMapKeepsNameAndPrice() throws Exception {
        Activity game = initWithGame().get();
        HashMap<String, String> map = new HashMap<>();
        map.put("appId", APP_ID);
        map.put("partnerOrderId", "cp-order-2");
        map.put("productName", "100 gems");
        map.put("productPrice", "6.00");

        VivoUnionSDK.pay(game, new VivoPayInfo(map, new VivoRoleInfo()), code -> results.add("pay " + code));
        host.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        PayParams params = (PayParams) shadowOf(game).getNextStartedActivity().getSerializableExtra("params");

        assertEquals("100 gems", params.getParams().get("productName"));
        assertEquals("6.00", params.getParams().get("productPrice"));
    }

    @Test
    public void commandsSentBeforeTheServiceConnectsAllReachIt() throws Exception {
        host.install(UNION, 1600);
        VivoUnionSDK.initSdk(host.app, APP_ID, true);
        ActivityCodeCommand created = new ActivityCodeCommand();
        created.setActivityCode("1");
        AppIdCommand login = new AppIdCommand();
        login.setAppId(APP_ID);

        CommandClient.getInstance().sendCommand(host.app.getPackageName(), created);
        CommandClient.getInstance().sendCommand(host.app.getPackageName(), login);
        host.await(() -> host.union.commands.contains("1 {}"));

        assertTrue(host.union.commands.containsAll(java.util.Arrays.asList("4 {activityCode=1}", "3 {appId=" + APP_ID + "}")));
    }

    @Test
    public void lifecycleAndUnionAppCallbacksReachTheirTargets() throws Exception {
        host.install(UNION, 1600);
        ActivityController<Activity> controller = initWithGame();
        Activity game = controller.get();
        assertTrue(host.union.commands.containsAll(java.util.Arrays.asList("4 {activityCode=1}", "4 {activityCode=2}")));
        controller.pause();
        assertTrue(host.union.commands.contains("4 {activityCode=3}"));
        controller.resume();

        // 10003: the union app asks to open one of its pages
        host.union.answer(host.app.getPackageName(), 10003, Collections.singletonMap("jumpUri", "payapp://pay.example/openjump?j_type=3"));
        host.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent jump = shadowOf(game).getNextStartedActivity();
        assertEquals(UNION, jump.getPackage());
        assertEquals("3", jump.getData().getQueryParameter("j_type"));

        // 10005 forced: the app check waits for the next resume; no newer union app there fails the pending pay
        VivoUnionSDK.pay(game, order("6.00"), code -> results.add("pay " + code));
        host.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        shadowOf(game).getNextStartedActivity();
        host.union.answer(host.app.getPackageName(), 10005, java.util.Map.of("code", "1600", "forceInstall", "true"));
        host.idle();
        assertTrue(results.isEmpty());
        controller.pause().resume();
        assertEquals(Collections.singletonList("pay 2"), results);

        controller.destroy();
        assertTrue(host.union.commands.contains("4 {activityCode=4}"));
    }
}
