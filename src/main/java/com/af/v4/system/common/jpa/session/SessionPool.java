/*
 * Builds a Hibernate SessionFactory for each injected DataSource and gives each thread one Session
 * per data source name. The constructor builds each factory while that name is selected in
 * DynamicDataSource. It then registers the name with the DbType found from the factory's resolved
 * dialect, and the first name registered becomes the default. getSession reads the current
 * selection from DynamicDataSource, so callers pick a data source with withDataSource before they
 * ask for a session.
 */
package com.af.v4.system.common.jpa.session;

import com.af.v4.system.common.datasource.DbType;
import com.af.v4.system.common.datasource.DynamicDataSource;
import com.af.v4.system.common.jpa.action.MonitorInterceptor;
import com.af.v4.system.common.jpa.dialect.MyDialectResolver;

import java.util.HashMap;
import java.util.Map;
import javax.sql.DataSource;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.AvailableSettings;
import org.hibernate.cfg.Configuration;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.resource.jdbc.spi.PhysicalConnectionHandlingMode;
import org.springframework.stereotype.Component;

/**
 * One SessionFactory for each DataSource bean, and each thread's Session on the current data source.
 */
@Component
public class SessionPool {

    private final Map<String, SessionFactory> sessionFactories = new HashMap<>();
    /**
     * One map per thread, keyed by data source name, so a thread reuses its Session while
     * different threads never share one.
     */
    private final ThreadLocal<Map<String, Session>> sessions = ThreadLocal.withInitial(HashMap::new);

    public SessionPool(Map<String, DataSource> dataSources, MonitorInterceptor monitorInterceptor) {
        // Each factory is built with its own name selected, so anything that reads
        // DynamicDataSource during the build sees that name.
        dataSources.forEach((name, dataSource) -> DynamicDataSource.withDataSource(name, () -> {
            Configuration configuration = new Configuration()
                    .setProperty(AvailableSettings.DIALECT_RESOLVERS, MyDialectResolver.class.getName())
                    .setProperty(AvailableSettings.ALLOW_UPDATE_OUTSIDE_TRANSACTION, "true")
                    .setProperty(AvailableSettings.CONNECTION_HANDLING,
                            PhysicalConnectionHandlingMode.DELAYED_ACQUISITION_AND_RELEASE_AFTER_STATEMENT.name())
                    .setStatementInspector(monitorInterceptor);
            // The DataSource is an object, so it goes into the properties map directly;
            // setProperty takes only strings.
            configuration.getProperties().put(AvailableSettings.DATASOURCE, dataSource);
            SessionFactory sessionFactory = configuration.buildSessionFactory();
            sessionFactories.put(name, sessionFactory);
            // Registration follows the build because the dialect is known only after the resolver
            // has run against the database.
            DynamicDataSource.register(name, DbType.of(
                    sessionFactory.unwrap(SessionFactoryImplementor.class).getJdbcServices().getDialect()));
            return sessionFactory;
        }));
    }

    /**
     * This thread's Session on the current data source, opened once and reused.
     */
    public Session getSession() {
        // An unregistered or null name finds no factory, so get returns null and openSession
        // throws a NullPointerException.
        return sessions.get().computeIfAbsent(DynamicDataSource.getDataSource(),
                name -> sessionFactories.get(name).openSession());
    }
}
