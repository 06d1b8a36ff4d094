package com.evmerel.account.base.identifier;

import android.content.Context;

public interface IdentifierGaidInterface {
    void init(Context context);

    GaidInfo getGaid();
}
