/*
 * Shows a loading dialog while an account login runs and turns each login outcome into a
 * UnionManager login notification. startLogin first asks PermissionHelper for permissions. On
 * grant it shows the dialog and starts the SdkAccountManager login; on denial it reports failure
 * without showing anything. It also registers an activity-resume checker with UnionManager, which
 * onStop clears. When back is pressed, or an activity resumes after the login has started,
 * onLoginBack either refreshes the account or reports cancel and closes. The loginStarted and
 * canRetryToken flags are shared between the dialog and its LoginCallback.
 */
package com.vivo.unionpay.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vivo.unionpay.embedded.pay.account.callback.LoginCallback;
import com.vivo.unionpay.embedded.pay.account.sdk.SdkAccountManager;
import com.vivo.unionpay.embedded.pay.R;
import com.vivo.unionpay.sdk.permission.PermissionHelper;
import com.vivo.unionpay.sdk.UnionManager;
import com.vivo.unionpay.sdk.open.VivoConstants;
import com.vivo.unionpay.util.DeviceInfo;
import com.vivo.unionpay.util.Logger;

public class LoginDialog extends Dialog {

    private Activity activity;
    private LinearLayout contentLayout;
    private SdkAccountManager accountManager;
    /**
     * Set only by onLoginStarted. Until then, resumed activities are ignored, so a resume before
     * the login flow opens does not count as coming back from it.
     */
    private boolean loginStarted = false;
    /**
     * Allows exactly one relaunch of the login page when onUpgradeRequired fires. It is cleared on
     * first use and never reset for this dialog.
     */
    private boolean canRetryToken = true;

    public LoginDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        accountManager = SdkAccountManager.getInstance();
        initView();
    }

    private void initView() {
        // requestWindowFeature must run before content is added, and initView calls setContentView
        // last.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets only the rounded white drawable show.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside taps do not dismiss the dialog, so back, routed to onLoginBack, is the user's
        // way out.
        setCanceledOnTouchOutside(false);

        ProgressBar progressBar = new ProgressBar(activity);
        int progressSize = DeviceInfo.dp2px(activity, 40);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(progressSize, progressSize);
        progressParams.rightMargin = DeviceInfo.dp2px(activity, 16);
        progressBar.setLayoutParams(progressParams);

        TextView tvDesc = new TextView(activity);
        tvDesc.setText(R.string.vivo_common_loading_text_);
        tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int width = DeviceInfo.dp2px(activity, 154);
        // A fixed 154dp width sits beside the 40dp spinner and its 16dp right margin inside the
        // 20dp side padding.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvDesc.setLayoutParams(textParams);
        tvDesc.setTextColor(Color.parseColor("#666666"));

        contentLayout = new LinearLayout(activity);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER);
        contentLayout.setBackground(createBackground());
        int padHor = DeviceInfo.dp2px(activity, 20);
        int padVer= DeviceInfo.dp2px(activity, 30);
        contentLayout.setPadding(padHor, padVer, padHor, padVer);
        contentLayout.addView(progressBar);
        contentLayout.addView(tvDesc);
        setContentView(contentLayout);
    }

    private Drawable createBackground() {
        int corner = DeviceInfo.dp2px(activity, 16);
        // Eight values give one x and y radius pair for each of the four corners, all equal to
        // 16dp.
        float[] outerRadii = new float[]{corner, corner, corner, corner, corner, corner, corner, corner};
        float[] innerRadii = outerRadii;
        // With a zero inset the inner rectangle is not smaller than the outer one, so no hole is
        // cut and the shape draws as a solid rounded rectangle.
        RectF inset = new RectF(0, 0, 0, 0);
        RoundRectShape shape = new RoundRectShape(outerRadii, inset, innerRadii);
        ShapeDrawable drawable = new ShapeDrawable(shape);
        drawable.getPaint().setColor(Color.WHITE);
        return drawable;
    }

    @Override
    public void onBackPressed() {
        onLoginBack(true);
    }

    public void startLogin() {

        // A null account manager makes startLogin return without showing anything or reporting any
        // result.
        if (accountManager == null) {
            return;
        }

        PermissionHelper.requestPermissions(activity, new PermissionHelper.Callback() {
            @Override
            public void onGranted() {
                // The dialog appears only once permission is granted, right before login starts.
                LoginDialog.this.show();
                accountManager.login(activity, loginCallback);
            }

            @Override
            public void onDenied() {
                Logger.d("LoginDialog", "permission denied, login failure");
                UnionManager.getInstance().notifyLoginResult(VivoConstants.VIVO_LOGIN_FAILED, null, null);
            }
        });

        // Registered regardless of the permission outcome. It acts only after loginStarted has
        // been set by the login flow.
        UnionManager.getInstance().setUpgradeChecker(new UnionManager.ActivityCallback() {
            @Override
            public void onResumedActivity(Activity activity) {
                // A resume after the login flow opened means the user came back from it.
                // onLoginBack(false) then refreshes a logged-in account, or otherwise reports
                // cancel.
                if (loginStarted) {
                    onLoginBack(false);
                }
            }
        });
    }

    private void onLoginBack(boolean forceCancel) {
        Logger.d("LoginDialog", "onLoginBack, isAccountLoggedIn=" + accountManager.isBBKLoggedIn() + ", forceCancel=" + forceCancel);
        // Example: back passes true and always cancels. A resume passes false, and with a
        // logged-in account it calls refreshAccount and leaves the dialog open for loginCallback
        // to finish.
        if (accountManager.isBBKLoggedIn() && !forceCancel) {
            accountManager.refreshAccount();
        } else {
            accountManager.clearCallback();
            UnionManager.getInstance().notifyLoginResult(VivoConstants.VIVO_LOGIN_CANCEL, null, null);
            cancel();
        }
    }

    @Override
    protected void onStop() {
        // The checker is cleared whenever the dialog stops, so the resume hook set in startLogin
        // does not outlive it.
        super.onStop();
        UnionManager.getInstance().clearUpgradeChecker();
    }

    /**
     * Success and error each report once to UnionManager and cancel the dialog. onLoginStarted
     * only sets loginStarted.
     */
    private final LoginCallback loginCallback = new LoginCallback() {

        @Override
        public void onLoginSuccess(String uid, String token) {
            Logger.d("LoginDialog", "startLogin, login success");
            UnionManager.getInstance().notifyLoginResult(VivoConstants.VIVO_LOGIN_SUCCESS, token, uid);
            LoginDialog.this.cancel();
        }


        @Override
        public void onLoginError(int errorCode) {
            Logger.d("LoginDialog", "startLogin, login failure");
            UnionManager.getInstance().notifyLoginResult(VivoConstants.VIVO_LOGIN_FAILED, null, null);
            LoginDialog.this.cancel();
        }

        @Override
        public void onUpgradeRequired(boolean result) {
            Logger.d("LoginDialog", "onTokenInvalid");
            // Only one retry; a second invalid token cancels the login.
            if (canRetryToken) {
                canRetryToken = false;
                // launchLogin is called directly rather than through startLogin, so permissions
                // are not requested again and no new resume checker is registered.
                accountManager.launchLogin(activity);
            } else {
                onLoginBack(true);
            }
        }

        @Override
        public void onLoginStarted() {
            loginStarted = true;
        }
    };
}
