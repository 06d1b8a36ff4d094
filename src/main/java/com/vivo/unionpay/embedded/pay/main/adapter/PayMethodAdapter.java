/*
 * Renders the checkout's payment-method list in a RecyclerView, drawing the entry whose channel is
 * "vcoin" as a balance bar and every other entry as an icon-and-name row. setDataSource must run
 * first: it stores the list and records the first selected index, and bindHolder remembers the
 * selected row's holder as it is drawn. A tap on a row moves the selection by clearing the old
 * model and radio button through those two fields, then marking the new one. Taps on inner
 * controls go to ItemClickListener.onItemClick with fixed codes instead of positions.
 */
package com.vivo.unionpay.embedded.pay.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.vivo.unionpay.embedded.pay.R;
import com.vivo.unionpay.embedded.pay.account.sdk.SdkAccountManager;
import com.vivo.unionpay.embedded.pay.core.customview.IconsLayout;
import com.vivo.unionpay.embedded.pay.main.data.PayMethodList;
import com.vivo.unionpay.embedded.pay.main.listener.ItemClickListener;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PayMethod;
import com.vivo.unionpay.util.AmountUtil;
import com.vivo.unionpay.util.Logger;

import java.math.BigDecimal;

public class PayMethodAdapter extends RecyclerView.Adapter<PayMethodAdapter.PayMethodViewHolder> {
    private PayMethodList payMethods;
    private Context context;

    private ItemClickListener listener;

    /**
     * Holder last bound for a selected model; the row click handler unchecks its radio button when
     * the selection moves away.
     */
    private PayMethodViewHolder selectedHolder = null;

    /**
     * Index of the selected model, or -1 until setDataSource finds one; the row click handler
     * keeps it in step with the models' selected flags.
     */
    private int selectedPosition = -1;
    /**
     * Whether the v-coin row may be chosen, as computed by bindVcoin the last time that row was
     * bound; false until then.
     */
    private boolean vcoinEnabled;

    public PayMethodAdapter(Context context) {
        this.context = context;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * 加载数据，获取默认选择index
     */
    public void setDataSource(PayMethodList payMethods) {
        // Null or empty input is ignored, keeping any earlier list and selection.
        if (payMethods == null || payMethods.size() <= 0) {
            return;
        }
        this.payMethods = payMethods;
        // Only the first selected entry counts; if none is selected, selectedPosition keeps its
        // earlier value.
        for (int i = 0; i < this.payMethods.size(); i++) {
            if (this.payMethods.get(i).isSelected()) {
                selectedPosition = i;
                Logger.debug("PayMethodAdapter", "setDataSource: default selected = " + i);
                return;
            }
        }
    }

    @Override
    public PayMethodViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(PayMethodViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public PayMethodViewHolder createHolder(ViewGroup parent, int viewType) {
        return new PayMethodViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vivo_checkout_pay_method_item, parent, false));
    }

    /**
     * 绑定UI
     */
    public void bindHolder(PayMethodViewHolder holder, int position) {
        // One layout serves both kinds of row, so each branch sets the visibility of both halves;
        // otherwise a recycled view could show the wrong half.
        PayMethod payMethod = payMethods.get(position);
        if (payMethod.isSelected()) {
            selectedHolder = holder;
        }
        //first title
        holder.titleTip.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        if ("vcoin".equals(payMethod.getPayChannel())) {
            //v-coin ui
            holder.vcoinInfoBar.setVisibility(View.VISIBLE);
            holder.methodItem.setVisibility(View.GONE);

            holder.vcoinCheckbox.setChecked(payMethod.isSelected());
            holder.vcoinRecommendIcon.setVisibility(payMethod.getRecommend() == 1 ? View.VISIBLE : View.GONE);
            // Kept adapter-wide so the row click handler can refuse the v-coin row when it can't
            // be used.
            vcoinEnabled = bindVcoin(holder, payMethod);
        } else {
            //other payment ui
            holder.vcoinInfoBar.setVisibility(View.GONE);
            holder.methodItem.setVisibility(View.VISIBLE);

            holder.name.setText(payMethod.getMethodName());
            holder.checkbox.setChecked(payMethod.isSelected());
            holder.iconsLayout.setIconUrls(payMethod.getSubIconUrls());
            holder.recommendIcon.setVisibility(payMethod.getRecommend() == 1 ? View.VISIBLE : View.GONE);
            // Glide fills the icon asynchronously from the method's URL.
            Glide.with(context).load(payMethod.getIconUrl()).into(holder.icon);
            //点击跳转了解支付安全声明文档
            bindClick(holder.securityLayout, -1);
        }

        // Re-registered on every bind, because a recycled holder would otherwise report the
        // position it was first bound to.
        holder.bind(listener, position, holder);
        // The security statement shows only under the last row: with 3 methods, only position 2
        // shows it.
        holder.securityLayout.setVisibility(getItemCount() - 1 == position ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return payMethods != null ? payMethods.size() : 0;
    }


    private boolean bindVcoin(PayMethodViewHolder holder, PayMethod payMethod) {
        String balance = "";
        // Without a currency code the row stays unselectable and its labels are not touched.
        if (payMethod == null || payMethod.getCurrencyCode() == null) {
            return false;
        }
        holder.vcoinRate.setText(context.getString(R.string.vivo_pay_checkout_vcoin_ration_description, payMethod.getCurrencyCode()));
        // Codes 1, 2 and 3, and -1 for the security statement, are what onItemClick receives, so
        // the listener can tell which control was tapped.
        bindClick(holder.questionIcon, 1);

        boolean hasLogin = SdkAccountManager.getInstance().hasAccountInfo();
        // Signed out: swap the recharge link for a login link, show the plain v-coin label in
        // black and dim the radio button to 30% to mark it unselectable.
        if (!hasLogin) {  //没有登录
            holder.rechargeText.setVisibility(View.GONE);
            holder.loginText.setVisibility(View.VISIBLE);
            holder.vcoinBalance.setText(context.getString(R.string.vivo_pay_vcoin));
            holder.vcoinBalance.setTextColor(Color.BLACK);
            holder.vcoinCheckbox.setAlpha(0.3f);
            bindClick(holder.loginText, 2);
            return false;
        } else if (payMethod.getExtInfo() == null || payMethod.getExtInfo().get("vcoinBalance") == null) { //获取余额错误
            return false;
        }

        //balance ui
        holder.rechargeText.setVisibility(View.VISIBLE);
        holder.loginText.setVisibility(View.GONE);
        //balance:extInfo
        balance = payMethod.getExtInfo().get("vcoinBalance");
        String vcoinBalance = context.getString(R.string.vivo_pay_vcoin_balance, balance);
        // The balance string resource goes through Html.fromHtml; API 24 and up use the
        // flag-taking overload, older releases the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.vcoinBalance.setText(Html.fromHtml(vcoinBalance, Html.FROM_HTML_MODE_COMPACT));
        } else {
            holder.vcoinBalance.setText(Html.fromHtml(vcoinBalance));
        }
        bindClick(holder.rechargeText, 3);

        //checkbox可不可以勾选: balance must cover the after tax price
        boolean affordable = isAffordable(payMethod.getAfterTaxAmount(), balance);

        // Full opacity only when the balance covers the price; otherwise the button is dimmed like
        // the signed-out case.
        holder.vcoinCheckbox.setAlpha(affordable ? 1f : 0.3f);
        return affordable;
    }

    /**
     * Sends the given code, not an adapter position, to onItemClick; a null view is skipped so
     * binding still completes.
     */
    private void bindClick(final View view, final int position) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    /**
     * True when AmountUtil.subtract(balance, amount) gives zero or more, so a balance exactly
     * equal to the after-tax amount, such as 10.00 against 10.00, counts as enough. Any exception
     * from the subtraction is logged and yields false.
     */
    private boolean isAffordable(String amount, String balance) {
        try {
            BigDecimal comparator = AmountUtil.subtract(balance, amount);
            return comparator.compareTo(BigDecimal.ZERO) >= 0;
        } catch (Exception e) {
            Logger.error("PayMethodAdapter", e.getMessage());
        }
        return false;
    }

    private boolean isVcoin(int position) {
        return "vcoin".equals(payMethods.get(position).getPayChannel());
    }

    /**
     * Holds the views of both halves of the row layout, each looked up once when the row is
     * inflated.
     */
    public class PayMethodViewHolder extends RecyclerView.ViewHolder {
        TextView titleTip;
        ImageView icon;
        TextView name;
        RadioButton checkbox;
        TextView securityStatement;
        LinearLayout securityLayout;
        RelativeLayout methodItem;
        //vcoin ui
        RelativeLayout vcoinInfoBar;
        TextView vcoinBalance;
        TextView vcoinRate;
        ImageView questionIcon;
        TextView loginText;
        TextView rechargeText;
        RadioButton vcoinCheckbox;
        //sub-icons
        IconsLayout iconsLayout;

        ImageView recommendIcon;
        ImageView vcoinRecommendIcon;

        public PayMethodViewHolder(View itemView) {
            super(itemView);
            titleTip = itemView.findViewById(R.id.tv_method_title_tip);
            icon = itemView.findViewById(R.id.img_payment_method_icon);
            name = itemView.findViewById(R.id.tv_payment_method_name);
            checkbox = itemView.findViewById(R.id.pay_method_selected_checkbox);
            securityStatement = itemView.findViewById(R.id.tv_payment_of_security_statements);

            securityLayout = itemView.findViewById(R.id.layout_security_statements);
            methodItem = itemView.findViewById(R.id.method_item);

            vcoinInfoBar = itemView.findViewById(R.id.v_coin_info_bar_layout);
            vcoinBalance = itemView.findViewById(R.id.tv_v_coin_balance);
            vcoinRate = itemView.findViewById(R.id.tv_rate_of_v_coin_exchange);
            questionIcon = itemView.findViewById(R.id.img_question_icon);
            loginText = itemView.findViewById(R.id.tv_account_login);
            rechargeText = itemView.findViewById(R.id.tv_v_coin_recharge);
            vcoinCheckbox = itemView.findViewById(R.id.v_coin_selected_checkbox);

            iconsLayout = itemView.findViewById(R.id.pay_method_icons_layout);

            recommendIcon = itemView.findViewById(R.id.img_payment_recommend);
            vcoinRecommendIcon = itemView.findViewById(R.id.img_payment_vcoin_recommend);
        }

        /**
         * Every tap reaches onItemViewClick first, even when the checks below then reject the
         * selection change.
         */
        public void bind(final ItemClickListener clickListener, final int position, final PayMethodViewHolder holder) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemViewClick(itemView, position);
                    }
                    // A v-coin row last computed as unusable can't take the selection.
                    if (vcoinEnabled == false && isVcoin(position)) {
                        return;
                    }
                    // Tapping the row that is already selected changes nothing.
                    if (selectedPosition == position) {
                        return;
                    }

                    // Clear the old selection in both model and holder; which radio button to
                    // uncheck depends on whether the old row is v-coin.
                    payMethods.get(selectedPosition).setSelected(false);
                    if (isVcoin(selectedPosition)) {
                        selectedHolder.vcoinCheckbox.setChecked(false);
                    } else {
                        selectedHolder.checkbox.setChecked(false);
                    }
                    // Record the new row before marking it, so later taps compare against it.
                    selectedPosition = position;
                    selectedHolder = holder;

                    payMethods.get(selectedPosition).setSelected(true);
                    if (isVcoin(position)) {
                        holder.vcoinCheckbox.setChecked(true);
                    } else {
                        holder.checkbox.setChecked(true);
                    }
                }
            });
        }
    }
}
