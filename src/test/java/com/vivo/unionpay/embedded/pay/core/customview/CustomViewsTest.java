package com.vivo.unionpay.embedded.pay.core.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.view.Display;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.unionpay.embedded.pay.core.customview.springkit.NestedScrollLayout;
import com.vivo.unionpay.embedded.pay.core.customview.springkit.RecyclerViewChecker;
import com.vivo.unionpay.embedded.pay.core.customview.springkit.SpringAnimation;
import com.vivo.unionpay.embedded.pay.core.customview.springkit.SpringConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void theInputListenerHearsTheFocus() {
        ClearEditText field = new ClearEditText(activity, null);
        activity.setContentView(field);
        List<String> heard = new ArrayList<>();
        field.setType("card");
        field.setInputListener((type, hasFocus, len) -> heard.add(type + " " + hasFocus + " " + len));

        field.setText("42");
        field.requestFocus();
        assertEquals("card true 2", heard.get(heard.size() - 1));
    }

    @Test
    public void aWrapContentTextGrowsWithItsNewText() {
        SmartTextView view = new SmartTextView(activity, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int width = MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST);
        view.setText("a");
        view.measure(width, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int first = view.getMeasuredWidth();
        view.setText("a much longer line");
        view.measure(width, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        assertTrue(view.getMeasuredWidth() > first);
    }

    @Test
    public void aTopPullWithSideEdgesOffSpringsBackToZero() {
        View content = new View(activity);
        NestedScrollLayout layout = springLayout(LinearLayout.VERTICAL, content);
        layout.setLeftOverScrollEnable(false);

        layout.onNestedScroll(content, 0, 0, 0, -100);
        assertEquals(50f, content.getTranslationY(), 0f);
        layout.onStopNestedScroll(content);
        for (int i = 0; i < 500; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            layout.computeScroll();
        }
        assertEquals(0f, content.getTranslationY(), 0f);
    }

    @Test
    public void aSidewaysFlingBouncesOnlyAtTheEnabledEdge() {
        View content = new View(activity);
        NestedScrollLayout layout = springLayout(LinearLayout.HORIZONTAL, content);
        layout.setRightOverScrollEnable(false);

        layout.onNestedPreFling(content, 3000f, 0f);
        assertEquals(0f, furthestTranslationX(layout, content), 0f);
        layout.onNestedPreFling(content, -3000f, 0f);
        assertTrue(furthestTranslationX(layout, content) > 0f);
    }

    @Test
    public void aListSubclassReachesItsScroller() {
        RecyclerView list = new RecyclerView(activity) {
        };
        ShadowLog.clear();
        RecyclerViewChecker.applySpringEffect(activity, list, true);

        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlingEffectHelper")) {
            assertTrue(item.msg, !item.msg.startsWith("flinger exception"));
        }
    }

    @Test
    public void theSpringDurationDoesNotDependOnTheRefreshRate() {
        SpringConfig config = new SpringConfig(250, 28);
        SpringAnimation spring = new SpringAnimation(activity);
        spring.start(100, 0, 0, config, 5, 25);
        Display display = activity.getWindowManager().getDefaultDisplay();
        Shadows.shadowOf(display).setRefreshRate(120f);
        WindowManager at120Hz = (WindowManager) Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
                new Class<?>[]{WindowManager.class}, (proxy, method, args) -> display);
        SpringAnimation fast = new SpringAnimation(new ContextWrapper(activity) {
            @Override
            public Object getSystemService(String name) {
                return WINDOW_SERVICE.equals(name) ? at120Hz : super.getSystemService(name);
            }
        });
        fast.start(100, 0, 0, config, 5, 25);

        assertEquals(spring.getDuration(), fast.getDuration(), 0f);
    }

    private NestedScrollLayout springLayout(int orientation, View content) {
        return new NestedScrollLayout(activity, null) {
            {
                setOrientation(orientation);
                addView(content);
                onFinishInflate();
            }
        };
    }

    private static float furthestTranslationX(NestedScrollLayout layout, View content) {
        float furthest = 0f;
        for (int i = 0; i < 500; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            layout.computeScroll();
            furthest = Math.max(furthest, content.getTranslationX());
        }
        return furthest;
    }
}
