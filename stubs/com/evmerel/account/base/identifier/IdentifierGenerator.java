/**
 * Stand-in for vivo's OAID SDK (the device identifier service): the service is not on this
 * machine, so identifiers are unsupported and null.
 */
package com.evmerel.account.base.identifier;

import android.content.Context;

public class IdentifierGenerator {

    public IdentifierGenerator(int timeout) {
    }

    public void init(Context context) {
    }

    public boolean isSupported() {
        return false;
    }

    public String getOAID() {
        return null;
    }

    public String getVAID() {
        return null;
    }

    public String getAAID() {
        return null;
    }
}
