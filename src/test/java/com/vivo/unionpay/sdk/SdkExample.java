package com.vivo.unionpay.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.vivo.unionpay.embedded.pay.core.common.PayParams;
import com.vivo.unionpay.sdk.open.VivoPayInfo;
import com.vivo.unionpay.sdk.open.VivoRoleInfo;
import com.vivo.unionpay.sdk.open.VivoUnionSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The SDK example: a game calls VivoUnionSDK.initSdk, login and pay from an Activity of its own and prints what
 * the callbacks get. SdkHost does the host's part (stand-ins started, settings pointed at them, packages faked).
 * Run: mvn -q test -Dtest=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    private int answers;

    public static class GameActivity extends Activity {
    }

    private void print(String line) {
        System.out.println("[SDK example] " + line);
    }

    private void answer(String line) {
        print(line);
        answers++;
    }

    @Test
    public void run() throws Exception {
        SdkHost host = new SdkHost();
        host.install("com.vivo.unionpay", 1600);
        host.union.signIn("player-42");

        VivoUnionSDK.initSdk(host.app, SdkHost.APP_ID, true);
        host.await(() -> host.union.commands.contains("1 {}"));
        print("initSdk: the union app got " + host.union.commands);
        host.drainStarted();
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();

        int before = answers;
        VivoUnionSDK.login(game, (code, userId, token) -> answer("login: code " + code + ", userId " + userId + ", token " + token));
        host.await(() -> answers > before);

        VivoPayInfo order = new VivoPayInfo.Builder().setAppId(SdkHost.APP_ID).setTransNo("order-1")
                .setProductName("100 gems").setProductPrice("6.00").setUid("player-42").setNotifyUrl("http://127.0.0.1/notify")
                .setSign("example-sign").setSignType("MD5").setVivoRoleInfo(new VivoRoleInfo()).build();
        int paid = answers;
        VivoUnionSDK.pay(game, order, code -> answer("pay through the union app: code " + code));
        while (answers == paid) {
            host.await(() -> shadowOf(game).peekNextStartedActivity() != null || answers > paid);
            Intent link = shadowOf(game).peekNextStartedActivity();
            if (link == null) {
                break;
            }
            print("deep link to the union app: " + link.getDataString());
            host.openUnionApp(game);
        }

        host.uninstall("com.vivo.unionpay");
        VivoUnionSDK.pay(game, order, code -> answer("pay in the embedded checkout: code " + code));
        host.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent checkout = shadowOf(game).getNextStartedActivity();
        print("union app missing: pay opens " + checkout.getComponent().getShortClassName()
                + " with " + ((PayParams) checkout.getSerializableExtra("params")).getParams());

        // a game without the union app: login with the vivo account on the device, through the account app
        host.addVivoAccount("oid-42", "lamb@example.com");
        int before2 = answers;
        VivoUnionSDK.login(game, (code, userId, token) -> answer("login with the vivo account: code " + code
                + ", userId " + userId + ", token " + token));
        host.await(() -> answers > before2);
    }
}
