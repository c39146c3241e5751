-- Stand-in for the DM database's spatial objects, loaded into PostgreSQL with PostGIS by
-- stubs/dm-database.sh: PostGIS answers the dmgeo2.ST_* calls and SYSGEO2.ST_Geometry is a domain
-- over its geometry type. The few DM functions PostGIS lacks are not written.
CREATE SCHEMA dmgeo2;
CREATE EXTENSION postgis SCHEMA dmgeo2;
CREATE SCHEMA sysgeo2;
CREATE DOMAIN sysgeo2.st_geometry AS dmgeo2.geometry;
-- The aggregates and window functions are rendered without the dmgeo2 prefix.
ALTER DATABASE dm SET search_path = "$user", public, dmgeo2;
-- A geography value may be stored in a SYSGEO2.ST_Geometry column: PostGIS declares the cast explicit.
ALTER EXTENSION postgis DROP CAST (dmgeo2.geography AS dmgeo2.geometry);
DROP CAST (dmgeo2.geography AS dmgeo2.geometry);
CREATE CAST (dmgeo2.geography AS dmgeo2.geometry)
    WITH FUNCTION dmgeo2.geometry(dmgeo2.geography) AS ASSIGNMENT;
