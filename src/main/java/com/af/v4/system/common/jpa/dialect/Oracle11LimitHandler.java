/*
 * Pages Oracle 11 queries with ROWNUM through Hibernate's legacy handler, fixed at major version
 * 11; DialectTest shows the nested select it builds.
 */
package com.af.v4.system.common.jpa.dialect;

import org.hibernate.dialect.DatabaseVersion;
import org.hibernate.dialect.pagination.LegacyOracleLimitHandler;

/**
 * Oracle 11g: pages with ROWNUM.
 */
public class Oracle11LimitHandler extends LegacyOracleLimitHandler {

    public static final Oracle11LimitHandler INSTANCE = new Oracle11LimitHandler();

    public Oracle11LimitHandler() {
        super(DatabaseVersion.make(11));
    }
}
