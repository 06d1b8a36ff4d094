/*
 * Shows a full-width bottom sheet listing countries, checks the one saved in preferences and
 * reports the tapped row. The constructor inflates and sizes the sheet, callers chain the setters,
 * prepare() binds the show and dismiss listeners plus the adapter, and then show() is called. On
 * show, the title divider appears only when the rows at a fixed height would exceed the list cap.
 * The show and dismiss listeners also forward to an optional CountryDialogCallback, so a caller
 * can react to the sheet opening and closing.
 */
package com.vivo.unionpay.embedded.pay.main.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.vivo.unionpay.util.DeviceInfo;
import com.vivo.unionpay.util.PreferenceHelper;
import com.vivo.unionpay.embedded.pay.R;
import com.vivo.unionpay.embedded.pay.main.adapter.ViewHolderAdapter;
import com.vivo.unionpay.embedded.pay.main.util.CountryHelper;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.CountryInfo;

import java.util.List;

/**
 * 国家选择弹窗
 */
public class CountryChooseDialog extends Dialog {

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
    private MaxHeightListView countryList;

    /**
     * Used by the adapter, by row clicks and by the selected-name lookup in every bind, so it must
     * be set before prepare().
     */
    private List<CountryInfo> countries;

    private OnCountrySelectedListener selectListener;

    /**
     * List height cap in pixels from initWindow(); it stays 0 if the dialog has no window.
     */
    private int maxListHeight;

    public CountryChooseDialog(Context context) {
        this(context, R.style.DialogStyle);
    }

    /**
     * initViews() must precede initWindow(), whose setMaxHeight() call needs the list view.
     */
    public CountryChooseDialog(Context context, int theme) {
        super(context, theme);
        initViews(context);
        initWindow(context);

        showListener = new DialogInterface.OnShowListener() {
            // Estimated row height; if dp2px gives 168 and the cap is 852, six rows (1008) show
            // the divider and five rows (840) hide it.
            final int itemHeight = DeviceInfo.dp2px(context, 56.0f);

            @Override
            public void onShow(DialogInterface dialog) {
                int adapterCount = countryList.getCount();
                if (adapterCount * itemHeight > maxListHeight) {
                    titleLine.setVisibility(View.VISIBLE);
                } else {
                    titleLine.setVisibility(View.GONE);
                }
                // The callback field is read when the event fires, so setCallback() may come after
                // prepare().
                if (callback != null) {
                    callback.onShow();
                }
            }
        };

        dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (callback != null) {
                    callback.onDismiss();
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
        countryList = findViewById(R.id.max_height_list_view);
    }

    private void initWindow(Context context) {
        Window dWindow = getWindow();
        if (dWindow != null) {
            // 设置宽度
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            WindowManager.LayoutParams lp = dWindow.getAttributes();
            lp.width = dm.widthPixels;
            dWindow.setAttributes(lp);
            dWindow.setGravity(Gravity.BOTTOM);
            // Half the display height minus the two offsets; 2400 pixels with offsets of 228 and
            // 120 gives 852.
            maxListHeight = (int) (dm.heightPixels * 0.5f) - DeviceInfo.dp2px(context, 76.0f) - DeviceInfo.dp2px(context,
                    40.0f);
            setMaxHeight(maxListHeight);
            dWindow.setWindowAnimations(R.style.vivo_common_bottom_dialog_anim_style);
        }

    }

    public CountryChooseDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public CountryChooseDialog setMaxHeight(int height) {
        countryList.setMaxHeight(height);
        return this;
    }

    public CountryChooseDialog setCountries(List<CountryInfo> countries) {
        this.countries = countries;
        return this;
    }

    public CountryChooseDialog setSelectListener(OnCountrySelectedListener listener) {
        this.selectListener = listener;
        return this;
    }

    private DialogInterface.OnShowListener showListener;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Optional; both listeners skip it while null.
     */
    private CountryDialogCallback callback;

    public CountryChooseDialog setCallback(CountryDialogCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Call after setCountries() and before show(); without it neither listener is attached and the
     * list has no adapter.
     */
    public void prepare() {
        setOnShowListener(showListener);
        setOnDismissListener(dismissListener);
        setupList();
    }


    private void setupList() {
        ViewHolderAdapter<CountryInfo> adapter =
                new ViewHolderAdapter<CountryInfo>(countries, R.layout.vivo_country_switch_item) {
                    @Override
                    public void bindView(ViewHolder holder, CountryInfo obj, int position, int state) {
                        // Every bind reads the saved "countrySelected" value, falling back to
                        // DeviceInfo.getDefaultCountry(), and turns it into a name with
                        // CountryHelper against the whole list.
                        String countryName = CountryHelper.findCountryName(PreferenceHelper.getInstance(CountryChooseDialog.this.getContext()).getString("countrySelected", DeviceInfo.getDefaultCountry()), countries);
                        CheckBox checkBox = holder.findViewById(R.id.check_box_of_country);
                        // Rows are matched by country name, so the check mark follows the saved
                        // preference as of the latest bind.
                        checkBox.setChecked(countryName.equals(obj.getCountryName()));
                        holder.setText(R.id.tv_country_name, obj.getCountryName());
                    }
                };

        countryList.setAdapter(adapter);
        countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Only reports the tap; nothing here writes the preference, so the check mark
                // changes only if the listener saves it and the rows bind again.
                selectListener.onSelect(countries.get(position));
            }
        });
    }

    @Override
    public void show() {
        // Skips showing for an Activity host that is finishing or destroyed.
        if (context != null && context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        // A dismiss when not showing, or after an Activity host is destroyed, is a no-op.
        if (!isShowing()) {
            return;
        }
        if (context != null && context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        super.dismiss();
    }

    public interface OnCountrySelectedListener {
        void onSelect(CountryInfo item);
    }

    public interface CountryDialogCallback {
        /**
         * dialog显示
         */
        void onShow();

        /**
         * dialog 关闭
         */
        void onDismiss();
    }
}
