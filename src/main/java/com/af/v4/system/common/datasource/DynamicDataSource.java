package com.af.v4.system.common.datasource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * The data source selected on this thread, and the DbType of each registered data source.
 */
public final class DynamicDataSource {

    /**
     * ConcurrentHashMap lets any thread read while register writes under the class lock.
     */
    private static final Map<String, DbType> DB_TYPES = new ConcurrentHashMap<>();
    private static final ThreadLocal<String> CURRENT = new ThreadLocal<>();
    /**
     * Volatile, so a thread that has selected nothing sees the default once it is set.
     */
    private static volatile String defaultDataSource;

    private DynamicDataSource() {}

    /**
     * The name selected on this thread, else the first data source registered.
     */
    public static String getDataSource() {
        String name = CURRENT.get();
        return name != null ? name : defaultDataSource;
    }

    /**
     * With nothing selected and nothing registered, the key is null, and ConcurrentHashMap.get
     * throws NullPointerException. An unregistered name gives null.
     */
    public static DbType getDbType() {
        return DB_TYPES.get(getDataSource());
    }

    /**
     * Synchronized, so when two threads register at the same time, exactly one becomes the
     * default.
     */
    public static synchronized void register(String name, DbType dbType) {
        DB_TYPES.put(name, dbType);
        if(defaultDataSource == null) {
            defaultDataSource = name;
        }
    }

    /**
     * Runs the supplier with the named data source selected; a null name keeps the current one.
     */
    public static <T> T withDataSource(String name, Supplier<T> supplier) {
        if(name == null) {
            return supplier.get();
        }
        // Saving and restoring the previous name lets calls nest. An inner call gives back the
        // outer selection, not the default.
        String previous = CURRENT.get();
        CURRENT.set(name);
        try {
            return supplier.get();
        } finally {
            // Runs even when the supplier throws. A previous value of null puts the thread back on
            // the default.
            CURRENT.set(previous);
        }
    }
}
