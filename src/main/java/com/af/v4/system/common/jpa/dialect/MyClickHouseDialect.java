/*
 * Hibernate dialect for ClickHouse built on the MySQL dialect. After the parent registers its
 * column types, the common JDBC types from BOOLEAN through VARCHAR are registered again under
 * ClickHouse type names. Generated tables also get a MergeTree engine clause.
 */
package com.af.v4.system.common.jpa.dialect;

import java.sql.Types;

import org.hibernate.boot.model.TypeContributions;
import org.hibernate.dialect.MySQLDialect;
import org.hibernate.service.ServiceRegistry;
import org.hibernate.type.descriptor.sql.internal.DdlTypeImpl;
import org.hibernate.type.descriptor.sql.spi.DdlTypeRegistry;

public class MyClickHouseDialect extends MySQLDialect {

    @Override
    protected void registerColumnTypes(TypeContributions typeContributions, ServiceRegistry serviceRegistry) {
        // Runs first so that each descriptor added below replaces the parent's entry for the same
        // JDBC type code.
        super.registerColumnTypes(typeContributions, serviceRegistry);
        final DdlTypeRegistry ddlTypeRegistry = typeContributions.getTypeConfiguration().getDdlTypeRegistry();
        // BOOLEAN is stored as an unsigned 8-bit integer. The integer and float codes map to
        // ClickHouse's sized signed types, and VARCHAR maps to the unbounded String type.
        ddlTypeRegistry.addDescriptor(new DdlTypeImpl(Types.BOOLEAN, "UInt8", this));
        ddlTypeRegistry.addDescriptor(new DdlTypeImpl(Types.TINYINT, "Int8", this));
        ddlTypeRegistry.addDescriptor(new DdlTypeImpl(Types.SMALLINT, "Int16", this));
        ddlTypeRegistry.addDescriptor(new DdlTypeImpl(Types.INTEGER, "Int32", this));
        ddlTypeRegistry.addDescriptor(new DdlTypeImpl(Types.BIGINT, "Int64", this));
        ddlTypeRegistry.addDescriptor(new DdlTypeImpl(Types.FLOAT, "Float32", this));
        ddlTypeRegistry.addDescriptor(new DdlTypeImpl(Types.DOUBLE, "Float64", this));
        ddlTypeRegistry.addDescriptor(new DdlTypeImpl(Types.DATE, "Date", this));
        ddlTypeRegistry.addDescriptor(new DdlTypeImpl(Types.TIMESTAMP, "DateTime", this));
        ddlTypeRegistry.addDescriptor(new DdlTypeImpl(Types.VARCHAR, "String", this));
    }

    /**
     * Hibernate appends this string to generated CREATE TABLE statements; the leading space keeps
     * it apart from the closing parenthesis.
     */
    @Override
    public String getTableTypeString() {
        // Generated tables use the MergeTree engine.
        return " ENGINE = MergeTree";
    }
}
