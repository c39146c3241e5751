package org.hibernate.spatial.dialect.dm.dmgeo2;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import org.hibernate.annotations.JdbcTypeCode;
import org.hibernate.type.SqlTypes;
import org.locationtech.jts.geom.Geometry;

/**
 * An entity of the example and the tests: one shape stored as a geometry, as a geography and with
 * the native type code, all three in SYSGEO2.ST_Geometry columns.
 */
@Entity
public class Place {

    @Id
    public Integer id;

    public Geometry geom;

    @JdbcTypeCode(SqlTypes.GEOGRAPHY)
    public Geometry geog;

    @JdbcTypeCode(SqlTypes.STRUCT)
    public Geometry nativeGeom;

    protected Place() {
    }

    public Place(Integer id, Geometry shape) {
        this.id = id;
        this.geom = shape;
        this.geog = shape;
        this.nativeGeom = shape;
    }
}
