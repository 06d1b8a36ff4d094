package com.vivo.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vivo.security.crypto.exception.HeaderException;
import com.vivo.security.util.ParamsEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VivoSecurityCipherTest {
    private final VivoSecurityCipher cipher = new VivoSecurityCipher(RuntimeEnvironment.getApplication());

    @Test
    public void c1_binaryRoundTrip() throws Exception {
        byte[] all = new byte[256];
        for (int i = 0; i < all.length; i++) {
            all[i] = (byte) i;
        }
        for (byte[] in : new byte[][]{"hello 你好".getBytes("utf-8"), all, new byte[0]}) {
            byte[] out = cipher.encryptBinary(in);
            assertTrue(out.length > in.length);
            assertArrayEquals(in, cipher.decryptBinary(out));
        }
        assertCode(501, () -> cipher.encryptBinary(null));
        assertCode(501, () -> cipher.decryptBinary(null));
    }

    @Test
    public void c1_tamperedMessageRefused() throws Exception {
        byte[] msg = cipher.encryptBinary("payload".getBytes("utf-8"));
        byte[] header = msg.clone();
        header[16] ^= 1; // inside the keyToken, covered by the header crc
        try {
            cipher.decryptBinary(header);
            fail();
        } catch (HeaderException expected) {
        }
        byte[] body = Arrays.copyOf(msg, msg.length - 1);
        assertCode(520, () -> cipher.decryptBinary(body));
    }

    @Test
    public void c2_urlAndParams() throws Exception {
        String url = cipher.encryptUrl("http://127.0.0.1/report?a=1&b=2");
        String prefix = "http://127.0.0.1/report?jvq_param=";
        assertTrue(url, url.startsWith(prefix));
        assertEquals("a=1&b=2", cipher.decryptResponse(url.substring(prefix.length())));
        assertEquals("http://127.0.0.1/report", cipher.encryptUrl("http://127.0.0.1/report"));

        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "1");
        params.put("b", "x y");
        assertEquals("a=1&b=x+y", cipher.decryptResponse(cipher.encryptPostParams(params).get("jvq_param")));
        assertEquals("a%3D1%26b%3Dx%2By", cipher.decryptResponse(cipher.encryptParams(params, true).get("jvq_param")));
    }

    @Test
    public void c2_mergedQueryKeepsTheUrlsPairsApartFromTheAddedOnes() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("c", "3");
        assertEquals("a=1&b=2&c=3", ParamsEncoder.mergeQuery("http://127.0.0.1/report?a=1&b=2", params));
    }

    @Test
    public void c2_longUrlGives504() {
        char[] query = new char[2048];
        Arrays.fill(query, 'q');
        assertCode(504, () -> cipher.encryptUrl("http://127.0.0.1/?" + new String(query)));
    }

    private interface Call {
        void run() throws Exception;
    }

    private static void assertCode(int code, Call call) {
        try {
            call.run();
            fail();
        } catch (SecurityCipherException e) {
            assertEquals(code, e.getErrorCode());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
