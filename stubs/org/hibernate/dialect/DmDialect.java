// Stand-in for the Dameng (DM) Hibernate dialect, whose jar no registry here serves.
package org.hibernate.dialect;

/**
 * DM speaks Oracle's SQL.
 */
public class DmDialect extends OracleDialect {
}
