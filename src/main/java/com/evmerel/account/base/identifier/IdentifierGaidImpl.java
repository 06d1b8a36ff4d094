/*
 * Fetches the Google advertising id on a background thread and keeps it for two hours. init stores
 * the context and starts the first fetch, so it must be called before getGaid. getGaid reuses the
 * cached value inside the window. Otherwise it starts a new fetch if the old one has finished,
 * then waits up to the timeout in seconds.
 */
package com.evmerel.account.base.identifier;

import android.content.Context;

import com.vivo.accountsdk.util.AccountLog;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class IdentifierGaidImpl implements IdentifierGaidInterface {
    private static final String TAG = "IdentifierGaidImpl";
    /**
     * 1000 × 60 × 60 × 2 = 7,200,000 ms.
     */
    private static final long VALIDATE_TIME_TWO_HOUR = 1000 * 60 * 60 * 2;
    /**
     * Static, so all instances share the two-hour window, while each instance keeps its own cached
     * value.
     */
    private static long sLastGaidTime;
    private FutureTask<GaidInfo> mFutureTask;
    private int mSyncTimeout;
    private GaidInfo mGaidInfo;
    private Context mContext;

    public IdentifierGaidImpl(int timeout) {
        mSyncTimeout = timeout;
    }

    @Override
    public void init(Context context) {
        mContext = context;
        mFutureTask = new FutureTask<>(new GAIDCallable());
        Thread thread = new Thread(mFutureTask);
        thread.setName("accountsdk-get-gaid");
        thread.start();
    }

    @Override
    public GaidInfo getGaid() {
        // The time starts at 0, so the first call always refreshes. Math.abs also forces a refresh
        // if the clock moves backwards.
        if (Math.abs(System.currentTimeMillis() - sLastGaidTime) > VALIDATE_TIME_TWO_HOUR) {
            // A task that is still running is waited on again rather than started a second time.
            if (mFutureTask.isDone()) {
                mFutureTask = new FutureTask<>(new GAIDCallable());
                Thread thread = new Thread(mFutureTask);
                thread.setName("accountsdk-get-gaid");
                thread.start();
            }
            try {
                // On timeout or error, the previous value is returned and the time stays old, so
                // the next call waits again. A late task still sets the value and the time itself.
                mGaidInfo = mFutureTask.get(mSyncTimeout, TimeUnit.SECONDS);
                sLastGaidTime = System.currentTimeMillis();
            } catch (Exception e) {
                AccountLog.error(TAG, "", e);
            }
        }
        return mGaidInfo;
    }

    class GAIDCallable implements Callable<GaidInfo> {
        @Override
        public GaidInfo call() throws Exception {
            try {
                mGaidInfo = GAIDUtils.getGoogleAdId(mContext);
            } catch (Throwable t) {
                AccountLog.error(TAG, "", t);
            }
            sLastGaidTime = System.currentTimeMillis();
            return mGaidInfo;
        }
    }
}
