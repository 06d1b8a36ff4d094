/*
 * Keeps SharedPreferences and SQLite databases readable under file-based encryption by moving them
 * from credential-protected to device-protected storage while the user is locked, and by picking
 * the matching storage context. The public getters first run a move-if-needed step for the name,
 * then ask getStorageContext which context to use. A marker file per name, kept in
 * device-protected storage so it can be read before unlock, records that the name was moved there.
 * Static per-name maps record names already handled in this process, so later calls return early
 * and concurrent callers do not move twice.
 */
package com.vivo.analytics.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.UserManager;
import android.text.TextUtils;

import com.vivo.analytics.core.config.ConfigManager;
import com.vivo.analytics.core.log.VivoLog;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Describe: FBE下SharedPreferences与数据库存储位置的迁移.
 * <br>
 */
public class SharedPrefsHelper {
    private static final String TAG = "FBEUtil";

    /**
     * Directory under the device-protected files dir that holds the marker files.
     */
    public static final String FBE_DIR = "vivo_data_fbe_dir";
    /**
     * A marker file's name is this prefix plus the preferences name, so name "cfg" gives
     * "vivo_analytics_fbe_sp_cfg".
     */
    private static final String SP_FLAG_PREFIX = "vivo_analytics_fbe_sp_";
    private static final String SQLITE_FLAG_PREFIX = "vivo_analytics_fbe_sqlite_";
    /**
     * A key is present once its name was moved or its marker removed in this process. The maps
     * also serve as the locks for the move blocks.
     */
    private static ConcurrentHashMap<String, Boolean> spMovedMap = new ConcurrentHashMap<String, Boolean>(12);
    private static ConcurrentHashMap<String, Boolean> dbMovedMap = new ConcurrentHashMap<String, Boolean>(12);

    /**
     * From API N on, the move check must run before choosing the context, so the preferences are
     * opened where the data now lives.
     */
    public static SharedPreferences getFbeSharedPreferences(Context context, String name, int mode) {
        SharedPreferences sp = null;
        if (isFbeSupported()) {
            moveSharedPreferencesIfNeeded(context, name);
            context = getStorageContext(context);
        }
        sp = context.getSharedPreferences(name, mode);
        return sp;
    }

    /**
     * If curDbName is non-empty, migration runs under that old name, and the file is then renamed
     * to dbName inside the chosen context's database directory. For curDbName "a.db" and dbName
     * "b.db", "a.db" is moved first and then renamed to "b.db". With an empty curDbName, dbName is
     * used and no rename happens.
     */
    public static Context getDatabaseContext(Context context, String curDbName, String dbName) {
        Context dbContext = context;
        boolean hasName = !TextUtils.isEmpty(curDbName);
        String finalDbName = hasName ? curDbName : dbName;
        if (isFbeSupported()) {
            moveDatabaseIfNeeded(context, finalDbName);
            dbContext = getStorageContext(context);
        }
        if (hasName) {
            renameDatabaseFile(dbContext, curDbName, dbName);
        }
        return dbContext;
    }

    /**
     * Skips isFbeSupported; the version checks inside moveDatabaseIfNeeded and getStorageContext
     * still make this a plain pass-through at API N and below.
     */
    public static Context getDatabaseContext(Context context, String dbName) {
        Context dbContext;
        moveDatabaseIfNeeded(context, dbName);
        dbContext = getStorageContext(context);
        return dbContext;
    }

    /**
     * Renames within the same parent directory and returns false when the source file is absent.
     */
    private static boolean renameDatabaseFile(Context context, String curDbName, String dbName) {
        boolean result = false;
        File sourceFile = context.getDatabasePath(curDbName);
        if (sourceFile != null && sourceFile.exists()) {
            result = sourceFile.renameTo(new File(sourceFile.getParentFile(), dbName));
            if (VivoLog.LOG_ENABLED) {
                VivoLog.debug(TAG, "rename database file from " + curDbName + " to " + dbName + ", result: " + result);
            }
        }
        return result;
    }

    /**
     * Runs only above API N and when the config does not disable it. While locked with no marker,
     * it moves the preferences into device-protected storage and writes the marker. While unlocked
     * with a marker present, it deletes the marker and returns true without calling any move
     * method. In the other two cases it only logs, leaves the map unset, and checks again on the
     * next call.
     */
    private static boolean moveSharedPreferencesIfNeeded(Context ceContext, String name) {
        boolean moveSuccess = false;
        //7.0及以下不需要操作
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {

            //配置要求时跳过迁移
            if (ConfigManager.getInstance(ceContext).isFbeDisabled()) {
                return false;
            }

            // Fast path without the lock for names already handled in this process.
            if (spMovedMap.get(name) != null) {
                return moveSuccess;
            }

            String fbeFlag = SP_FLAG_PREFIX + name;

            // A missing marker means the data has not yet been moved to device-protected storage.
            if (isUserLocked(ceContext)) {
                //判断当前sp所在位置
                if (!hasFbeFlagFile(ceContext, fbeFlag)) {
                    // Re-checking under the lock keeps two threads that both passed the fast path
                    // from moving the same file.
                    synchronized (spMovedMap) {
                        if (spMovedMap.get(name) == null) {
                            // A context that is already device-protected pulls from the
                            // application context; otherwise a device-protected context is created
                            // to pull from this one.
                            if (ceContext.isDeviceProtectedStorage()) {
                                moveSuccess = ceContext.moveSharedPreferencesFrom(ceContext.getApplicationContext(),
                                        name);
                            } else {
                                Context deContext = ceContext.createDeviceProtectedStorageContext();
                                moveSuccess = deContext.moveSharedPreferencesFrom(ceContext, name);

                            }

                            if (VivoLog.LOG_ENABLED) {
                                VivoLog.debug(TAG, "moveSharedPreferencesFrom ce to de " + (moveSuccess ? "ok" : "failed"));
                            }
                            // The marker and the map entry are written whether the move succeeded
                            // or failed.
                            createFbeFlagFile(ceContext, fbeFlag);
                            spMovedMap.put(name, true);
                        }
                    }
                } else {
                    if (VivoLog.LOG_ENABLED) {
                        VivoLog.debug(TAG, "moveSharedPreferencesFrom current mode is fbe and last mode is fbe, no need move");
                    }
                }
            } else {
                // Unlocked with a marker present means the last run was in locked mode, so the
                // marker is cleared to reflect the current mode.
                if (hasFbeFlagFile(ceContext, fbeFlag)) {
                    synchronized (spMovedMap) {
                        if (spMovedMap.get(name) == null) {
                            deleteFbeFlagFile(ceContext, fbeFlag);
                            spMovedMap.put(name, true);
                            moveSuccess = true;
                        }
                    }
                } else {
                    if (VivoLog.LOG_ENABLED) {
                        VivoLog.debug(TAG, "moveSharedPreferencesFrom current mode is normal and last mode is normal, no need move");
                    }
                }
            }
        }
        return moveSuccess;
    }

    /**
     * Follows the same steps as moveSharedPreferencesIfNeeded, using database files, the sqlite
     * marker prefix and dbMovedMap.
     */
    private static boolean moveDatabaseIfNeeded(Context context, String name) {
        boolean moveSuccess = false;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {

            //配置要求时跳过迁移
            if (ConfigManager.getInstance(context).isFbeDisabled()) {
                return false;
            }
            //判断是否有做过了
            if (dbMovedMap.get(name) != null) {
                return moveSuccess;
            }

            String fbeFlag = SQLITE_FLAG_PREFIX + name;

            if (isUserLocked(context)) {
                if (!hasFbeFlagFile(context, fbeFlag)) {
                    synchronized (dbMovedMap) {
                        if (dbMovedMap.get(name) == null) {
                            if (context.isDeviceProtectedStorage()) {
                                moveSuccess = context.moveDatabaseFrom(context.getApplicationContext(), name);
                            } else {
                                Context dePContext = context.createDeviceProtectedStorageContext();
                                moveSuccess = dePContext.moveDatabaseFrom(context, name);
                            }
                            if (VivoLog.LOG_ENABLED) {
                                VivoLog.debug(TAG, "moveDatabaseFrom ce to de");
                            }
                            createFbeFlagFile(context, fbeFlag);
                            dbMovedMap.put(name, true);
                        }
                    }
                } else {
                    if (VivoLog.LOG_ENABLED) {
                        VivoLog.debug(TAG, "moveDatabaseFrom current mode is fbe and last mode is fbe, no need move");
                    }
                }
            } else {
                if (hasFbeFlagFile(context, fbeFlag)) {
                    synchronized (dbMovedMap) {
                        if (dbMovedMap.get(name) == null) {
                            deleteFbeFlagFile(context, fbeFlag);
                            dbMovedMap.put(name, true);
                            moveSuccess = true;
                        }
                    }
                } else {
                    if (VivoLog.LOG_ENABLED) {
                        VivoLog.debug(TAG, "moveDatabaseFrom current mode is normal and last mode is normal, no need move");
                    }
                }
            }
        }
        return moveSuccess;
    }

    /**
     * Returns the device-protected context only above API N while the user is locked; otherwise
     * the caller's context is returned unchanged.
     */
    private static Context getStorageContext(Context context) {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.N && isUserLocked(context)) ? context.createDeviceProtectedStorageContext() : context;
    }

    /**
     * Returns false at API N and below, for a context that is already device-protected, and when
     * the UserManager lookup throws. A null UserManager leaves isUnlock false, so the user counts
     * as locked.
     */
    private static boolean isUserLocked(Context context) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            if (!context.isDeviceProtectedStorage()) {
                boolean isUnlock = false;
                try {
                    UserManager userManager = context.getSystemService(UserManager.class);
                    if (userManager != null) {
                        isUnlock = userManager.isUserUnlocked();
                    }
                } catch (Throwable throwable) {
                    if (VivoLog.LOG_ENABLED) {
                        VivoLog.error(TAG, "isUnlock()", throwable);
                    }
                    return false;
                }
                return !isUnlock;
            }
        }
        return false;
    }

    private static void createFbeFlagFile(Context context, String name) {
        File targetFile = getFbeFlagFile(context, name);
        try {
            targetFile.createNewFile();
        } catch (Exception e) {
            VivoLog.error(TAG, "createFbeFlagFile", e);
        }
    }

    private static Context getDeviceProtectedContext(Context context) {
        if (!context.isDeviceProtectedStorage()) {
            context = context.createDeviceProtectedStorageContext();
        }
        return context;
    }

    private static boolean hasFbeFlagFile(Context context, String name) {
        File targetFile = getFbeFlagFile(context, name);
        return targetFile.exists();
    }

    /**
     * Always resolves against the device-protected files dir, whatever context is passed in, and
     * creates the marker directory if it is absent.
     */
    private static File getFbeFlagFile(Context context, String name) {
        File deFilesDir = getDeviceProtectedContext(context).getFilesDir();
        File flagDir = new File(deFilesDir, FBE_DIR);
        if (!flagDir.exists()) {
            flagDir.mkdir();
        }
        return new File(flagDir, name);
    }

    private static void deleteFbeFlagFile(Context context, String name) {
        File targetFile = getFbeFlagFile(context, name);
        try {
            targetFile.delete();
        } catch (Exception e) {
            VivoLog.error(TAG, "rmFbeFlagFile", e);
        }
    }

    /**
     * Returns true from API N on, including N itself, while the move and context checks require a
     * level above N.
     */
    private static boolean isFbeSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
