package org.hibernate.spatial.dialect.dm.dmgeo2;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.geolatte.geom.ByteBuffer;
import org.geolatte.geom.Geometry;
import org.geolatte.geom.codec.Wkb;
import org.geolatte.geom.codec.Wkt;
import org.hibernate.dialect.Dialect;
import org.hibernate.spatial.GeolatteGeometryJavaType;
import org.hibernate.spatial.JTSGeometryJavaType;
import org.hibernate.sql.ast.spi.SqlAppender;
import org.hibernate.type.SqlTypes;
import org.hibernate.type.descriptor.ValueBinder;
import org.hibernate.type.descriptor.ValueExtractor;
import org.hibernate.type.descriptor.WrapperOptions;
import org.hibernate.type.descriptor.java.JavaType;
import org.hibernate.type.descriptor.jdbc.BasicBinder;
import org.hibernate.type.descriptor.jdbc.BasicExtractor;
import org.hibernate.type.descriptor.jdbc.JdbcType;
import org.hibernate.type.spi.TypeConfiguration;

/**
 * The geometry JDBC types of the dmgeo2 package. A value is bound as EWKT text, which the constructor
 * function in the write expression turns into a geometry, and it is read as text: hex (E)WKB or else
 * (E)WKT, the SRID kept. Every variant declares its column as SYSGEO2.ST_Geometry (Types.STRUCT).
 */
public class DmGeometryJdbcType implements JdbcType {

    /** Registered under SqlTypes.GEOMETRY; recommends the JTS geometry model. */
    public static final DmGeometryJdbcType GEOMETRY_CAST_JTS = new DmGeometryJdbcType(
            SqlTypes.GEOMETRY, "dmgeo2.ST_GeomFromEWKT", JTSGeometryJavaType.GEOMETRY_INSTANCE );
    /** Registered under Types.STRUCT, the code of SYSGEO2.ST_Geometry; recommends JTS. */
    public static final DmGeometryJdbcType GEOMETRY_CAST_JTS_NATIVE = new DmGeometryJdbcType(
            Types.STRUCT, "dmgeo2.ST_GeomFromEWKT", JTSGeometryJavaType.GEOMETRY_INSTANCE );
    /** Registered under SqlTypes.GEOMETRY; recommends the geolatte geometry model. */
    public static final DmGeometryJdbcType GEOMETRY_CAST_GEOLATTE = new DmGeometryJdbcType(
            SqlTypes.GEOMETRY, "dmgeo2.ST_GeomFromEWKT", GeolatteGeometryJavaType.GEOMETRY_INSTANCE );
    /** Registered under Types.STRUCT, the code of SYSGEO2.ST_Geometry; recommends geolatte. */
    public static final DmGeometryJdbcType GEOMETRY_CAST_GEOLATTE_NATIVE = new DmGeometryJdbcType(
            Types.STRUCT, "dmgeo2.ST_GeomFromEWKT", GeolatteGeometryJavaType.GEOMETRY_INSTANCE );

    private final int sqlTypeCode;
    /** The dmgeo2 function that turns the bound EWKT text into a value of the column. */
    private final String constructorFunction;
    private final JavaType<?> recommendedJavaType;

    protected DmGeometryJdbcType(int sqlTypeCode, String constructorFunction, JavaType<?> recommendedJavaType) {
        this.sqlTypeCode = sqlTypeCode;
        this.constructorFunction = constructorFunction;
        this.recommendedJavaType = recommendedJavaType;
    }

    /**
     * The value travels as text, so JDBC sees VARCHAR (for example in setNull).
     */
    @Override
    public int getJdbcTypeCode() {
        return Types.VARCHAR;
    }

    /**
     * The key under which Hibernate's JdbcTypeRegistry holds this type.
     */
    @Override
    public int getDefaultSqlTypeCode() {
        return this.sqlTypeCode;
    }

    /**
     * Types.STRUCT, which DmDialectContributor maps to SYSGEO2.ST_Geometry.
     */
    @Override
    public int getDdlTypeCode() {
        return Types.STRUCT;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> JavaType<T> getJdbcRecommendedJavaTypeMapping(Integer precision, Integer scale,
                                                             TypeConfiguration typeConfiguration) {
        return (JavaType<T>) this.recommendedJavaType;
    }

    @Override
    public void appendWriteExpression(String writeExpression, SqlAppender appender, Dialect dialect) {
        appender.append( this.constructorFunction );
        appender.append( '(' );
        appender.append( writeExpression );
        appender.append( ')' );
    }

    @Override
    public <X> ValueBinder<X> getBinder(JavaType<X> javaType) {
        return new BasicBinder<>( javaType, this ) {
            @Override
            protected void doBind(PreparedStatement st, X value, int index, WrapperOptions options)
                    throws SQLException {
                st.setString( index, toEwkt( value, options ) );
            }

            @Override
            protected void doBind(CallableStatement st, X value, String name, WrapperOptions options)
                    throws SQLException {
                st.setString( name, toEwkt( value, options ) );
            }

            private String toEwkt(X value, WrapperOptions options) {
                final Geometry<?> geometry = getJavaType().unwrap( value, Geometry.class, options );
                return Wkt.toWkt( geometry, Wkt.Dialect.POSTGIS_EWKT_1 );
            }
        };
    }

    @Override
    public <X> ValueExtractor<X> getExtractor(JavaType<X> javaType) {
        return new BasicExtractor<>( javaType, this ) {
            @Override
            protected X doExtract(ResultSet rs, int paramIndex, WrapperOptions options) throws SQLException {
                return getJavaType().wrap( toGeometry( rs.getString( paramIndex ) ), options );
            }

            @Override
            protected X doExtract(CallableStatement statement, int index, WrapperOptions options)
                    throws SQLException {
                return getJavaType().wrap( toGeometry( statement.getString( index ) ), options );
            }

            @Override
            protected X doExtract(CallableStatement statement, String name, WrapperOptions options)
                    throws SQLException {
                return getJavaType().wrap( toGeometry( statement.getString( name ) ), options );
            }
        };
    }

    /**
     * Hex (E)WKB starts with its byte-order byte, 00 or 01; any other text is read as (E)WKT.
     */
    private static Geometry<?> toGeometry(String text) {
        if ( text == null ) {
            return null;
        }
        if ( text.startsWith( "00" ) || text.startsWith( "01" ) ) {
            return Wkb.fromWkb( ByteBuffer.from( text ), Wkb.Dialect.POSTGIS_EWKB_1 );
        }
        return Wkt.fromWkt( text, Wkt.Dialect.POSTGIS_EWKT_1 );
    }
}
