package com.evmerel.account.base;

import android.graphics.Bitmap;

public interface HttpResponed {
    void respond(HttpConnect conn, Object userData, int connStatus, String response);

    void respond(HttpConnect conn, Object userData, int connStatus, Bitmap bitmap);
}
