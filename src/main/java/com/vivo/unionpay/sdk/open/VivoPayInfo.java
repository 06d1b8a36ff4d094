/*
 * Holds one payment order's fields and turns them into a flat string map for the payment request.
 * Instances come from a Builder, from positional arguments, or from a key-value map that uses the
 * same key names as toMapParams. Each instance carries a VivoRoleInfo whose fields are merged into
 * that map. toString gives a log-friendly summary that leaves out the sign and shows only the
 * length of the user id.
 */
package com.vivo.unionpay.sdk.open;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付信息。
 * 实例采用Builder构造，例如：
 * <pre class="prettyprint">
 *  VivoPayInfo payInfo = new VivoPayInfo.Builder()
 *  .setTransNo(orderToken)
 *  </pre>
 */
public class VivoPayInfo {
    private String mPartnerOrderId;
    private String mProductId;
    private String mExpireTime;
    private String mProductName;
    private String mProductPrice;
    private String mAppId;
    private String mUid;
    private String mExtInfo;
    private String mNotifyUrl;
    private String mSign;
    private String mSignType;

    /**
     * Must be non-null before toMapParams is called, because that method starts from this object's
     * map; the Builder supplies an empty one by default.
     */
    private VivoRoleInfo mVivoRoleInfo;

    /**
     * Wire key names shared by the map constructor and toMapParams, so a map produced by
     * toMapParams reads back into the same pay fields.
     */
    private static final String PAY_PARAMS_KEY_CP_ORDER = "partnerOrderId";
    private static final String PAY_PARAMS_KEY_PRODUCT_ID = "productId";
    private static final String PAY_PARAMS_KEY_EXPIRE_TIME = "expireTime";
    private static final String PAY_PARAMS_KEY_PRODUCT_NAME = "productName";
    private static final String PAY_PARAMS_KEY_PRODUCT_PRICE = "productPrice";
    private static final String PAY_PARAMS_KEY_APPID = "appId";
    /**
     * The user id field mUid travels under the key partnerOpenid, not under a uid key.
     */
    private static final String PAY_PARAMS_KEY_PRODUCT_UID = "partnerOpenid";
    private static final String PAY_PARAMS_KEY_EXT_INFO = "extInfo";
    private static final String PAY_PARAMS_KEY_NOTIFY_URL = "notifyUrl";
    private static final String PAY_PARAMS_KEY_SIGN = "sign";
    private static final String PAY_PARAMS_KEY_SIGN_TYPE = "signType";


    /**
     * Only the Builder uses this; it leaves every field null, including the role.
     */
    private VivoPayInfo() {

    }

    /**
     * Sets everything except mProductId and mExpireTime, which stay null and are sent as null
     * values by toMapParams.
     */
    public VivoPayInfo(String productName, String productPrice, String appId, String partnerOrderId, String openId,
                       String notifyUrl, String extInfo, String signStr, String signType, VivoRoleInfo role) {
        this.mProductName = productName;
        this.mProductPrice = productPrice;
        this.mAppId = appId;
        this.mPartnerOrderId = partnerOrderId;
        this.mExtInfo = extInfo;
        this.mUid = openId;
        this.mNotifyUrl = notifyUrl;
        this.mSign = signStr;
        this.mSignType = signType;
        this.mVivoRoleInfo = role;
    }

    /**
     * A null map leaves every pay field null, and a key missing from the map also leaves its field
     * null. The role is taken as given, even if it is null.
     */
    public VivoPayInfo(HashMap<String, String> params, VivoRoleInfo role) {
        if (params != null) {
            mProductId = params.get(PAY_PARAMS_KEY_PRODUCT_ID);
            mExpireTime = params.get(PAY_PARAMS_KEY_EXPIRE_TIME);
            mProductName = params.get(PAY_PARAMS_KEY_PRODUCT_NAME);
            mProductPrice = params.get(PAY_PARAMS_KEY_PRODUCT_PRICE);
            mAppId = params.get(PAY_PARAMS_KEY_APPID);
            mPartnerOrderId = params.get(PAY_PARAMS_KEY_CP_ORDER);
            mExtInfo = params.get(PAY_PARAMS_KEY_EXT_INFO);
            mUid = params.get(PAY_PARAMS_KEY_PRODUCT_UID);
            mNotifyUrl = params.get(PAY_PARAMS_KEY_NOTIFY_URL);
            mSign = params.get(PAY_PARAMS_KEY_SIGN);
            mSignType = params.get(PAY_PARAMS_KEY_SIGN_TYPE);
        }
        this.mVivoRoleInfo = role;
    }

    /**
     * Each setter writes straight into one shared instance and returns the Builder for chaining.
     */
    public static class Builder {

        private VivoPayInfo mPayInfo;

        public Builder() {
            this.mPayInfo = new VivoPayInfo();
            // Gives toMapParams a role to start from when setVivoRoleInfo is never called; passing
            // null to that setter removes it again.
            mPayInfo.mVivoRoleInfo = new VivoRoleInfo();
        }

        /**
         * CP分配的订单号
         *
         * @param transNo 订单号
         */
        public Builder setTransNo(String transNo) {
            mPayInfo.mPartnerOrderId = transNo;
            return this;
        }

        /**
         * CP方内部定义商品ID
         */
        public Builder setProductId(String productId) {
            mPayInfo.mProductId = productId;
            return this;
        }

        public Builder setExpireTime(String expireTime) {
            mPayInfo.mExpireTime = expireTime;
            return this;
        }

        /**
         * 商品名称
         */
        public Builder setProductName(String productName) {
            mPayInfo.mProductName = productName;
            return this;
        }

        /**
         * 商品总额
         */
        public Builder setProductPrice(String productPrice) {
            mPayInfo.mProductPrice = productPrice;
            return this;
        }

        public Builder setAppId(String appId) {
            mPayInfo.mAppId = appId;
            return this;
        }

        /**
         * CP方用户标识 openid
         */
        public Builder setUid(String openId) {
            mPayInfo.mUid = openId;
            return this;
        }

        /**
         * 扩展信息
         */
        public Builder setExtInfo(String extInfo) {
            mPayInfo.mExtInfo = extInfo;
            return this;
        }

        public Builder setNotifyUrl(String notifyUrl) {
            mPayInfo.mNotifyUrl = notifyUrl;
            return this;
        }

        public Builder setSign(String sign) {
            mPayInfo.mSign = sign;
            return this;
        }



        public Builder setSignType(String signType) {
            mPayInfo.mSignType = signType;
            return this;
        }

        public Builder setVivoRoleInfo(VivoRoleInfo roleInfo) {
            mPayInfo.mVivoRoleInfo = roleInfo;
            return this;
        }

        /**
         * 生成一个VivoPayInfo的实例
         *
         * @return VivoPayInfo的实例
         */
        public VivoPayInfo build() {
            // Returns the same instance each time, not a copy, so setters called after build still
            // change the returned object.
            return mPayInfo;
        }
    }

    public String getPartnerOpenid() {
        return mUid;
    }

    /**
     * Prints only the length of mUid, or 0 when it is null, and leaves out mSign, mSignType and
     * the role.
     */
    @Override
    public String toString() {
        StringBuilder ss = new StringBuilder();
        ss.append("appId = ").append(mAppId);
        ss.append(", productId = ").append(mProductId);
        ss.append(", expireTime = ").append(mExpireTime);
        ss.append(", productName = ").append(mProductName);
        ss.append(", productPrice = ").append(mProductPrice);
        ss.append(", transNo = ").append(mPartnerOrderId);
        ss.append(", mExtInfo = ").append(mExtInfo);
        ss.append(", mUid.length = ").append(mUid == null ? 0 : mUid.length());
        ss.append(", mNotifyUrl = ").append(mNotifyUrl);
        return ss.toString();
    }

    /**
     * Builds on the role's newly created map: the five role keys come first, then eleven pay keys
     * are added, giving sixteen entries. Null fields are kept as null values rather than dropped.
     */
    public Map<String, String> toMapParams() {

        Map<String, String> properties = mVivoRoleInfo.toMapParams();

        properties.put(PAY_PARAMS_KEY_APPID, mAppId);
        properties.put(PAY_PARAMS_KEY_CP_ORDER, mPartnerOrderId);
        properties.put(PAY_PARAMS_KEY_PRODUCT_NAME, mProductName);
        properties.put(PAY_PARAMS_KEY_PRODUCT_PRICE, mProductPrice);
        properties.put(PAY_PARAMS_KEY_PRODUCT_ID, mProductId);
        properties.put(PAY_PARAMS_KEY_EXPIRE_TIME, mExpireTime);
        properties.put(PAY_PARAMS_KEY_NOTIFY_URL, mNotifyUrl);
        properties.put(PAY_PARAMS_KEY_EXT_INFO, mExtInfo);
        properties.put(PAY_PARAMS_KEY_PRODUCT_UID, mUid);

        properties.put(PAY_PARAMS_KEY_SIGN, mSign);
        properties.put(PAY_PARAMS_KEY_SIGN_TYPE, mSignType);
        return properties;
    }

}
