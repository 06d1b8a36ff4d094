package com.vivo.unionpay.embedded.pay.main.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.vivo.unionpay.embedded.pay.R;
import com.vivo.unionpay.embedded.pay.account.callback.LoginCallback;
import com.vivo.unionpay.embedded.pay.account.sdk.SdkAccountManager;
import com.vivo.unionpay.embedded.pay.core.ActivityStackUtil;
import com.vivo.unionpay.embedded.pay.core.EventTracker;
import com.vivo.unionpay.embedded.pay.core.PayExitUtil;
import com.vivo.unionpay.embedded.pay.core.net.PayError;
import com.vivo.unionpay.embedded.pay.core.common.PayParams;
import com.vivo.unionpay.embedded.pay.core.common.PermissionUtil;
import com.vivo.unionpay.embedded.pay.core.base.BaseActivity;
import com.vivo.unionpay.embedded.pay.core.customview.CommonTitleView;
import com.vivo.unionpay.embedded.pay.core.customview.LoadingView;
import com.vivo.unionpay.embedded.pay.core.customview.MaxHeightRecyclerView;
import com.vivo.unionpay.embedded.pay.core.customview.UnionDialog;
import com.vivo.unionpay.embedded.pay.main.adapter.PayMethodAdapter;
import com.vivo.unionpay.embedded.pay.main.event.PricePointSelectEvent;
import com.vivo.unionpay.embedded.pay.main.listener.ItemClickListener;
import com.vivo.unionpay.embedded.pay.main.data.PayConfig;
import com.vivo.unionpay.embedded.pay.main.data.PayMethodList;
import com.vivo.unionpay.embedded.pay.main.util.CountryHelper;
import com.vivo.unionpay.embedded.pay.main.util.EventReporter;
import com.vivo.unionpay.embedded.pay.main.mvp.contract.CheckoutContract;
import com.vivo.unionpay.embedded.pay.main.mvp.contract.CountryContract;
import com.vivo.unionpay.embedded.pay.main.mvp.presenter.CheckoutPresenter;
import com.vivo.unionpay.embedded.pay.main.mvp.presenter.CountryPresenter;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.CountryInfo;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.CountryInfoResponse;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.NoticeInfo;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.NoticeInfoResponse;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PayInitInfo;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PayInitInfoResponse;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PayMethod;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PayMethodDetail;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PaymentItem;
import com.vivo.unionpay.embedded.pay.main.ui.widget.CarrierChooseDialog;
import com.vivo.unionpay.embedded.pay.main.ui.widget.CountryChooseDialog;
import com.vivo.unionpay.embedded.pay.payment.PaymentManager;
import com.vivo.unionpay.embedded.pay.payment.data.ChnsInfo;
import com.vivo.unionpay.embedded.pay.payment.data.CombPaymentInfo;
import com.vivo.unionpay.embedded.pay.payment.data.CombPaymentInfoResponse;
import com.vivo.unionpay.embedded.pay.payment.data.PayResult;
import com.vivo.unionpay.sdk.UnionManager;
import com.vivo.unionpay.sdk.install.ApkInstaller;
import com.vivo.unionpay.util.AmountUtil;
import com.vivo.unionpay.util.AppContext;
import com.vivo.unionpay.util.ChannelUtil;
import com.vivo.unionpay.util.ClickUtil;
import com.vivo.unionpay.util.DeviceInfo;
import com.vivo.unionpay.util.Logger;
import com.vivo.unionpay.util.NetworkUtils;
import com.vivo.unionpay.util.PreferenceHelper;
import com.vivo.unionpay.util.StatusBarHelper;
import com.vivo.unionpay.util.ToastUtils;
import com.vivo.unionpay.util.UrlHelpers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the view for both the checkout and the country presenter, and as the click listener of
 * the submit button; the presenters it creates in initListener must exist before initData and
 * initPresenter use them.
 */
public class CheckoutActivity extends BaseActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback, CheckoutContract.View, CountryContract.View{

    private static final String TAG = "CheckoutActivity";
    /**
     * Records which flow started the current login: 1 from a list action, 2 and 3 from price-point
     * events, 4 from the error dialog; handleLoginResult switches on it and resets it to -1 after
     * sources 1, 3 and 4, and onResume leaves the screen alone while it is 4.
     */
    private int loginSource;
    /**
     * After-tax amount of the method last passed to selectPayMethod; it is copied into
     * payInitInfo's order amount at the end of that method.
     */
    private String selectedAmount;
    /**
     * Shared by every instance: "1" when the caller supplied no partnerOpenid and "0" otherwise;
     * it is forwarded to the recharge screen as accountSDKLogin.
     */
    public static String partnerOpenidFlag;

    private CheckoutPresenter checkoutPresenter;
    private CountryPresenter countryPresenter;
    /**
     * Starts empty, is filled from the intent map by syncPayParams, and is then replaced wholesale
     * by the server copy in showPayInit and by a fresh object in resetPayParams, so nothing should
     * keep a reference to an older instance.
     */
    private PayInitInfo payInitInfo = new PayInitInfo();

    /**
     * Sub-methods of the carrier-billing entry chosen in the list, loaded in openCarrierSelector;
     * if the detail at the selected index is null the previous list is kept.
     */
    private List<PayMethodDetail> carrierDetails;
    /**
     * Kept index-aligned with payMethods because setupMethodList appends to both in the same step;
     * openCarrierSelector relies on this to map the selected list index back to its detail.
     */
    private List<PayMethodDetail> methodDetails = new ArrayList<>();
    /**
     * Channel, method and amount sent with the combined-payment request; written by
     * selectPayMethod, by carrier selection and by the price-point result, and blanked by
     * resetVcoinState.
     */
    private PaymentItem paymentItem = new PaymentItem();
    /**
     * The map read from the launch intent, kept so resetPayParams can rebuild payInitInfo on a
     * country change; applyParams replaces mExtras but never this field.
     */
    protected Map<String, String> params;
    private LinearLayoutManager layoutManager;
    private PayMethodList payMethods;
    private PayMethodAdapter methodListAdapter = new PayMethodAdapter(this);
    /**
     * 1 means payment is not possible and submit exits, 2 means carrier billing (submit opens the
     * carrier picker), 3 means any other method; onSubmitClicked also routes 4 to a direct submit,
     * and the initial 0 matches no case.
     */
    private int payMode;    //支付模式

    /**
     * True from onLoginStarted until the login callback reports success or error; onResume
     * restores the content view only while it is set.
     */
    private boolean loginPending = false;      //是否处于登录等待状态
    /**
     * Set from isAmountNonNegative(amount, balance), so it is true when the parsed balance is at
     * least the after-tax amount: a balance of 10 against an amount of 6 gives 4, which is not
     * negative, so true.
     */
    private boolean vcoinInsufficient = false;

    /**
     *  V币充值完成返回后置为true
     */
    private boolean vcoinRechargeMode = false;
    /**
     * Whether the country button at the right of the title may be shown again; showContent and the
     * retry handler consult it, and updateCountryTitle clears it when the partner openid is empty.
     */
    private boolean titleRetryFlag = false;
    /**
     * Holds PayConfig.defaultAmount until a balance arrives in a method's ext info; showExitDialog
     * treats that value or PayConfig.defaultBalance as having no balance to mention.
     */
    private String vcoinBalance = PayConfig.defaultAmount;

    /**
     * Null until showCountries succeeds; the title's right button opens the selector only when the
     * list has two or more entries.
     */
    private List<CountryInfo> countryList;
    private List<NoticeInfo> noticeList;
    private LinearLayout normalDisplayLayout;
    private CommonTitleView titleView;          // 标题
    private RelativeLayout noticeBoardLayout;       // 公告栏布局
    private TextView noticeContentView;             // 公告栏内容
    private TextView commodityNameView;         // 商品名称
    private TextView monetaryUnitView;          // 货币单位
    private TextView commodityPriceView;       // 商品价格
    private TextView taxMarkView;               // 税费标记
    private TextView dollarPriceView;           // 美元价格
    private LinearLayout paymentMethodLayout;           // 支付方式布局
    private MaxHeightRecyclerView paymentMethodList;
    private View bottomLineView;
    private TextView submitButton;                          // 提交支付按钮
    private RelativeLayout paymentNotSupportView;
    private LoadingView loadingView;            // 加载布局

    //用来管理登录信息
    private SdkAccountManager accountManager = SdkAccountManager.getInstance();

    /**
     * Status handed to UnionManager in onDestroy: starts at 1, becomes 4 when the intent params
     * fail validation, and takes the value returned by the result screen, where 0 ends checkout.
     */
    private int payResultStatus = 1;

    // 网络连接状态
    private ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onLost(Network network) {
            super.onLost(network);
            Logger.w(TAG, "networkConnected");
            // called on a system thread: the dialog is shown on the UI thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showNetworkDialog();
                }
            });
        }
    };

    /**
     * Receives account login events; the success path hops to the UI thread before touching views,
     * while the error path only clears loginPending and leaves the screen as it is.
     */
    private LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void onLoginSuccess(String openId, String openToken) {
            Logger.i(TAG, "loginSuccess,mLoginSource= " + loginSource);

            // Cleared before the UI work so a later onResume does not restore the content view a
            // second time.
            loginPending = false;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showContent(titleView, loadingView);
                    handleLoginResult();
                }
            });
        }

        @Override
        public void onLoginError(int reason) {
            Logger.w(TAG, "loginFailure:reason=" + reason);
            loginPending = false;
        }

        @Override
        public void onUpgradeRequired(boolean isUpgradeDialogShowing) {
            Logger.w(TAG, "onTokenInvalid");
            handleTokenInvalid(isUpgradeDialogShowing);
        }

        @Override
        public void onLoginStarted() {
            Logger.w(TAG, "onJumpAccount");
            // Marks the wait so onResume can restore the content view when the user comes back
            // from the login screen.
            loginPending = true;
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ActivityStackUtil.clearStack();
        try {
            int pageType = intent.getIntExtra("pageType", -1);
            if(pageType == 3){
                openPayResult(String.valueOf(1));
            }
        }catch (Exception e){
            Logger.e(TAG, e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!loginPending) {
            return;
        }
        if(loginSource != 4){
            showContent(titleView, loadingView);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_checkout;
    }

    @Override
    protected void initView() {
        try {
            PayParams payParams = (PayParams) getIntent().getExtras().get("params");
            if(payParams != null){
                mExtras = payParams.getParams();
                params = mExtras;
            }
        }catch (Exception e){
            Logger.w(TAG, e.getMessage());
        }
        if(mExtras!=null) {
            // The caller package comes from "clientPkg" here, whereas applyParams later reads
            // "pkgName"; onDestroy compares sPayTag with mPageName, so the two keys decide which
            // exit branch runs.
            mPageName = mExtras.get("clientPkg");
            //如果payProductCode是空的就设置默认值
            UrlHelpers.setPayProductCode(TextUtils.isEmpty(mExtras.get("payProductCode")) ? "SDK_PAY" : mExtras.get("payProductCode"));
            sPayTag = mPageName;
            // An empty partnerOpenid yields "1" and a present one "0", the value later sent to the
            // recharge screen.
            partnerOpenidFlag = TextUtils.isEmpty(mExtras.get("partnerOpenid")) ? "1" : "0";
        }
        if (TextUtils.isEmpty(mPageName)) {
            Logger.i(TAG, "mClientPkgName is empty");
            PayExitUtil.exit();
        }
    }

    @Override
    protected void initListener() {
        normalDisplayLayout = findViewById(R.id.checkout_normal_display_layout);
        titleView = findViewById(R.id.header_title_view);
        noticeBoardLayout = findViewById(R.id.notice_bulletin_board_layout);
        noticeContentView = findViewById(R.id.tv_notice_content);
        commodityNameView = findViewById(R.id.tv_name_of_commodity);
        monetaryUnitView = findViewById(R.id.tv_monetary_unit);
        commodityPriceView = findViewById(R.id.tv_commodity_price);
        taxMarkView = findViewById(R.id.tv_tax_mark);
        dollarPriceView = findViewById(R.id.tv_commodity_dollar_price);
        paymentMethodLayout = findViewById(R.id.presentation_of_payment_method_layout);
        paymentMethodList = findViewById(R.id.payment_method_list);
        bottomLineView = findViewById(R.id.bottom_line_view);
        submitButton = findViewById(R.id.btn_submission_of_payments);
        paymentNotSupportView = findViewById(R.id.payment_not_support);
        loadingView = findViewById(R.id.loading_view);

        titleView.setBackIcon(R.drawable.vivo_pay_checkout_back);
        // A brand check picks one of two title strings; setupMethodList repeats the same choice
        // after each pay-init response.
        titleView.setLeftText(getString("IQOO".equals(DeviceInfo.getBrand()) ? R.string.iqoo_pay_checkout_title : R.string.vivo_pay_checkout_title));
        titleView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitDialog();
            }
        });

        //选择国家
        titleView.setRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With fewer than two countries there is nothing to switch to, and a null list
                // means the country request has not succeeded yet.
                if(countryList!= null && countryList.size() >= 2) {
                    showCountrySelector();
                }
            }
        });
        countryPresenter = new CountryPresenter(this);
        checkoutPresenter = new CheckoutPresenter(this);
        submitButton.setOnClickListener(this);
        bindRetryListener();
    }


    @Override
    protected void initData() {
        super.initData();
        sInitialized = true;
        EventBus.getDefault().register(this);
        syncPayParams();
        checkParamsValid();
        // Network loss is watched from here until onDestroy unregisters the same callback object.
        registerNetworkListener(this);
        StatusBarHelper.offsetViewForStatusBar(findViewById(R.id.header_title_view));
        //获取支持的国家列表
        countryPresenter.requestCountries(mPageName, payInitInfo.getAppId());

    }

    /**
     *  国家列表请求结果
     * @param countryInfoResponse
     */
    @Override
    public void showCountries(CountryInfoResponse countryInfoResponse) {
        if(countryInfoResponse == null || countryInfoResponse.getCountryInfos() == null){
            showCountryError(new PayError("-3"));}
        else {
        countryList = countryInfoResponse.getCountryInfos();
        updateCountryTitle();
        hideLoading();}
    }
    @Override
    public void showCountryError(PayError payError) {
         //国家init的API不影响主流程
        if(payError != null){
        Logger.e(TAG, "get support country info failed, code =" + payError.getCode() + ", message =" + payError.getMessage());}
        // Always clears the loader in state 0, since a failed country request must not block
        // checkout.
        hideLoading();
    }

    @Override
    protected void initPresenter() {
        showLoading(titleView, loadingView);
        checkoutPresenter.requestPayInit(payInitInfo);
    }

    @Override
    public void showPayInit(PayInitInfoResponse payInitInfoResponse) {
        //空值判断
        if (payInitInfoResponse == null || payInitInfoResponse.getPayInitInfo() == null) {
            showError(new PayError("-3"));

        } else {
            payInitInfo = payInitInfoResponse.getPayInitInfo();
            bindPayInitInfo();
            setupMethodList();
            checkoutPresenter.requestNotice(mPageName);
            // Posted so the scroll check runs after the list has laid out its new items.
            adjustSubmitMargin();
            EventReporter.reportOrderLogin(accountManager.hasAccountInfo(), payInitInfo.getOrderNum(), mPageName);
            EventTracker.reportEvent(this, payInitInfo.getOrderNum(), mPageName, "001|001|28|036");
        }
    }

    @Override
    public void showError(PayError payError) {
        if (payError == null) {
            return;
        }
        Logger.i(TAG, "pay Trade init failed, code =" + payError.getCode() + ", msg=" + payError.getMessage());
        EventTracker.reportError(this, payError.getCode(), mPageName, "00005|036");
        String payInitErrorCode = payError.getCode();

        switch (payInitErrorCode) {
            case "-1":
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    showNetworkDialog();

                    return;
                }
                showLoadFailed();
                break;
            case "20010":
                payMode = 1;
                // At this point payInitInfo still holds only the intent values, because a failed
                // pay-init never replaces it.
                if(isPartnerOpenIdEmpty(payInitInfo)){
                    showUnsupportDialog();
                }else {
                    showCountryChangeDialog();
                }
                break;
            case "20004":
                openPayResult(String.valueOf(1));
                break;
            case "20007":
                showErrorDialog(1, payError.getMessage());
                break;
            default:
                showMessageDialog(payError.getMessage());
                break;
        }
    }

    @Override
    public void showNotice(NoticeInfoResponse noticeInfoResponse) {
        if (noticeInfoResponse == null || noticeInfoResponse.getNoticeInfos() == null) {
            showNoticeError(new PayError("-3"));
            return;
        }
        noticeList = noticeInfoResponse.getNoticeInfos();
        showNotice(noticeList);
        //取公告的接口作为loading的关闭点
        showContent(titleView, loadingView);
    }

    @Override
    public void showNoticeError(PayError payError) {
        if (payError != null) {
            Logger.i(TAG, "get notice info failed, code =" + payError.getCode() + ",msg =" + payError.getMessage());
        }
        noticeBoardLayout.setVisibility(View.GONE);
        showContent(titleView, loadingView);
    }

    /**
     * 综合支付接口请求
     */
    private void submitPaymentItem() {
        showLoading(titleView, loadingView);
        checkoutPresenter.requestCombPayment(payInitInfo, paymentItem);
    }

    @Override
    public void showCombPayment(CombPaymentInfoResponse combPaymentInfoResponse) {
        if (combPaymentInfoResponse == null || combPaymentInfoResponse.getCombPaymentInfo() == null) {
            showCombPaymentError(new PayError("-3"));
            return;
        }

        CombPaymentInfo combPaymentInfo = combPaymentInfoResponse.getCombPaymentInfo();
        if (!TextUtils.isEmpty(combPaymentInfo.getPaymentNo())) {
            payInitInfo.setPaymentNo(combPaymentInfo.getPaymentNo());
        }

        combPaymentInfo = setParams(combPaymentInfo);
        if (combPaymentInfo == null) {
            return;
        }
        startCombPayment(combPaymentInfo);
    }

    @Override
    public void showCombPaymentError(PayError payError) {
        if (payError != null) {
            Logger.i(TAG, "query combine payment error, code =" + payError.getCode() + ",msg =" + payError.getMessage());
            showContent(titleView, loadingView);
            if ("20007".equals(payError.getCode())) {
                showErrorDialog(2, payError.getMessage());
            } else if ("20004".equals(payError.getCode())) {
                openPayResult(String.valueOf(1));
            } else {
                ToastUtils.showToast(this, payError.getMessage());
                if(payMode == 2) {
                    openCarrierSelector();
                }
            }
            EventTracker.reportError(this, payError.getCode(), mPageName, "00006|036");
        }
    }

    /**
     * 解析综合支付接口返回的支付参数
     * @param combPaymentInfo
     * @return
     */
    private CombPaymentInfo setParams(CombPaymentInfo combPaymentInfo) {
        if (combPaymentInfo == null || combPaymentInfo.getChnsInfoList() == null) {
            showCombPaymentError(new PayError("-3"));
            return null;
        }
        for (int i = 0; i < combPaymentInfo.getChnsInfoList().size(); i++) {
            ChnsInfo chnsInfo = combPaymentInfo.getChnsInfoList().get(i);
            HashMap<String, String> initMap = ChannelUtil.parseParams(chnsInfo.getInitParamStr());
            chnsInfo.setInitParams(initMap);
            combPaymentInfo.getChnsInfoList().set(i, chnsInfo);
        }
        return combPaymentInfo;
    }

    /**
     * 综合支付接口调用
     * @param combPaymentInfo
     */
    private void startCombPayment(CombPaymentInfo combPaymentInfo) {
        if (combPaymentInfo == null) {
            return;
        }
        PaymentManager.getInstance().startPay(this, combPaymentInfo, new PaymentManager.PayResultCallback() {
            @Override
            public void onPayResult(PayResult payResult) {
                //返回支付模块状态
                showContent(titleView, loadingView);
                //取消支付不进入结果页
                if (payResult != null && payResult.getCode() == 2) {
                } else if (payResult != null && (payResult.getCode() == 3 || payResult.getCode() == 1)){
                    openPayResult(String.valueOf(2));
                } else {
                    openPayResult(String.valueOf(1));
                }
            }
        });
    }
    /**
     * Only state 0 counts as still loading here, so a load-failed view is not replaced by content
     * when the country request finishes.
     */
    private void hideLoading() {
        if (loadingView.getLoadingState() == 0) {
            showContent(titleView, loadingView);
        }
    }
    /**
     *  展示商品信息
     */
    private void bindPayInitInfo() {
        commodityNameView.setText(payInitInfo.getProductName());
        monetaryUnitView.setText(payInitInfo.getCurrency());
        commodityPriceView.setText(payInitInfo.getProductPrice());
        payInitInfo.setPayOrderAmount(payInitInfo.getProductPrice());
        if (payInitInfo.getPayOrderAmount() == null || isPartnerOpenIdEmpty(payInitInfo)) {
            dollarPriceView.setVisibility(View.GONE);
        } else {
            dollarPriceView.setText(getString(R.string.vivo_pay_product_dollar_price, payInitInfo.getPayOrderAmount()));
            dollarPriceView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refreshes the price, tax mark, dollar label and submit text for one method and copies its
     * channel, method and after-tax amount into paymentItem; payMode becomes 2 for carrier billing
     * and 3 otherwise.
     */
    private void selectPayMethod(PayMethod payMethod) {
        if (payMethod == null) {
            return;
        }
        payMode = payMethod.isCarrierBilling() ? 2 : 3;
        //显示是否含税
        taxMarkView.setVisibility(payMethod.isContainTax() ? View.VISIBLE : View.GONE);
        selectedAmount = payMethod.getAfterTaxAmount();
        commodityPriceView.setText(payMethod.getAfterTaxAmount());
        if(TextUtils.isEmpty(payInitInfo.getPayOrderAmount()) || isPartnerOpenIdEmpty(payInitInfo)){
            dollarPriceView.setVisibility(View.GONE);
        }else{
            dollarPriceView.setVisibility(View.VISIBLE);
            dollarPriceView.setText(getString(R.string.vivo_pay_product_dollar_price, payInitInfo.getPayOrderAmount()));
        }

        //设置提交按钮文字
        if ("vcoin".equals(payMethod.getPayChannel())) {
            // Both branches use the same format string but pass different arguments: the vcoin
            // branch passes the amount and the vcoin label, the others pass the currency and the
            // amount.
            submitButton.setText(getString(R.string.vivo_pay_price_point_pay_btn, payMethod.getAfterTaxAmount(),
                    getString(R.string.vivo_pay_vcoin)));
        } else {
            submitButton.setText(getString(R.string.vivo_pay_price_point_pay_btn, payInitInfo.getCurrency(),
                    payMethod.getAfterTaxAmount()));
        }
        paymentItem.setPayChannel(payMethod.getPayChannel());
        paymentItem.setPayMethod(payMethod.getMethodName());
        paymentItem.setPayAmount(payMethod.getAfterTaxAmount());
        //更新美元价格
        payInitInfo.setPayOrderAmount(String.valueOf(selectedAmount));
    }
    /**
     * 展示支付通道
     */
    private void setupMethodList() {
        titleView.setLeftText(getString("IQOO".equals(DeviceInfo.getBrand()) ? R.string.iqoo_pay_checkout_title : R.string.vivo_pay_checkout_title));
        List<PayMethodDetail> list = payInitInfo.getAllPayMethods();
        payMethods = new PayMethodList();
        methodDetails.clear();
        PayMethodDetail detail;
        for (PayMethodDetail payMethodDetail : list) {
            detail = payMethodDetail;
            if (detail != null) {
                // Every kept detail gets its parsed ext info and the order currency, so rows and
                // sub-screens can show the same currency.
                detail.setExtInfo(ChannelUtil.parseParams(detail.getExtInfoStr()));
                detail.setCurrency(payInitInfo.getCurrency());
                detail.setCurrencyCode(payInitInfo.getCurrencyCode());
                if ("vcoin".equals(detail.getPayChannel())) {
                    if (detail.getExtInfo() != null) {
                        //对v币支付状态赋值
                        vcoinBalance = detail.getExtInfo().get("vcoinBalance");
                        // The vcoin balance is read before the channel filter below, so vcoin
                        // state is set even when that channel is then skipped.
                        vcoinInsufficient = isAmountNonNegative(detail.getAfterTaxAmount(), vcoinBalance);
                    }
                }
                // Channels CountryHelper rejects are dropped from both lists together, which keeps
                // the two indexes aligned.
                if (!CountryHelper.isSupportedChannel(detail.getPayChannel())) {
                    continue;
                }
                payMethods.addMethod(new PayMethod(detail));
                methodDetails.add(detail);
            } else {
                // A null entry ends the loop, so any methods after it are not listed.
                break;
            }
        }
        paymentMethodLayout.setVisibility(View.VISIBLE);
        if (payMethods.size() == 0 || payMethods.get(0) == null) {
            PayExitUtil.exit();
            return;
        }
        //兼容V币默认选中逻辑
        if ("vcoin".equals(payMethods.get(0).getPayChannel())) {
            if(vcoinRechargeMode) {
                selectMethodAt(0);
            } else {
                //检测如果已登录v币余额是否满足本次支付
                if(accountManager.isBBKLoggedIn() && vcoinInsufficient){
                    selectMethodAt(0);
                } else if (payMethods.size() > 1 && payMethods.get(1) != null) {
                    selectMethodAt(1);
                }
            }
        } else {
            selectMethodAt(0);
        }
        methodListAdapter.setDataSource(payMethods);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        paymentMethodList.setLayoutManager(layoutManager);
        paymentMethodList.setAdapter(methodListAdapter);
        methodListAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemViewClick(View view, int pos) {
                // Fast repeated taps on the same row are dropped.
                if (ClickUtil.isFastClick(pos)) {
                    return;
                }
                // A vcoin row only becomes selectable in recharge mode, or when account info
                // exists and the balance covers the amount; otherwise the tap is ignored.
                if("vcoin".equals(payMethods.get(pos).getPayChannel())){
                    if(!vcoinRechargeMode){
                        if(!accountManager.hasAccountInfo() || !vcoinInsufficient){
                            return;
                        }
                    }
                }
                // Tapping the row that is already selected changes nothing and sends no event.
                if (payMethods.getSelectedIndex() != pos) {
                    payMethods.setSelectedIndex(pos);
                    //根据选取的支付通道刷新标题栏金额和按钮UI
                    selectPayMethod(payMethods.get(pos));

                    EventTracker.reportEvent(CheckoutActivity.this, payInitInfo.getOrderNum(), payMethods.getSelectedMethod().getMethodName(), mPageName, "001|002|01|036");

                }
            }
            @Override
            public void onItemClick(int position) {
                // These values are action codes sent by the adapter rather than row positions: 1
                // explains the vcoin rate, 2 starts a login marked as source 1, and 3 opens vcoin
                // recharge.
                switch (position) {
                    case 1:
                        showVcoinRateDialog();
                        break;
                    case 2:
                        loginSource = 1;
                        requestLogin();
                        EventReporter.reportPackageButton("011|003|01|036", getString(R.string.vivo_pay_account_login), mPageName);
                        break;
                    case 3:
                        openVcoinRecharge();
                        EventReporter.reportPackageButton("011|003|01|036", getString(R.string.vivo_pay_vcoin_account_recharge), mPageName);
                        break;
                    default:
                        break;
                }

            }
        });
    }

    /**
     * Keeps payMethods' selected index in step with the fields refreshed by selectPayMethod;
     * callers pass 0 after a size check or 1 only when the list holds more than one entry.
     */
    private void selectMethodAt(int position) {
        payMode = payMethods.get(position).isCarrierBilling() ? 2 : 3;
        payMethods.setSelectedIndex(position);
        selectPayMethod(payMethods.get(position));
    }

    /**
     * 展示公告栏
     */
    private void showNotice(List<NoticeInfo> list) {
        if (list != null && list.size() > 0) {
            noticeBoardLayout.setVisibility(View.VISIBLE);
            noticeContentView.setText(list.get(0).getContent());
            noticeContentView.setSelected(true);
        } else {
            noticeBoardLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 展示不支持的错误弹出框
     */
    private void showUnsupportDialog() {
        payMode = 1;
        final UnionDialog dialog = new UnionDialog(this);
        dialog.setTitleText(getString(R.string.vivo_pay_dialog_payment_tip_title))
                .setContentText(getString(R.string.vivo_pay_unsupport_tips))
                .setPositiveButton(R.string.vivo_pay_continue, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        loadingView.setLoadingState(0);
                        titleView.setVisibility(View.VISIBLE);
                        normalDisplayLayout.setVisibility(View.GONE);
                        paymentNotSupportView.setVisibility(View.VISIBLE);
                        bottomLineView.setVisibility(View.INVISIBLE);
                        submitButton.setText(getString(R.string.vivo_pay_confirm));
                        EventReporter.reportPackageButton("047|002|01|036", getString(R.string.vivo_pay_continue), mPageName);
                    }
                })
                .setNegativeButton(R.string.vivo_permission_deny_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        EventReporter.reportPackageButton("047|002|01|036", getString(R.string.vivo_permission_deny_cancel), mPageName);

                        PayExitUtil.exit();
                    }
                })
                .setCancelable(false);
        dialog.show();
        EventReporter.reportPackage("047|001|02|036", mPageName);
    }

    /**
     * The switch button opens the country selector, and that selector's onDismiss brings this
     * dialog back while payMode is 1 and no country resolves, so the user either picks a valid
     * region or exits.
     */
    private void showCountryChangeDialog() {
        payMode = 1;
        final UnionDialog dialog = new UnionDialog(this);
        dialog.setTitleText(getString(R.string.vivo_pay_dialog_payment_tip_title))
                .setContentText(getString(R.string.vivo_pay_payment_country_change_tip))
                .setPositiveButton(R.string.vivo_pay_checkout_switch_region, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        showCountrySelector();
                        EventReporter.reportPackageButton("047|002|01|036", getString(R.string.vivo_pay_checkout_switch_region), mPageName);
                    }
                })
                .setNegativeButton(R.string.vivo_permission_deny_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        EventReporter.reportPackageButton("047|002|01|036", getString(R.string.vivo_permission_deny_cancel), mPageName);

                        PayExitUtil.exit();
                    }
                })
                .setCancelable(false);
        dialog.show();
        EventReporter.reportPackage("047|001|02|036", mPageName);
    }

    /**
     *  国家选择弹窗
     */
    private void showCountrySelector() {
        final CountryChooseDialog dialog = new CountryChooseDialog(this);
        dialog.setTitle(getString(R.string.vivo_pay_select_country))
                .setCountries(countryList)
                .setSelectListener(new CountryChooseDialog.OnCountrySelectedListener() {
                    @Override
                    public void onSelect(CountryInfo countryInfo) {
                        dialog.cancel();
                        PreferenceHelper.getInstance(CheckoutActivity.this).put("countrySelected", countryInfo.getCountryCode());
                        //国家切换重置支付参数
                        resetPayParams();
                        updateCountryTitle();
                        initPresenter();
                    }
                })
                .setCallback(new CountryChooseDialog.CountryDialogCallback() {
                    @Override
                    public void onShow() {
                    }
                    @Override
                    public void onDismiss() {
                        // Resolves the stored or device-default country against the list; an empty
                        // name means no supported country is set.
                        String country = CountryHelper.findCountryName(
                                PreferenceHelper.getInstance(CheckoutActivity.this).getString("countrySelected", DeviceInfo.getDefaultCountry()), countryList);
                        if (payMode == 1 && TextUtils.isEmpty(country)) {
                            showCountryChangeDialog();
                        }
                    }
                })
                .prepare();
        dialog.show();
    }

    /**
     * 是否显示切换国家按钮
     */
    private void updateCountryTitle() {
        String localCountry = PreferenceHelper.getInstance(this).getString("countrySelected", DeviceInfo.getDefaultCountry());
        //处理国家列表
        String countryName = CountryHelper.findCountryName(localCountry, countryList);
        //如果国家列表的长度是1就隐藏箭头
        if (countryList != null && countryList.size() == 1) {
            titleView.hideExpand();
        } else {
            titleView.showExpand();
        }
        if (TextUtils.isEmpty(countryName)) {
            titleView.hideRight();
        } else {
            titleView.setRightText(countryName);
        }
        titleRetryFlag = true;
        if(isPartnerOpenIdEmpty(payInitInfo)){
            titleView.hideRight();
            titleRetryFlag = false;
        }
    }

    /**
     * 错误弹窗展示
     * @param isLogin 为1时不显示加载，取消后退出支付
     * @param message
     */
    private void showErrorDialog(int isLogin, String message) {
        if(isLogin != 1){
            showLoading(titleView, loadingView);
        }
        final UnionDialog dialog = new UnionDialog(this);
        ActivityStackUtil.addDialog(dialog);
        dialog.setTitleText(getString(R.string.vivo_pay_dialog_payment_tip_title))
                .setContentText(message)
                .setPositiveButton(R.string.vivo_pay_account_login, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loginSource = 4;
                        requestLogin();
                    }
                })
                .setNegativeButton(R.string.vivo_permission_deny_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        if(isLogin == 1){
                            PayExitUtil.exit();
                        }
                    }
                })
                .setCancelable(false);
        dialog.show();
    }

    /**
     * Its only button exits checkout, so it is used for errors with no recovery path.
     */
    private void showMessageDialog(String message) {
        final UnionDialog dialog = new UnionDialog(this);
        dialog.setContentText(message)
                .setOneButton(R.string.vivo_pay_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        PayExitUtil.exit();
                    }
                })
                .setCancelable(false);
        dialog.show();
    }

    /**
     * 退出支付确认弹窗
     */
    private void showExitDialog() {
        final UnionDialog dialog = new UnionDialog(this);
        final boolean isVcoin;
        if (!accountManager.hasAccountInfo() || PayConfig.defaultAmount.equals(vcoinBalance) || PayConfig.defaultBalance.equals(vcoinBalance)) {
            dialog.setContentText(getString(R.string.vivo_pay_cancel_payment_confirmation));
            isVcoin = false;
        } else {
            String msg = getString(R.string.vivo_pay_cancel_payment_confirmation_and_account_login, vcoinBalance);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                dialog.setMessage(Html.fromHtml(msg, Html.FROM_HTML_MODE_COMPACT));
            } else {
                dialog.setMessage(Html.fromHtml(msg));
            }
            isVcoin = true;
        }
        // The positive button keeps the user on checkout; only the negative one exits.
        dialog.setPositiveButton(R.string.vivo_pay_exit_continue, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                EventReporter.reportVCoinButton(getString(R.string.vivo_pay_exit_continue), isVcoin, mPageName);
            }
        })
                .setNegativeButton(R.string.vivo_pay_exit_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        EventReporter.reportVCoinButton(getString(R.string.vivo_pay_give_up), isVcoin, mPageName);
                        PayExitUtil.exit();
                    }
                })
                .setCancelable(false);
        dialog.show();
        HashMap<String, String> eventParams = new HashMap<>();
        // The flag is written inverted: "0" when the vcoin message was shown and "1" otherwise.
        eventParams.put("is_vcoin", isVcoin ? "0" : "1");
        EventTracker.reportEvent(this, eventParams, mPageName, "050|001|02|036", 1);
        EventTracker.reportEvent(this, payInitInfo.getOrderNum(), mPageName, "003|001|28|036");

    }

    /**
     *  打开运营商选择界面
     */
    private void openCarrierSelector() {
        final CarrierChooseDialog dialog = new CarrierChooseDialog(this);
        int pos = payMethods.getSelectedIndex();
        PayMethodDetail methodDetail = methodDetails.get(pos);
        if(methodDetail != null){
            carrierDetails = methodDetail.getSubMethodsList();
            Logger.w(TAG, "selected pos = " + pos + "methodDetail = " + methodDetail.getPayMethod());
        }
        dialog.setTitle(getString(R.string.vivo_pay_carrier_select_dialog_title))
                .setPayMethods(carrierDetails)
                .setListener(new CarrierChooseDialog.OnCarrierSelectedListener() {
                    @Override
                    public void onSelect(PayMethodDetail carrier) {
                        dialog.cancel();
                        payInitInfo.setPayMethod(carrier.getPayMethod());
                        payInitInfo.setPayChannel(carrier.getPayChannel());
                        payInitInfo.setPayOrderAmount(carrier.getAfterTaxAmount());
                        paymentItem.setPayChannel(carrier.getPayChannel());
                        paymentItem.setPayMethod(carrier.getPayMethod());
                        paymentItem.setPayAmount(carrier.getAfterTaxAmount());
                        if (carrier.isAvailable()) {
                            submitPaymentItem();
                        } else {
                            //跳转到充值档位界面，将运营商对应的信息传过去
                            openPricePoint(new PayMethod(carrier));
                        }
                        EventReporter.reportButtonTap(carrier.getPayMethod(), mPageName);
                    }
                }).prepare();
        dialog.show();
        EventReporter.reportPageView("page A", mPageName);
    }

    /**
     * With both permissions granted it shows the loader and starts login; otherwise it asks for
     * them, logs in on grant without showing the loader, and exits only for source 4 when the
     * denied list comes back empty.
     */
    private void requestLogin() {
        if(accountManager == null){
            return;
        }
        if (PermissionUtil.hasPermissions(this, getPermissions())) {
            Logger.i(TAG, "Permission has granted");
            showLoading(titleView, loadingView);
            accountManager.login(this, loginCallback);
        } else {
            PermissionUtil.requestPermissions(this, sPayTag, new PermissionUtil.PermissionCallback() {
                @Override
                public void onGranted(List<String> permissions) {
                    Logger.i(TAG, "Permission granted");
                    accountManager.login(CheckoutActivity.this, loginCallback);
                }

                @Override
                public void onDenied(List<String> grantedPermissions, List<String> deniedPermissions) {
                    Logger.i(TAG, "Permission denied");
                    if (loginSource == 4 && deniedPermissions.size() == 0) {
                        ActivityStackUtil.clearStack();
                        PayExitUtil.exit();
                    }
                }
            }, getPermissions());
        }
    }


    /**
     * Result params replace mExtras and resync payInitInfo through applyParams; recharge mode is
     * then set and the vcoin state cleared before reloading, so setupMethodList preselects the
     * vcoin row.
     */
    private void handleRechargeResult(Intent data) {
        if (data != null && data.getExtras() != null) {
            PayParams params = null;
            try {
                params = (PayParams) data.getExtras().get("params");
                applyParams(params);
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage());
            }
            //V币充值完成，重置V币状态后重新加载
            vcoinRechargeMode = true;
            resetVcoinState();
            showLoading(titleView, loadingView);
            initPresenter();
        }
    }

    /**
     * The initial payMode of 0 matches no case, so submit does nothing until a method is selected
     * or an error sets a mode.
     */
    private void onSubmitClicked() {
        switch (payMode) {
            case 1:
                PayExitUtil.exit();
                break;
            case 2:
                openCarrierSelector();
                EventReporter.reportPayInit("SMS", payInitInfo, accountManager);
                break;
            case 3:
                submitSelectedMethod();
                break;
            case 4:
                submitPaymentItem();
                EventReporter.reportPayInit("vcoin", payInitInfo, accountManager);
                break;
        }
    }

    /**
     * Every known source reloads the pay-init data; source 2 keeps its value, source 3 also opens
     * recharge, and source 4 first clears the tracked stack, which includes the error dialog.
     */
    private void handleLoginResult() {
        switch (loginSource) {
            case 1:
                //收银台登录，重新拉取数据
                EventReporter.reportPageExposure("\u6536\u94f6\u53f0-v\u94bb", mPageName);
                loginSource = -1;
                initPresenter();
                break;
            case 2:
                EventReporter.reportPageExposure("\u91d1\u989d\u9009\u62e9\u9875-\u767b\u5f55", mPageName);
                initPresenter();
                break;
            case 3:
                EventReporter.reportPageExposure("\u91d1\u989d\u9009\u62e9\u9875-\u8d85\u989d\u767b\u5f55", mPageName);
                loginSource = -1;
                initPresenter();
                openVcoinRecharge();
                break;
            case 4:
                loginSource = -1;
                ActivityStackUtil.clearStack();
                initPresenter();
                break;
            default:
                break;
        }
    }

    /**
     * 提交当前选中的支付方式
     */
    private void submitSelectedMethod() {
        PayMethod payMethod = payMethods.getSelectedMethod();
        if (payMethod == null) {
            return;
        }
        if (payMethod.isAvailable()) {
            submitPaymentItem();
        } else {
            //跳转到充值档位界面
            openPricePoint(payMethod);
        }
        EventReporter.reportPayInit(payMethod.getMethodName(), payInitInfo, accountManager);
    }

    /**
     * A null params object keeps the previous mExtras, and the package name is then read from the
     * "pkgName" key before payInitInfo is resynced.
     */
    private void applyParams(PayParams params) {
        if (params != null) {
            mExtras = params.getParams();
        }
        if (mExtras != null) {
            mPageName = mExtras.get("pkgName");
        }
        syncPayParams();
    }

    /**
     * Copies the current mExtras into payInitInfo and stamps the package name, so callers must set
     * mExtras and mPageName first.
     */
    private void syncPayParams() {
        payInitInfo.loadFromMap(mExtras);
        payInitInfo.setPackageName(mPageName);
    }

    /**
     * On missing fields it sets status 4 for onDestroy, reports the missing field and exits, but
     * returns normally to its caller.
     */
    private void checkParamsValid() {
        if (!payInitInfo.isValid()) {
            payResultStatus = 4;
            EventTracker.reportError(this, payInitInfo.getMissingField(), mPageName, "00004|036");
            PayExitUtil.exit();
            Logger.e(TAG, "pay params error");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 5:
                showContent(titleView, loadingView);
                if (resultCode == RESULT_OK) {
                    handlePayResult(data);
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    handleRechargeResult(data);
                }
                if( resultCode == 100){
                    ToastUtils.showToast(this, getString(R.string.vivo_pay_not_support_this_product));
                }
                break;
            case 4:
                if (resultCode == RESULT_OK) {
                    // If the amount cannot be read the exception is logged and the request is
                    // still sent with the amount set earlier.
                    try {
                        String payOrderAmount = data.getStringExtra("payOrderAmount");
                        payInitInfo.setPayOrderAmount(payOrderAmount);
                        paymentItem.setPayAmount(payOrderAmount);
                    } catch (Exception e) {
                        Logger.e(TAG, e.getMessage());
                    }
                    submitPaymentItem();
                }
                break;
            case 2:
                if (NetworkUtils.isNetworkAvailable(this)) {
                    initPresenter();
                } else {
                    showNetworkDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * A missing status extra reads as 1; status 0 ends checkout, and in carrier mode the carrier
     * picker reopens so another carrier can be tried.
     */
    private void handlePayResult(Intent data) {
        if (data == null) {
            return;
        }
        try {
            payResultStatus = data.getIntExtra("payResultStatus", 1);
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
        if (payResultStatus == 0) {
            PayExitUtil.exit();
            return;
        }
        if(payMode == 2){
            openCarrierSelector();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is registered with this listener.
        if (v.getId() == R.id.btn_submission_of_payments) {
            onSubmitClicked();
        }
    }

    /**
     * 打开V币兑换说明
     */
    private void showVcoinRateDialog() {
        final UnionDialog dialog = new UnionDialog(this);
        dialog.setContentText(getString(R.string.vivo_vcoin_rate_exchange_description))
                .setOneButton(R.string.vivo_pay_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                })
                .setCancelable(false);
        dialog.show();
    }

    /**
     * Shows only when the loader's state is 1; the settings screen is opened with request code 2
     * so returning from it triggers a reload check.
     */
    private void showNetworkDialog() {
        if (loadingView.getLoadingState() == 1) {
            final UnionDialog dialog = new UnionDialog(this);
            dialog.setTitleText(getString(R.string.vivo_pay_unconnect_network_title))
                    .setContentText(getString(R.string.vivo_pay_network_connect_tip))
                    .setPositiveButton(R.string.vivo_pay_checkout_set_network, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final String ACTION_WIRELESS_SETTINGS = "android.settings.WIRELESS_SETTINGS";
                            Intent intent = new Intent(ACTION_WIRELESS_SETTINGS);
                            startActivityForResult(intent, 2);
                            dialog.cancel();
                        }
                    })
                    .setNegativeButton(R.string.vivo_permission_deny_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            PayExitUtil.exit();
                        }
                    })
                    .setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Opened with request code 3, whose OK result is handled by handleRechargeResult.
     */
    private void openVcoinRecharge() {
        Intent intent = new Intent();
        intent.putExtra("clientPkgName", mPageName);
        intent.putExtra("accountSDKLogin", partnerOpenidFlag);
        startTargetActivity(VCoinRechargeActivity.class, intent, 3);
    }

    /**
     * Passes the method's channel, name and after-tax amount plus the recharge flag; the chosen
     * amount returns under request code 4 and is submitted.
     */
    private void openPricePoint(PayMethod payMethod) {
        if (payMethod == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("payChannel", payMethod.getPayChannel());
        intent.putExtra("payMethod", payMethod.getMethodName());
        intent.putExtra("orderAmount", payMethod.getAfterTaxAmount());
        intent.putExtra("clientPkgName", mPageName);
        intent.putExtra("isVcoinRecharge", vcoinRechargeMode);
        startTargetActivity(PricePointSelectedActivity.class, intent, 4);
    }

    /**
     * Serializes payInitInfo into a PayParams map with the trade status; request code 5 returns
     * through handlePayResult.
     */
    private void openPayResult(String tradeStatus) {
        HashMap<String, String> params = payInitInfo.toMap();
        PayParams payParams = new PayParams();
        payParams.setParams(params);
        Bundle bundle = new Bundle();
        bundle.putSerializable("params", payParams);
        bundle.putString("tradeStatus", tradeStatus);
        bundle.putBoolean("isVcoinRecharge", vcoinRechargeMode);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        startTargetActivity(PayResultActivity.class, intent, 5);
    }

    /**
     * Fills in the target class on the caller's intent so each child screen can report back
     * through onActivityResult.
     */
    private void startTargetActivity(Class<?> cls, Intent intent, int requestCode) {
        intent.setClass(this, cls);
        startActivityForResult(intent, requestCode);
    }

    /**
     * getSystemService may return null, in which case network loss is simply not watched.
     */
    private void registerNetworkListener(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return;
        }
        manager.registerNetworkCallback(new NetworkRequest.Builder().build(), networkCallback);
    }

    private void unregisterNetworkListener(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return;
        }
        manager.unregisterNetworkCallback(networkCallback);
    }

    /**
     * EventBus delivers on the main thread, so the login and recharge calls can touch views; type
     * 1 logs in as source 3, 2 opens recharge, and 3 logs in as source 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePricePointSelect(PricePointSelectEvent pricePointSelectEvent) {
        if (pricePointSelectEvent == null) {
            return;
        }
        switch (pricePointSelectEvent.getSelectType()) {
            case 1:
                loginSource = 3;
                requestLogin();
                break;
            case 2:
                openVcoinRecharge();
                break;
            case 3:
                loginSource = 2;
                requestLogin();
                break;
            default:
                break;
        }
    }


    /**
     * The toast appears only when an upgrade dialog is already showing; login is launched again in
     * both cases.
     */
    private void handleTokenInvalid(boolean dialogShowing) {
        if (dialogShowing) {
            ToastUtils.showToast(this, getResources().getString(R.string.vivo_pay_token_invalid_tips));
        }
        accountManager.launchLogin(this);
    }

    /**
     * Retry shows the loader, brings back the country button when titleRetryFlag allows it, and
     * repeats the pay-init request.
     */
    private void bindRetryListener() {
        loadingView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading(titleView, loadingView);
                if (titleRetryFlag) {
                    titleView.showRight();
                }
                initPresenter();
            }
        });
    }

    /**
     * A null info object counts as having no partner openid.
     */
    public boolean isPartnerOpenIdEmpty(PayInitInfo payInitInfo){
        if(payInitInfo == null){
            return true;
        }
        return TextUtils.isEmpty(payInitInfo.getPartnerOpenId()) ? true : false;
    }

    /**
     * Returns whether balance minus order is zero or more; any exception, such as an unparseable
     * amount, yields false. Example: balance "10.00" and order "6.50" give 3.50, so true.
     */
    private boolean isAmountNonNegative(String order, String balance) {
        try {
            BigDecimal result = AmountUtil.subtract(balance, order);
            if (result.compareTo(BigDecimal.ZERO) >= 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
            return false;
        }
    }

    /**
     * Blanks paymentItem and restores the default balance, so the reload after recharge starts
     * from no selection.
     */
    private void resetVcoinState() {
        paymentItem.setPayAmount("");
        paymentItem.setPayMethod("");
        paymentItem.setPayChannel("");
        vcoinBalance = PayConfig.defaultAmount;
        vcoinInsufficient = false;
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterNetworkListener(this);
        sInitialized = false;
        CheckoutPresenter.resetInitialLaunch();
        checkoutPresenter.detachView();
        countryPresenter.detachView();
        if (sPayTag != null && !sPayTag.equals(mPageName)) {
            UnionManager.getInstance().notifyPayResult(1);
            AppContext.release();
        } else {
            UnionManager.getInstance().notifyPayResult(payResultStatus);
            onPayFinished(payResultStatus);
        }
    }

    /**
     * Status 0 with an installed version of the named package below the one compared triggers an
     * APK install; every other case releases the app context.
     */
    private void onPayFinished(int payResultStatus) {
        if (payResultStatus == 0 && DeviceInfo.compareAppVersion(this, "com.vivo.unionpay") < 0) {
            ApkInstaller installer = new ApkInstaller(AppContext.getContext());
            installer.install();
        } else {
            AppContext.release();
        }
    }

    @Override
    protected String[] getPermissions() {
        return new String[]{"android.permission.GET_ACCOUNTS", "android.permission.READ_CONTACTS"};
    }

    @Override
    protected void showLoading(CommonTitleView titleView, LoadingView loadingView) {
        super.showLoading(titleView, loadingView);
        this.titleView.hideRight();
    }

    @Override
    protected void showContent(CommonTitleView titleView, LoadingView loadingView) {
        super.showContent(titleView, loadingView);
        if (titleRetryFlag) {
            this.titleView.showRight();
        }
    }

    /**
     * Skipped when the loader is already in state 2, so the failed view is not rebuilt and the
     * event is not reported twice.
     */
    private void showLoadFailed() {
        if (loadingView.getLoadingState() != 2) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setLeftText(getString(R.string.vivo_pay_checkout_loading_failed));
            titleView.hideRight();
            loadingView.setLoadingState(2);
            HashMap<String, String> params = new HashMap<>();
            params.put("package", mPageName);
            EventTracker.reportEvent(this, params, mPageName, "049|001|02|036", 1);
        }

    }

    /**
     * Runs after layout so canScrollVertically reflects the measured list: a scrollable list shows
     * the divider and uses a 16dp bottom margin, otherwise 36dp with the divider hidden; the cast
     * requires the button's parent to be a RelativeLayout.
     */
    private void adjustSubmitMargin(){
        paymentMethodList.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) submitButton.getLayoutParams();
                if(paymentMethodList.canScrollVertically(1) || paymentMethodList.canScrollVertically(-1)){
                    bottomLineView.setVisibility(View.VISIBLE);
                    layoutParams.bottomMargin = DeviceInfo.dpToPx(CheckoutActivity.this, 16.0F);
                }else {
                    bottomLineView.setVisibility(View.INVISIBLE);
                    layoutParams.bottomMargin = DeviceInfo.dpToPx(CheckoutActivity.this, 36.0F);
                }
                submitButton.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     *  国家切换时重置支付参数
     */
    private void resetPayParams(){
        vcoinBalance = PayConfig.defaultAmount;
        vcoinInsufficient = false;
        vcoinRechargeMode = false;
        payInitInfo = new PayInitInfo();
        payInitInfo.loadFromMap(params);
    }
}
