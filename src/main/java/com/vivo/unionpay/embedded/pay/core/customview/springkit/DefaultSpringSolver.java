/*
 * Extends BaseSpringSolver without adding or overriding any members.
 */
package com.vivo.unionpay.embedded.pay.core.customview.springkit;

public class DefaultSpringSolver extends BaseSpringSolver {

}
