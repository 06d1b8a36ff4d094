/*
 * Mutable holder for one account's values: the device account's open id, token, Sk, email and
 * phone number, plus a client's open id and open token and a user name. Every field starts null
 * and changes only through its setter; only the client open id and open token can be read back.
 */
package com.vivo.unionpay.embedded.pay.account.info;

public class AccountInfo {
    private String email;
    private String phoneNum;
    private String vivoOpenId;
    private String vivoToken;
    private String sk;
    private String cpOpenId;
    private String cpOpenToken;
    private String userName;

    public void setVivoOpenId(String vivoOpenId) {
        this.vivoOpenId = vivoOpenId;
    }

    public void setVivoToken(String vivoToken) {
        this.vivoToken = vivoToken;
    }

    public String getCpOpenId() {
        return this.cpOpenId;
    }

    public void setCpOpenId(String cpOpenId) {
        this.cpOpenId = cpOpenId;
    }

    public String getCpOpenToken() {
        return this.cpOpenToken;
    }

    public void setCpOpenToken(String cpOpenToken) {
        this.cpOpenToken = cpOpenToken;
    }

    public void setSk(String sk) {
        this.sk = sk;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
