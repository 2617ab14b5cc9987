/*
 * Oracle dialect chosen for 11g databases; it differs from Hibernate's only in paging, which goes
 * to Oracle11LimitHandler's shared instance.
 */
package com.af.v4.system.common.jpa.dialect;

import org.hibernate.dialect.OracleDialect;
import org.hibernate.dialect.pagination.LimitHandler;

/**
 * Oracle 11g
 */
public class Oracle11Dialect extends OracleDialect {

    @Override
    public LimitHandler getLimitHandler() {
        return Oracle11LimitHandler.INSTANCE;
    }

}
