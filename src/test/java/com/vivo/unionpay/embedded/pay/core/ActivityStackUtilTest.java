package com.vivo.unionpay.embedded.pay.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityStackUtilTest {

    @Test
    public void clearStackCancelsPagesThatRemoveThemselvesOnDismiss() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog page = new Dialog(activity) {
            @Override
            public void dismiss() {
                super.dismiss();
                ActivityStackUtil.remove(this);
            }
        };
        ActivityStackUtil.push(page);
        ActivityStackUtil.push(new Dialog(activity));
        ActivityStackUtil.push(new Dialog(activity));
        page.show();

        ActivityStackUtil.clearStack();

        assertFalse(page.isShowing());
        assertTrue(ActivityStackUtil.dialogs.isEmpty());
    }
}
