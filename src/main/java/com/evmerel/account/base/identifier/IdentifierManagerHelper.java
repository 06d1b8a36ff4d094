/*
 * Singleton holding the device identifiers used by the account code. The constructor creates
 * either the advertising-id source (overseas) or the IdentifierGenerator (domestic), never both.
 * init runs once to start the generator and read the EMMC id. The OAID, VAID and AAID getters
 * return "" where there is no generator or no value.
 */
package com.evmerel.account.base.identifier;

import android.content.Context;
import android.text.TextUtils;

import com.evmerel.account.base.utils.AccountBaseLib;
import com.evmerel.account.base.utils.AccountSystemProperties;
import com.vivo.util.EmmcHelper;
import com.vivo.util.ImeiHelper;

/**
 * 获取IdentifierManager的Oaid
 */
public class IdentifierManagerHelper {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile IdentifierManagerHelper INSTANCE;
    private IdentifierGenerator mIdentifierGenerator;
    private IdentifierGaidInterface mGaidInterface;
    private static final String TAG = "IdentifierManagerHelper";
    private String mIMEI;
    private String mEMMC;
    private boolean initSuccess = false;

    public static IdentifierManagerHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (IdentifierManagerHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new IdentifierManagerHelper();
                }
            }
        }
        return INSTANCE;
    }

    private IdentifierManagerHelper() {
        // The overseas flag is read once here, so the other source stays null. Overseas, the OAID,
        // VAID and AAID getters return "" and isSupported returns false. Domestically, getGAIDInfo
        // returns null.
        if (AccountSystemProperties.getInstance().isOverseas()) {
            mGaidInterface = new IdentifierGaidImpl(1);
        } else {
            mIdentifierGenerator = new IdentifierGenerator(1);
        }
    }

    public synchronized void init(Context context) {
        // Later calls return at once, even with a different context.
        if (initSuccess)
            return;
        if (!AccountSystemProperties.getInstance().isOverseas()) {
            if (mIdentifierGenerator != null) {
                mIdentifierGenerator.init(context);
            }
        }
        // getEMMC returns null until init has run.
        mEMMC = EmmcHelper.getEmmc();
        initSuccess = true;
    }

    public boolean isSupported() {
        if (mIdentifierGenerator != null) {
            return mIdentifierGenerator.isSupported();
        }
        return false;
    }

    public String getEMMC() {
        return mEMMC;
    }

    public String getOAID() {
        if (mIdentifierGenerator != null) {
            String oaid = mIdentifierGenerator.getOAID();
            return oaid == null ? "" : oaid;
        }
        return "";
    }

    public String getVAID() {
        if (mIdentifierGenerator != null) {
            String vaid = mIdentifierGenerator.getVAID();
            return vaid == null ? "" : vaid;
        }
        return "";
    }

    public String getAAID() {
        if (mIdentifierGenerator != null) {
            String aaid = mIdentifierGenerator.getAAID();
            return aaid == null ? "" : aaid;
        }
        return "";
    }

    public GaidInfo getGAIDInfo() {
        if (mGaidInterface != null) {
            return  mGaidInterface.getGaid();
        } else {
            return null;
        }
    }

    public String getImei() {
        // A non-empty IMEI is cached. A null or empty result is fetched again on the next call.
        if (TextUtils.isEmpty(mIMEI)) {
            mIMEI = ImeiHelper.getImei(AccountBaseLib.getContext());
        }
        return mIMEI;
    }
}
