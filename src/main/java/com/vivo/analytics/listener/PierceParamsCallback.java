/*
 * Callback contract that hands its implementer a map of pass-through parameters.
 */
package com.vivo.analytics.listener;

import java.util.Map;

/**
 * Description: 透传参数回调
 */
public interface PierceParamsCallback {

    void onPierceParams(Map<String, String> params);
}
