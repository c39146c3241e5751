/*
 * Tests DmDialectContributor end to end: storePlaces builds one shared session factory and stores
 * two squares, and each test then reads them back or runs HQL through the contributed functions,
 * checking both results and the SQL that was sent. Every factory made through build appends each
 * statement's SQL to STATEMENTS, which only grows, so tests scan it afterwards. Extra factories
 * opened with other settings read the shared table and are closed by the test that opens them.
 */
package org.hibernate.spatial.dialect.dm.dmgeo2;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.AvailableSettings;
import org.hibernate.cfg.Configuration;
import org.hibernate.dialect.H2Dialect;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.query.sqm.function.SqmFunctionRegistry;
import org.hibernate.query.sqm.produce.function.FunctionArgumentException;
import org.hibernate.type.SqlTypes;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.PrecisionModel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * One test a job of DmDialectContributor, started by Hibernate through META-INF/services with the
 * settings of hibernate.properties, against the database stand-in (stubs/dm-database.sh).
 */
class DmDialectContributorTest {

    /**
     * The setting that modelSettingChoosesTheGeometryReturnType varies: "GEOLATTE_Geometry" makes
     * GeomBuffer return a geolatte geometry, while an unrecognised value such as "sdo_geometry"
     * still gives a JTS one.
     */
    private static final String MODEL = "org.hibernate.spatial.dialect.geometry.model";
    /**
     * Every shape made by this factory carries SRID 4326, which the round-trip tests check is kept
     * through the EWKT binding.
     */
    private static final GeometryFactory FACTORY = new GeometryFactory( new PrecisionModel(), 4326 );
    /**
     * SQUARE spans 0 to 2 on both axes, so its area is 4 and it holds the point (1, 1); FAR_SQUARE
     * spans 5 to 6, so the two never touch and their joint extent is 0 0 to 6 6.
     */
    private static final Geometry SQUARE = FACTORY.toGeometry( new Envelope( 0, 2, 0, 2 ) );
    private static final Geometry FAR_SQUARE = FACTORY.toGeometry( new Envelope( 5, 6, 5, 6 ) );
    /** The SQL of every statement the session factories run. */
    private static final List<String> STATEMENTS = new ArrayList<>();

    private static SessionFactory sessionFactory;

    @BeforeAll
    static void storePlaces() {
        sessionFactory = build( new Configuration() );
        // The rows are committed before any test runs, and no test changes them, so the tests do
        // not depend on their order.
        sessionFactory.inTransaction( session -> {
            session.persist( new Place( 1, SQUARE ) );
            session.persist( new Place( 2, FAR_SQUARE ) );
        } );
    }

    @AfterAll
    static void close() {
        sessionFactory.close();
    }

    private static SessionFactory build(Configuration configuration) {
        // The inspector returns the SQL unchanged; it only records it.
        return configuration.addAnnotatedClass( Place.class ).setStatementInspector( sql -> {
            STATEMENTS.add( sql );
            return sql;
        } ).buildSessionFactory();
    }

    /**
     * A session factory on the table of the shared one, with the given geometry model setting.
     */
    private static SessionFactory buildWithModel(String model) {
        // With no schema action this factory neither creates nor drops the table, so it reads the
        // rows the shared factory stored.
        return build( new Configuration().setProperty( MODEL, model )
                .setProperty( AvailableSettings.HBM2DDL_AUTO, "none" ) );
    }

    private static SqmFunctionRegistry functions(SessionFactory factory) {
        return factory.unwrap( SessionFactoryImplementor.class ).getQueryEngine().getSqmFunctionRegistry();
    }

    private static Object bufferOfFirstPlace(SessionFactory factory) {
        // The result is typed as Object so the caller can check which geometry class the model
        // setting produced.
        return factory.fromSession( session -> session.createQuery(
                        "select GeomBuffer(p.geom, :distance) from Place p where p.id = :id", Object.class )
                .setParameter( "distance", 1.0 ).setParameter( "id", 1 ).getSingleResult() );
    }

    @Test
    void startsWithTheDmDialectOnly() {
        assertNotNull( functions( sessionFactory ).findFunctionDescriptor( "GeomContains" ) );
        assertSame( DmGeometryJdbcType.GEOMETRY_CAST_JTS, sessionFactory.unwrap( SessionFactoryImplementor.class )
                .getTypeConfiguration().getJdbcTypeRegistry().getDescriptor( SqlTypes.GEOMETRY ) );
        // Metadata access is off and there is no schema action, so the H2 factory boots without
        // reaching a database.
        try ( SessionFactory other = new Configuration()
                .setProperty( AvailableSettings.DIALECT, H2Dialect.class.getName() )
                .setProperty( AvailableSettings.ALLOW_METADATA_ON_BOOT, "false" )
                .setProperty( AvailableSettings.HBM2DDL_AUTO, "none" ).buildSessionFactory() ) {
            assertNull( functions( other ).findFunctionDescriptor( "GeomContains" ) );
            assertFalse( other.unwrap( SessionFactoryImplementor.class ).getTypeConfiguration()
                    .getJdbcTypeRegistry().getDescriptor( SqlTypes.GEOMETRY ) instanceof DmGeometryJdbcType );
        }
    }

    @Test
    void geometryRoundTripsInSysgeo2Columns() {
        final Place place = sessionFactory.fromSession( session -> session.find( Place.class, 1 ) );
        // equalsExact compares coordinates exactly, so the text round trip must lose no precision;
        // the SRID is checked on its own line.
        assertTrue( SQUARE.equalsExact( place.geom ) );
        assertEquals( 4326, place.geom.getSRID() );
        // Lists the columns whose domain is sysgeo2.st_geometry; all three attributes land there,
        // whatever their type code, because each JDBC type's DDL code is STRUCT.
        final List<String> columns = sessionFactory.fromSession( session -> session.createNativeQuery(
                        "select column_name from information_schema.columns where table_name = :tableName"
                                + " and domain_schema = :schema and domain_name = :type order by column_name",
                        String.class )
                .setParameter( "tableName", "place" ).setParameter( "schema", "sysgeo2" )
                .setParameter( "type", "st_geometry" ).getResultList() );
        assertEquals( List.of( "geog", "geom", "nativegeom" ), columns );
    }

    @Test
    void geographyAndNativeAttributesRoundTrip() {
        final Place place = sessionFactory.fromSession( session -> session.find( Place.class, 2 ) );
        assertTrue( FAR_SQUARE.equalsExact( place.geog ) );
        assertEquals( 4326, place.geog.getSRID() );
        assertTrue( FAR_SQUARE.equalsExact( place.nativeGeom ) );
        assertEquals( 4326, place.nativeGeom.getSRID() );
        // Needs one insert that wraps a parameter in ST_GeogFromText, from the geography
        // attribute, and another in ST_GeomFromEWKT.
        assertTrue( STATEMENTS.stream().anyMatch( sql -> sql.startsWith( "insert" )
                && sql.contains( "dmgeo2.ST_GeogFromText(?)" ) && sql.contains( "dmgeo2.ST_GeomFromEWKT(?)" ) ) );
    }

    @Test
    void modelSettingChoosesTheGeometryReturnType() {
        // The shared factory sets no model, and it gets JTS.
        assertInstanceOf( Geometry.class, bufferOfFirstPlace( sessionFactory ) );
        try ( SessionFactory geolatte = buildWithModel( "GEOLATTE_Geometry" );
              SessionFactory unknown = buildWithModel( "sdo_geometry" ) ) {
            assertInstanceOf( org.geolatte.geom.Geometry.class, bufferOfFirstPlace( geolatte ) );
            assertInstanceOf( Geometry.class, bufferOfFirstPlace( unknown ) );
        }
    }

    @Test
    void scalarFunctionsRenderDmgeo2AndReturnTheirTypes() {
        final Object[] row = sessionFactory.fromSession( session -> session.createQuery(
                        "select Area(p.geom), AsText(p.geom) from Place p where GeomContains(p.geom, :point)",
                        Object[].class )
                .setParameter( "point", FACTORY.createPoint( new Coordinate( 1, 1 ) ) ).getSingleResult() );
        // The 2 by 2 square has area 4.0, and only place 1 holds (1, 1), so getSingleResult sees
        // exactly one row.
        assertEquals( 4.0, row[0] );
        assertEquals( "POLYGON((0 0,0 2,2 2,2 0,0 0))", row[1] );
        // Takes the last recorded statement as the SQL of the query just run.
        final String sql = STATEMENTS.get( STATEMENTS.size() - 1 );
        assertTrue( sql.contains( "dmgeo2.ST_Area(" ) && sql.contains( "dmgeo2.ST_AsText(" )
                && sql.contains( "dmgeo2.ST_Contains(" ), sql );
    }

    @Test
    void wrongArgumentCountsAreRefused() {
        sessionFactory.inSession( session -> {
            // Each call is given one argument too few; createQuery fails before any SQL runs, and
            // the cause shows the argument check refused it.
            for ( String call : List.of( "SetSRID(p.geom)", "GeomBuffer(p.geom)" ) ) {
                final IllegalArgumentException e = assertThrows( IllegalArgumentException.class,
                        () -> session.createQuery( "select " + call + " from Place p", Object.class ) );
                assertInstanceOf( FunctionArgumentException.class, e.getCause() );
            }
        } );
    }

    @Test
    void extentAggregateAndClusterWindowFunction() {
        sessionFactory.inSession( session -> {
            final byte[] extent = session.createQuery( "select Extent(p.geom) from Place p", byte[].class )
                    .getSingleResult();
            // The box runs from the lowest corner of SQUARE, 0 0, to the highest corner of
            // FAR_SQUARE, 6 6, and arrives as bytes decoded as UTF-8.
            assertEquals( "BOX(0 0,6 6)", new String( extent, StandardCharsets.UTF_8 ) );
            final List<Integer> clusters = session.createQuery(
                            "select ClusterDBSCAN(p.geom, :eps, :minPoints) over () from Place p", Integer.class )
                    .setParameter( "eps", 1.0 ).setParameter( "minPoints", 1 ).getResultList();
            // The squares are about 4.24 apart, from (2, 2) to (5, 5), which is more than eps 1.0,
            // and minPoints 1 lets each one form a cluster alone, giving ids 0 and 1; a set
            // ignores row order.
            assertEquals( Set.of( 0, 1 ), new HashSet<>( clusters ) );
        } );
    }
}
