/*
 * Runs SqlAction over two in-memory H2 databases built into one SessionPool: first holds ids 1 to
 * 3 and second holds id 9. The tests cover the affected row count from exec, named parameters and
 * paging in query, choosing the data source by name, and rejecting a null or empty query name
 * before any SQL runs.
 */
package com.af.v4.system.common.jpa.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.af.v4.system.common.core.exception.CheckedException;
import com.af.v4.system.common.jpa.session.SessionPool;
import com.af.v4.system.common.jpa.utils.QueryParams;

import java.util.LinkedHashMap;
import java.util.Map;
import javax.sql.DataSource;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

class SqlActionTest {

    private static SqlAction sqlAction;

    @BeforeAll
    static void setUp() {
        // LinkedHashMap keeps first before second, so first is registered first and becomes the
        // default.
        Map<String, DataSource> dataSources = new LinkedHashMap<>();
        dataSources.put("first", new DriverManagerDataSource("jdbc:h2:mem:first;DB_CLOSE_DELAY=-1"));
        dataSources.put("second", new DriverManagerDataSource("jdbc:h2:mem:second;DB_CLOSE_DELAY=-1"));
        sqlAction = new SqlAction(new SessionPool(dataSources, new MonitorInterceptor()));
        for(String name : dataSources.keySet()) {
            // The create runs once per name, so each database gets its own item table.
            sqlAction.exec("createItem", "create table item (id int, owner varchar(10))", name);
        }
        sqlAction.exec("insertItems", "insert into item values (1, 'first'), (2, 'first'), (3, 'first')", "first");
        sqlAction.exec("insertItem", "insert into item values (9, 'second')", "second");
    }

    private static String query(String dataSource, String sql, Integer pageNo, Integer pageSize) {
        QueryParams queryParams = new QueryParams.Builder().dataSource(dataSource).pageNo(pageNo).pageSize(pageSize)
                .parameterList(new JSONObject().put("min", 2)).build();
        return sqlAction.query("items", sql, queryParams).toString();
    }

    @Test
    void execReturnsAffectedRows() {
        // Ids 2 and 3 match, so the count is 2 even though no value changes.
        assertEquals(2, sqlAction.exec("touchItems", "update item set owner = owner where id >= 2", "first"));
    }

    @Test
    void queryBindsNamedParametersAndPages() {
        // With min 2 the rows are 2 and 3, and H2 upper-cases the unquoted alias to ID.
        String sql = "select id from item where id >= :min order by id";
        // Page 0 and page 1 both give the first row, page 2 gives the second, and a null page size
        // returns both.
        assertEquals("[{\"ID\":2}]", query("first", sql, 0, 1));
        assertEquals("[{\"ID\":2}]", query("first", sql, 1, 1));
        assertEquals("[{\"ID\":3}]", query("first", sql, 2, 1));
        assertEquals("[{\"ID\":2},{\"ID\":3}]", query("first", sql, 1, null));
    }

    @Test
    void queryReadsTheNamedDataSource() {
        // Database second holds only id 9, so the owner second shows that the named source was
        // read.
        assertEquals("[{\"OWNER\":\"second\"}]", query("second", "select owner from item where id >= :min", null, null));
    }

    @Test
    void missingNameIsRejectedBeforeSql() {
        // Both calls would fail as SQL, so getting CheckedException shows the name is checked
        // first.
        assertThrows(CheckedException.class, () -> sqlAction.query(null, "not sql", new QueryParams.Builder().build()));
        assertThrows(CheckedException.class, () -> sqlAction.exec("", "not sql", "first"));
    }
}
