package com.vivo.unionpay.embedded.pay.core.common;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The parameters of a payment, passed between the pay activities in a Bundle ("params").
 */
public class PayParams implements Serializable {
    private HashMap<String, String> params = new HashMap<>();

    public void setParams(Map<String, String> map) {
        params = map == null ? new HashMap<String, String>() : new HashMap<>(map);
    }

    public void loadFromMap(Map<String, String> map) {
        setParams(map);
    }

    public Map<String, String> getParams() {
        return params;
    }
}
