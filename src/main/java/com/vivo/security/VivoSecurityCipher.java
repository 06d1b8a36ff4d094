/*
 * Encrypts request data and decrypts responses through native AES routines, packing the ciphertext
 * into CryptoMessage envelopes. encryptBinary and decryptBinary do the actual work. encryptUrl,
 * encryptParams and decryptResponse wrap them with UTF-8 text handling and a native Base64 step,
 * so URLs and POST bodies carry the result in a single jvq_param value. Each encrypt or decrypt
 * call first checks MobileAgentManager.isInited and reports failures as SecurityCipherException
 * codes: 501 for bad input, 503 when not initialized and 520 for unexpected errors.
 */
package com.vivo.security;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.security.crypto.CryptoFactory;
import com.vivo.security.crypto.CryptoHeader;
import com.vivo.security.crypto.CryptoMessage;
import com.vivo.security.util.ParamsEncoder;
import com.vivo.security.util.SecurityLog;
import com.vivo.security.jni.SecurityCryptor;

import java.util.HashMap;
import java.util.Map;

public class VivoSecurityCipher {
    public final int cryptoVersion = 11;
    private Context appContext;
    /**
     * Upper bound on the encrypted URL length in encryptUrl; longer results raise code 504.
     */
    private int maxUrlLength = 2048;

    /**
     * 初始化VivoSecurityCipher对象。
     * @param context app自己的context对象
     */
    public VivoSecurityCipher(Context context) {
        // A null context leaves appContext null and skips the lazy SDK initialization.
        if (context != null) {
            appContext = context.getApplicationContext();
            // Initializes the SDK on first use, so callers need not call SecuritySdk themselves. A
            // failure is only logged, and later calls then report 503.
            if (!MobileAgentManager.getInstance().isInited()) {
                try {
                    SecurityLog.warn(MobileAgentManager.tag, "VivoSecurityCipher SecurityInit.initialize");
                    SecuritySdk.initialize(context);
                } catch (SecurityCipherException e) {
                    SecurityLog.error(MobileAgentManager.tag, "VivoSecurityCipher", e);
                }
            }
        }
    }

    /**
     * 加密url参数，使用AES算法。注意：除了参数，URL其他部分不会被加密。
     * @param url 请求的url（参数: k=v&k1=v1..形式）
     * @return 加密后的url =baseUrl + "?jvq_param=" + 加密后的参数。
     * @throws SecurityCipherException 当参数非法，内部加密异常，url超过2K时候会返回异常。
     * 需要catch这个异常，并按照异常信息进行处理。
     */
    public String encryptUrl(String url) throws SecurityCipherException {

        if (TextUtils.isEmpty(url)) {
            throw new SecurityCipherException("invalid input params!", 501);
        }

        if (!MobileAgentManager.getInstance().isInited()) {
            throw new SecurityCipherException("not inited or init failed!", 503);

        }

        try {
            // baseUrl and params both come from ParamsEncoder. Only params is encrypted; baseUrl
            // is kept as it is in front of the new query.
            String baseUrl = ParamsEncoder.stripQuery(url);
            String params = ParamsEncoder.mergeQuery(url, null);

            String encodeUrl = "";
            if (!TextUtils.isEmpty(params) && !TextUtils.isEmpty(baseUrl)) {
                // The query bytes are wrapped by encryptBinary first and then Base64-encoded
                // natively, so the output can be decoded as US-ASCII.
                byte[] buf = SecurityCryptor.nativeBase64Encrypt(encryptBinary(params.getBytes("utf-8")));
                // 加入安全SDK加密后的url
                encodeUrl = String.format("%s?jvq_param=%s", baseUrl, new String(buf, "US-ASCII"));
            } else {
                // When either part is empty, the URL is returned unencrypted instead of raising an
                // exception.
                SecurityLog.warn(MobileAgentManager.tag, "request params(or baseUrl) of url is empty, return url!");
                return url;
            }

            /* 重点！加密后url长度超长： 抛出URL长度超过2k异常！ */
            if (TextUtils.isEmpty(encodeUrl) || encodeUrl.length() > maxUrlLength) {
                SecurityLog.warn(MobileAgentManager.tag, "url is invalid or encodeUrl > 2048!");
                throw new SecurityCipherException("encrypt url length > 2048!", 504);
            }

            return encodeUrl;

        } catch (Exception e) {
            SecurityLog.error(MobileAgentManager.tag, "aesEncryptUrl", e);
            // SecurityCipherExceptions, such as the 504 above or a code from encryptBinary, are
            // rethrown unchanged; anything else becomes code 520.
            if (e instanceof SecurityCipherException) {
                throw (SecurityCipherException) e;
            }
            throw new SecurityCipherException(520);
        }
    }

    /**
     * 对POST请求使用。在大部分请求中参数是在http body中（非url中）。
     * 加密http json，使用AES算法。
     * @param params 参数：键值对参数。
     * @return 加密后的参数(是一个键值对)。固定键： jvq_param
     * @throws SecurityCipherException
     */
    public Map<String, String> encryptPostParams(Map<String, String> params)
        throws SecurityCipherException {
        return encryptParams(params, false);
    }

    /**
     * 对POST请求使用。在大部分请求中参数是在http body中（非url中）。
     * 加密http json，使用AES算法。
     * @param params 参数：键值对参数。
     * @param altEncoding 是否使用替换编码。
     * @return 加密后的参数(是一个键值对)。固定键： jvq_param
     * @throws SecurityCipherException
     */
    public Map<String, String> encryptParams(Map<String, String> params, boolean altEncoding)
        throws SecurityCipherException {
        if (params == null || params.size() == 0) {
            throw new SecurityCipherException("invalid input params!", 501);
        }

        if (!MobileAgentManager.getInstance().isInited()) {
            throw new SecurityCipherException("not inited or init failed!", 503);

        }

        try {
            // altEncoding chooses buildEncodedQuery over buildQuery to turn the map into a query
            // string; both calls get the same two boolean arguments.
            String paramsSrc = altEncoding ? ParamsEncoder.buildEncodedQuery(params, false, true) : ParamsEncoder
                .buildQuery(params, false, true);
            byte[] buf = SecurityCryptor.nativeBase64Encrypt(encryptBinary(paramsSrc.getBytes("utf-8")));

            Map<String, String> secretParams = new HashMap<String, String>();
            secretParams.put("jvq_param", new String(buf, "US-ASCII"));

            return secretParams;
        } catch (Exception e) {
            SecurityLog.error(MobileAgentManager.tag, "aesEncryptPostParams", e);
            throw new SecurityCipherException(520);
        }
    }

    /**
     * 解密无线端响应结果（body解密）。
     * @param resp 无线端响应结果
     * @return 解密后原始的响应结果
     */
    public String decryptResponse(String resp) throws SecurityCipherException {

        if (TextUtils.isEmpty(resp)) {
            throw new SecurityCipherException("invalid input params!", 501);
        }

        if (!MobileAgentManager.getInstance().isInited()) {
            throw new SecurityCipherException("not inited or init failed!", 503);

        }

        try {
            // Undoes encryptUrl and encryptParams in reverse order: Base64 decoding first, then
            // envelope parsing and AES decryption in decryptBinary, then UTF-8 decoding.
            byte[] resBuf = SecurityCryptor.nativeBase64Decrypt(resp.getBytes("US-ASCII"));
            byte[] binRes = decryptBinary(resBuf);

            return new String(binRes, "utf-8");
        } catch (Exception e) {
            SecurityLog.error(MobileAgentManager.tag, "aesDecryptResponse", e);
            if (e instanceof SecurityCipherException) {
                // Rebuilding the exception keeps its message and code but gives it a new stack
                // trace.
                throw new SecurityCipherException(e.getMessage(),
                        ((SecurityCipherException) e).getErrorCode());
            } else {
                throw new SecurityCipherException(520);

            }
        }
    }

    /**
     * 加密二进制数据，使用AES算法。
     * @param buf 待加密的数据
     * @return 加密后的数据
     * @throws SecurityCipherException
     */
    public byte[] encryptBinary(byte[] buf) throws SecurityCipherException {

        if (buf == null) {
            throw new SecurityCipherException("invalid input params!", 501);
        }

        // 客户端： 加密文本长度超过10M，禁止加密！
        if (buf.length > 10 * 1024 * 1024) {
            throw new SecurityCipherException("input length > 10M", 507);
        }

        // SDK没加载 或者 初始化失败，抛出异常！
        if (!MobileAgentManager.getInstance().isInited()) {
            throw new SecurityCipherException("not inited or init failed!", 503);

        }

        /* 数据到本地AesCrypto进行加密处理。 */
        CryptoMessage localCryptMsg = CryptoFactory.create(1, false);

        try {

            String packageName = appContext.getPackageName();

            // 128 is the same value that decryptBinary passes to nativeAesDecrypt.
            byte[] aesEnBuf = SecurityCryptor.nativeAesEncrypt(buf, 128);

            // The key token joins the jnisgmain@ marker to the package name. decryptBinary checks
            // this marker together with keyVersion 2, so these header values must stay in step
            // with its checks.
            String keyToken = "jnisgmain@" + packageName;
            localCryptMsg.setKeyVersion(2); /* keyVersion */
            localCryptMsg.setBody(aesEnBuf);/* 加密文本 */
            localCryptMsg.setEncryptType(5); /* cryptionType: AES */
            localCryptMsg.setKeyToken(keyToken);
            // encode has to run before getData, which is read only after this block completes.
            localCryptMsg.encode();

        } catch (Exception e) {
            SecurityLog.error(MobileAgentManager.tag, "aesEncryptBinary", e);
            if (e instanceof SecurityCipherException) {
                throw new SecurityCipherException(e.getMessage(),
                        ((SecurityCipherException) e).getErrorCode());
            } else {
                throw new SecurityCipherException(520);

            }
        }

        return localCryptMsg.getData();
    }

    /**
     * Delegates to encryptBinary, with the same checks and error codes.
     */
    public byte[] encrypt(byte[] buf) throws SecurityCipherException {
        return encryptBinary(buf);
    }

    /**
     * 解密二进制数据。
     * @param buf 加密的数据
     * @return 解密后的数据
     * @throws SecurityCipherException
     */
    public byte[] decryptBinary(byte[] buf) throws SecurityCipherException {

        if (buf == null) {
            throw new SecurityCipherException("invalid input params!", 501);
        }

        // SDK没加载 或者 初始化失败，抛出异常！
        if (!MobileAgentManager.getInstance().isInited()) {
            throw new SecurityCipherException("not inited or init failed!", 503);

        }

        // Parsing happens outside the try block, so the header and body checks below throw 505 and
        // 506 directly, and exceptions from fromBytes propagate without being mapped.
        CryptoMessage localCryptMsg = CryptoFactory.fromBytes(buf, false);

        /* 获取CryptoHeader */
        CryptoHeader cryptoHeader = localCryptMsg.getHeader();
        if (cryptoHeader == null) {
            SecurityLog.warn(MobileAgentManager.tag, "aesDecryptBinary CryptoHeader is null!");
            throw new SecurityCipherException("crypto header problem", 505);
        }

        /* 获取keyToken */
        String keyToken = cryptoHeader.getKeyToken();
        if (TextUtils.isEmpty(keyToken)) {
            SecurityLog.warn(MobileAgentManager.tag, "aesDecryptBinary CryptoHeader packageName is empty!");
            throw new SecurityCipherException("crypto header problem", 505);
        }

        /* 获取CryptoEntry */
        byte[] srcBuf = localCryptMsg.getBody();
        if (srcBuf == null) {
            SecurityLog.warn(MobileAgentManager.tag, "aesDecryptBinary CryptoEntry body is null!");
            throw new SecurityCipherException("crypto body problem", 506);
        }

        try {
            /* 校验crypto信息 */
            int keyVersion = cryptoHeader.getKeyVersion();
            int cryptType =  cryptoHeader.getEncryptType();

            // Only encrypt type 5, the value that encryptBinary writes, is accepted; any other
            // type gives code 509.
            if (5 != cryptType) {
                SecurityLog.warn(MobileAgentManager.tag, "encrypt type error!");
                throw new SecurityCipherException("encrypt type error!", 509);

            }

            // The limit is 10485760 + 16 = 10485776 bytes, which is 16 bytes above the plaintext
            // limit in encryptBinary.
            if (srcBuf.length > 10 * 1024 * 1024 + 16) { // 10M + 16
                throw new SecurityCipherException("input length > 10M + 16", 508);
            }

            // Both tests must fail for a rejection. A token without the jnisgmain@ marker still
            // passes when keyVersion is 2, and a token with the marker passes at any version.
            if (!keyToken.contains("jnisgmain@") && 2 != keyVersion) {
                SecurityLog.warn(MobileAgentManager.tag, "keyToken or keyVersion error!");
                throw new SecurityCipherException("keyToken or keyVersion error!", 510);

            }

            /* 本地解密CryptoEntry内容 */
            return SecurityCryptor.nativeAesDecrypt(srcBuf, 128);
        } catch (Exception e) {
            SecurityLog.error(MobileAgentManager.tag, "aesDecryptBinary", e);
            if (e instanceof SecurityCipherException) {
                throw new SecurityCipherException(e.getMessage(),
                        ((SecurityCipherException) e).getErrorCode());
            } else {
                throw new SecurityCipherException(520);

            }
        }
    }

    /**
     * The same version string that SecuritySdk.initialize logs, kept as a separate literal there.
     */
    public static String getSdkVersion() {
        return "securitysdk-v1.4.8-62312b67d";
    }
}
