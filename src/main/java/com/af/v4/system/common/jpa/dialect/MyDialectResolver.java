/*
 * Chooses the Hibernate dialect for a connection. Database names containing ClickHouse or Dm get
 * their dialects first. Otherwise the first Hibernate Database constant that matches the info
 * decides: SQL Server is split by major version, Oracle 11g and openGauss get custom dialects, and
 * the rest use Hibernate's own. If nothing matches, a ServiceException with code 506 names the
 * current dynamic data source.
 */
package com.af.v4.system.common.jpa.dialect;

import com.af.v4.system.common.core.exception.ServiceException;
import com.af.v4.system.common.datasource.DynamicDataSource;

import org.hibernate.dialect.Database;
import org.hibernate.dialect.Dialect;
import org.hibernate.dialect.DmDialect;
import org.hibernate.engine.jdbc.dialect.spi.DialectResolutionInfo;
import org.hibernate.engine.jdbc.dialect.spi.DialectResolver;

/**
 * 先处理特殊数据源，自建方言
 */
public final class MyDialectResolver implements DialectResolver {

    public MyDialectResolver() {}

    @Override
    public Dialect resolveDialect(DialectResolutionInfo info) {
        // These case-sensitive substring checks run before the enum loop, so these databases never
        // reach Hibernate's matching.
        if(info.getDatabaseName().contains("ClickHouse")) {
            return new MyClickHouseDialect();
        }
        if(info.getDatabaseName().contains("Dm")) {
            return new DmDialect();
        }
        // Only the database that matches the info enters a branch; those without a dialect of
        // their own get Hibernate's.
        for(Database database : Database.values()) {
            if(!database.matchesResolutionInfo(info)) {
                continue;
            }
            if(database == Database.SQLSERVER) {
                // Major version 10 or lower gets the dialect that pages with the 2005-style
                // handler; 11 and above gets the 2016 dialect.
                if(info.getDatabaseMajorVersion() <= 10) {
                    return new SQLServer2008Dialect();
                } else {
                    return new SQLServer2016Dialect();
                }
            } else if(database == Database.ORACLE) {
                // Only a version string with this exact prefix gets the custom dialect; other
                // Oracle versions fall through to Hibernate's dialect.
                if(info.getDatabaseVersion().startsWith("Oracle Database 11g")) {
                    return new Oracle11Dialect();
                }
            } else if(database == Database.POSTGRESQL) {
                // openGauss connections match POSTGRESQL, so they are told apart by the metadata
                // object's string form containing its driver package.
                if(info.getDatabaseMetadata().toString().contains("org.opengauss")) {
                    return new MyOpenGaussDialect();
                }
            }
            return database.createDialect(info);
        }
        // Reached only when no database matches.
        throw new ServiceException("数据源[" + DynamicDataSource.getDataSource() + "]方言不支持！", 506);
    }

}
