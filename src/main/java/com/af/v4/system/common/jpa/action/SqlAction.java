/*
 * Runs named native SQL queries and updates on sessions from a SessionPool, and wraps each call in
 * sqlMonitor. sqlMonitor rejects an empty name, logs the parameters, runs the work through
 * DynamicDataSource.withDataSource with the data source named in the QueryParams, and logs the
 * elapsed time. Queries go through InnerSQLCall, which binds named parameters, applies the alias
 * transformer and optional paging, and returns the rows as a JSONArray. That result is then
 * logged, cut to 2000 characters.
 */
package com.af.v4.system.common.jpa.action;

import com.af.v4.system.common.core.exception.CheckedException;
import com.af.v4.system.common.core.utils.StringUtils;
import com.af.v4.system.common.datasource.DynamicDataSource;
import com.af.v4.system.common.jpa.session.SessionPool;
import com.af.v4.system.common.jpa.transformer.StandardAliasTransformer;
import com.af.v4.system.common.jpa.utils.QueryParams;

import java.util.List;
import java.util.function.Supplier;

import org.hibernate.Session;
import org.hibernate.exception.SQLGrammarException;
import org.hibernate.query.NativeQuery;
import org.hibernate.query.TupleTransformer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate5.HibernateCallback;
import org.springframework.stereotype.Component;
import org.springframework.util.StopWatch;

@Component
public class SqlAction {

    private static final Logger LOGGER = LoggerFactory.getLogger(SqlAction.class);

    /**
     * Sessions are fetched from this pool inside each supplier, not up front, so the fetch happens
     * within the withDataSource call.
     */
    private final SessionPool sessionPool;

    public SqlAction(SessionPool sessionPool) {
        this.sessionPool = sessionPool;
    }

    public JSONArray query(String name, String sql, QueryParams queryParams) {
        return (JSONArray) sqlMonitor(() -> {
            // The shared StandardAliasTransformer instance shapes each row before the rows are
            // wrapped in the JSONArray.
            InnerSQLCall sqlCall = new InnerSQLCall(sql, queryParams, StandardAliasTransformer.INSTANCE);
            JSONArray array = sqlCall.doInHibernate(sessionPool.getSession());
            writeSqlResult(name, array);
            return array;
        }, name, queryParams);
    }

    /**
     * Only the dataSource is put into the QueryParams, so the update runs with no bound parameters
     * and no paging; the result is the row count from executeUpdate.
     */
    public Integer exec(String name, String sql, String dataSource) {
        // The supplier yields executeUpdate's Integer as an Object, and the cast unboxes it.
        return (int) sqlMonitor(() -> {
            Session session = sessionPool.getSession();
            NativeQuery<?> queryObject = session.createNativeQuery(sql);
            return queryObject.executeUpdate();
        }, name, new QueryParams.Builder().dataSource(dataSource).build());
    }

    /**
     * Throws CheckedException before any timing or SQL if name is null or empty; otherwise it
     * returns whatever the supplier returns.
     */
    private Object sqlMonitor(Supplier<Object> supplier, String name, QueryParams queryParams) {
        if(StringUtils.isEmpty(name)) {
            throw new CheckedException("编码强制性规范: 缺少清晰明确的 SQL 查询标识名称");
        }

        LOGGER.info("执行SQL[{}]，查询参数：{}", name, queryParams);
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        try {
            return DynamicDataSource.withDataSource(queryParams.getDataSource(), supplier);
        } finally {
            // Stopped in finally, so a statement that throws still has its time logged.
            stopWatch.stop();
            long time = stopWatch.getTotalTimeMillis();
            LOGGER.info("SQL[{}]耗时：{}ms", name, time);
        }
    }

    private void writeSqlResult(String name, JSONArray array) {
        String result = array.toString();
        int length = result.length();
        // A 2500-character result logs its first 2000 characters, followed by a note that 500 more
        // characters follow.
        if(length > 2000) {
            result = result.substring(0, 2000) + "...后续还有" + (length - 2000) + "个字符";
        }
        LOGGER.info("SQL[{}]查询结果: \n{}", name, result);
    }

    /**
     * 查询数据
     */
    private record InnerSQLCall(String sql, QueryParams queryParams, TupleTransformer<?> transformer) implements HibernateCallback<JSONArray> {
        @Override
        public JSONArray doInHibernate(Session session) {
            // Builds the query, binds the parameters, sets the transformer and paging, then lists
            // the rows. A grammar error is rethrown with the SQL text added to its message.
            NativeQuery<?> q = session.createNativeQuery(sql);
            Integer pageNo = queryParams.getPageNo();
            Integer pageSize = queryParams.getPageSize();
            JSONObject parameterList = queryParams.getParameterList();
            // A null parameter list runs the SQL with nothing bound; otherwise each key is bound
            // as a named parameter with its JSON value.
            if(parameterList != null) {
                for(String key : parameterList.keySet()) {
                    q.setParameter(key, parameterList.get(key));
                }
            }
            q.setTupleTransformer(transformer);
            try {
                List<?> list;
                // pageNo is 1-based: pageNo 3 with pageSize 20 becomes 2, so reading starts at
                // offset 40 and takes 20 rows. A pageNo of 0 or 1 both start at offset 0, and a
                // null or negative pageNo also reads the first page. A null or non-positive
                // pageSize returns every row.
                if(pageSize != null && pageSize > 0) {
                    if(pageNo != null && pageNo >= 0) {
                        if(pageNo <= 0) {
                            pageNo = 0;
                        } else {
                            pageNo -= 1;
                        }
                        list = q.setFirstResult(pageNo * pageSize).setMaxResults(pageSize).list();
                    } else {
                        list = q.setFirstResult(0).setMaxResults(pageSize).list();
                    }
                } else {
                    list = q.list();
                }
                return new JSONArray(list);
            } catch (SQLGrammarException ex) {
                // The new exception keeps the original SQLException, but the message now starts
                // with the failing SQL.
                String msg = "sql:\n" + sql + "\n" + ex.getMessage();
                throw new SQLGrammarException(msg, ex.getSQLException());
            }
        }
    }

}
