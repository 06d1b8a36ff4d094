package com.vivo.unionpay.embedded.pay.main.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.payment.ntt.nttsdk.controller.PaymentPageController;
import com.payment.ntt.nttsdk.widget.HostPageWebView;
import com.payment.ntt.nttsdk.widget.UPIWebView;
import com.vivo.unionpay.embedded.pay.R;
import com.vivo.unionpay.embedded.pay.account.sdk.SdkAccountManager;
import com.vivo.unionpay.embedded.pay.core.common.PayParams;
import com.vivo.unionpay.embedded.pay.core.customview.LoadingView;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PayInitInfo;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PayResultInfoResponse;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PaymentItem;
import com.vivo.unionpay.embedded.pay.main.mvp.presenter.CheckoutPresenter;
import com.vivo.unionpay.embedded.pay.payment.channel.PaymentPage;
import com.vivo.unionpay.embedded.pay.payment.channel.ntt.NttPaymentPage;
import com.vivo.unionpay.sdk.SdkHost;
import com.vivo.unionpay.sdk.open.VivoPayInfo;
import com.vivo.unionpay.sdk.open.VivoRoleInfo;
import com.vivo.unionpay.sdk.open.VivoUnionSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CheckoutActivityTest.ShadowResultActivity.class)
public class CheckoutActivityTest {
    private SdkHost host;
    private Activity game;
    private ActivityController<CheckoutActivity> checkout;
    private final List<Integer> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        host = new SdkHost();
    }

    @After
    public void tearDown() {
        // a checkout left open would keep its EventBus subscription and first-launch state into the next test
        if (checkout != null && !checkout.get().isDestroyed()) {
            checkout.pause().stop().destroy();
        }
    }

    private void startGame() throws Exception {
        VivoUnionSDK.initSdk(host.app, SdkHost.APP_ID, true);
        host.await(() -> host.union.commands.contains("1 {}"));
        host.drainStarted();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    static VivoPayInfo order(String orderId, String productId, String price, String sign) {
        return new VivoPayInfo.Builder().setAppId(SdkHost.APP_ID).setTransNo(orderId).setProductId(productId)
                .setProductName("100 gems").setProductPrice(price).setUid("open-1").setNotifyUrl("http://127.0.0.1/notify")
                .setSign(sign).setSignType("MD5").setVivoRoleInfo(new VivoRoleInfo()).build();
    }

    /** The game pays without the union app: checkout opens and loads the order from the server. */
    private CheckoutActivity pay(VivoPayInfo order) throws Exception {
        VivoUnionSDK.pay(game, order, results::add);
        host.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        checkout = Robolectric.buildActivity(CheckoutActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        awaitLoaded();
        return checkout.get();
    }

    /** Waits until checkout shows the order, or a dialog. */
    private void awaitLoaded() throws Exception {
        LoadingView loading = checkout.get().findViewById(R.id.loading_view);
        host.await(() -> loading.getLoadingState() == 0 || dialogShowing());
    }

    private static boolean dialogShowing() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    private static void clickDialog(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private View methodRow(int position) {
        RecyclerView list = checkout.get().findViewById(R.id.payment_method_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks the pay method row at position and submits; combopay opens the channel page. */
    private void submit(int position) throws Exception {
        methodRow(position).performClick();
        checkout.get().findViewById(R.id.btn_submission_of_payments).performClick();
        host.await(CheckoutActivityTest::dialogShowing);
    }

    private WebView pageWebView() {
        Dialog page = ShadowDialog.getLatestDialog();
        return (WebView) ((ViewGroup) page.findViewById(R.id.web_view_content)).getChildAt(0);
    }

    /** Android takes an activity's result when it finishes: so does this host. */
    @Implements(Activity.class)
    public static class ShadowResultActivity extends ShadowActivity {
        private Intent result;
        private int resultCode;
        private boolean finished;

        @Implementation
        @Override
        protected void finish() {
            if (!finished) {
                finished = true;
                resultCode = getResultCode();
                result = getResultIntent();
            }
            super.finish();
        }
    }

    /** Starts the activity checkout started for a result, runs it, and hands its result back to checkout. */
    private <T extends Activity> T started(Class<T> type, ThrowingConsumer<T> run) throws Exception {
        Intent intent = shadowOf(checkout.get()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        run.accept(activity);
        ShadowResultActivity shadow = Shadow.extract(activity);
        shadowOf(checkout.get()).receiveResult(intent, shadow.resultCode, shadow.result);
        return activity;
    }

    interface ThrowingConsumer<T> {
        void accept(T t) throws Exception;
    }

    /** The result page polls the server; button 0 is Back. Returns the status it showed. */
    private String payResult(int button) throws Exception {
        String[] shown = new String[1];
        started(PayResultActivity.class, page -> {
            View success = page.findViewById(R.id.status_success_view);
            host.await(() -> success.getVisibility() == View.VISIBLE
                    || page.findViewById(R.id.other_status_view).getVisibility() == View.VISIBLE);
            shown[0] = text(page, success.getVisibility() == View.VISIBLE ? R.id.tv_status_success : R.id.tv_status_show);
            if (button == 0) {
                page.onBackPressed();
            } else {
                page.findViewById(button).performClick();
            }
        });
        return shown[0];
    }

    private void awaitGrid(Activity activity) throws Exception {
        AdapterView<?> grid = activity.findViewById(R.id.grid_view);
        host.await(() -> grid.getAdapter() != null);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 2000);
    }

    /** A vivo account signed in on the device, known to the SDK before the game pays. */
    private void signIn() throws Exception {
        host.addVivoAccount("oid-7", "lamb@example.com");
        startGame();
        host.await(() -> SdkAccountManager.getInstance().hasAccountInfo());
    }

    @Test
    public void checkoutShowsTheOrderChangesCountryAndEndsUnpaid() throws Exception {
        startGame();
        CheckoutActivity activity = pay(order("cp-order-41", "gems-100", "6.00", "sig"));

        assertEquals("gems-100", text(activity, R.id.tv_name_of_commodity));
        assertEquals("6.00", text(activity, R.id.tv_commodity_price));
        assertEquals("$", text(activity, R.id.tv_monetary_unit));
        assertEquals("United States", text(activity, R.id.tv_right));
        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.payment_method_list)).getAdapter().getItemCount());

        // the country dialog: Indonesia, and the order is loaded again for it
        activity.findViewById(R.id.right_button).performClick();
        AdapterView<?> countries = ShadowDialog.getLatestDialog().findViewById(R.id.max_height_list_view);
        countries.performItemClick(null, 1, 1);
        awaitLoaded();
        assertEquals("Indonesia", text(activity, R.id.tv_right));
        assertEquals("Rp", text(activity, R.id.tv_monetary_unit));
        assertTrue(host.server.requests.get(host.server.requests.size() - 2).contains("countryCode=ID"));

        // NTT: the gateway's page reports paid, but the server has no payment: the game is told 2
        submit(4);
        assertTrue(ShadowDialog.getLatestDialog() instanceof NttPaymentPage);
        PaymentPageController.PageBridge bridge = (PaymentPageController.PageBridge)
                shadowOf(pageWebView()).getJavascriptInterface(PaymentPageController.BRIDGE_NAME);
        bridge.onPaymentResult("{\"statusCode\":\"00\"}");
        assertEquals(activity.getString(R.string.vivo_pay_result_state_failure), payResult(R.id.btn_bottom));
        activity.onBackPressed();
        clickDialog(R.id.vivo_common_dlg_btn_negative);
        checkout.pause().stop().destroy();
        assertEquals(Arrays.asList(2), results);
    }

    @Test
    public void cancelledPageStaysAndAPaidOrderEndsPaid() throws Exception {
        startGame();
        CheckoutActivity activity = pay(order("cp-order-42", null, "2.50", "sig"));
        assertEquals("100 gems", text(activity, R.id.tv_name_of_commodity));

        // unipin: leaving the page cancels; checkout stays, with no result page
        submit(3);
        ((PaymentPage) ShadowDialog.getLatestDialog()).onBackPressed();
        clickDialog(R.id.vivo_common_dlg_btn_negative);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // dlocal's page reaches the trade-complete URL, the server has the order paid; Back leaves the result page
        host.server.setPaid("cp-order-42");
        submit(1);
        WebView web = pageWebView();
        String page = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onPageStarted(web, page.replace("/channel/dlocal", "/api/channel/trade/complete"), null);
        assertEquals(activity.getString(R.string.vivo_pay_result_state_success), payResult(0));
        assertTrue(activity.isFinishing());
        checkout.pause().stop().destroy();
        assertEquals(Arrays.asList(0), results);
    }

    @Test
    public void invalidOrdersEndWithTheirStatus() throws Exception {
        startGame();
        // no sign: checkout's own check ends the pay with 4
        assertTrue(pay(order("cp-order-43", null, "6.00", null)).isFinishing());
        checkout.pause().stop().destroy();
        // no price: the server turns the order down, checkout shows why and the pay ends cancelled (1)
        pay(order("cp-order-44", null, null, "sig"));
        assertEquals("productPrice is missing", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.tv_vivo_common_dlg_content)).getText().toString());
        clickDialog(R.id.vivo_common_dlg_one_btn);
        checkout.pause().stop().destroy();
        assertEquals(Arrays.asList(4, 1), results);
    }

    @Test
    public void pricePointChosenIsPaid() throws Exception {
        signIn();
        pay(order("cp-order-45", null, "6.00", "sig"));
        methodRow(2).performClick();
        checkout.get().findViewById(R.id.btn_submission_of_payments).performClick();

        started(PricePointSelectedActivity.class, points -> {
            awaitGrid(points);
            AdapterView<?> grid = points.findViewById(R.id.grid_view);
            assertEquals(5, grid.getCount());
            grid.performItemClick(grid.getChildAt(2), 2, 2);
            grid.measure(0, 0);
            grid.layout(0, 0, 1080, 2000);
            points.findViewById(R.id.btn_submission_of_payments).performClick();
        });
        host.await(CheckoutActivityTest::dialogShowing);
        String combopay = host.server.requests.get(host.server.requests.size() - 1);
        assertTrue(combopay, combopay.contains("\\\"payAmount\\\":\\\"20.00\\\""));
        assertTrue(shadowOf(pageWebView()).getLastLoadedUrl().contains("txn_id=PO"));
    }

    @Test
    public void vcoinRechargeOrderIsPaidInCheckout() throws Exception {
        signIn();
        CheckoutActivity activity = pay(order("cp-order-46", null, "6.00", "sig"));
        methodRow(0).findViewById(R.id.tv_v_coin_recharge).performClick();

        started(VCoinRechargeActivity.class, recharge -> {
            awaitGrid(recharge);
            assertEquals(4, ((AdapterView<?>) recharge.findViewById(R.id.grid_view)).getCount());
            recharge.findViewById(R.id.btn_submission_of_recharge).performClick();
            host.await(recharge::isFinishing);
        });
        awaitLoaded();
        assertEquals("50 V-coins", text(activity, R.id.tv_name_of_commodity));
        assertEquals("5.0", text(activity, R.id.tv_commodity_price));
        submit(0);
        assertTrue(shadowOf(pageWebView()).getLastLoadedUrl().contains("/channel/dlocal"));
    }

    @Test
    public void unionActivityRunsItsH5PayPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnionActivity.class)
                .putExtra("jumpPage", "7").putExtra("extra_permissions", Manifest.permission.CAMERA);
        UnionActivity activity = Robolectric.buildActivity(UnionActivity.class, intent).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        assertFalse(activity.isFinishing());
        // the user grants it; the page is done
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent(request.intent)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{0}));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void combopayErrorAndALostNetworkReachTheCheckoutsHandlers() throws Exception {
        startGame();
        CheckoutActivity activity = pay(order("cp-order-47", null, "6.00", "sig"));

        // the server knows no such trade: its code 20004 sends the payer to the result page
        PayInitInfo unknown = new PayInitInfo();
        unknown.setOrderNum("T-none");
        new CheckoutPresenter(activity).requestCombPayment(unknown, new PaymentItem());
        host.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(PayResultActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the network goes while a request is under way; Android calls back on a thread of its own
        ((LoadingView) activity.findViewById(R.id.loading_view)).setLoadingState(1);
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        Throwable[] thrown = new Throwable[1];
        Thread system = new Thread(() -> {
            try {
                for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
                    if (callback.getClass().getName().startsWith(CheckoutActivity.class.getName())) {
                        callback.onLost(null);
                    }
                }
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        system.start();
        system.join();
        assertNull(thrown[0]);
        host.idle();
        assertEquals(activity.getString(R.string.vivo_pay_unconnect_network_title), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.tv_common_dialog_title)).getText().toString());
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /** A certificate error's handler, keeping what the page answered: "proceed" or "cancel". */
    static class SslAnswer extends SslErrorHandler {
        String answer;

        @Override
        public void proceed() {
            answer = "proceed";
        }

        @Override
        public void cancel() {
            answer = "cancel";
        }
    }

    /** An intent link naming one of the app's own activities, for the UPI app that the device has. */
    private String intentLink() {
        ComponentName upi = new ComponentName("in.upi.wallet", "in.upi.wallet.PayActivity");
        shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(upi);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("upi");
        shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(upi, filter);
        return "intent://pay?pa=lamb@upi#Intent;scheme=upi;action=android.intent.action.VIEW;component="
                + host.app.getPackageName() + "/" + PayResultActivity.class.getName() + ";end";
    }

    private static void assertOpenedAsABrowserWould(Intent link) {
        assertNull(link.getComponent());
        assertNull(link.getSelector());
        assertTrue(link.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals("upi", link.getScheme());
    }

    @Test
    public void channelPageKeepsItsSessionInPopupsAndTrustsNeitherLinksNorBadCertificates() throws Exception {
        startGame();
        CheckoutActivity activity = pay(order("cp-order-48", null, "6.00", "sig"));
        submit(1);
        WebView web = pageWebView();
        String page = shadowOf(web).getLastLoadedUrl();

        // the page opens a popup window: the payment session's cookie stays
        CookieManager.getInstance().setCookie(page, "session=s-48");
        Message open = Message.obtain(new Handler(Looper.getMainLooper()));
        open.obj = web.new WebViewTransport();
        shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true, open);
        host.idle();
        assertEquals("session=s-48", CookieManager.getInstance().getCookie(page));

        // an intent link opens what a browser may open, not the named activity
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, request(intentLink()));
        assertOpenedAsABrowserWould(shadowOf(activity).getNextStartedActivity());

        // two certificate errors, and the payer taps Continue: neither load goes on
        SslAnswer first = new SslAnswer();
        SslAnswer second = new SslAnswer();
        client.onReceivedSslError(web, first, null);
        client.onReceivedSslError(web, second, null);
        clickDialog(R.id.vivo_common_dlg_btn_positive);
        assertEquals("cancel", first.answer);
        assertEquals("cancel", second.answer);
    }

    @Test
    public void nttPagesOpenIntentLinksInABrowsableNewTaskAndKeepFilesToThemselves() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HostPageWebView web = new HostPageWebView(activity);
        web.loadDefaultConfig();
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, intentLink()));
        Intent link = shadowOf(host.app).getNextStartedActivity();
        assertOpenedAsABrowserWould(link);
        assertTrue((link.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        UPIWebView upi = new UPIWebView(activity);
        upi.loadUrl("file:///android_asset/upi.html");
        assertFalse(upi.getSettings().getAllowUniversalAccessFromFileURLs());
    }

    @Test
    public void processingResultWithoutCycleSecondsCountsDownAndQueriesAgain() throws Exception {
        startGame();
        PayParams params = new PayParams();
        params.setParams(new HashMap<>(Collections.singletonMap("clientPkg", host.app.getPackageName())));
        Intent intent = new Intent(host.app, PayResultActivity.class).putExtra("params", params).putExtra("tradeStatus", "2");
        PayResultActivity page = Robolectric.buildActivity(PayResultActivity.class, intent).setup().get();

        // the server answers: still processing, with no cycle seconds
        page.showPayResult(new Gson().fromJson("{\"code\":\"0\",\"data\":{\"tradeStatus\":1}}", PayResultInfoResponse.class));
        host.idle();
        assertEquals(page.getString(R.string.vivo_pay_result_processing_tip, 10), text(page, R.id.tv_status_show));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        View queryAgain = page.findViewById(R.id.btn_query_again);
        host.await(() -> queryAgain.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, queryAgain.getVisibility());
    }

    @Test
    public void vcoinProductsAreQueriedAgainAfterTheLoginTheServerAskedFor() throws Exception {
        startGame();
        Intent intent = new Intent(host.app, VCoinRechargeActivity.class)
                .putExtra("clientPkgName", host.app.getPackageName()).putExtra("accountSDKLogin", "1");
        VCoinRechargeActivity recharge = Robolectric.buildActivity(VCoinRechargeActivity.class, intent).setup().get();
        host.await(CheckoutActivityTest::dialogShowing);

        // the payer signs in to the vivo account from the login prompt
        host.addVivoAccount("oid-9", "ram@example.com");
        clickDialog(R.id.vivo_common_dlg_btn_positive);
        awaitGrid(recharge);
        assertEquals(4, ((AdapterView<?>) recharge.findViewById(R.id.grid_view)).getCount());
    }
}
