package com.vivo.analytics.web;

/**
 * Javascript 相关接口
 */
interface JSInterface {
    /**
     * 调用本地方法
     *
     * @param funName 方法名
     * @param params 参数，JOSN格式
     */
    void invokeLocal(String funName, String params);

    /**
     * 处理事件
     * @param eventStr 事件字符串
     * @param eventType Js侧事件类型
     * @param compress 是否压缩
     * @param encrypt 是否加密
     * @param extras 额外的字段
     * @return 编码后的字符串
     */
    String processEvent(String eventStr, int eventType, boolean compress, boolean encrypt, String extras);
}
