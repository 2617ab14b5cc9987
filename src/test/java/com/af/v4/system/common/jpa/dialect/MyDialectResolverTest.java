/*
 * Checks which dialect MyDialectResolver picks from the database name, version string, major
 * version and, for PostgreSQL, the driver metadata. ClickHouse, SQL Server by version, Oracle 11
 * and openGauss get the project's own dialects, and DM maps to DmDialect. Other known databases
 * get Hibernate's dialects, and an unknown name raises ServiceException with code 506.
 */
package com.af.v4.system.common.jpa.dialect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.af.v4.system.common.core.exception.ServiceException;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;

import org.hibernate.dialect.Dialect;
import org.hibernate.dialect.DmDialect;
import org.hibernate.dialect.OracleDialect;
import org.hibernate.dialect.PostgreSQLDialect;
import org.hibernate.engine.jdbc.dialect.spi.DialectResolutionInfo;
import org.junit.jupiter.api.Test;

class MyDialectResolverTest {

    /**
     * Record components named like the interface getters implement them; the remaining methods
     * return fixed values.
     */
    private record Info(String getDatabaseName, String getDatabaseVersion, int getDatabaseMajorVersion,
                        DatabaseMetaData getDatabaseMetadata) implements DialectResolutionInfo {
        public int getDatabaseMinorVersion() {
            return 0;
        }

        public String getDriverName() {
            return "test";
        }

        public int getDriverMajorVersion() {
            return 0;
        }

        public int getDriverMinorVersion() {
            return 0;
        }

        public String getSQLKeywords() {
            return "";
        }
    }

    private static Class<? extends Dialect> resolve(String name, String version, int major, DatabaseMetaData metaData) {
        return new MyDialectResolver().resolveDialect(new Info(name, version, major, metaData)).getClass();
    }

    @Test
    void resolvesOwnDialects() {
        // Every method of this proxy returns the openGauss metadata class name, whatever the
        // resolver asks of it.
        DatabaseMetaData openGauss = (DatabaseMetaData) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {DatabaseMetaData.class}, (proxy, method, args) -> "org.opengauss.jdbc.PgDatabaseMetaData");
        assertEquals(MyClickHouseDialect.class, resolve("ClickHouse", "24.8", 24, null));
        assertEquals(DmDialect.class, resolve("DmServer", "8", 8, null));
        // Major version 10 gives the 2008 dialect and 13 the 2016 one.
        assertEquals(SQLServer2008Dialect.class, resolve("Microsoft SQL Server", "10.50", 10, null));
        assertEquals(SQLServer2016Dialect.class, resolve("Microsoft SQL Server", "13.0", 13, null));
        // Version 11 gives Oracle11Dialect, while version 19 in the other test gets Hibernate's
        // OracleDialect.
        assertEquals(Oracle11Dialect.class, resolve("Oracle", "Oracle Database 11g Release 11.2.0.4.0", 11, null));
        assertEquals(MyOpenGaussDialect.class, resolve("PostgreSQL", "9.2.4", 9, openGauss));
    }

    @Test
    void otherDatabasesGetHibernateDialects() throws Exception {
        // H2 in PostgreSQL mode supplies real metadata from a driver other than openGauss, so
        // plain PostgreSQLDialect is expected.
        try(Connection connection = DriverManager.getConnection("jdbc:h2:mem:pg;MODE=PostgreSQL")) {
            assertEquals(PostgreSQLDialect.class, resolve("PostgreSQL", "15.4", 15, connection.getMetaData()));
        }
        assertEquals(OracleDialect.class, resolve("Oracle", "Oracle Database 19c Release 19.0.0.0.0", 19, null));
        ServiceException e = assertThrows(ServiceException.class, () -> resolve("NoSuchDB", "1.0", 1, null));
        // 506 is the code attached to an unrecognised database name.
        assertEquals(506, e.getCode());
    }
}
