/*
 * Carries a merchant's pay request, covering app and package identity, signature, product, order,
 * partner user and game role details, and moves it between a flat string map and Gson JSON.
 * loadFromMap and toMap use the same eighteen key constants, so a map produced by toMap loads back
 * into the same field values. isValid and getMissingField both use TextUtils.isEmpty, which treats
 * null and an empty string alike, but they check different sets of fields. OrderInfo extends both
 * map methods by calling these first.
 */
package com.vivo.unionpay.embedded.pay.payment.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class PayInfo {
    /**
     * Map keys can differ from the Gson names; for example, the package name is clientPkg in maps
     * but pkgName in JSON, so the two formats are not interchangeable.
     */
    private static final String KEY_CLIENT_PKG = "clientPkg";
    private static final String KEY_APP_ID = "appId";
    private static final String KEY_SIGN = "sign";
    private static final String KEY_SIGN_TYPE = "signType";
    private static final String KEY_PRODUCT_PRICE = "productPrice";
    private static final String KEY_PRODUCT_NAME = "productName";
    private static final String KEY_PRODUCT_ID = "productId";
    private static final String KEY_EXPIRE_TIME = "expireTime";
    private static final String KEY_CP_ORDER = "partnerOrderId";
    private static final String KEY_EXT_INFO = "extInfo";
    private static final String KEY_NOTIFY_URL = "notifyUrl";
    private static final String KEY_PARTNER_OPEN_ID = "partnerOpenid";
    /**
     * payMethod is read and written by the map methods but checked by neither validation method.
     */
    private static final String KEY_PAY_METHOD = "payMethod";

    /**
     * Role and service-area keys are optional: neither validation method looks at them, and the
     * map methods pass them through as they are.
     */
    private static final String KEY_ROLE_GRADE = "roleGrade";
    private static final String KEY_ROLE_NAME = "roleName";
    private static final String KEY_ROLE_ID = "roleId";
    private static final String KEY_SERVICE_AREA_ID = "serviceAreaId";
    private static final String KEY_SERVICE_AREA_NAME = "serviceAreaName";

    // 包名
    @SerializedName("pkgName")
    private String mPackageName;

    // 公司提供给cp的唯一标识
    @SerializedName(KEY_APP_ID)
    private String mAppId;

    // 商品价格
    @SerializedName(KEY_PRODUCT_PRICE)
    private String mProductPrice;

    // 商品名称
    @SerializedName(KEY_PRODUCT_NAME)
    private String mProductName;

    // 商品id
    private String mProductId;

    // 签名
    @SerializedName(KEY_SIGN)
    private String mSign;

    // 签名类型
    @SerializedName(KEY_SIGN_TYPE)
    private String mSignType;

    // 订单超时时间
    private String mExpireTime;

    // cp扩展信息
    private String mExtInfo;

    /**
     * The notify URL is carried through JSON and the map but is never required by isValid or
     * getMissingField.
     */
    @SerializedName(KEY_NOTIFY_URL)
    private String mNotifyUrl;

    // cp订单号
    @SerializedName(KEY_CP_ORDER)
    private String mCpOrderNum;

    // 用户唯一标志
    private String mPartnerOpenId;

    private String mPayMethod;

    // 角色信息-等级
    private String mRoleGrade;

    // 角色信息-名称
    private String mRoleName;

    // 角色信息-id
    private String mRoleId;

    // 服务器信息-id
    private String mServiceAreaId;

    // 服务器信息-名称
    private String mServiceAreaName;

    /**
     * Leaves every field null; values arrive through the setters, loadFromMap or Gson.
     */
    public PayInfo() {
    }

    public String getServiceAreaId() {
        return mServiceAreaId;
    }

    public void setServiceAreaId(String serviceAreaId) {
        mServiceAreaId = serviceAreaId;
    }

    public String getServiceAreaName() {
        return mServiceAreaName;
    }

    public void setServiceAreaName(String serviceAreaName) {
        mServiceAreaName = serviceAreaName;
    }

    public String getRoleId() {
        return mRoleId;
    }

    public void setRoleId(String roleId) {
        mRoleId = roleId;
    }

    public String getRoleName() {
        return mRoleName;
    }

    public void setRoleName(String roleName) {
        mRoleName = roleName;
    }

    public String getRoleGrade() {
        return mRoleGrade;
    }

    public void setRoleGrade(String roleGrade) {
        mRoleGrade = roleGrade;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public String getSignType() {
        return mSignType;
    }

    public void setSignType(String signType) {
        mSignType = signType;
    }

    public String getSign() {
        return mSign;
    }

    public void setSign(String sign) {
        mSign = sign;
    }

    public String getProductName() {
        return mProductName;
    }

    public void setProductName(String productName) {
        mProductName = productName;
    }

    public String getProductPrice() {
        return mProductPrice;
    }

    public void setProductPrice(String productPrice) {
        mProductPrice = productPrice;
    }

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public String getExpireTime() {
        return mExpireTime;
    }

    public void setExpireTime(String expireTime) {
        mExpireTime = expireTime;
    }

    public String getExtInfo() {
        return mExtInfo;
    }

    public void setExtInfo(String extInfo) {
        mExtInfo = extInfo;
    }

    public String getNotifyUrl() {
        return mNotifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        mNotifyUrl = notifyUrl;
    }

    public String getCpOrderNum() {
        return mCpOrderNum;
    }

    public void setCpOrderNum(String cpOrderNum) {
        mCpOrderNum = cpOrderNum;
    }

    public String getPartnerOpenId() {
        return mPartnerOpenId;
    }

    public void setPartnerOpenId(String partnerOpenId) {
        mPartnerOpenId = partnerOpenId;
    }

    public String getPayMethod() {
        return mPayMethod;
    }

    public void setPayMethod(String payMethod) {
        mPayMethod = payMethod;
    }

    /**
     * Returns true only when the package name, app id, sign, sign type and CP order number are all
     * non-empty; the product and expiry fields play no part here.
     */
    public boolean isValid() {
        // validate is true when any required field is empty, so the method returns its negation.
        boolean validate = TextUtils.isEmpty(mPackageName) ||
                TextUtils.isEmpty(mAppId) ||
                TextUtils.isEmpty(mSign) ||
                TextUtils.isEmpty(mSignType) ||
                TextUtils.isEmpty(mCpOrderNum);
        return !validate;
    }

    /**
     * Returns the map key of the first empty field in a fixed order, or "" when all nine checked
     * fields are present. For example, with the package name set and an empty app id it returns
     * appId even if the sign is also missing, and an empty package name is reported under its map
     * key clientPkg.
     */
    public String getMissingField() {
        // An empty string means none of the checked fields is missing, so callers should test for
        // it rather than for null.
        String field = "";
        if (TextUtils.isEmpty(mPackageName)) {
            field = KEY_CLIENT_PKG;
        } else if (TextUtils.isEmpty(mAppId)) {
            field = KEY_APP_ID;
        } else if (TextUtils.isEmpty(mSign)) {
            field = KEY_SIGN;
        } else if (TextUtils.isEmpty(mSignType)) {
            field = KEY_SIGN_TYPE;
        } else if (TextUtils.isEmpty(mProductName)) {
            field = KEY_PRODUCT_NAME;
        } else if (TextUtils.isEmpty(mProductPrice)) {
            field = KEY_PRODUCT_PRICE;
        } else if (TextUtils.isEmpty(mProductId)) {
            field = KEY_PRODUCT_ID;
        } else if (TextUtils.isEmpty(mExpireTime)) {
            field = KEY_EXPIRE_TIME;
        } else if (TextUtils.isEmpty(mCpOrderNum)) {
            field = KEY_CP_ORDER;
        }
        return field;
    }

    /**
     * A null map is ignored; otherwise every field is replaced, and any key absent from the map
     * sets its field to null, discarding the earlier value.
     */
    public void loadFromMap(Map<String, String> params) {
        if (params != null) {
            setPackageName(params.get(KEY_CLIENT_PKG));
            setAppId(params.get(KEY_APP_ID));
            setSignType(params.get(KEY_SIGN_TYPE));
            setSign(params.get(KEY_SIGN));
            setProductName(params.get(KEY_PRODUCT_NAME));
            setProductPrice(params.get(KEY_PRODUCT_PRICE));
            setProductId(params.get(KEY_PRODUCT_ID));
            setExpireTime(params.get(KEY_EXPIRE_TIME));
            setExtInfo(params.get(KEY_EXT_INFO));
            setNotifyUrl(params.get(KEY_NOTIFY_URL));
            setCpOrderNum(params.get(KEY_CP_ORDER));
            setPartnerOpenId(params.get(KEY_PARTNER_OPEN_ID));
            setPayMethod(params.get(KEY_PAY_METHOD));
            setRoleGrade(params.get(KEY_ROLE_GRADE));
            setRoleName(params.get(KEY_ROLE_NAME));
            setRoleId(params.get(KEY_ROLE_ID));
            setServiceAreaId(params.get(KEY_SERVICE_AREA_ID));
            setServiceAreaName(params.get(KEY_SERVICE_AREA_NAME));
        }
    }

    /**
     * Builds a new map on each call with all eighteen keys, including those whose value is null;
     * the map is mutable, which OrderInfo.toMap needs to add its own entries.
     */
    public HashMap<String, String> toMap() {
        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_CLIENT_PKG, getPackageName());
        params.put(KEY_APP_ID, getAppId());
        params.put(KEY_SIGN_TYPE, getSignType());
        params.put(KEY_SIGN, getSign());
        params.put(KEY_PRODUCT_NAME, getProductName());
        params.put(KEY_PRODUCT_PRICE, getProductPrice());
        params.put(KEY_PRODUCT_ID, getProductId());
        params.put(KEY_EXPIRE_TIME, getExpireTime());
        params.put(KEY_EXT_INFO, getExtInfo());
        params.put(KEY_NOTIFY_URL, getNotifyUrl());
        params.put(KEY_CP_ORDER, getCpOrderNum());
        params.put(KEY_PARTNER_OPEN_ID, getPartnerOpenId());
        params.put(KEY_PAY_METHOD, getPayMethod());
        params.put(KEY_ROLE_GRADE, getRoleGrade());
        params.put(KEY_ROLE_NAME, getRoleName());
        params.put(KEY_ROLE_ID, getRoleId());
        params.put(KEY_SERVICE_AREA_ID, getServiceAreaId());
        params.put(KEY_SERVICE_AREA_NAME, getServiceAreaName());
        return params;
    }
}
