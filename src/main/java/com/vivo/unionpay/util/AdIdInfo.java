package com.vivo.unionpay.util;

public class AdIdInfo {
    private final String adId;
    private final boolean idLimited;

    public AdIdInfo(String adId, boolean idLimited) {
        this.adId = adId;
        this.idLimited = idLimited;
    }

    public String getAdId() {
        return adId;
    }

    public boolean isIdLimited() {
        return idLimited;
    }
}
