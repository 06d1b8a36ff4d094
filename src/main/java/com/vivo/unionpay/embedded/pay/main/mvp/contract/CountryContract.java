/*
 * Pairs a presenter with a view for the country list: the view gets either the country response or
 * a PayError, and the presenter is bound to that view when it is constructed.
 */
package com.vivo.unionpay.embedded.pay.main.mvp.contract;

import com.vivo.unionpay.embedded.pay.core.net.PayError;
import com.vivo.unionpay.embedded.pay.core.base.BasePresenter;
import com.vivo.unionpay.embedded.pay.core.base.BaseView;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.CountryInfoResponse;

public interface CountryContract {
    public static abstract class Presenter extends BasePresenter<View> {
        public Presenter(View view) {
            super(view);
        }
    }

  public   interface View  extends  BaseView{
        void showCountryError(PayError payError);

        void showCountries(CountryInfoResponse countryInfoResponse);
    }
}
