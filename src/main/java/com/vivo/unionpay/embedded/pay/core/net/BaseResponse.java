package com.vivo.unionpay.embedded.pay.core.net;

import com.google.gson.annotations.SerializedName;

/**
 * The pay server's answer: {"code": "0" when it succeeded, "msg": ..., "data": ...}; subclasses add the data.
 */
public class BaseResponse {
    @SerializedName("code")
    private String code;
    @SerializedName(value = "msg", alternate = {"message"})
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
