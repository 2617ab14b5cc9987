/*
 * Hibernate statement inspector that rewrites each native SQL string with the current dynamic data
 * source's dialect `trans` method, only when that dialect is in the MySQL or Oracle family, then
 * logs the SQL and returns it for execution.
 */
package com.af.v4.system.common.jpa.action;

import com.af.v4.system.common.datasource.DynamicDataSource;

import org.hibernate.resource.jdbc.spi.StatementInspector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class MonitorInterceptor implements StatementInspector {
    private static final Logger LOGGER = LoggerFactory.getLogger(MonitorInterceptor.class);

    @Override
    public String inspect(String sql) {
        // 转化SQL
        if(DynamicDataSource.getDbType().dialect.isMySqlFamily() || DynamicDataSource.getDbType().dialect.isOracleFamily()) {
            sql = DynamicDataSource.getDbType().dialect.trans(sql);
        }
        // Logged after any rewrite, so the log shows the SQL that is returned for execution.
        LOGGER.info("执行原生SQL：{\n{}\n}", sql);
        return sql;
    }
}
