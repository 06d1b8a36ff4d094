/*
 * Empty marker interface that a view must implement to be the T of BasePresenter.
 */
package com.vivo.unionpay.embedded.pay.core.base;

public interface BaseView {

}
