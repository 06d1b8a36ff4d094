package com.vivo.unionpay.embedded.pay.core.customview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.vivo.unionpay.embedded.pay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IconsLayoutTest {

    @Test
    public void aRecycledRowShowsTheIconsOfItsNewMethod() {
        IconsLayout layout = new IconsLayout(Robolectric.buildActivity(Activity.class).setup().get());
        String icon = "file:///none.png";
        layout.setIconUrls(Collections.<String>emptyList());
        layout.setIconUrls(Arrays.asList(icon, icon, icon, icon, icon));
        layout.setIconUrls(Arrays.asList(icon, icon));

        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals(View.VISIBLE, layout.findViewById(R.id.img2).getVisibility());
        assertEquals(View.GONE, layout.findViewById(R.id.img3).getVisibility());
        assertEquals(View.GONE, layout.findViewById(R.id.img4).getVisibility());
    }
}
