/*
 * SQL Server dialect chosen for major version 11 and above. It pages with
 * SQLServer2016LimitHandler's shared instance.
 */
package com.af.v4.system.common.jpa.dialect;

import org.hibernate.dialect.DatabaseVersion;
import org.hibernate.dialect.SQLServerDialect;
import org.hibernate.dialect.pagination.LimitHandler;

/**
 * SQL server 2016
 */
public class SQLServer2016Dialect extends SQLServerDialect {

    /**
     * Fixes the dialect's version at 13 whatever the server reports, because the resolver calls
     * this no-argument constructor.
     */
    public SQLServer2016Dialect() {
        super(DatabaseVersion.make(13));
    }

    @Override
    public LimitHandler getLimitHandler() {
        return SQLServer2016LimitHandler.INSTANCE;
    }

}
