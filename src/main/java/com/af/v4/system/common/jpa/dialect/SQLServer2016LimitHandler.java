/*
 * Hibernate's SQL Server 2012 limit handler with one change: the pattern that finds where the
 * inherited handler inserts its paging clause.
 */
package com.af.v4.system.common.jpa.dialect;

import java.util.regex.Pattern;

import org.hibernate.dialect.pagination.SQLServer2012LimitHandler;

/**
 * SQL server 2016
 */
public class SQLServer2016LimitHandler extends SQLServer2012LimitHandler {

    public static final SQLServer2016LimitHandler INSTANCE = new SQLServer2016LimitHandler();

    @Override
    protected Pattern getForUpdatePattern() {
        // Alternatives are tried left to right: the clause goes before a FOR UPDATE, else before a
        // final semicolon, else at the end past trailing whitespace. The pattern is compiled again
        // on each call.
        return Pattern.compile("\\s+for\\s+update\\b|\\s*;$|\\s*$", Pattern.CASE_INSENSITIVE);
    }
}
