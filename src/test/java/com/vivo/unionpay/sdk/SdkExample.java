package com.vivo.unionpay.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.vivo.unionpay.embedded.pay.R;
import com.vivo.unionpay.embedded.pay.core.common.PayParams;
import com.vivo.unionpay.embedded.pay.core.customview.LoadingView;
import com.vivo.unionpay.embedded.pay.main.ui.activity.CheckoutActivity;
import com.vivo.unionpay.embedded.pay.main.ui.activity.PayResultActivity;
import com.vivo.unionpay.sdk.open.VivoPayInfo;
import com.vivo.unionpay.sdk.open.VivoRoleInfo;
import com.vivo.unionpay.sdk.open.VivoUnionSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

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
        int inCheckout = answers;
        VivoUnionSDK.pay(game, order, code -> answer("pay in the embedded checkout: code " + code));
        host.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent checkout = shadowOf(game).getNextStartedActivity();
        print("union app missing: pay opens " + checkout.getComponent().getShortClassName()
                + " with " + ((PayParams) checkout.getSerializableExtra("params")).getParams());
        payInCheckout(host, checkout, inCheckout);

        // a game without the union app: login with the vivo account on the device, through the account app
        host.addVivoAccount("oid-42", "lamb@example.com");
        int before2 = answers;
        VivoUnionSDK.login(game, (code, userId, token) -> answer("login with the vivo account: code " + code
                + ", userId " + userId + ", token " + token));
        host.await(() -> answers > before2);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The payer's part in the checkout: the default pay method, its channel page, the result page, leave. */
    private void payInCheckout(SdkHost host, Intent intent, int before) throws Exception {
        ActivityController<CheckoutActivity> controller = Robolectric.buildActivity(CheckoutActivity.class, intent).setup();
        CheckoutActivity checkout = controller.get();
        LoadingView loading = checkout.findViewById(R.id.loading_view);
        host.await(() -> loading.getLoadingState() == 0);
        print("checkout shows " + text(checkout, R.id.tv_name_of_commodity) + " for " + text(checkout, R.id.tv_monetary_unit)
                + text(checkout, R.id.tv_commodity_price) + "; submit: " + text(checkout, R.id.btn_submission_of_payments));
        checkout.findViewById(R.id.btn_submission_of_payments).performClick();
        host.await(() -> ShadowDialog.getLatestDialog() != null);
        WebView web = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.web_view_content)).getChildAt(0);
        String page = shadowOf(web).getLastLoadedUrl();
        print("combopay opens the channel page " + page + "; paying there leads to the trade-complete URL");
        shadowOf(web).getWebViewClient().onPageStarted(web, page.replace("/channel/dlocal", "/api/channel/trade/complete"), null);

        Intent resultIntent = shadowOf(checkout).getNextStartedActivity();
        PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, resultIntent).setup().get();
        host.await(() -> result.findViewById(R.id.btn_bottom).getVisibility() == View.VISIBLE);
        print("the result page polls the server: " + text(result, R.id.tv_status_show) + " (the stand-in answers unpaid)");
        result.findViewById(R.id.btn_bottom).performClick();
        shadowOf(checkout).receiveResult(resultIntent, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
        checkout.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.vivo_common_dlg_btn_negative).performClick();
        controller.pause().stop().destroy();
        host.await(() -> answers > before);
    }
}
