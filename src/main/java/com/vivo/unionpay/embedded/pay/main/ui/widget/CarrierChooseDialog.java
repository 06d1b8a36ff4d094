/*
 * Shows a full-width bottom sheet listing payment methods and reports the row the user taps. The
 * constructor inflates the bottom-list layout, sizes the window and caps the list at half the
 * screen minus two fixed offsets. Callers then chain the setters, call prepare() to bind the
 * adapter and show listener, and finally call show(). On show, the title divider appears only when
 * all rows at a fixed height would exceed the cap, meaning the list scrolls. show() and dismiss()
 * do nothing when the hosting Activity is going away.
 */
package com.vivo.unionpay.embedded.pay.main.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.unionpay.util.DeviceInfo;
import com.vivo.unionpay.embedded.pay.R;
import com.vivo.unionpay.embedded.pay.main.adapter.ViewHolderAdapter;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PayMethodDetail;

import java.util.List;

public class CarrierChooseDialog extends Dialog {

    /**
     * Kept so show() and dismiss() can check whether an Activity host is finishing or destroyed.
     */
    private Context context;
    /**
     * 标题View
     */
    private TextView titleView;

    /**
     * 标题分隔线View
     */
    private View titleLine;
    /**
     * 列表
     */
    private MaxHeightListView carrierList;

    /**
     * Set by setPayMethods(); prepare() hands this list to the adapter and row clicks index back
     * into the field, so it must be set before prepare() and not replaced afterwards.
     */
    private List<PayMethodDetail> payMethods;

    private OnCarrierSelectedListener listener;

    /**
     * List height cap in pixels, computed in initWindow(); it stays 0 if the dialog has no window.
     */
    private int maxListHeight;

    public CarrierChooseDialog(Context context) {
        this(context, R.style.DialogStyle);
    }

    /**
     * initViews() must run before initWindow(), because initWindow() calls setMaxHeight(), which
     * uses the list view found in initViews().
     */
    public CarrierChooseDialog(Context context, int theme) {
        super(context, theme);
        initViews(context);
        initWindow(context);

        showListener = new DialogInterface.OnShowListener() {
            // Assumed row height, used only to estimate whether the list overflows the cap; it is
            // computed once when the dialog is built.
            final int itemHeight = DeviceInfo.dp2px(context, 68.0f);

            @Override
            public void onShow(DialogInterface dialog) {
                int adapterCount = carrierList.getCount();
                // If dp2px gives 204 for a row and the cap is 852, five rows (1020) show the
                // divider and four rows (816) hide it; the count is read at show time, so it
                // reflects the adapter bound by prepare().
                if (adapterCount * itemHeight > maxListHeight) {
                    titleLine.setVisibility(View.VISIBLE);
                } else {
                    titleLine.setVisibility(View.GONE);
                }
            }
        };
    }

    private void initViews(Context context) {
        this.context = context;
        setContentView(R.layout.bottom_list_dialog);
        setCanceledOnTouchOutside(true);
        titleView = findViewById(R.id.tv_title_name);
        titleLine = findViewById(R.id.bottom_dialog_title_line);
        carrierList = findViewById(R.id.max_height_list_view);
    }

    private void initWindow(Context context) {
        Window dWindow = getWindow();
        if (dWindow != null) {
            // 设置宽度
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            WindowManager.LayoutParams lp = dWindow.getAttributes();
            // Full display width, so the sheet spans the screen at the bottom gravity set below.
            lp.width = dm.widthPixels;
            dWindow.setAttributes(lp);
            dWindow.setGravity(Gravity.BOTTOM);
            // Half the display height minus the two dp2px offsets; for a 2400-pixel display with
            // offsets of 228 and 120 this is 1200 - 228 - 120 = 852.
            maxListHeight = (int) (dm.heightPixels * 0.5f) - DeviceInfo.dp2px(context, 76.0f) - DeviceInfo.dp2px(context,
                    40.0f);
            setMaxHeight(maxListHeight);
            dWindow.setWindowAnimations(R.style.vivo_common_bottom_dialog_anim_style);
        }

    }

    public CarrierChooseDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public CarrierChooseDialog setMaxHeight(int height) {
        carrierList.setMaxHeight(height);
        return this;
    }

    public CarrierChooseDialog setPayMethods(List<PayMethodDetail> payMethods) {
        this.payMethods = payMethods;
        return this;
    }

    public CarrierChooseDialog setListener(OnCarrierSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    private DialogInterface.OnShowListener showListener;

    /**
     * Binds the show listener and builds the adapter from the current fields; call it after
     * setPayMethods() and before show(), since the show-time check counts the adapter's rows.
     */
    public void prepare() {
        setOnShowListener(showListener);
        setupList();
    }


    private void setupList() {
        ViewHolderAdapter<PayMethodDetail> adapter =
                new ViewHolderAdapter<PayMethodDetail>(payMethods, R.layout.vivo_pay_choose_carrier_item) {
                    @Override
                    public void bindView(ViewHolder holder, PayMethodDetail obj, int position, int state) {
                        holder.setImageUrl(R.id.img_carrier_icon, obj.getIconUrl());
                        ImageView rec = holder.findViewById(R.id.img_payment_recommend);
                        // The recommend badge shows only when getRecommend() is exactly 1.
                        rec.setVisibility(obj.getRecommend() == 1 ? View.VISIBLE : View.GONE);
                        // A row counts as payable only if it has a non-empty extra tip and is
                        // available; payable rows fill the name and tip views, all others only the
                        // centred name.
                        boolean isCanPay = !TextUtils.isEmpty(obj.getExTip()) && obj.isAvailable();
                        updateCarrierViews(holder, isCanPay);
                        if (isCanPay) {
                            holder.setText(R.id.tv_carrier_name, obj.getPayMethod());
                            holder.setText(R.id.tv_carrier_quota_description, obj.getExTip());
                        } else {
                            holder.setText(R.id.tv_center_carrier_name, obj.getPayMethod());
                        }
                    }
                };

        carrierList.setAdapter(adapter);
        carrierList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The listener is read at click time, so setListener() may come after prepare() as
                // long as it runs before the first tap.
                listener.onSelect(payMethods.get(position));
            }
        });
    }


    /**
     * Switches between the two-line and centred text layouts, then hides the check box and shows
     * the forward arrow on every row, payable or not.
     */
    private void updateCarrierViews(ViewHolderAdapter.ViewHolder vh, boolean isCanPay) {
        if (vh == null) {
            return;
        }
        int visibility = isCanPay ? View.VISIBLE : View.INVISIBLE;
        setCarrierTextVisibility(vh, visibility);
        View checkBox = vh.findViewById(R.id.check_box_of_carrier);
        checkBox.setVisibility(View.GONE);
        View imgJumpToNextPage = vh.findViewById(R.id.img_jump_to_next_page);
        imgJumpToNextPage.setVisibility(View.VISIBLE);
    }


    private void setCarrierTextVisibility(ViewHolderAdapter.ViewHolder vh, int visibility) {
        if (vh == null) {
            return;
        }
        // The centred name is the inverse of the other two views; INVISIBLE rather than GONE still
        // reserves each view's space in the row layout.
        int centerVisibility = visibility == View.VISIBLE ? View.INVISIBLE : View.VISIBLE;
        View tvCarrierName = vh.findViewById(R.id.tv_carrier_name);
        tvCarrierName.setVisibility(visibility);
        View tvQuotaDescription = vh.findViewById(R.id.tv_carrier_quota_description);
        tvQuotaDescription.setVisibility(visibility);
        View tvCenterCarrierName = vh.findViewById(R.id.tv_center_carrier_name);
        tvCenterCarrierName.setVisibility(centerVisibility);
    }

    @Override
    public void show() {
        // Skips showing when the context is an Activity that is finishing or destroyed, since
        // adding a window for such an Activity can fail; non-Activity contexts always reach
        // super.show().
        if (context != null && context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        // Returns early when not showing or when an Activity host is already destroyed, so a late
        // dismiss is a no-op.
        if (!isShowing()) {
            return;
        }
        if (context != null && context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        super.dismiss();
    }

    public interface OnCarrierSelectedListener {
        void onSelect(PayMethodDetail item);
    }
}
