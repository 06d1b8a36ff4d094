/*
 * Declares the checkout screen's contract: the View receives a pay-init result, a notice, a
 * combined-payment result or a matching error, and the abstract Presenter takes such a View in its
 * constructor and passes it to BasePresenter.
 */
package com.vivo.unionpay.embedded.pay.main.mvp.contract;

import com.vivo.unionpay.embedded.pay.core.net.PayError;
import com.vivo.unionpay.embedded.pay.core.base.BasePresenter;
import com.vivo.unionpay.embedded.pay.core.base.BaseView;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.NoticeInfoResponse;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PayInitInfoResponse;
import com.vivo.unionpay.embedded.pay.payment.data.CombPaymentInfoResponse;

public interface CheckoutContract {
    public interface View  extends BaseView {
        void showError(PayError payError);

        void showNotice(NoticeInfoResponse noticeInfoResponse);

        void showPayInit(PayInitInfoResponse payInitInfoResponse);

        void showCombPayment(CombPaymentInfoResponse combPaymentInfoResponse);

        /**
         * Notice and combined-payment failures have their own error callbacks, so they can be
         * reported apart from the general showError.
         */
        void showNoticeError(PayError payError);

        void showCombPaymentError(PayError payError);
    }

    public static abstract class Presenter extends BasePresenter<View> {
        public Presenter(View view) {
            super(view);
        }
    }
}
