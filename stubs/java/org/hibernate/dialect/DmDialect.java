/*
 * Stand-in for DM's Hibernate dialect, which is not served here. It is on the test classpath only,
 * holds nothing of DM's, and has only what the database stand-in (PostgreSQL with PostGIS, see
 * stubs/dm-database.sh) needs beside Hibernate's plain Dialect.
 */
package org.hibernate.dialect;

import org.hibernate.sql.ast.spi.SqlAppender;

/**
 * Stand-in for DM's dialect: DmSpatialContributor recognises it by its class name.
 */
public class DmDialect extends Dialect {

    public DmDialect() {
        super( DatabaseVersion.make( 8 ) );
    }

    /**
     * The stand-in database compares booleans with true and false, not with 1 and 0.
     */
    @Override
    public void appendBooleanValueString(SqlAppender appender, boolean bool) {
        appender.appendSql( bool );
    }

    /**
     * Lets schema generation drop a table that is not there yet without an error.
     */
    @Override
    public boolean supportsIfExistsBeforeTableName() {
        return true;
    }
}
