/*
 * Keeps one static list of dialogs that callers register and unregister; add, push and
 * registerDialog all append, and duplicates are allowed. clearStack cancels any that are showing
 * before emptying the list, since clearing first would leave them open with no reference.
 */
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

    public static void push(Dialog dialog) {
        addDialog(dialog);
    }

    public static void registerDialog(Dialog dialog) {
        addDialog(dialog);
    }

    public static void remove(Dialog dialog) {
        removeDialog(dialog);
    }

    public static void clearStack() {
        dismissAll();
        dialogs.clear();
    }

    // Cancels every registered dialog that is currently showing
    public static void dismissAll() {
        // Loops over a copy, so a cancel listener that removes a dialog from the list cannot break
        // the iteration.
        for (Dialog dialog : new ArrayList<>(dialogs)) {
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
        }
    }

}
