/*
 * Starts a Spring context holding one DataSource bean named example and scans the jpa package for
 * SqlAction and the beans it needs. It then creates a table, inserts four rows and prints one page
 * of a filtered query. With three arguments it connects to that JDBC URL, user and password;
 * otherwise it uses an in-memory H2 database.
 */
package com.af.v4.system.common.jpa;

import com.af.v4.system.common.jpa.action.SqlAction;
import com.af.v4.system.common.jpa.utils.QueryParams;

import javax.sql.DataSource;

import org.json.JSONObject;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Runs SqlAction on one data source: H2 in memory, or the JDBC URL, user and password given.
 */
public class Example {

    public static void main(String[] args) {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its connection closes, which
        // matters because sessions release their connection after each statement.
        DriverManagerDataSource dataSource = args.length >= 3 ? new DriverManagerDataSource(args[0], args[1], args[2])
                : new DriverManagerDataSource("jdbc:h2:mem:example;DB_CLOSE_DELAY=-1", "sa", "");
        try(AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext()) {
            // The bean name becomes the data source name, and as the only one registered it is the
            // default that null-named calls use.
            context.registerBean("example", DataSource.class, () -> dataSource);
            context.scan("com.af.v4.system.common.jpa");
            context.refresh();
            SqlAction sqlAction = context.getBean(SqlAction.class);
            System.out.println(sqlAction.exec("createFruit", "create table fruit (id int, name varchar(20), price int)", null));
            System.out.println(sqlAction.exec("insertFruit",
                    "insert into fruit values (1, 'apple', 3), (2, 'pear', 4), (3, 'plum', 5), (4, 'fig', 6)", null));
            // Price 4 or more matches ids 2, 3 and 4; page 1 of size 2 in id order gives pear and
            // plum.
            QueryParams queryParams = new QueryParams.Builder().pageNo(1).pageSize(2)
                    .parameterList(new JSONObject().put("price", 4)).build();
            System.out.println(sqlAction.query("fruitPage",
                    "select id, name from fruit where price >= :price order by id", queryParams));
        }
    }
}
