/*
 * SQL Server dialect chosen for major version 10 or lower. Its paging uses Hibernate's
 * SQLServer2005LimitHandler, and each call creates a new handler.
 */
package com.af.v4.system.common.jpa.dialect;

import org.hibernate.dialect.SQLServerDialect;
import org.hibernate.dialect.pagination.LimitHandler;
import org.hibernate.dialect.pagination.SQLServer2005LimitHandler;

/**
 * SQL server 2008
 */
public class SQLServer2008Dialect extends SQLServerDialect {

    @Override
    public LimitHandler getLimitHandler() {
        return new SQLServer2005LimitHandler();
    }

}
