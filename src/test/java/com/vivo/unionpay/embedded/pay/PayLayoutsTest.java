package com.vivo.unionpay.embedded.pay;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vivo.unionpay.embedded.pay.core.customview.CommonDialog2;
import com.vivo.unionpay.embedded.pay.core.customview.CommonTitleView;
import com.vivo.unionpay.embedded.pay.core.customview.IconsLayout;
import com.vivo.unionpay.embedded.pay.core.customview.LoadingView;
import com.vivo.unionpay.embedded.pay.core.customview.MaxHeightRecyclerView;
import com.vivo.unionpay.embedded.pay.core.customview.UnionDialog;
import com.vivo.unionpay.embedded.pay.main.ui.widget.MaxHeightListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayLayoutsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private View root;

    private void inflate(int layout) {
        root = LayoutInflater.from(activity).inflate(layout, new FrameLayout(activity), false);
    }

    // each id is found in the layout, as the type the code casts it to
    private void has(Class<?> type, int... ids) {
        for (int id : ids) {
            View view = root.findViewById(id);
            String name = activity.getResources().getResourceEntryName(id);
            assertNotNull(name, view);
            assertTrue(name + " is " + view.getClass().getSimpleName(), type.isInstance(view));
        }
    }

    private void inRelativeLayout(int... ids) {
        for (int id : ids) {
            assertTrue(activity.getResources().getResourceEntryName(id),
                    root.findViewById(id).getLayoutParams() instanceof RelativeLayout.LayoutParams);
        }
    }

    @Test
    public void everyPayLayoutHoldsTheViewsItsCodeFinds() {
        inflate(R.layout.activity_pay_checkout);
        has(CommonTitleView.class, R.id.header_title_view);
        has(RelativeLayout.class, R.id.left_layout, R.id.middle_layout, R.id.right_layout);
        has(ImageView.class, R.id.left_back_img, R.id.left_close_img, R.id.img_list_expand);
        has(TextView.class, R.id.tv_middle, R.id.tv_left_middle, R.id.tv_right);
        has(LinearLayout.class, R.id.right_button, R.id.checkout_normal_display_layout, R.id.presentation_of_payment_method_layout);
        has(RelativeLayout.class, R.id.notice_bulletin_board_layout, R.id.payment_not_support);
        has(TextView.class, R.id.tv_notice_content, R.id.tv_name_of_commodity, R.id.tv_monetary_unit, R.id.tv_commodity_price,
                R.id.tv_tax_mark, R.id.tv_commodity_dollar_price, R.id.btn_submission_of_payments);
        has(MaxHeightRecyclerView.class, R.id.payment_method_list);
        has(View.class, R.id.bottom_line_view);
        has(LoadingView.class, R.id.loading_view);
        inRelativeLayout(R.id.btn_submission_of_payments);

        inflate(R.layout.activity_price_point_selected);
        has(CommonTitleView.class, R.id.header_title_view);
        has(GridView.class, R.id.grid_view);
        has(TextView.class, R.id.tv_kindly_tip, R.id.btn_submission_of_payments);
        has(LoadingView.class, R.id.loading_view);
        has(ScrollView.class, R.id.scroll_view);
        has(View.class, R.id.bottom_line_view);
        inRelativeLayout(R.id.btn_submission_of_payments);

        inflate(R.layout.activity_vcoin_recharge);
        has(CommonTitleView.class, R.id.header_title_view);
        has(TextView.class, R.id.tv_account_info, R.id.tv_v_coin_recharge_ration_tip, R.id.btn_submission_of_recharge);
        has(GridView.class, R.id.grid_view);
        has(LoadingView.class, R.id.loading_view);
        has(ScrollView.class, R.id.scroll_view);
        has(View.class, R.id.bottom_line_view);
        inRelativeLayout(R.id.btn_submission_of_recharge);

        inflate(R.layout.activity_pay_result);
        has(CommonTitleView.class, R.id.header_title_view);
        has(ImageView.class, R.id.img_result_icon);
        has(LinearLayout.class, R.id.status_success_view);
        has(TextView.class, R.id.tv_status_success, R.id.tv_currency, R.id.tv_payment_order_amount, R.id.tv_tax_mark,
                R.id.tv_ext_tip, R.id.btn_complete_payment, R.id.tv_status_show, R.id.tv_description_of_status,
                R.id.btn_query_again, R.id.btn_bottom);
        has(RelativeLayout.class, R.id.other_status_view);
        for (int item : new int[]{R.id.product_name_item, R.id.result_order_amount_item, R.id.vcoin_total_amount_item}) {
            has(RelativeLayout.class, item);
            root = root.findViewById(item);
            has(TextView.class, R.id.tv_left_content_name, R.id.tv_right_content_name);
            root = root.getRootView();
        }

        inflate(R.layout.price_point_list_item);
        has(TextView.class, R.id.tv_currency_unit, R.id.tv_price_point);

        inflate(R.layout.vcoin_product_list_item);
        has(LinearLayout.class, R.id.vcoin_product_amount_view);
        has(TextView.class, R.id.tv_vcoin_amount, R.id.tv_coin_currency, R.id.tv_currency_price);
        inRelativeLayout(R.id.vcoin_product_amount_view);

        inflate(R.layout.vivo_checkout_pay_method_item);
        has(TextView.class, R.id.tv_method_title_tip, R.id.tv_payment_method_name, R.id.tv_payment_of_security_statements,
                R.id.tv_v_coin_balance, R.id.tv_rate_of_v_coin_exchange, R.id.tv_account_login, R.id.tv_v_coin_recharge);
        has(ImageView.class, R.id.img_payment_method_icon, R.id.img_question_icon, R.id.img_payment_recommend,
                R.id.img_payment_vcoin_recommend);
        has(RadioButton.class, R.id.pay_method_selected_checkbox, R.id.v_coin_selected_checkbox);
        has(LinearLayout.class, R.id.layout_security_statements);
        has(RelativeLayout.class, R.id.method_item, R.id.v_coin_info_bar_layout);
        has(IconsLayout.class, R.id.pay_method_icons_layout);
        has(ImageView.class, R.id.img1, R.id.img2, R.id.img3, R.id.img4);

        inflate(R.layout.bottom_list_dialog);
        has(TextView.class, R.id.tv_title_name);
        has(View.class, R.id.bottom_dialog_title_line);
        has(MaxHeightListView.class, R.id.max_height_list_view);

        inflate(R.layout.vivo_pay_choose_carrier_item);
        has(ImageView.class, R.id.img_carrier_icon, R.id.img_payment_recommend);
        has(TextView.class, R.id.tv_carrier_name, R.id.tv_carrier_quota_description, R.id.tv_center_carrier_name);
        has(View.class, R.id.check_box_of_carrier, R.id.img_jump_to_next_page);

        inflate(R.layout.vivo_country_switch_item);
        has(CheckBox.class, R.id.check_box_of_country);
        has(TextView.class, R.id.tv_country_name);

        inflate(R.layout.webview_full_layout);
        assertTrue(root instanceof RelativeLayout);
        has(ProgressBar.class, R.id.web_progress_bar);
        has(RelativeLayout.class, R.id.web_view_content, R.id.multiple_web_window);

        inflate(R.layout.vivo_pay_deault_layout);
        has(TextView.class, R.id.tv_network_reload);

        inflate(R.layout.common_loading_view);
        has(ProgressBar.class, R.id.loading_process);
        has(TextView.class, R.id.tv_loading_tip, R.id.tv_load_failed_prompt, R.id.tv_network_reload);
        has(ImageView.class, R.id.img_loading_failed);

        inflate(R.layout.common_union_dialog);
        has(ViewGroup.class, R.id.vivo_common_dlg_content);
        has(FrameLayout.class, R.id.vivo_common_dlg_message_view);
        // the dialogs look up the rest themselves, with the casts of their layout params
        new UnionDialog(activity).setTitleText("t").setTipText("tip").setPositiveButton(R.string.vivo_pay_confirm, null)
                .setFirstButton(R.string.vivo_pay_continue, null).setOneButton(R.string.vivo_exit, null);
        for (int layout : new int[]{R.layout.vivo_common_dialog, R.layout.iqoo_common_dialog}) {
            inflate(layout);
            has(TextView.class, R.id.vivo_common_dlg_title, R.id.vivo_common_dlg_content_text);
            has(RelativeLayout.class, R.id.vivo_common_dlg_title_layout, R.id.vivo_common_dlg_btn_layout);
            has(FrameLayout.class, R.id.vivo_common_dlg_message_layer);
        }
        CommonDialog2 dialog = new CommonDialog2(activity);
        dialog.setTitleText("t");
        dialog.setGravity(0);
        dialog.setPositiveButton(R.string.vivo_pay_confirm, null);
        dialog.setNegativeButton(R.string.vivo_permission_deny_cancel, null);
    }
}
