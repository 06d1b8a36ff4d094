/*
 * Shows a grid of price points for a payment and returns the chosen amount to the caller. Intent
 * extras read in initView feed the presenter request in initPresenter. The presenter answers
 * through showPricePoints or showError, which switch the loading view to content or to a failed
 * state. The grid adapter and its click listener share selectedIndex, userSelected and the adapter
 * state to decide which cell is highlighted, and that cell sets payOrderAmount and the pay button
 * label. With account info the pay button returns payOrderAmount with RESULT_OK; otherwise, or
 * when no price point fits, a dialog posts a PricePointSelectEvent over EventBus or just closes
 * the page.
 */
package com.vivo.unionpay.embedded.pay.main.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vivo.unionpay.util.DeviceInfo;
import com.vivo.unionpay.util.Logger;
import com.vivo.unionpay.util.StatusBarHelper;
import com.vivo.unionpay.embedded.pay.R;
import com.vivo.unionpay.embedded.pay.account.sdk.SdkAccountManager;
import com.vivo.unionpay.embedded.pay.core.net.PayError;
import com.vivo.unionpay.embedded.pay.core.base.BaseActivity;
import com.vivo.unionpay.embedded.pay.core.customview.CommonTitleView;
import com.vivo.unionpay.embedded.pay.core.customview.LoadingView;
import com.vivo.unionpay.embedded.pay.core.customview.UnionDialog;
import com.vivo.unionpay.embedded.pay.core.EventTracker;
import com.vivo.unionpay.embedded.pay.main.mvp.contract.PricePointContract;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PricePointInfo;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PricePointInfoResponse;
import com.vivo.unionpay.embedded.pay.main.mvp.presenter.PricePointPresenter;
import com.vivo.unionpay.embedded.pay.main.event.PricePointSelectEvent;
import com.vivo.unionpay.embedded.pay.main.adapter.ViewHolderAdapter;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PricePointSelectedActivity extends BaseActivity implements PricePointContract.View {

    private static final String TAG ="PricePointSelectedActivity";

    private CommonTitleView titleView;

    private GridView gridView;

    private TextView kindlyTipView;

    private TextView payButton;

    private LoadingView loadingView;


    private String payChannel;

    private String payMethod;

    private String orderAmount;

    private SdkAccountManager accountManager = SdkAccountManager.getInstance();

    private PricePointPresenter presenter;

    private ViewHolderAdapter<PricePointInfo> adapter;

    /**
     * Default highlighted position. bindView moves it past leading disabled cells, and the click
     * listener ignores taps below it.
     */
    private int selectedIndex = 0;

    private ScrollView scrollView;

    private View bottomLineView;

    /**
     * Stays false until the user taps an allowed cell. While false, bindView highlights
     * selectedIndex; after that it highlights the adapter state.
     */
    private boolean userSelected = false;

    /**
     * Amount of the last cell styled as selected, and null until one is. It is returned to the
     * caller and carried by the login event.
     */
    private String payOrderAmount;

    /**
     * Chooses between the two over-limit dialog variants when account info exists.
     */
    private boolean isVcoinRecharge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        HashMap<String, String> trackerMap = new HashMap<>();
        // Records a page exposure on every resume, with an empty parameter map.
        EventTracker.trackEvent(this, trackerMap, mPageName, "052|001|02|036", 1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_price_point_selected;
    }

    @Override
    protected void initView() {
        // getStringExtra yields null for an absent extra, and that null is passed on to the
        // presenter request as is.
        try{
            payChannel = getIntent().getStringExtra("payChannel");
            payMethod = getIntent().getStringExtra("payMethod");
            orderAmount = getIntent().getStringExtra("orderAmount");
            // The client package name becomes mPageName, which every tracking call in this class
            // passes along.
            mPageName = getIntent().getStringExtra("clientPkgName");
            isVcoinRecharge = getIntent().getBooleanExtra("isVcoinRecharge",false);
        }catch (Exception e){
            Logger.d(TAG,e.getMessage());
        }
    }

    @Override
    protected void initListener() {
        titleView = findViewById(R.id.header_title_view);
        gridView = findViewById(R.id.grid_view);
        kindlyTipView = findViewById(R.id.tv_kindly_tip);
        payButton = findViewById(R.id.btn_submission_of_payments);
        loadingView = findViewById(R.id.loading_view);
        scrollView = findViewById(R.id.scroll_view);
        bottomLineView = findViewById(R.id.bottom_line_view);

        titleView.setBackIcon(R.drawable.vivo_pay_checkout_back);
        titleView.setLeftClickListener(v -> {
            finish();
        });

        payButton.setOnClickListener(v -> {
            // Without account info the amount is not returned as a result; the login dialog
            // carries it in the posted event instead.
            if(!accountManager.hasAccountInfo()){
                showLoginRequiredDialog();
            }else{
                Intent intent = new Intent();
                intent.putExtra("payOrderAmount", payOrderAmount);
                setResult(RESULT_OK, intent);
                exitPage();
            }

            // Runs after either branch, so the click is tracked whether or not the user is logged
            // in. finish() does not stop the rest of this handler.
            HashMap<String, String> trackerMap = new HashMap<>();
            trackerMap.put("amount", payOrderAmount);
            EventTracker.trackEvent(this, trackerMap, mPageName, "052|002|01|036", 2);
        });

        setupRetryListener();
    }

    @Override
    protected void initData() {
        StatusBarHelper.offsetViewForStatusBar(findViewById(R.id.header_title_view));
        // The presenter is created here, so initPresenter, which uses it, must run after initData.
        presenter = new PricePointPresenter(this);
        showLoading(titleView,loadingView);
    }

    @Override
    protected void initPresenter() {
        // The retry listener calls this again, so a reload repeats the same request with the same
        // extras.
        presenter.requestPricePoints(payChannel,payMethod,orderAmount,mPageName);
    }

    @Override
    public void showPricePoints(PricePointInfoResponse response) {
        // A missing response, wrapper or list is treated as a load failure with code "-3", while a
        // present but empty list opens the over-limit dialog instead.
        if(response!=null&&response.getPricePoints()!=null&&response.getPricePoints().getPricePointInfos()!=null){
            List<PricePointInfo> pricePointInfos = response.getPricePoints().getPricePointInfos();
            if(pricePointInfos!=null&&pricePointInfos.size()!=0){
                showContent(titleView,loadingView);
                // The tip is set before the grid is built, but it is not affected by which cell is
                // selected.
                updateKindlyTip(pricePointInfos);
                setupGrid(pricePointInfos);
            }else{
                // no price point fits the order amount
                showOverLimitDialog();
            }
        }else{
            showError(new PayError("-3"));
        }
    }

    @Override
    public void showError(PayError error) {
        if(error != null){
            Logger.d(TAG, "get price point infos failed, code =" + error.getCode() + ",msg =" + error.getMessage());
        }
        // The failed state is shown even for a null error, and its retry button reloads through
        // setupRetryListener.
        showLoadFailed(titleView,loadingView);
    }

    private void showOverLimitDialog(){
        final UnionDialog dialog =  new UnionDialog(this);
        dialog.setTitleText(getString(R.string.vivo_pay_dialog_payment_tip_title)).setCancelable(true);

        // With account info, only the type 2 event is posted, from the recharge-related button.
        // Without it, the login-and-recharge button posts type 1, and the page view and clicks are
        // reported. Every button closes the page.
        if(accountManager.hasAccountInfo()){
            if(isVcoinRecharge){
                dialog.setMessageText(getString(R.string.vivo_pay_vcoin_recharge_amount_over_price_limit_tip))
                    .setFirstButton(R.string.vivo_pay_change_vcoin_recharge_amount_tip,new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            EventBus.getDefault().post(new PricePointSelectEvent(2));
                            exitPage();
                        }
                    })
                    .setSecondButton(R.string.vivo_pay_change_payment_method, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            exitPage();
                        }
                    });
            }else{
                dialog.setMessageText(getString(R.string.vivo_pay_account_unlogin_and_amount_over_price_limit_tip))
                    .setTipText(getString(R.string.vivo_pay_amount_over_price_limit_vcoin_usage_tip))
                    .setFirstButton(R.string.vivo_pay_change_payment_method,new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            exitPage();
                        }
                    })
                    .setSecondButton(R.string.vivo_pay_recharge_vcoin,new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            EventBus.getDefault().post(new PricePointSelectEvent(2));
                            exitPage();
                        }
                    });
            }

        }else{
            dialog.setMessageText(getString(R.string.vivo_pay_account_login_and_amount_over_price_limit_tip))
                .setFirstButton(R.string.vivo_pay_change_payment_method,new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        reportButtonClick(getString(R.string.vivo_pay_change_payment_method),
                            "\u91d1\u989d\u9009\u62e9\u9875-\u8d85\u989d\u767b\u5f55");

                        exitPage();
                    }
                }).setSecondButton(R.string.vivo_pay_account_login_and_recharge_vcoin, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    EventBus.getDefault().post(new PricePointSelectEvent(1));
                    reportButtonClick(getString(R.string.vivo_pay_account_login_and_recharge_vcoin),
                        "\u91d1\u989d\u9009\u62e9\u9875-\u8d85\u989d\u767b\u5f55");

                    exitPage();
                }
            });
            reportPageView("\u91d1\u989d\u9009\u62e9\u9875-\u8d85\u989d\u767b\u5f55");
        }
        // Cancelling the dialog by any route closes the page, so no empty grid is left behind once
        // the dialog goes away.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialog.cancel();
                exitPage();
            }
        });
        dialog.show();
    }

    private void updateKindlyTip(List<PricePointInfo> pricePointInfos){

        // The currency comes from the first item only, and the account name is empty without
        // account info. Both fill placeholders in the tip string.
        String currency = (pricePointInfos != null && pricePointInfos.size()>0 && pricePointInfos.get(0)!= null )?pricePointInfos.get(0).getCurrencyCode():"";
        String accountName = accountManager.hasAccountInfo()?accountManager.getUserName():"";
        kindlyTipView.setText(getString(R.string.vivo_pay_price_point_kindly_tip,
        accountName, currency));
    }

    private void setupGrid(List<PricePointInfo> pricePointInfos){
        // bindView gets the adapter state as its last argument, and the click listener sets that
        // state to the tapped position.
        adapter = new ViewHolderAdapter<PricePointInfo>(pricePointInfos,R.layout.price_point_list_item) {
            @Override
            public void bindView(ViewHolder holder, PricePointInfo pricePointInfo, int position, int state) {
                holder.setText(R.id.tv_currency_unit,pricePointInfo.getCurrencyCode());
                holder.setText(R.id.tv_price_point,pricePointInfo.getFormatAmount());
                // A status of 0 dims the cell and never styles it as selected.
                if(pricePointInfo.getStatus() == 0){
                    holder.getItemView().setAlpha(0.29f);
                    // the first enabled item after a disabled one becomes the default selection
                    if(position+1< pricePointInfos.size() && pricePointInfos.get(position + 1).getStatus() == 1){
                        selectedIndex = position+1;
                    }
                }else{
                    boolean isSelected = false;
                    // Once the user has tapped, every enabled cell is restyled as selected or
                    // unselected. Before that, only the default cell is styled.
                    if(userSelected){
                        isSelected = (position == state);
                        updateItemStyle(holder,isSelected,pricePointInfo.getAmount(),pricePointInfo.getCurrency());
                    }else{
                        if (selectedIndex == position){
                            updateItemStyle(holder,true,pricePointInfo.getAmount(),pricePointInfo.getCurrency());
                        }
                    }
                }
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps below selectedIndex are dropped, so with statuses 0,0,1,1 cells 0 and 1
                // cannot be chosen. notifyDataSetChanged rebinds the cells, and that rebinding
                // updates payOrderAmount and the button label.
                if(position >= selectedIndex){
                    adapter.setState(position);
                    userSelected = true;
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Runs after the adapter is set, so the posted measurement sees the filled grid.
        adjustPayButtonMargin();
    }

    /**
     * Styling a cell as selected also writes the pay button label and payOrderAmount. So the
     * amount returned is that of whichever cell was last bound as selected.
     */
    private void updateItemStyle(ViewHolderAdapter.ViewHolder holder,boolean isSelected, String amount, String currency){
        Resources resources = getResources();
        if(holder ==null){
            return;
        }
        if(isSelected){
            holder.getItemView().setBackground(getDrawable(R.drawable.common_gridview_item_selected_bg));
            ((TextView)holder.findViewById(R.id.tv_currency_unit)).setTextColor(resources.getColor(R.color.vivo_sms_deducation_white_color));
            ((TextView)holder.findViewById(R.id.tv_price_point)).setTextColor(resources.getColor(R.color.vivo_sms_deducation_white_color));
            payButton.setText(getString(R.string.vivo_pay_price_point_pay_btn, currency, amount));
            payOrderAmount = amount;
        }else{
            holder.getItemView().setBackground(getDrawable(R.drawable.common_gridview_item_bg));
            ((TextView)holder.findViewById(R.id.tv_currency_unit)).setTextColor(resources.getColor(R.color.iqoo_pay_checkout_payment_instruction_color) );
            ((TextView)holder.findViewById(R.id.tv_price_point)).setTextColor(resources.getColor(R.color.iqoo_pay_checkout_payment_instruction_color));
        }
    }

    private void showLoginRequiredDialog(){
        final UnionDialog dialog =  new UnionDialog(this);
        // The brand check picks which brand string fills the login message.
        dialog.setTitleText(getString(R.string.vivo_pay_account_login_tip)).setMessageText(getString(R.string.vivo_pay_account_login_message,
            ("IQOO".equals(DeviceInfo.getBrand()))?getString(R.string.iqoo_pay_iqoo):getString(R.string.vivo_pay_vivo)))
            .setPositiveButton(R.string.vivo_pay_account_login,new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    // Event type 3 is the only one here that carries the selected amount.
                    PricePointSelectEvent event = new PricePointSelectEvent(3);
                    event.setAmount(payOrderAmount);
                    EventBus.getDefault().post(event);
                    reportButtonClick(getString(R.string.vivo_pay_account_login),
                        "\u91d1\u989d\u9009\u62e9\u9875-\u767b\u5f55");
                    exitPage();
                }
            }).setNegativeButton(R.string.vivo_permission_deny_cancel,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                reportButtonClick(getString(R.string.vivo_permission_deny_cancel),
                    "\u91d1\u989d\u9009\u62e9\u9875-\u767b\u5f55");
            }
        }).setCancelable(false);
        dialog.show();
        reportPageView("\u91d1\u989d\u9009\u62e9\u9875-\u767b\u5f55");
    }

    private void setupRetryListener(){
        loadingView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(titleView,loadingView);
                // Shows loading first, then reissues the same request through initPresenter.
                initPresenter();
            }
        });
    }

    private void exitPage(){
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    private void reportPageView(String pageName) {
        HashMap<String, String> trackerMap = new HashMap<>();
        trackerMap.put("page_name", pageName);
        EventTracker.trackEvent(this, trackerMap, mPageName, "054|001|02|036", 1);
    }

    private void reportButtonClick(String buttonName,String pageName){
        HashMap<String, String> trackerMap = new HashMap<>();
        trackerMap.put("button_name",buttonName);
        trackerMap.put("page_name",pageName);
        EventTracker.trackEvent(this, trackerMap, mPageName, "054|002|01|036", 2);
    }

    // shows the divider and shrinks the button margin when the grid overflows the scroll view
    private void adjustPayButtonMargin(){
        // Posted so it runs after layout, when the scroll view and its child have real heights.
        // Run right away, both could still be 0.
        gridView.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)payButton.getLayoutParams();
                if(canScrollContent()){
                    bottomLineView.setVisibility(View.VISIBLE);
                    // 16dp with the divider shown when the content scrolls, 36dp with the divider
                    // hidden otherwise.
                    params.bottomMargin = DeviceInfo.dp2px(PricePointSelectedActivity.this, 16.0F);
                }else{
                    bottomLineView.setVisibility(View.INVISIBLE);
                    params.bottomMargin = DeviceInfo.dp2px(PricePointSelectedActivity.this, 36.0F);
                }
                payButton.setLayoutParams(params);
            }
        });
    }

    /**
     * Compares the first child's height with the scroll view's own height, and returns false when
     * there is no child. For example, a 600px view with a 900px child returns true.
     */
    private boolean canScrollContent(){
        boolean canScroll = false;
        View childView = scrollView.getChildAt(0);
        if(childView!=null){
            int childHeight = childView.getHeight();
            int scrollViewHeight = scrollView.getHeight();
            canScroll = (scrollViewHeight < childHeight);
        }
        return canScroll;
    }
}
