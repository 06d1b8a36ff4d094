/*
 * Builds and parses the version 2 binary header of a crypto message. encode lays out a length, a
 * CRC32 checksum, the version, the magic value, a length-prefixed UTF-8 key token, a reserved
 * value and a mode byte, then appends any trailer. decodeHeader checks the version first, then
 * reads the key token, reserved value and mode back from raw data. encode returns earlier bytes
 * whenever getCachedBytes is non-null, so fields changed afterwards do not affect its output.
 */
package com.vivo.security.crypto;

import com.vivo.security.MobileAgentManager;
import com.vivo.security.crypto.exception.HeaderException;
import com.vivo.security.crypto.util.ByteCodec;
import com.vivo.security.crypto.util.Strings;
import com.vivo.security.util.SecurityLog;

import java.io.UnsupportedEncodingException;
import java.util.zip.CRC32;

public class CryptoEntryV2 extends CryptoEntry {
    /**
     * Written into the magic field, but only the first two bytes of its encoded form are copied
     * into the header.
     */
    private int magic = 202;

    public CryptoEntryV2() {
    }

    public CryptoEntryV2(boolean isMagicExist) {
        super(isMagicExist);
    }

    public CryptoEntryV2(byte[] ba, boolean isMagicExist) {
        super(ba, isMagicExist);
    }

    public int getVersion() {
        return 2;
    }

    @Override
    public byte[] encode() {
        // When cached bytes exist they are returned unchanged, skipping the keyToken check and
        // re-encoding.
        if (getCachedBytes() != null) {
            return getCachedBytes();
        } else {
            if (!Strings.hasText(this.getKeyToken())) {
                throw new IllegalArgumentException("keyToken must have value");
            } else {
                byte[] magicBytes = ByteCodec.encodeInt(magic);
                byte[] vBytes = ByteCodec.encodeShort((short) this.getVersion());

                String keyToken = this.getKeyToken();
                byte[] kBytes = new byte[0];

                // If the UTF-8 lookup throws, the error is logged and kBytes stays empty, so the
                // header records a key length of zero.
                try {
                    kBytes = keyToken.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    SecurityLog.error(MobileAgentManager.tag, "UnsupportedEncodingException", e);
                }

                byte[] keyLenBytes = new byte[1];
                // The token length is stored in a single byte, which decodeHeader reads back from
                // offset 14.
                keyLenBytes[0] = (byte) kBytes.length;
                byte[] reservedBytes = ByteCodec.encodeShort((short) this.getReservedValue());
                byte[] modeBytes = new byte[1];
                modeBytes[0] = (byte) this.getMode();
                // header layout: length(2) | crc32(8) | version(2) | magic(2) | keyLen(1) | keyToken | reserved(2) | mode(1)
                int headerLength = 12 + vBytes.length + kBytes.length + keyLenBytes.length + reservedBytes.length + modeBytes.length;
                byte[] headerBytes = new byte[headerLength];
                byte[] headerLenBytes = ByteCodec.encodeShort((short) headerLength);
                System.arraycopy(headerLenBytes, 0, headerBytes, 0, 2);
                System.arraycopy(vBytes, 0, headerBytes, 10, 2);
                System.arraycopy(magicBytes, 0, headerBytes, 12, 2);
                System.arraycopy(keyLenBytes, 0, headerBytes, 14, 1);
                System.arraycopy(kBytes, 0, headerBytes, 15, kBytes.length);
                // The reserved and mode offsets shift with the token length, matching the reads at
                // token length + 15 and + 17 in decodeHeader.
                System.arraycopy(reservedBytes, 0, headerBytes, kBytes.length + 15, 2);
                System.arraycopy(modeBytes, 0, headerBytes, kBytes.length + 17, 1);
                // the checksum covers everything from the version field on
                byte[] checksumBody = new byte[headerBytes.length - 10];
                // This must run after every field from offset 10 on has been copied in, or the
                // stored CRC would not match the final bytes; offsets 0-9 are left out of it.
                System.arraycopy(headerBytes, 10, checksumBody, 0, headerBytes.length - 10);
                CRC32 crc = new CRC32();
                crc.update(checksumBody);
                // The CRC32 value fills the eight-byte slot at offsets 2 to 9 that was left empty
                // above.
                System.arraycopy(ByteCodec.encodeLong(crc.getValue()), 0, headerBytes, 2, 8);
                this.setEncodedHeader(headerBytes);
                byte[] trailer = this.getTrailer();

                byte[] result;
                // A null trailer yields the bare header; otherwise the trailer follows the header
                // directly.
                if (trailer != null) {
                    result = new byte[headerBytes.length + trailer.length];
                    System.arraycopy(headerBytes, 0, result, 0, headerBytes.length);
                    System.arraycopy(trailer, 0, result, headerBytes.length, trailer.length);
                } else {
                    result = headerBytes;
                }

                this.setEncoded(result);
                return result;
            }
        }
    }

    @Override
    protected void decodeHeader() {
        // Data whose header version is not 2 is rejected before any field is read.
        int vFromHeader = this.getHeaderVersion();
        if (vFromHeader != this.getVersion()) {
            throw new HeaderException("Unsupported version of:" + vFromHeader + " for this Header + " + String.valueOf(this.getClass()));
        } else {
            byte[] header = this.getRawData();
            // At least 15 bytes are needed to read the key length at offset 14.
            if (header == null || header.length < 15) {
                throw new HeaderException("Header is too short for " + String.valueOf(this.getClass()));
            }
            byte[] keyLenBytes = new byte[]{header[14]};
            Integer keyTokenLength = ByteCodec.decodeInt(keyLenBytes);
            // A token of length n needs n+18 bytes, so that the reserved pair at n+15 and n+16 and
            // the mode at n+17 stay in bounds; for example, n=3 requires 21 bytes.
            if (keyTokenLength < 0 || header.length < keyTokenLength + 18) {
                throw new HeaderException("Invalid keyToken length of:" + keyTokenLength + " for this Header + " + String.valueOf(this.getClass()));
            }
            byte[] keyTokenBytes = new byte[keyTokenLength];
            System.arraycopy(header, 15, keyTokenBytes, 0, keyTokenLength);

            try {
                // On an encoding error the key token is logged and left unset, while reserved and
                // mode are still read.
                this.setKeyToken(new String(keyTokenBytes, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                SecurityLog.error(MobileAgentManager.tag, "UnsupportedEncodingException", e);
            }

            byte[] reservedBytes = new byte[]{header[keyTokenLength + 15], header[keyTokenLength + 16]};
            this.setReservedValue(ByteCodec.decodeInt(reservedBytes));
            byte[] modeBytes = new byte[]{header[keyTokenLength + 17]};
            this.setMode(ByteCodec.decodeInt(modeBytes));
        }
    }
}
