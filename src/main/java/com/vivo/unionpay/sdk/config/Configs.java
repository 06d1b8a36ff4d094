/*
 * Gson-mapped model of the configs object. It holds the sdk-enabled flag and a nested TestJson,
 * and keys containing dots are bound through SerializedName.
 */
package com.vivo.unionpay.sdk.config;

import com.google.gson.annotations.SerializedName;

public class Configs {
    /**
     * When the key is absent, Gson leaves this field false, so getSdkEnabled reports the SDK as
     * disabled.
     */
    @SerializedName("source.sdk.enabled")
    private boolean sdkEnabled;
    @SerializedName("test.json")
    private TestJson testJson;

    public boolean getSdkEnabled() {
        return sdkEnabled;
    }

    public static class TestJson {

        @SerializedName("name")
        private String name;

        @Override
        public String toString() {
            return "TestJson{" + "mName=" + name + '}';
        }
    }

    @Override
    public String toString() {
        return "Configs{" + "source.sdk.enabled=" + sdkEnabled + 
            "test.json=" + testJson +
            '}';
    }
}
