package com.af.v4.system.common.datasource;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hibernate.dialect.Dialect;
import org.hibernate.dialect.MySQLDialect;
import org.hibernate.dialect.OracleDialect;

/**
 * Database family of a data source, following from its Hibernate dialect.
 */
public enum DbType {
    /**
     * Each constant holds one shared, immutable SqlDialect that every data source of the family
     * reuses.
     */
    MYSQL(new SqlDialect(true, false)),
    ORACLE(new SqlDialect(false, true)),
    OTHER(new SqlDialect(false, false));

    public final SqlDialect dialect;

    DbType(SqlDialect dialect) {
        this.dialect = dialect;
    }

    /**
     * MySQLDialect and its subclasses are the MySQL family, OracleDialect and its subclasses the
     * Oracle family.
     */
    public static DbType of(Dialect dialect) {
        // Subclasses match too, so a custom dialect joins a family by extending one of these two.
        if(dialect instanceof MySQLDialect) {
            return MYSQL;
        }
        if(dialect instanceof OracleDialect) {
            return ORACLE;
        }
        return OTHER;
    }

    /**
     * Rewrites the double-quoted identifiers of shared SQL into the family's form.
     */
    public record SqlDialect(boolean isMySqlFamily, boolean isOracleFamily) {

        // A string literal, left as it is, or a quoted identifier.
        private static final Pattern QUOTED = Pattern.compile("'[^']*'|\"([^\"]*)\"");

        /**
         * The literal branch comes first in the pattern, so quotes inside a string literal stay as
         * they are. With "select \"name\" where note = 'say \"hi\"'", a MySQL-family dialect gives
         * `name` and any other family gives "NAME", and the literal is unchanged. quoteReplacement
         * keeps a $ or \ in an identifier from being read as a group reference.
         */
        public String trans(String sql) {
            return QUOTED.matcher(sql).replaceAll(m -> Matcher.quoteReplacement(m.group(1) == null ? m.group()
                    : isMySqlFamily ? "`" + m.group(1) + "`" : "\"" + m.group(1).toUpperCase() + "\""));
        }
    }
}
