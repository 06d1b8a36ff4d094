package com.vivo.security.crypto;

/**
 * 版本1的消息，header布局与版本2相同。
 */
public class CryptoEntryV1 extends CryptoEntryV2 {
    public CryptoEntryV1(boolean isMagicExist) {
        super(isMagicExist);
    }

    public CryptoEntryV1(byte[] ba, boolean isMagicExist) {
        super(ba, isMagicExist);
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
