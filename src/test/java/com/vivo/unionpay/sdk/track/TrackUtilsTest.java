package com.vivo.unionpay.sdk.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.vivo.unionpay.sdk.SdkHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TrackUtilsTest {

    @Test
    public void eventsGoToTheTrackHostOfTheCountry() throws Exception {
        SdkHost host = new SdkHost();
        int before = host.track.requests.size();

        TrackUtils.reportNormal(host.app, TrackConstants.ID_GAME_LAUNCH);
        host.await(() -> host.track.requests.size() > before);
        assertTrue(host.track.requests.get(before).startsWith("CONNECT sg-exstpay.example:443 "));
    }

    @Test
    public void paramValuesReachTheTrackHostAsTheyAre() {
        String url = TrackUtils.addParams(TrackConstants.URL_TRACK_SINGAPORE, Collections.singletonMap("model", "vivo X60 Pro+"));

        assertEquals("vivo X60 Pro+", Uri.parse(url).getQueryParameter("model"));
    }
}
