/*
 * Command of type 3 that puts a single appId value into its parameters.
 */
package com.vivo.unionpay.sdk.command;

public class AppIdCommand extends BaseCommand {
    public AppIdCommand() {
        super(3);
    }

    public void setAppId(String appId) {
        putParam("appId", appId);
    }
}
