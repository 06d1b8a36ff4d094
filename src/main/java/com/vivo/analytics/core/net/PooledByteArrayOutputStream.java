package com.vivo.analytics.core.net;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 使用缓冲池数组的ByteArrayOutputStream，关闭时归还数组
 */
final class PooledByteArrayOutputStream extends ByteArrayOutputStream {
    private static final int DEFAULT_SIZE = 256;
    private final BufferPool pool;

    PooledByteArrayOutputStream(BufferPool pool, int size) {
        this.pool = pool;
        this.buf = pool.getBuffer(Math.max(size, DEFAULT_SIZE));
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        if (count + len > buf.length) {
            byte[] newBuf = pool.getBuffer((count + len) * 2);
            System.arraycopy(buf, 0, newBuf, 0, count);
            pool.returnBuffer(buf);
            buf = newBuf;
        }
        super.write(buffer, offset, len);
    }

    @Override
    public void close() {
        pool.returnBuffer(buf);
        buf = new byte[0];
        count = 0;
    }

    /**
     * 复用的字节数组，总大小不超过上限
     */
    static final class BufferPool {
        private final List<byte[]> buffers = new ArrayList<>();
        private final int sizeLimit;
        private int currentSize;

        BufferPool(int sizeLimit) {
            this.sizeLimit = sizeLimit;
        }

        synchronized byte[] getBuffer(int len) {
            for (int i = 0; i < buffers.size(); i++) {
                byte[] buffer = buffers.get(i);
                if (buffer.length >= len) {
                    currentSize -= buffer.length;
                    buffers.remove(i);
                    return buffer;
                }
            }
            return new byte[len];
        }

        synchronized void returnBuffer(byte[] buffer) {
            if (buffer == null || buffer.length == 0 || buffer.length > sizeLimit) {
                return;
            }
            buffers.add(buffer);
            currentSize += buffer.length;
            while (currentSize > sizeLimit) {
                currentSize -= buffers.remove(0).length;
            }
        }
    }
}
