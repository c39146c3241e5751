package org.hibernate.spatial.dialect.dm.dmgeo2;

import org.hibernate.boot.model.FunctionContributions;
import org.hibernate.boot.model.FunctionContributor;
import org.hibernate.boot.model.TypeContributions;
import org.hibernate.boot.model.TypeContributor;
import org.hibernate.engine.jdbc.spi.JdbcServices;
import org.hibernate.service.ServiceRegistry;

/**
 * Starts DmDialectContributor inside Hibernate, which finds this class through META-INF/services.
 * hibernate-spatial creates its contributors only for Hibernate's own dialects, so this does the
 * same for DM: with DM's dialect it contributes the spatial types and functions, with any other
 * dialect nothing.
 */
public class DmSpatialContributor implements TypeContributor, FunctionContributor {

    /**
     * DM's dialect is not a dependency of this project, so it is recognised by its class name, on
     * the configured dialect or on any of its superclasses.
     */
    private static final String DM_DIALECT = "org.hibernate.dialect.DmDialect";

    @Override
    public void contribute(TypeContributions typeContributions, ServiceRegistry serviceRegistry) {
        if ( isDmDialect( serviceRegistry ) ) {
            final DmDialectContributor contributor = new DmDialectContributor( serviceRegistry );
            contributor.contributeJavaTypes( typeContributions, serviceRegistry );
            contributor.contributeJdbcTypes( typeContributions, serviceRegistry );
        }
    }

    @Override
    public void contributeFunctions(FunctionContributions functionContributions) {
        final ServiceRegistry serviceRegistry = functionContributions.getServiceRegistry();
        if ( isDmDialect( serviceRegistry ) ) {
            new DmDialectContributor( serviceRegistry ).contributeFunctions( functionContributions );
        }
    }

    /**
     * The same ordinal as hibernate-spatial's function contributor.
     */
    @Override
    public int ordinal() {
        return 200;
    }

    private static boolean isDmDialect(ServiceRegistry serviceRegistry) {
        Class<?> dialectClass = serviceRegistry.requireService( JdbcServices.class ).getDialect().getClass();
        while ( dialectClass != null ) {
            if ( DM_DIALECT.equals( dialectClass.getName() ) ) {
                return true;
            }
            dialectClass = dialectClass.getSuperclass();
        }
        return false;
    }
}
