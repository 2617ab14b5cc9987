/*
 * PostgreSQL dialect for openGauss, changed only in paging, which uses Hibernate's
 * LimitOffsetLimitHandler to write LIMIT then OFFSET.
 */
package com.af.v4.system.common.jpa.dialect;

import org.hibernate.dialect.PostgreSQLDialect;
import org.hibernate.dialect.pagination.LimitHandler;
import org.hibernate.dialect.pagination.LimitOffsetLimitHandler;

/**
 * OpenGauss专用方言
 */
public class MyOpenGaussDialect extends PostgreSQLDialect {

    @Override
    public LimitHandler getLimitHandler() {
        return LimitOffsetLimitHandler.INSTANCE;
    }

}
