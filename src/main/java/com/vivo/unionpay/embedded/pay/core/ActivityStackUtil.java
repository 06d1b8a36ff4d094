package com.vivo.unionpay.embedded.pay.core;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

public class ActivityStackUtil {

    public static List<Dialog> dialogs = new ArrayList<>();

    public static void addDialog(Dialog dialog) {
        dialogs.add(dialog);
    }

    public static void removeDialog(Dialog dialog) {
        dialogs.remove(dialog);
    }

    // Cancels every registered dialog that is currently showing
    public static void dismissAll() {
        for (Dialog dialog : dialogs) {
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
        }
    }

}
