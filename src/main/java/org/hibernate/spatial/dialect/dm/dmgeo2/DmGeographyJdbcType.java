package org.hibernate.spatial.dialect.dm.dmgeo2;

import org.hibernate.spatial.GeolatteGeometryJavaType;
import org.hibernate.spatial.JTSGeometryJavaType;
import org.hibernate.type.SqlTypes;
import org.hibernate.type.descriptor.java.JavaType;

/**
 * The geography JDBC types of the dmgeo2 package, registered under SqlTypes.GEOGRAPHY. They bind and
 * read like DmGeometryJdbcType, but the bound EWKT is turned into a geography by ST_GeogFromText.
 */
public class DmGeographyJdbcType extends DmGeometryJdbcType {

    /** Recommends the JTS geometry model. */
    public static final DmGeographyJdbcType GEOGRAPHY_CAST_JTS = new DmGeographyJdbcType(
            JTSGeometryJavaType.GEOMETRY_INSTANCE );
    /** Recommends the geolatte geometry model. */
    public static final DmGeographyJdbcType GEOGRAPHY_CAST_GEOLATTE = new DmGeographyJdbcType(
            GeolatteGeometryJavaType.GEOMETRY_INSTANCE );

    private DmGeographyJdbcType(JavaType<?> recommendedJavaType) {
        super( SqlTypes.GEOGRAPHY, "dmgeo2.ST_GeogFromText", recommendedJavaType );
    }
}
