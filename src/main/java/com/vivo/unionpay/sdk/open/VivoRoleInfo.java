/*
 * Stores a player's server area and role details as strings and converts them to and from a map
 * keyed by the five constants at the end of the class. VivoPayInfo.toMapParams starts its request
 * map from the toMapParams here.
 */
package com.vivo.unionpay.sdk.open;

import java.util.HashMap;
import java.util.Map;

/**
 * 角色信息
 */
public class VivoRoleInfo {
    /**
     * 用户当前所在服务器的ID
     */
    private String mServiceAreaId;
    /**
     * 用户当前所在服务器的名称
     */
    private String mServiceAreaName;
    /**
     * 区服角色ID
     */
    private String mRoleId;
    /**
     * 区服角色名称
     */
    private String mRoleName;
    /**
     * 角色等级
     */
    private String mRoleGrade;

    public String getServiceAreaId() {
        return mServiceAreaId;
    }

    public void setServiceAreaId(String serviceAreaId) {
        this.mServiceAreaId = serviceAreaId;
    }

    public String getServiceAreaName() {
        return mServiceAreaName;
    }

    public void setServiceAreaName(String serviceAreaName) {
        this.mServiceAreaName = serviceAreaName;
    }

    public String getRoleId() {
        return mRoleId;
    }

    public void setRoleId(String roleId) {
        this.mRoleId = roleId;
    }

    public String getRoleName() {
        return mRoleName;
    }

    public void setRoleName(String roleName) {
        this.mRoleName = roleName;
    }

    public String getRoleGrade() {
        return mRoleGrade;
    }

    public void setRoleGrade(String roleGrade) {
        this.mRoleGrade = roleGrade;
    }

    /**
     * Prints every field, with a null field shown as the text null.
     */
    @Override
    public String toString() {
        return "VivoRoleInfo{" +
                "mServiceAreaId='" + mServiceAreaId + '\'' +
                ", mServiceAreaName='" + mServiceAreaName + '\'' +
                ", mRoleId='" + mRoleId + '\'' +
                ", mRoleName='" + mRoleName + '\'' +
                ", mRoleGrade='" + mRoleGrade + '\'' +
                '}';
    }

    /**
     * Returns a new HashMap on each call with all five keys present, so callers may add to it;
     * unset fields appear as null values.
     */
    public Map<String, String> toMapParams() {
        Map<String, String> properties = new HashMap<>();
        properties.put(PAY_PARAMS_KEY_ROLE_GRADE, mRoleGrade);
        properties.put(PAY_PARAMS_KEY_ROLE_ID, mRoleId);
        properties.put(PAY_PARAMS_KEY_ROLE_NAME, mRoleName);
        properties.put(PAY_PARAMS_KEY_SERVICE_AREA_ID, mServiceAreaId);
        properties.put(PAY_PARAMS_KEY_SERVICE_AREA_NAME, mServiceAreaName);
        return properties;
    }

    /**
     * Ignores a null map entirely. For a non-null map every field is overwritten, so a key absent
     * from the map clears that field to null.
     */
    public void fromMap(Map<String, String> params) {
        if (params != null) {

            setRoleGrade(params.get(PAY_PARAMS_KEY_ROLE_GRADE));
            setRoleId(params.get(PAY_PARAMS_KEY_ROLE_ID));
            setRoleName(params.get(PAY_PARAMS_KEY_ROLE_NAME));
            setServiceAreaId(params.get(PAY_PARAMS_KEY_SERVICE_AREA_ID));
            setServiceAreaName(params.get(PAY_PARAMS_KEY_SERVICE_AREA_NAME));
        }
    }

    /**
     * Key names used by both toMapParams and fromMap, so a map from one reads back through the
     * other unchanged.
     */
    private static final String PAY_PARAMS_KEY_SERVICE_AREA_ID = "serviceAreaId";
    private static final String PAY_PARAMS_KEY_SERVICE_AREA_NAME = "serviceAreaName";
    private static final String PAY_PARAMS_KEY_ROLE_ID = "roleId";
    private static final String PAY_PARAMS_KEY_ROLE_NAME = "roleName";
    private static final String PAY_PARAMS_KEY_ROLE_GRADE = "roleGrade";


}
