/*
 * Pairs a presenter with a view for VCoin products and recharge: the view gets the product list, a
 * recharge result or one of two error callbacks, and the presenter takes the view at construction
 * and passes it to BasePresenter.
 */
package com.vivo.unionpay.embedded.pay.main.mvp.contract;

import com.vivo.unionpay.embedded.pay.core.net.PayError;
import com.vivo.unionpay.embedded.pay.core.base.BasePresenter;
import com.vivo.unionpay.embedded.pay.core.base.BaseView;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.VCoinProductInfosResponse;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.VCoinRechargeResponse;

public interface VCoinContract {
    public static abstract class Presenter extends BasePresenter<View> {
        public Presenter(View view) {
            super(view);
        }
    }

    public  interface View  extends BaseView {
        void showError(PayError payError);

        void showVCoinProducts(VCoinProductInfosResponse vCoinProductInfosResponse);

        void showVCoinRecharge(VCoinRechargeResponse vCoinRechargeResponse);

        void showVCoinError(PayError payError);
    }
}
