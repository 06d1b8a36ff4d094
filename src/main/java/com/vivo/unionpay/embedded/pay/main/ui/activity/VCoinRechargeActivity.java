/*
 * Lets a signed-in user pick a V-coin product from a grid and hands the resulting payment
 * parameters back to the calling activity. The presenter created in initData fetches the products,
 * and its answers come back through the VCoinContract.View callbacks: products fill the grid, and
 * errors show either a retry screen or a login prompt. Tapping submit asks the presenter for
 * recharge pay info for selectedAmount, which is set as a side effect of styling whichever grid
 * item is drawn as selected. A successful answer is packed into PayParams and returned with
 * RESULT_OK, an empty product list finishes with result code 100, and the retry button picks its
 * query through needRetry.
 */
package com.vivo.unionpay.embedded.pay.main.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vivo.unionpay.embedded.pay.R;
import com.vivo.unionpay.embedded.pay.account.callback.LoginCallback;
import com.vivo.unionpay.embedded.pay.account.sdk.SdkAccountManager;
import com.vivo.unionpay.embedded.pay.core.ActivityStackUtil;
import com.vivo.unionpay.embedded.pay.core.EventTracker;
import com.vivo.unionpay.embedded.pay.core.net.PayError;
import com.vivo.unionpay.embedded.pay.core.common.PayParams;
import com.vivo.unionpay.embedded.pay.core.base.BaseActivity;
import com.vivo.unionpay.embedded.pay.core.customview.CommonTitleView;
import com.vivo.unionpay.embedded.pay.core.customview.LoadingView;
import com.vivo.unionpay.embedded.pay.core.customview.UnionDialog;
import com.vivo.unionpay.embedded.pay.main.adapter.ViewHolderAdapter;
import com.vivo.unionpay.embedded.pay.main.mvp.contract.VCoinContract;
import com.vivo.unionpay.embedded.pay.main.mvp.presenter.VCoinProductPresenter;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.VCoinProductInfos;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.VCoinProductInfosResponse;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.VCoinRechargeResponse;
import com.vivo.unionpay.embedded.pay.payment.data.PayInfo;
import com.vivo.unionpay.util.DeviceInfo;
import com.vivo.unionpay.util.Logger;
import com.vivo.unionpay.util.StatusBarHelper;
import com.vivo.unionpay.util.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loading, content and failure states are switched through BaseActivity's showLoading, showContent
 * and showLoadFailed, each given the title view and the loading view.
 */
public class VCoinRechargeActivity extends BaseActivity implements VCoinContract.View {

    private static final String TAG = "VCoinRechargeActivity";

    private CommonTitleView titleView;
    private TextView accountInfoView;
    private TextView rationTipView;
    private GridView gridView;
    private TextView submitButton;
    private LoadingView loadingView;
    private ScrollView scrollView;
    private VCoinProductPresenter presenter;
    /**
     * Stays false until the user taps a grid item; while false, items are highlighted by their
     * recommend flag instead of by the adapter's stored position.
     */
    private boolean productSelected = false;
    private ViewHolderAdapter<VCoinProductInfos.VCoinProductInfo> productAdapter;
    /**
     * Whole-number amount of the item last drawn as selected, e.g. "60" for an amount of 60.0. It
     * is null until such an item is bound, and is sent as it is to queryVCoinRecharge on submit
     * and on retry.
     */
    private String selectedAmount;
    /**
     * Becomes true once a recharge query fails and nothing in this class sets it back, so from
     * then on the retry button repeats the recharge query rather than the product query.
     */
    private boolean needRetry = false;
    /**
     * Value of the accountSDKLogin extra, passed unchanged to every recharge query.
     */
    private String accountSdkLogin;
    private View bottomLineView;
    /**
     * Kept in a field so the login callback can close it after a successful sign-in.
     */
    private UnionDialog loginDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vcoin_recharge;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        HashMap<String, String> data = new HashMap<>();
        // Runs on every resume, not only the first, so each return to this page logs the event
        // again.
        EventTracker.trackEvent(this, data, mPageName, "053|001|02|036", 1);
    }

    @Override
    protected void initView() {
        try {
            // mPageName, inherited from BaseActivity, serves both as the tracking page name and as
            // the package name given to both presenter queries; if reading the extras throws, the
            // error is only logged.
            mPageName = getIntent().getStringExtra("clientPkgName");
            accountSdkLogin = getIntent().getStringExtra("accountSDKLogin");
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
    }

    @Override
    protected void initListener() {
        // The views are looked up here, so showLoading in initData depends on this method having
        // run first.
        titleView = findViewById(R.id.header_title_view);
        accountInfoView = findViewById(R.id.tv_account_info);
        rationTipView = findViewById(R.id.tv_v_coin_recharge_ration_tip);
        gridView = findViewById(R.id.grid_view);
        submitButton = findViewById(R.id.btn_submission_of_recharge);
        loadingView = findViewById(R.id.loading_view);
        scrollView = findViewById(R.id.scroll_view);
        bottomLineView = findViewById(R.id.bottom_line_view);

        titleView.setBackIcon(R.drawable.vivo_pay_checkout_back);
        titleView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(titleView, loadingView);
                // The answer arrives in showVCoinRecharge or showVCoinError.
                presenter.queryVCoinRecharge(mPageName, selectedAmount, accountSdkLogin);

                HashMap<String, String> data = new HashMap<>();
                // If no item has been drawn as selected yet, the tracked amount is null, which
                // HashMap accepts.
                data.put("amount", selectedAmount);
                EventTracker.trackEvent(VCoinRechargeActivity.this, data, mPageName, "053|002|01|036", 2);
            }
        });
        // Installed here so the retry button already works for the first product query.
        initRetryListener();
    }

    @Override
    protected void initData() {
        super.initData();
        StatusBarHelper.offsetViewForStatusBar(findViewById(R.id.header_title_view));

        // The presenter must exist before initPresenter and before any submit or retry click,
        // because all of them call it without a null check.
        presenter = new VCoinProductPresenter(this);
        showLoading(titleView, loadingView);
    }

    @Override
    protected void initPresenter() {
        // Also called from the retry button and after a successful login, so it must stay a plain
        // re-query with no one-time setup.
        presenter.queryVCoinProducts(mPageName);
    }

    @Override
    public void showVCoinProducts(VCoinProductInfosResponse productInfosResponse) {
        // A missing response or product block is reported as a PayError with code -3, which
        // showError turns into the failure screen because that code is not 20007.
        if (productInfosResponse == null || productInfosResponse.getVCoinProductInfos() == null) {
            showError(new PayError("-3"));
            return;
        }
        VCoinProductInfos productInfos = productInfosResponse.getVCoinProductInfos();
        // An empty product list closes the page with result code 100 instead of showing an empty
        // grid.
        if (productInfos != null && productInfos.getProductSize() == 0) {
            finishWithResult();
            return;
        }
        showContent(titleView, loadingView);
        // The account line is filled only after the products arrive, so it reflects any login that
        // happened in between.
        updateAccountInfo();
        if (productInfos != null) {
            bindProductList(productInfos.getVCoinProductInfoList());
        }
    }

    @Override
    public void showError(PayError error) {
        // A null error goes straight to the failure screen without logging.
        if (error == null) {
            showLoadFailed(titleView, loadingView);
            return;
        }
        Logger.error(TAG, "get vcoin product info failed, code =" + error.getCode() + ",msg =" + error.getMessage());
        // Error code 20007 keeps the loading state behind a login dialog; any other code shows the
        // retry screen.
        if ("20007".equals(error.getCode())) {
            showLoading(titleView, loadingView);
            showLoginPrompt(error.getMessage());
        } else {
            showLoadFailed(titleView, loadingView);
        }
    }

    /**
     * The dialog is marked non-cancelable and is registered with ActivityStackUtil before it is
     * shown. Its positive button starts the SDK login with loginCallback, whose success path
     * closes this dialog and queries the products again.
     */
    private void showLoginPrompt(String message) {
        loginDialog = new UnionDialog(this);
        ActivityStackUtil.registerDialog(loginDialog);
        loginDialog.setTitleText(getString(R.string.vivo_pay_dialog_payment_tip_title))
                .setContentText(message)
                .setPositiveButton(R.string.vivo_pay_account_login, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SdkAccountManager.getInstance().login(VCoinRechargeActivity.this, loginCallback);
                    }
                })
                .setNegativeButton(R.string.vivo_permission_deny_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loginDialog.cancel();
                    }
                })
                .setCancelable(false);
        loginDialog.show();
    }

    private void updateAccountInfo() {
        SdkAccountManager accountManager = SdkAccountManager.getInstance();
        if (accountManager.hasAccountInfo()) {
            // The brand string comes from an exact, case-sensitive match of the device brand
            // against IQOO; any other brand gets the vivo string.
            String brand = getString("IQOO".equals(DeviceInfo.getBrand()) ? R.string.iqoo_pay_iqoo : R.string.vivo_pay_vivo);
            accountInfoView.setText(getString(R.string.vivo_pay_vcoin_account_info, brand, accountManager.getUserName()));
        }
    }

    /**
     * The success and error paths switch to the UI thread before touching views.
     */
    private LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void onLoginSuccess(String userID, String userToken) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog is closed only if it is still showing, since its cancel button
                    // may already have dismissed it.
                    if (VCoinRechargeActivity.this.loginDialog.isShowing()) {
                        VCoinRechargeActivity.this.loginDialog.cancel();
                    }
                    initRetryListener();
                    // signed in: the products are queried again
                    initPresenter();
                }
            });
        }

        @Override
        public void onLoginError(int reason) {
            Logger.info(TAG, "loginFailure:reason=" + reason);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A failed login ends on the failure screen, whose retry button runs the query
                    // chosen by needRetry.
                    showLoadFailed(titleView, loadingView);
                }
            });
        }

        @Override
        public void onUpgradeRequired(boolean isTokenInvalid) {
            Logger.info(TAG, "onTokenInvalid");
            handleTokenInvalid(isTokenInvalid);
        }

        @Override
        public void onLoginStarted() {
            Logger.info(TAG, "onJumpAccount");
        }
    };

    private void bindProductList(List<VCoinProductInfos.VCoinProductInfo> productInfoList) {
        // A null or empty list leaves the grid, the title and the tip untouched.
        if (productInfoList == null || productInfoList.size() < 1) {
            return;
        }
        titleView.setLeftText(getString("IQOO".equals(DeviceInfo.getBrand()) ? R.string.iqoo_pay_checkout_title : R.string.vivo_pay_checkout_title));
        // The ratio tip takes its currency code from the first product only.
        this.rationTipView.setText(this.getString(R.string.vivo_pay_vcoin_recharge_ration_tip, productInfoList.get(0).getCurrencyCode()));
        // Each call builds a new adapter that replaces any earlier one, while productSelected
        // keeps its value.
        productAdapter = new ViewHolderAdapter<VCoinProductInfos.VCoinProductInfo>(productInfoList, R.layout.vcoin_product_list_item) {
            @Override
            public void bindView(ViewHolder holder, VCoinProductInfos.VCoinProductInfo info, int position, int state) {
                holder.setText(R.id.tv_vcoin_amount, String.valueOf(info.getVcoinAmount().intValue()));

                holder.setText(R.id.tv_currency_price, getString(R.string.vivo_pay_vcoin_recharge_currency_price, info.getCurrency(),
                        String.valueOf(info.getCurAmount().intValue())));

                // state is the position the item click stores through setState; e.g. after a tap
                // on the third item, state is 2 and only position 2 matches.
                boolean isSelected = position == state;
                // 用户未手动选择时按推荐项高亮
                if (!productSelected) {
                    isSelected = info.getRecommend() == 1;
                }
                // Styling also writes selectedAmount and the submit label for a selected item, so
                // the chosen amount is fixed when the item is bound, not when it is tapped; if
                // several items have recommend 1, the one bound last wins.
                styleProductItem(holder, isSelected, info.getVcoinAmount());
            }
        };

        gridView.setAdapter(productAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Stores the tapped position and redraws every item, so the old highlight is
                // cleared and the new item sets selectedAmount as it is bound.
                productAdapter.setState(position);
                productSelected = true;
                productAdapter.notifyDataSetChanged();
            }
        });

        updateScrollLayout();
    }

    private void styleProductItem(ViewHolderAdapter.ViewHolder holder, boolean isSelected, Number amount) {
        if (holder == null) {
            return;
        }
        Resources resources = getResources();

        LinearLayout amtLinearLayout = holder.findViewById(R.id.vcoin_product_amount_view);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) amtLinearLayout.getLayoutParams();
        // Amount text longer than five characters gets a larger top margin and smaller text; e.g.
        // an integer amount of 100000 has six characters and is drawn at 18sp with an 8dp margin,
        // while 99999 gets 21sp and 5dp.
        if (isLongAmount(amount)) {
            params.setMargins(0, DeviceInfo.dp2px(this,8), 0, 0);
            amtLinearLayout.setLayoutParams(params);
            //设置大小
            TextView amtTextView = holder.findViewById(R.id.tv_vcoin_amount);
            amtTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        } else {
            params.setMargins(0, DeviceInfo.dp2px(this, 5), 0, 0);
            amtLinearLayout.setLayoutParams(params);
            //设置大小
            TextView amtTextView = holder.findViewById(R.id.tv_vcoin_amount);
            amtTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
        }

        // Both branches set the background and all three text colours, so whatever state a reused
        // item view had before is fully overwritten.
        if (!isSelected) {
            holder.getItemView().setBackground(getDrawable(R.drawable.common_gridview_item_bg));
            ((TextView) holder.findViewById(R.id.tv_vcoin_amount))
                    .setTextColor(resources.getColor(R.color.iqoo_pay_checkout_payment_instruction_color));
            ((TextView) holder.findViewById(R.id.tv_coin_currency))
                    .setTextColor(resources.getColor(R.color.iqoo_pay_checkout_payment_instruction_color));
            ((TextView) holder.findViewById(R.id.tv_currency_price))
                    .setTextColor(resources.getColor(R.color.iqoo_pay_checkout_payment_instruction_color));
        } else {
            holder.getItemView().setBackground(getDrawable(R.drawable.common_gridview_item_selected_bg));
            ((TextView) holder.findViewById(R.id.tv_vcoin_amount))
                    .setTextColor(resources.getColor(R.color.vivo_sms_deducation_white_color));
            ((TextView) holder.findViewById(R.id.tv_coin_currency))
                    .setTextColor(resources.getColor(R.color.vivo_sms_deducation_white_color));
            ((TextView) holder.findViewById(R.id.tv_currency_price))
                    .setTextColor(resources.getColor(R.color.vivo_sms_deducation_white_color));
            // Only the integer part is kept, e.g. 60.5 becomes 60, and that string is both the
            // label value and what submit sends.
            selectedAmount = String.valueOf(amount.intValue());
            submitButton.setText(getString(R.string.vivo_pay_vcoin_recharge_amount_submit, selectedAmount));
        }
    }

    private void initRetryListener() {
        // Replaces any earlier retry listener; needRetry is read at click time, so a later change
        // takes effect without reinstalling the listener.
        loadingView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading(titleView, loadingView);
                if (needRetry) {
                    presenter.queryVCoinRecharge(mPageName, selectedAmount, accountSdkLogin);
                } else {
                    initPresenter();
                }
            }
        });
    }

    @Override
    public void showVCoinRecharge(VCoinRechargeResponse rechargeResponse) {
        // A missing level anywhere in the response is treated as a failure with code -3, which
        // sets needRetry through showVCoinError.
        if (rechargeResponse == null || rechargeResponse.getVCoinRechargePayInfo() == null || rechargeResponse.getVCoinRechargePayInfo().getPayInfo() == null) {
            showVCoinError(new PayError("-3"));
            return;
        }
        returnPayResult(rechargeResponse.getVCoinRechargePayInfo().getPayInfo());
    }

    @Override
    public void showVCoinError(PayError error) {
        // A null error skips only the log; the failure screen and needRetry are still applied.
        if (error != null) {
            Logger.error(TAG, "query vcoin recharge failed, code =" + error.getCode() + ",msg =" + error.getMessage());
        }
        showLoadFailed(titleView, loadingView);
        needRetry = true;
    }

    private void handleTokenInvalid(boolean flag) {
        // The toast appears only when the flag is true, and the login screen is launched either
        // way.
        if (flag) {
            ToastUtils.showToast(this, getResources().getString(R.string.vivo_pay_token_invalid_tips));
        }
        SdkAccountManager.getInstance().launchLogin(this);
    }

    /**
     * Copies eight pay-info fields into a map under fixed keys, e.g. getCpOrderNum goes under
     * partnerOrderId, and returns the resulting PayParams to the caller as the serializable extra
     * "params" with RESULT_OK; a null PayInfo yields an empty map, though showVCoinRecharge never
     * passes null.
     */
    private void returnPayResult(PayInfo vCoinPayInfo) {
        PayParams params = new PayParams();
        Map<String, String> paramsMap = new HashMap<>();
        if (vCoinPayInfo != null) {
            paramsMap.put("appId", vCoinPayInfo.getAppId());
            paramsMap.put("productName", vCoinPayInfo.getProductName());
            paramsMap.put("productPrice", vCoinPayInfo.getProductPrice());
            paramsMap.put("pkgName", vCoinPayInfo.getPackageName());
            paramsMap.put("partnerOrderId", vCoinPayInfo.getCpOrderNum());
            paramsMap.put("notifyUrl", vCoinPayInfo.getNotifyUrl());
            paramsMap.put("signType", vCoinPayInfo.getSignType());
            paramsMap.put("sign",vCoinPayInfo.getSign());
        }
        params.loadFromMap(paramsMap);
        Bundle bundle = new Bundle();
        bundle.putSerializable("params", params);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 以结果码100结束页面
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        setResult(100, intent);
        finish();
    }

    /**
     * Counts the characters of the number's trimmed toString, so a decimal type also adds its
     * point and fraction digits to the count.
     */
    private boolean isLongAmount(Number amount) {
        return amount.toString().trim().length() > 5;
    }

    /**
     * 销毁presenter
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is assigned only in initData, so this relies on that method having run before
        // the page is destroyed.
        presenter.detachView();
    }

    private void updateScrollLayout() {
        // Posting to the grid runs the check on a later turn of the UI loop, after the newly set
        // adapter has had a chance to lay out, so the heights being compared are current.
        gridView.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) submitButton.getLayoutParams();
                Logger.info(TAG, "scrollview canScroll ? = " + canScroll());

                // When the content overflows, the divider line is shown and the submit button sits
                // 16dp from the bottom; otherwise the line is hidden but keeps its space and the
                // margin grows to 36dp.
                if (canScroll()) {
                    bottomLineView.setVisibility(View.VISIBLE);
                    params.bottomMargin = DeviceInfo.dp2px(VCoinRechargeActivity.this, 16);
                } else {
                    bottomLineView.setVisibility(View.INVISIBLE);
                    params.bottomMargin = DeviceInfo.dp2px(VCoinRechargeActivity.this, 36);
                }
                submitButton.setLayoutParams(params);
            }
        });

    }

    /**
     * Scrolling is possible only when the scroll view's first child is taller than the scroll view
     * itself; a scroll view with no child counts as not scrollable.
     */
    private boolean canScroll() {
        View childView = scrollView.getChildAt(0);
        if (childView != null) {
            int childHeight = childView.getHeight();
            return scrollView.getHeight() < childHeight;
        }
        return false;
    }


}
