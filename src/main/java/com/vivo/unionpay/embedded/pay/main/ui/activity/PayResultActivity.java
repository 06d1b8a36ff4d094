/*
 * Shows the outcome of a payment and hands a status code back to the caller. initView reads the
 * order params and the incoming trade status from the intent extras. initData creates the
 * presenter, and initPresenter either shows failure at once or asks the presenter for the result.
 * The presenter answers through showPayResult or showError; both spend one unit of
 * remainingQueries and route through handleResult to the success, failure, processing or pending
 * screen. The processing screen counts down and queries again, and the query-again button repeats
 * this until the budget is spent, after which it shows the timeout screen.
 */
package com.vivo.unionpay.embedded.pay.main.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.unionpay.util.AmountUtil;
import com.vivo.unionpay.util.Logger;
import com.vivo.unionpay.util.PreferenceHelper;
import com.vivo.unionpay.util.StatusBarHelper;
import com.vivo.unionpay.embedded.pay.R;
import com.vivo.unionpay.embedded.pay.account.sdk.SdkAccountManager;
import com.vivo.unionpay.embedded.pay.core.EventTracker;
import com.vivo.unionpay.embedded.pay.core.net.PayError;
import com.vivo.unionpay.embedded.pay.core.common.PayParams;
import com.vivo.unionpay.embedded.pay.core.base.BaseActivity;
import com.vivo.unionpay.embedded.pay.core.customview.CommonTitleView;
import com.vivo.unionpay.embedded.pay.main.mvp.contract.PayResultContract;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PayResultInfo;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PayResultInfoResponse;
import com.vivo.unionpay.embedded.pay.main.mvp.presenter.PayResultPresenter;
import com.vivo.unionpay.embedded.pay.payment.data.OrderInfo;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

public class PayResultActivity extends BaseActivity implements View.OnClickListener, PayResultContract.View {

    private static final String HAS_LOGIN_STYLE = "0";

    private static final String PAGE_TYPE_SUCCESS = "0";

    private static final String PAGE_TYPE_FAILURE = "1";

    private static final String PAGE_TYPE_TIMEOUT = "2";

    private static final String PAGE_TYPE_PENDING = "3";

    /**
     * Default countdown length in seconds between automatic re-queries. showPayResult replaces it
     * with the server's cycleSecs whenever that is positive.
     */
    private static final int MAX_PROCESSING_SECONDS = 10;

    private static final String SUCCESS_PAGE_EVENT_ID = "004|001|28|036";

    private static final String FAILURE_PAGE_EVENT_ID = "005|001|28|036";

    private static final String PROCESSING_PAGE_EVENT_ID = "006|001|28|036";

    private static final String TIMEOUT_PAGE_EVENT_ID = "007|001|28|036";

    private OrderInfo orderInfo;

    private PayResultPresenter presenter;

    private CommonTitleView titleView;

    private ImageView resultIcon;

    private TextView extTipText, completePaymentButton;

    private TextView statusShowText, statusDescriptionText, queryAgainButton, btnBottom, successText,
            currencyText, orderAmountText, taxMarkText, productNameLeftText, productNameRightText,
            orderAmountLeftText, orderAmountRightText, vcoinTotalLeftText, vcoinTotalRightText;

    /**
     * tradeState holds the last trade status, read from the extras or the server. resultStatus is
     * the code finishWithStatus returns: 2 for failure, 5 for timeout, 7 for processing and
     * pending, and 0 for success, which is also its value before any screen sets it.
     */
    private int tradeState, resultStatus;

    /**
     * Seconds shown on the processing screen. It is reset once a tick brings it to zero and
     * overwritten by every server response.
     */
    private int processingCountdown = MAX_PROCESSING_SECONDS;

    /**
     * vcoinDeducted is set once a vcoin pay channel is found, and it stops showVcoinIncome from
     * running. vcoinShown records that a vcoin row is visible, which makes showOrderAmount show
     * the order row and keeps the extra tip visible.
     */
    private boolean vcoinDeducted, vcoinShown, vcoinRecharge;

    /**
     * Main-thread handler that drives the once-per-second processing countdown.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private RelativeLayout otherStatusView, productNameItem, orderAmountItem, vcoinTotalAmountItem;

    private SdkAccountManager loginManager;

    private LinearLayout successView;

    /**
     * Pay channels from the latest server response; showSuccessState scans this list for a vcoin
     * entry.
     */
    private List<PayResultInfo.PayInfo> payInfoList;

    /**
     * Query budget, reduced by one for each response or error. A value of 6 marks the first
     * answer, and only that answer opens the auto-polling processing screen. Example: 7, then the
     * first answer gives 6 and processing, the next answer gives 5 and pending, each tap spends
     * one more, and once the budget reaches 0 a tap shows the timeout screen.
     */
    private int remainingQueries = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // Any failure here, such as missing extras or a non-numeric tradeStatus, is only logged.
        // tradeState then stays 0, so initPresenter queries the server instead of showing failure.
        try {
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            PayParams payParams = (PayParams) extras.get("params");
            tradeState = Integer.parseInt(extras.getString("tradeStatus"));
            vcoinRecharge = extras.getBoolean("isVcoinRecharge");
            if (payParams != null) {
                mExtras = payParams.getParams();
            }
        } catch (Exception e) {
            Logger.debug("PayResultActivity", e.getMessage());
        }
        // mPageName holds the client package and is sent as the package value in every tracked
        // event.
        if (mExtras != null) {
            mPageName = mExtras.get("clientPkg");
        }
        // orderInfo is filled from mExtras and supplies the order number, the pay method and the
        // query input for the rest of the activity.
        orderInfo = new OrderInfo();
        orderInfo.loadFromMap(mExtras);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_result;
    }

    @Override
    protected void initListener() {
        titleView = findViewById(R.id.header_title_view);
        resultIcon = findViewById(R.id.img_result_icon);
        successView = findViewById(R.id.status_success_view);
        successText = findViewById(R.id.tv_status_success);
        currencyText = findViewById(R.id.tv_currency);
        orderAmountText = findViewById(R.id.tv_payment_order_amount);
        taxMarkText = findViewById(R.id.tv_tax_mark);
        productNameItem = findViewById(R.id.product_name_item);
        // The three rows share one item layout, so each row's left and right texts are looked up
        // inside that row's own container rather than the whole activity.
        productNameLeftText = productNameItem.findViewById(R.id.tv_left_content_name);
        productNameRightText = productNameItem.findViewById(R.id.tv_right_content_name);
        orderAmountItem = findViewById(R.id.result_order_amount_item);
        orderAmountLeftText = orderAmountItem.findViewById(R.id.tv_left_content_name);
        orderAmountRightText = orderAmountItem.findViewById(R.id.tv_right_content_name);
        vcoinTotalAmountItem = findViewById(R.id.vcoin_total_amount_item);
        vcoinTotalLeftText = vcoinTotalAmountItem.findViewById(R.id.tv_left_content_name);
        vcoinTotalRightText = vcoinTotalAmountItem.findViewById(R.id.tv_right_content_name);

        extTipText = findViewById(R.id.tv_ext_tip);

        completePaymentButton = findViewById(R.id.btn_complete_payment);
        otherStatusView = findViewById(R.id.other_status_view);
        statusShowText = findViewById(R.id.tv_status_show);
        statusDescriptionText = findViewById(R.id.tv_description_of_status);
        queryAgainButton = findViewById(R.id.btn_query_again);
        btnBottom = findViewById(R.id.btn_bottom);

        titleView.setCloseIcon(R.drawable.vivo_pay_checkout_close);
        // Closing from the title bar returns whatever resultStatus the current screen has set.
        titleView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithStatus(resultStatus);
            }
        });

        completePaymentButton.setOnClickListener(this);
        queryAgainButton.setOnClickListener(this);
        btnBottom.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        StatusBarHelper.offsetViewForStatusBar(findViewById(R.id.header_title_view));
        // The presenter is created here, so initPresenter, which calls it, must run after
        // initData.
        presenter = new PayResultPresenter(this);
    }

    @Override
    protected void initPresenter() {
        // trade status 2: payment failed
        if (tradeState == 2) {
            showFailureState();
        } else {
            presenter.requestPayResult(orderInfo);
        }
    }

    /**
     * Each tick shows the current count and then decrements it. Starting from 10 it shows 10 down
     * to 1; right after showing 1 the count reaches 0, is reset, and a new query is sent without
     * posting another tick. The chain therefore stops there and the response decides the next
     * screen. A finishing activity also stops the chain.
     */
    private void startProcessingCountdown() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (processingCountdown > 0 && !isFinishing()) {
                    statusShowText.setText(getString(R.string.vivo_pay_result_processing_tip, processingCountdown));
                    processingCountdown--;
                    if (processingCountdown == 0) {
                        processingCountdown = MAX_PROCESSING_SECONDS;
                        presenter.requestPayResult(orderInfo);
                    } else {
                        handler.postDelayed(this, 1000);
                    }
                }
            }
        });
    }

    private void handleResult(PayResultInfo payResultInfo) {
        // A null result, as passed by showError, is treated as status 1, so failed queries land on
        // the processing or pending screen.
        tradeState = payResultInfo == null ? 1 : payResultInfo.getTradeStatus();
        Logger.debug("PayResultActivity", "handle pay result, mTradeState=" + tradeState);
        switch (tradeState) {
            case 0:
                showSuccessState(payResultInfo);
                break;
            case 2:
                showFailureState();
                break;
            case 1:
                // still processing after the first query: keep polling automatically
                if (remainingQueries == 6) {
                    showProcessingState();
                } else {
                    showPendingState();
                }
                break;
            // Any unknown status also shows the pending screen, which lets the user query again.
            default:
                showPendingState();
                break;
        }
    }

    private void showFailureState() {
        resultStatus = 2;
        titleView.setVisibility(View.VISIBLE);
        resultIcon.setImageResource(R.drawable.result_failure_icon);
        resultIcon.clearAnimation();
        successView.setVisibility(View.GONE);
        otherStatusView.setVisibility(View.VISIBLE);
        statusShowText.setVisibility(View.VISIBLE);
        statusShowText.setText(getString(R.string.vivo_pay_result_state_failure));
        statusDescriptionText.setText(getString(R.string.vivo_pay_result_failure_description));
        queryAgainButton.setVisibility(View.GONE);
        btnBottom.setVisibility(View.VISIBLE);
        btnBottom.setText(getString(R.string.vivo_pay_repay));
        btnBottom.setTextColor(getResources().getColor(R.color.vivo_common_white));
        btnBottom.setBackground(getDrawable(R.drawable.vivo_common_blue_bg));
        // The vcoin value sent here is the string "0", taken from PAGE_TYPE_SUCCESS.
        reportPageStatus(PAGE_TYPE_FAILURE, PAGE_TYPE_SUCCESS);
        EventTracker.report(this, orderInfo.getOrderNum(), mPageName, FAILURE_PAGE_EVENT_ID);
    }

    private void showSuccessState(PayResultInfo payResultInfo) {
        titleView.setVisibility(View.VISIBLE);
        // Without a pay-channel list only the title is updated, and resultStatus keeps its
        // previous value.
        if (payResultInfo != null && payResultInfo.getPayInfoList() != null) {
            resultStatus = 0;
            resultIcon.setImageResource(R.drawable.result_success_icon);
            resultIcon.clearAnimation();
            successView.setVisibility(View.VISIBLE);
            otherStatusView.setVisibility(View.GONE);
            successText.setText(getString(R.string.vivo_pay_result_state_success));
            currencyText.setText(payResultInfo.getCurrency());
            orderAmountText.setText(payResultInfo.getPayAmount());

            BigDecimal decTaxAmount;
            // An unparseable tax amount counts as zero. That hides the tax mark and, for a vcoin
            // recharge, takes the early return below.
            try {
                decTaxAmount = AmountUtil.parseAmount(payResultInfo.getTaxAmount());
            } catch (Exception e) {
                decTaxAmount = BigDecimal.ZERO;
            }

            taxMarkText.setVisibility(decTaxAmount.compareTo(BigDecimal.ZERO) == 0 ? View.GONE : View.VISIBLE);
            productNameLeftText.setText(getString(R.string.vivo_pay_product_name_title));
            productNameRightText.setText(payResultInfo.getProductName());

            // Only the first vcoin channel is used, since the loop stops at it. The loop reads the
            // payInfoList field, which showPayResult set from this same response.
            for (int index = 0; index < payInfoList.size(); index++) {
                PayResultInfo.PayInfo payInfo = payInfoList.get(index);
                if ("vcoin".equals(payInfo.getPayChannel())) {
                    showVcoinDeduction(payResultInfo, decTaxAmount, payInfo);
                    break;
                }
            }

            // A vcoin recharge with zero tax hides the amount rows and reports the success event
            // itself, skipping the amount calculations.
            if (vcoinRecharge && decTaxAmount.compareTo(BigDecimal.ZERO) == 0) {
                hideAmountItems(decTaxAmount);
                return;
            }

            BigDecimal decOrderPrice = calcPayAmount(payResultInfo, decTaxAmount);
            BigDecimal decVcoinAmount = calcRechargeValue(payResultInfo, decTaxAmount);

            // Income is shown only when no vcoin deduction row was filled and the computed
            // recharge value is positive.
            if (!vcoinDeducted) {
                if (decVcoinAmount.compareTo(BigDecimal.ZERO) > 0) {
                    showVcoinIncome(String.valueOf(decVcoinAmount), payResultInfo.getCurrency());
                }
            }

            showOrderAmount(decTaxAmount, decOrderPrice, payResultInfo.getCurrency());
            // INVISIBLE keeps the tip's space in the layout while hiding it when no vcoin row is
            // shown.
            if (!vcoinShown) {
                extTipText.setVisibility(View.INVISIBLE);
            }
            EventTracker.report(this, orderInfo.getOrderNum(), mPageName, SUCCESS_PAGE_EVENT_ID);
        }
    }

    private void showTimeoutState() {
        // Timeout returns 5 and offers only a confirm button, which closes the page.
        resultStatus = 5;
        titleView.setVisibility(View.VISIBLE);
        resultIcon.setImageResource(R.drawable.result_query_icon);
        resultIcon.clearAnimation();
        successView.setVisibility(View.GONE);
        otherStatusView.setVisibility(View.VISIBLE);
        statusShowText.setText(getString(R.string.vivo_pay_time_out_status));
        statusShowText.setVisibility(View.VISIBLE);
        statusDescriptionText.setText(getString(R.string.vivo_pay_time_out_tip));
        queryAgainButton.setVisibility(View.GONE);
        btnBottom.setVisibility(View.VISIBLE);
        btnBottom.setText(getString(R.string.vivo_pay_confirm));
        btnBottom.setTextColor(getResources().getColor(R.color.vivo_common_white));
        btnBottom.setBackground(getDrawable(R.drawable.vivo_common_blue_bg));
        reportPageStatus(PAGE_TYPE_TIMEOUT, PAGE_TYPE_SUCCESS);
        EventTracker.report(this, orderInfo.getOrderNum(), mPageName, TIMEOUT_PAGE_EVENT_ID);
    }

    private void showPendingState() {
        // Pending shares code 7 with processing, so the back key is ignored here. The query-again
        // and back buttons stay available.
        resultStatus = 7;
        titleView.setVisibility(View.VISIBLE);
        resultIcon.setImageResource(R.drawable.result_query_icon);
        resultIcon.clearAnimation();
        successView.setVisibility(View.GONE);
        otherStatusView.setVisibility(View.VISIBLE);
        statusShowText.setVisibility(View.GONE);
        statusDescriptionText.setText(getString(R.string.vivo_pay_result_query_tip));
        queryAgainButton.setVisibility(View.VISIBLE);
        queryAgainButton.setText(getString(R.string.vivo_pay_result_requery));
        btnBottom.setVisibility(View.VISIBLE);
        btnBottom.setText(getString(R.string.vivo_pay_instruction_back));
        btnBottom.setTextColor(getResources().getColor(R.color.vivo_pay_info_collection_editing_subline));
        btnBottom.setBackground(getDrawable(R.drawable.vivo_common_stroke_white_bg));
        reportPageStatus(PAGE_TYPE_PENDING, PAGE_TYPE_SUCCESS);
    }

    private void showProcessingState() {
        resultStatus = 7;
        // The title bar with its close button and the bottom button are hidden, and code 7 blocks
        // the back key, so the user cannot leave while the countdown runs.
        titleView.setVisibility(View.INVISIBLE);
        resultIcon.setImageResource(R.drawable.query_processing_icon);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.vivo_reslult_processing_anim);
        resultIcon.startAnimation(animation);
        statusShowText.setVisibility(View.VISIBLE);
        statusDescriptionText.setText(getString(R.string.vivo_pay_result_query_processing_tip));
        btnBottom.setVisibility(View.GONE);
        queryAgainButton.setVisibility(View.GONE);
        startProcessingCountdown();
        EventTracker.report(this, orderInfo.getOrderNum(), mPageName, PROCESSING_PAGE_EVENT_ID);
    }

    @Override
    public void showPayResult(PayResultInfoResponse response) {
        // An empty response goes to showError with code -3, which spends one query and follows the
        // null-result path.
        if (response == null || response.getPayResultInfo() == null) {
            showError(new PayError("-3"));
            return;
        }
        // Decremented before handleResult runs, so the first answer sees 6 there.
        remainingQueries--;
        PayResultInfo payResultInfo = response.getPayResultInfo();
        payInfoList = payResultInfo.getPayInfoList();
        // no cycle from the server: the countdown keeps its own length
        processingCountdown = payResultInfo.getCycleSecs() > 0 ? payResultInfo.getCycleSecs() : MAX_PROCESSING_SECONDS;
        handleResult(payResultInfo);
    }

    @Override
    public void showError(PayError error) {
        if (error != null) {
            Logger.error("PayResultActivity", "query pay result failed, code ="
                    + error.getCode()
                    + ", msg ="
                    + error.getMessage());
        }
        remainingQueries--;
        handleResult(null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both finishing buttons return the current resultStatus.
        if (id == R.id.btn_complete_payment || id == R.id.btn_bottom) {
            finishWithStatus(resultStatus);
        } else if (id == R.id.btn_query_again) {
            if (remainingQueries == 0) {
                showTimeoutState();
            } else {
                showProcessingState();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the status is 7, which covers processing and pending; every other
        // state closes with its status.
        if (resultStatus == 7) {
            return;
        }
        finishWithStatus(resultStatus);
    }

    private void finishWithStatus(int status) {
        // The order's pay method is saved under lastPayMethod before closing, whatever the status.
        PreferenceHelper.getInstance(this).put("lastPayMethod", orderInfo.getPayMethod());
        Intent resultIntent = new Intent();
        resultIntent.putExtra("payResultStatus", status);
        // RESULT_OK is set for every outcome, so the caller reads payResultStatus to tell the
        // outcomes apart.
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this view from the presenter when the activity is destroyed.
        presenter.detachView();
    }

    /**
     * Sends one page-status event with the package, the order number, the page type, the vcoin
     * value and a login flag. The flag is "0" when the account manager has account info and "1"
     * otherwise.
     */
    private void reportPageStatus(String pageType, String vcoin) {
        loginManager = SdkAccountManager.getInstance();
        HashMap<String, String> properties = new HashMap<>();
        properties.put("package", mPageName);
        properties.put("order_no", orderInfo.getOrderNum());
        properties.put("page_type", pageType);
        properties.put("login", loginManager.hasAccountInfo() ? HAS_LOGIN_STYLE : "1");
        properties.put("vcoin", vcoin);
        EventTracker.report(this, properties, mPageName, "013|001|02|036", 1);
    }

    private void hideAmountItems(BigDecimal taxAmount) {
        // A null tax value leaves the rows and the event untouched.
        if (taxAmount == null) {
            return;
        }
        vcoinTotalAmountItem.setVisibility(View.GONE);
        orderAmountItem.setVisibility(View.GONE);
        extTipText.setVisibility(View.GONE);
        EventTracker.report(this, orderInfo.getOrderNum(), mPageName, SUCCESS_PAGE_EVENT_ID);
    }

    /**
     * Marks vcoin as shown, so showOrderAmount then shows the order row as well.
     */
    private void showVcoinIncome(String amount, String currency) {
        vcoinShown = true;
        vcoinTotalAmountItem.setVisibility(View.VISIBLE);
        vcoinTotalLeftText.setText(getString(R.string.vivo_pay_vcoin_income_amount, amount));
        vcoinTotalRightText.setText(getString(R.string.vivo_pay_vcoin_income_currency_amount, currency, amount));
        vcoinTotalRightText.setTextColor(getResources().getColor(R.color.vivo_pay_info_collection_editing_subline));
        extTipText.setVisibility(View.VISIBLE);
        reportPageStatus(PAGE_TYPE_SUCCESS, amount);
    }

    private void showOrderAmount(BigDecimal taxAmount, BigDecimal payAmount, String currency) {
        // The order row appears when a vcoin row is shown or the tax value is non-zero, and only
        // then is the extra page-status event sent.
        boolean showOrderAmount = vcoinShown || taxAmount.compareTo(BigDecimal.ZERO) != 0;
        if (!showOrderAmount) {
            orderAmountItem.setVisibility(View.GONE);
        } else {
            orderAmountItem.setVisibility(View.VISIBLE);
            orderAmountLeftText.setText(getString(R.string.vivo_pay_order_amount_title));
            orderAmountRightText.setText(getString(R.string.vivo_pay_vcoin_recharge_currency_price, currency, String.valueOf(payAmount)));
            reportPageStatus(PAGE_TYPE_SUCCESS, "0");
        }
    }

    /**
     * The recharge value is payAmount minus taxAmount × tradeAmount. Example: payAmount 10, tax 2
     * and tradeAmount 3 give 10 − 6 = 4. For a vcoin recharge it is payAmount minus taxAmount
     * instead, giving 10 − 2 = 8. A failure in the first calculation is logged and leaves 0.
     */
    private BigDecimal calcRechargeValue(PayResultInfo payResultInfo, BigDecimal taxAmount) {
        if (payResultInfo == null || taxAmount == null) {
            return BigDecimal.ZERO;
        }

        BigDecimal decVcoinAmount = BigDecimal.ZERO;
        try {
            BigDecimal decOrderPrice = AmountUtil.multiply(taxAmount.toString(), payResultInfo.getTradeAmount());
            decVcoinAmount = AmountUtil.subtract(payResultInfo.getPayAmount(), decOrderPrice.toString());
        } catch (Exception e) {
            Logger.error("PayResultActivity", e.getMessage());
        }

        // This result replaces the earlier one whether or not that calculation succeeded.
        if (vcoinRecharge) {
            decVcoinAmount = AmountUtil.subtract(payResultInfo.getPayAmount(), taxAmount.toString());
        }

        return decVcoinAmount;
    }

    /**
     * The order price is taxAmount × tradeAmount, for example 2 × 3 = 6. It is 0 when either input
     * is null or the multiplication fails.
     */
    private BigDecimal calcPayAmount(PayResultInfo payResultInfo, BigDecimal taxAmount) {
        if (payResultInfo == null || taxAmount == null) {
            return BigDecimal.ZERO;
        }

        BigDecimal decOrderPrice = BigDecimal.ZERO;
        try {
            decOrderPrice = AmountUtil.multiply(taxAmount.toString(), payResultInfo.getTradeAmount());
        } catch (Exception e) {
            Logger.error("PayResultActivity", e.getMessage());
        }
        return decOrderPrice;
    }

    /**
     * The vcoin row and tip are made visible before the null checks, so a null input leaves the
     * row shown with unchanged text.
     */
    private void showVcoinDeduction(PayResultInfo payResultInfo, BigDecimal taxAmount, PayResultInfo.PayInfo vcoinInfo) {
        BigDecimal decVcoinAmount = BigDecimal.ZERO;
        vcoinDeducted = true;
        vcoinShown = true;
        vcoinTotalAmountItem.setVisibility(View.VISIBLE);
        extTipText.setVisibility(View.VISIBLE);

        if (vcoinInfo == null || payResultInfo == null || taxAmount == null) {
            return;
        }

        // The order price is tradeAmount × taxAmount. If payAmount exceeds it the row shows
        // income; otherwise it shows the vcoin channel's own amount as a deduction. Example:
        // tradeAmount 3 and tax 2 give 6, so payAmount 8 shows income 2 and payAmount 5 shows a
        // deduction. When payAmount equals the channel amount, that amount is used as is. A parse
        // failure keeps isIncrement true and the amount at 0.
        boolean isIncrement = true;
        try {
            BigDecimal orderPrice = AmountUtil.multiply(payResultInfo.getTradeAmount(), taxAmount.toString());
            BigDecimal decCurrencyAmount = AmountUtil.parseAmount(payResultInfo.getPayAmount());
            BigDecimal decVcoinDeduction = AmountUtil.parseAmount(vcoinInfo.getPayAmount());

            isIncrement = decCurrencyAmount.compareTo(orderPrice) > 0;
            if (decCurrencyAmount.compareTo(decVcoinDeduction) == 0) {
                decVcoinAmount = decVcoinDeduction;
            } else {
                decVcoinAmount = decCurrencyAmount.subtract(orderPrice);
            }
        } catch (Exception e) {
            Logger.error("PayResultActivity", e.getMessage());
        }

        if (!isIncrement) {
            vcoinTotalLeftText.setText(getString(R.string.vivo_pay_vcoin_deduction_amount, vcoinInfo.getPayAmount()));
            vcoinTotalRightText.setText(getString(R.string.vivo_pay_checkout_vcoin_deduction_amount, payResultInfo.getCurrency(), vcoinInfo.getPayAmount()));
            vcoinTotalRightText.setTextColor(getResources().getColor(R.color.vivo_pay_checkout_notice_content_text_color));
        } else {
            vcoinTotalLeftText.setText(getString(R.string.vivo_pay_vcoin_income_amount, String.valueOf(decVcoinAmount)));
            vcoinTotalRightText.setText(getString(R.string.vivo_pay_vcoin_income_currency_amount, payResultInfo.getCurrency(), String.valueOf(decVcoinAmount)));
            vcoinTotalRightText.setTextColor(getResources().getColor(R.color.vivo_pay_info_collection_editing_subline));
        }

        // The reported amount is the computed one even on the deduction path, where the row shows
        // the channel amount instead.
        reportPageStatus(PAGE_TYPE_SUCCESS, String.valueOf(decVcoinAmount));
    }
}
