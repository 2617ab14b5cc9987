/*
 * Pins the exact SQL that each paging handler produces for one page of ten rows after the first
 * twenty, and the ClickHouse column types and table engine. Expected strings are compared exactly,
 * so any spacing change in a handler breaks them.
 */
package com.af.v4.system.common.jpa.dialect;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Types;

import org.hibernate.query.spi.Limit;
import org.hibernate.type.descriptor.sql.spi.DdlTypeRegistry;
import org.hibernate.type.spi.TypeConfiguration;
import org.junit.jupiter.api.Test;

class DialectTest {

    private static final String SQL = "select id from item";
    /**
     * Limit(20, 10) means first row 20 and at most 10 rows.
     */
    private static final Limit PAGE = new Limit(20, 10);

    @Test
    void pagesPerDatabase() {
        // The query is nested twice: the inner bound keeps rows up to the last one wanted, and the
        // outer filter drops the first twenty.
        assertEquals("select * from (select row_.*,rownum rownum_ from (select id from item) row_ where rownum<=?) "
                + "where rownum_>?",
                Oracle11LimitHandler.INSTANCE.processSql(SQL, PAGE));
        // An order by is needed before offset, so @@version is supplied, and the trailing
        // semicolon stays at the end.
        assertEquals("select id from item order by @@version offset ? rows fetch next ? rows only;", SQLServer2016LimitHandler.INSTANCE.processSql(SQL + ";", PAGE));
        assertEquals("select id from item limit ? offset ?", new MyOpenGaussDialect().getLimitHandler().processSql(SQL, PAGE));
        // With no offset clause, row_number numbers the rows, columns are renamed col0_, and a
        // half-open range picks the page.
        assertEquals("with query_ as (select row_.*,row_number() over (order by current_timestamp) as rownumber_ "
                + "from (select id as col0_ from item) row_) select col0_ from query_ where rownumber_>=? and rownumber_<?",
                new SQLServer2008Dialect().getLimitHandler().processSql(SQL, PAGE));
    }

    @Test
    void clickHouseTypesAndTables() {
        MyClickHouseDialect dialect = new MyClickHouseDialect();
        TypeConfiguration typeConfiguration = new TypeConfiguration();
        // A fresh TypeConfiguration shows only what the dialect registers; the test passes null
        // for the service registry.
        dialect.registerColumnTypes(() -> typeConfiguration, null);
        DdlTypeRegistry ddlTypes = typeConfiguration.getDdlTypeRegistry();
        assertEquals("Int32", ddlTypes.getDescriptor(Types.INTEGER).getRawTypeName());
        assertEquals("UInt8", ddlTypes.getDescriptor(Types.BOOLEAN).getRawTypeName());
        assertEquals("String", ddlTypes.getDescriptor(Types.VARCHAR).getRawTypeName());
        // The engine clause is appended to create table statements, leading space included.
        assertEquals(" ENGINE = MergeTree", dialect.getTableTypeString());
    }
}
