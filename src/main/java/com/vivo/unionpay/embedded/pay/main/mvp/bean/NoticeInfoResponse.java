/*
 * Wraps a notice list under the JSON key data beside the BaseResponse fields; getNoticeInfos
 * yields null when data is missing and the parsed list otherwise.
 */
package com.vivo.unionpay.embedded.pay.main.mvp.bean;

import com.google.gson.annotations.SerializedName;
import com.vivo.unionpay.embedded.pay.core.net.BaseResponse;

import java.util.List;

public class NoticeInfoResponse extends BaseResponse {

    @SerializedName("data")
    private List<NoticeInfo> mNoticeInfos;

    @Override
    public String toString() {
        return "NoticeInfoResponse{" +
                "mNoticeInfos=" + mNoticeInfos +
                '}';
    }

    public List<NoticeInfo> getNoticeInfos() {
        return mNoticeInfos;
    }

}
