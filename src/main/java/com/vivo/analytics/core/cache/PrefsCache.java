/*
 * Binds a subclass's @Pref fields to keys in a SharedPreferences file named by @PrefFile plus an
 * optional prefix. The constructor builds the file name, opens the preferences and scans fields by
 * reflection into bindings keyed by preference key. The constructor does not call load, so a
 * subclass calls it after its field initializers have run; their values become the defaults.
 * commit and apply write the fields back, either all of them or one group, and one lock serializes
 * loading and writing.
 */
package com.vivo.analytics.core.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.analytics.core.util.SharedPrefsHelper;
import com.vivo.analytics.core.log.VivoLog;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class PrefsCache {

    private final String LOG_TAG = "Cache";

    public static final int STRING_CODE = 1;
    public static final int BOOLEAN_CODE = 2;

    /**
     * Group value that selects every field.
     */
    private static final int ANY_INDEX = -1;

    /**
     * Codes from typeCodeOf choose the SharedPreferences getter and putter; code 0 reads as null.
     */
    private static final int TYPE_NONE = 0;
    private static final int TYPE_UNSET = 0;
    private static final int TYPE_STRING = 1;
    private static final int TYPE_BOOLEAN = 2;
    private static final int TYPE_SHORT = 3;
    private static final int TYPE_INT = 4;
    private static final int TYPE_LONG = 5;
    private static final int TYPE_FLOAT = 6;
    private static final int TYPE_SET = 7;

    protected Context context;
    private SharedPreferences prefs;

    private String fileName;
    private Map<String, FieldBinding> fields;
    /**
     * Set after the first load; later loads do nothing, even with reset true.
     */
    private boolean initialized;
    private Object lock = new Object();

    protected PrefsCache(Context context, String prefix) {
        this.context = context;
        this.initialized = false;
        // For example, annotation name "config" with prefix "user" gives "config-user". With no
        // annotation the prefix alone is used, and if both are empty an IllegalAccessError is
        // thrown.
        String nameFromFile = resolveFileName();
        if (!TextUtils.isEmpty(prefix)) {
            if (!TextUtils.isEmpty(nameFromFile)) {
                this.fileName = nameFromFile + "-" + prefix;
            } else {
                this.fileName = prefix;
            }
        } else {
            this.fileName = nameFromFile;
        }
        if (TextUtils.isEmpty(this.fileName)) {
            throw new IllegalAccessError("must set preference file name!!");
        }
        this.prefs = SharedPrefsHelper.getFbeSharedPreferences(this.context, this.fileName, Context.MODE_PRIVATE);
        this.fields = collectFields();
    }

    protected PrefsCache load() {
        return loadValues(false);
    }

    /**
     * Each field's current value is passed as the default, so a missing key leaves the field as it
     * was. reset re-captures that value instead of keeping the one captured earlier.
     */
    protected PrefsCache loadValues(boolean reset) {
        synchronized (lock) {
            if (!initialized) {
                for (Map.Entry<String, FieldBinding> entry : fields.entrySet()) {
                    String key = entry.getKey();
                    FieldBinding fb = entry.getValue();
                    if (reset || fb.value == null) {
                        fb.value = getFieldValue(fb.field);
                    }
                    Object value = readValue(key, fb.typeCode, fb.value);
                    setFieldValue(fb.field, value);
                }
                initialized = true;
            }
            return this;
        }
    }

    public boolean commit() {
        return commitGroup(ANY_INDEX);
    }

    /**
     * commit writes synchronously and returns success, while apply writes in the background.
     */
    public boolean commitGroup(int group) {
        synchronized (lock) {
            return buildEditor(group).commit();
        }
    }

    public void apply() {
        applyGroup(ANY_INDEX);
    }

    public void applyGroup(int group) {
        synchronized (lock) {
            buildEditor(group).apply();
        }
    }

    /**
     * Reads live field values and writes only those in the given group, or every field for
     * ANY_INDEX.
     */
    private SharedPreferences.Editor buildEditor(int group) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, FieldBinding> entry : fields.entrySet()) {
            String key = entry.getKey();
            FieldBinding fb = entry.getValue();
            if (group != ANY_INDEX && fb.group != group) {
                continue;
            }
            Object value = getFieldValue(fb.field);
            writeValue(editor, key, fb.typeCode, value);
        }
        return editor;
    }

    private Object readValue(String key, int typeCode, Object def) {
        Object value;
        switch (typeCode) {
            case TYPE_STRING:
                value = prefs.getString(key, (String) def);
                break;

            case TYPE_BOOLEAN:
                value = prefs.getBoolean(key, (Boolean) def);
                break;

            // Shorts are stored as ints, and the cast truncates: 70000 becomes 4464.
            case TYPE_SHORT:
                value = (short) prefs.getInt(key, (Short) def);
                break;

            case TYPE_INT:
                try {
                    value = prefs.getInt(key, (Integer) def);
                } catch (ClassCastException ce) {
                    if (VivoLog.LOG_ENABLED) {
                        VivoLog.info(LOG_TAG, "read key: " + key + ", type: " + typeCode, ce);
                    }
                    long l = 0L;
                    if (def instanceof Integer) {
                        l = (Integer) def;
                    } else if (def instanceof Long) {
                        l = (long) def;
                    }
                    value = prefs.getLong(key, l);
                }
                break;

            case TYPE_LONG:
                try {
                    value = prefs.getLong(key, (Long) def);
                } catch (ClassCastException ce) {
                    if (VivoLog.LOG_ENABLED) {
                        VivoLog.info(LOG_TAG, "read key: " + key + ", type: " + typeCode, ce);
                    }
                    int l = 0;
                    if (def instanceof Long) {
                        l = (int) (long) def;
                    } else if (def instanceof Integer) {
                        l = (Integer) def;
                    }
                    value = prefs.getInt(key, l);
                }
                break;

            case TYPE_FLOAT:
                value = prefs.getFloat(key, (Float) def);
                break;

            case TYPE_SET:
                value = prefs.getStringSet(key, (Set<String>) def);
                break;

            default:
                value = null;
        }
        return value;
    }

    private void writeValue(SharedPreferences.Editor editor, String key, int type, Object value) {
        switch (type) {
            case TYPE_STRING:
                editor.putString(key, (String) value);
                break;

            case TYPE_BOOLEAN:
                editor.putBoolean(key, (Boolean) value);
                break;

            // Written as int, to match getInt in readValue.
            case TYPE_SHORT:
                editor.putInt(key, (Short) value);
                break;

            case TYPE_INT:
                editor.putInt(key, (Integer) value);
                break;

            case TYPE_LONG:
                editor.putLong(key, (Long) value);
                break;

            case TYPE_FLOAT:
                editor.putFloat(key, (Float) value);
                break;

            case TYPE_SET:
                editor.putStringSet(key, (Set<String>) value);
                break;
        }
    }

    /**
     * Failures are swallowed and the field keeps its value.
     */
    private void setFieldValue(Field field, Object value) {
        try {
            field.setAccessible(true);
            field.set(this, value);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Returns null on failure; primitive fields come back boxed.
     */
    private Object getFieldValue(Field field) {
        Object value = null;
        try {
            field.setAccessible(true);
            value = field.get(this);
        } catch (Throwable ignore) {
        }
        return value;
    }

    private String resolveFileName() {
        String name;
        Class<?> cls = getClass();
        while (!cls.isAnnotationPresent(PrefFile.class)) {
            cls = cls.getSuperclass();
            if (cls == PrefsCache.class) {
                name = "";
                return name;
            }
        }
        PrefFile pf = cls.getAnnotation(PrefFile.class);
        name = pf.name();
        return name;
    }

    /**
     * Includes private fields at every level below PrefsCache. A field with an empty key is
     * skipped, while a key repeated across levels, or an unsupported type, makes the constructor
     * throw IllegalArgumentException.
     */
    private Map<String, FieldBinding> collectFields() {
        Class<?> targetCls = getClass();
        Map<String, FieldBinding> fieldMap = new HashMap<>();
        while (targetCls != PrefsCache.class) {
            for (Field field : targetCls.getDeclaredFields()) {
                if (field.isAnnotationPresent(Pref.class)) {
                    Pref annotation = field.getAnnotation(Pref.class);
                    String key = annotation.key();
                    int group = annotation.group();
                    if (!TextUtils.isEmpty(key)) {
                        if (fieldMap.containsKey(key)) {
                            throw new IllegalArgumentException(" preference key: " + key + ", has exist!!");
                        }
                        int typeCode = typeCodeOf(field.getType());
                        FieldBinding fb = new FieldBinding(group, field, typeCode, null);
                        fieldMap.put(key, fb);
                    }
                }
            }
            targetCls = targetCls.getSuperclass();
        }
        return fieldMap;
    }

    /**
     * Only exact classes match, so Integer or HashSet fields are rejected and a set field must be
     * declared as Set.
     */
    private int typeCodeOf(Class<?> cls) {
        int typeCode;
        if (cls == String.class) {
            typeCode = TYPE_STRING;
        } else if (cls == boolean.class) {
            typeCode = TYPE_BOOLEAN;
        } else if (cls == short.class) {
            typeCode = TYPE_SHORT;
        } else if (cls == int.class) {
            typeCode = TYPE_INT;
        } else if (cls == long.class) {
            typeCode = TYPE_LONG;
        } else if (cls == float.class) {
            typeCode = TYPE_FLOAT;
        } else if (cls == Set.class) {
            typeCode = TYPE_SET;
        } else {
            throw new IllegalArgumentException("Unsupported field type for: " + cls.getName());
        }
        return typeCode;
    }

    @Override
    public String toString() {
        return describe(false);
    }

    public String dumpValues() {
        return describe(true);
    }

    /**
     * toString output reads like "{count@k_count:3;}->config.xml", while dumpValues omits the key
     * and file. Entries follow HashMap order, not declaration order.
     */
    private String describe(boolean altInfo) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, FieldBinding> fb : fields.entrySet()) {
            String key = fb.getKey();
            FieldBinding b = fb.getValue();
            sb.append(b.field.getName());
            if (!altInfo) {
                sb.append("@");
                sb.append(key);
            }
            sb.append(":");
            Object value = getFieldValue(b.field);
            if (!(value instanceof Set)) {
                sb.append(value);
            } else {
                sb.append(value.toString());
            }
            sb.append(";");
        }
        sb.append("}");
        if (!altInfo) {
            sb.append("->");
            sb.append(fileName);
            sb.append(".xml");
        }
        return sb.toString();
    }

    /**
     * Runtime retention lets resolveFileName read the annotation by reflection.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.TYPE})
    public @interface PrefFile {
        String name() default "";
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD})
    public @interface Pref {
        // An empty key leaves the field unbound.
        String key() default "";

        int group() default 0;
    }

    /**
     * value holds the default captured at load; group is matched by commitGroup and applyGroup.
     */
    private static class FieldBinding {

        private int group;
        private Field field;
        private int typeCode;
        private Object value;

        private FieldBinding(int group, Field field, int typeCode, Object value) {
            this.group = group;
            this.field = field;
            this.typeCode = typeCode;
            this.value = value;
        }
    }
}
