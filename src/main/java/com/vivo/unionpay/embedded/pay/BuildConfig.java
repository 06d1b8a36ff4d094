package com.vivo.unionpay.embedded.pay;

public final class BuildConfig {
}
