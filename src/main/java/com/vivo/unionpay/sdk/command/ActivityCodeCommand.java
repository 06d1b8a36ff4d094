/*
 * Command of type 4 that puts one activityCode value into the parameter map inherited from
 * BaseCommand.
 */
package com.vivo.unionpay.sdk.command;

public class ActivityCodeCommand extends BaseCommand {

    public ActivityCodeCommand(){
        super(4);
    }

    public void setActivityCode(String activityCode) {
        putParam("activityCode", activityCode);
    }
}
