package com.vivo.unionpay.sdk.command;

/**
 * Command of type 1 with no parameters of its own.
 */
public class SimpleCommand extends BaseCommand {
    public SimpleCommand() {
        super(1);
    }
}
