package com.vivo.analytics;

import com.vivo.analytics.core.event.Event;

import java.util.List;

/**
 * Result codes passed to onRespond. 1xx codes are init failures, 3xx codes are local save results
 * and 4xx codes are filter rejections. The 2xx range mixes network failures (201-209), upload
 * success (200) and empty data (210, 211). The hundreds digit alone therefore does not tell
 * success from failure.
 */
public interface Callback {
    /**
     * The only success code in the init group. The others in the group, 101 to 104, are init
     * failures.
     */
    int CODE_INIT_SUCCEED = 100;

    //******************* InitException start **********************//

    /**
     * 检测运行环境获取不到appId
     */
    int CODE_NULL_APP_ID = 101;
    /**
     * sdk尚未初始化，不能进行上报
     */
    int CODE_NULL_CONFIG = 102;
    /**
     * sdk尚未初始化，需要先执行init()
     */
    int CODE_NOT_INIT = 103;
    /**
     * tracker在初始化的时候，传入的context为null
     */
    int CODE_NULL_CONTEXT = 104;
    //******************* InitException end **********************//

    //******************* NetException start **********************//

    /**
     * 网络不可用
     */
    int CODE_NET_UNAVAILABLE_EXCEPTION = 201;
    /**
     * 网络无匹配项
     */
    int CODE_NET_NO_MATCH_EXCEPTION = 202;
    /**
     * 压缩数据异常
     */
    int CODE_NET_COMPRESS_EXCEPTION = 203;
    /**
     * 加密数据异常
     */
    int CODE_NET_ENCRYPT_EXCEPTION = 204;
    /**
     * 加密数据和原始数据处理后的数据长度不一致
     */
    int CODE_NET_ENCRYPT_LENGTH_EXCEPTION = 205;
    /**
     * 网络请求异常
     */
    int CODE_NET_HTTP_EXCEPTION = 206;
    /**
     * 网络IO异常
     */
    int CODE_NET_HTTP_IO_EXCEPTION = 207;
    /**
     * 网络请求返回码异常
     */
    int CODE_NET_HTTP_ERROR_EXCEPTION = 208;
    /**
     * 服务端异常
     */
    int CODE_NET_SERVER_EXCEPTION = 209;
    //******************* NetException end **********************//

    //******************* DataException start **********************//
    /**
     * 数据上报成功
     */
    int CODE_UPLOAD_SUCCEED = 200;
    /**
     * 没有可上报的数据
     */
    int CODE_NO_DATA = 210;
    /**
     * 没有可上报的json数据
     */
    int CODE_NO_JSON_DATA = 211;
    //******************* DataException end **********************//

    //******************* FilterException start **********************//
    /**
     * 超过流量限额
     */
    int CODE_NET_LIMIT = 401;
    /**
     * appid在黑名单中，被禁止上报
     */
    int CODE_APPID_FORBID = 402;
    /**
     * 传入的参数构成的json字串长度超过了最大限制
     */
    int CODE_EVENT_EXCEED_MAX_LENGTH = 403;
    /**
     * 无效的event
     */
    int CODE_INVAID_INTERCEPT = 404;
    /**
     * udid无效
     */
    int CODE_INVALID_UDID = 405;
    /**
     * 停止上报
     */
    int CODE_DISABLE_UPLOAD = 406;
    /**
     * 接口调用次数达到上限
     */
    int CODE_TRAFFIC_STATUS_LIMITED = 407;
    /**
     * 事件被禁止上报
     */
    int CODE_EVENT_FORBID = 408;
    //******************* FilterException end **********************//

    //******************* SaveException start **********************//
    /**
     * 数据保存成功
     */
    int CODE_SAVE_SUCCEED = 300;
    /**
     * 数据保存异常
     */
    int CODE_SAVE_EXCEPTION = 301;
    //******************* SaveException end **********************//

    /**
     * 回调
     *
     * @param code     {@link Callback}
     * @param tip      {@link String}
     * @param events   {@link List}
     * @param response {@link String}
     */
    void onRespond(int code, String tip, List<Event> events, String response);
}
