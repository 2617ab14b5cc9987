/*
 * Checks that MonitorInterceptor.inspect rewrites double-quoted identifiers by the family of the
 * selected data source: backticks for ClickHouse, upper-cased quotes for Oracle 11, unchanged for
 * H2. Each case also checks that the quotes inside the string literal are left as they are.
 */
package com.af.v4.system.common.jpa.action;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.af.v4.system.common.datasource.DbType;
import com.af.v4.system.common.datasource.DynamicDataSource;
import com.af.v4.system.common.jpa.dialect.MyClickHouseDialect;
import com.af.v4.system.common.jpa.dialect.Oracle11Dialect;

import org.hibernate.dialect.H2Dialect;
import org.junit.jupiter.api.Test;

class MonitorInterceptorTest {

    /**
     * The literal holds double quotes, so a rewrite that ignored literals would change it and
     * fail.
     */
    private static final String SQL = "select \"name\" from \"item\" where note = 'say \"hi\"'";

    private static String inspect(String dataSource) {
        return DynamicDataSource.withDataSource(dataSource, () -> new MonitorInterceptor().inspect(SQL));
    }

    @Test
    void translatesForTheFamilyOfTheDataSource() {
        // Each inspect selects its name explicitly, so the registration order only decides the
        // default.
        DynamicDataSource.register("clickhouse", DbType.of(new MyClickHouseDialect()));
        DynamicDataSource.register("oracle11", DbType.of(new Oracle11Dialect()));
        DynamicDataSource.register("h2", DbType.of(new H2Dialect()));
        assertEquals("select `name` from `item` where note = 'say \"hi\"'", inspect("clickhouse"));
        assertEquals("select \"NAME\" from \"ITEM\" where note = 'say \"hi\"'", inspect("oracle11"));
        assertEquals(SQL, inspect("h2"));
    }
}
