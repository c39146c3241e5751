/*
 * Adds spatial support for a database with a dmgeo2 function schema to Hibernate. At
 * type-contribution time it contributes geometry and geography JDBC types and a DDL type; at
 * function-contribution time it registers a large catalogue of SQL functions under query-level
 * names. The constructor reads the geometry-model setting once into geoModelType. That value picks
 * the JTS or Geolatte JDBC type variants and the Java geometry class given to geometry-returning
 * functions. contributeFunctions must store the FunctionContributions and resolve
 * spatialReturnType before the registration helpers run, since they read both fields rather than
 * taking parameters.
 */
package org.hibernate.spatial.dialect.dm.dmgeo2;

import org.geolatte.geom.Geometry;
import org.hibernate.boot.model.FunctionContributions;
import org.hibernate.boot.model.TypeContributions;
import org.hibernate.dialect.function.StandardSQLFunction;
import org.hibernate.engine.config.spi.ConfigurationService;
import org.hibernate.engine.jdbc.spi.JdbcServices;
import org.hibernate.query.sqm.function.FunctionKind;
import org.hibernate.query.sqm.function.NamedSqmFunctionDescriptor;
import org.hibernate.query.sqm.function.SqmFunctionRegistry;
import org.hibernate.query.sqm.produce.function.StandardArgumentsValidators;
import org.hibernate.query.sqm.produce.function.StandardFunctionReturnTypeResolvers;
import org.hibernate.service.ServiceRegistry;
import org.hibernate.spatial.HSMessageLogger;
import org.hibernate.spatial.contributor.ContributorImplementor;
import org.hibernate.sql.ast.SqlAstNodeRenderingMode;
import org.hibernate.type.BasicType;
import org.hibernate.type.BasicTypeRegistry;
import org.hibernate.type.SqlTypes;
import org.hibernate.type.StandardBasicTypes;
import org.hibernate.type.descriptor.sql.internal.DdlTypeImpl;
import org.hibernate.type.descriptor.sql.spi.DdlTypeRegistry;

/**
 * Instance state splits in two: geoModelType is fixed by the constructor, while
 * functionContributions and spatialReturnType stay null until contributeFunctions fills them.
 * contributeJdbcTypes needs only geoModelType, so the type callback can run before or after the
 * function callback; the function helpers need all three fields.
 */
public class DmDialectContributor implements ContributorImplementor {

    /**
     * Registry given at construction. The constructor reads configuration through it and
     * getServiceRegistry exposes it. contributeJdbcTypes does not use it: it looks up JdbcServices
     * through its own serviceRegistry parameter.
     */
    private final ServiceRegistry serviceRegistry;
    /**
     * Result type shared by every function registered through registerReturnGeoFunction. It is
     * null until contributeFunctions resolves it, and each registration reads it at call time, so
     * it must be assigned before the first such call.
     */
    private BasicType<?> spatialReturnType;
    /**
     * Assigned only in contributeFunctions. Every registration method reaches the function
     * registry through this field, so calling any of them before contributeFunctions would
     * dereference null.
     */
    private FunctionContributions functionContributions;

    /**
     * Holds either jts_geometry or a case-insensitive match of geolatte_geometry in whatever
     * spelling was configured. Every later check uses equalsIgnoreCase, so a spelling such as
     * GEOLATTE_GEOMETRY still selects the Geolatte types and result class.
     */
    private String geoModelType;

    /**
     * Returns the registry passed to the constructor, which may differ from the one handed to
     * contributeJdbcTypes.
     */
    public ServiceRegistry getServiceRegistry() {
        return this.serviceRegistry;
    }

    /**
     * Reads the model name with jts_geometry as the default and normalizes it to one of the two
     * known names, ignoring case. For example, an unset property gives jts_geometry,
     * "Geolatte_Geometry" is kept as written, and "geolatte" or "jts" alone falls back to
     * jts_geometry.
     */
    private void setGeoModelTypeFromSetting() {
        // Reads this.serviceRegistry, so the constructor must assign that field before calling
        // this method.
        final ConfigurationService configurationService = this.serviceRegistry
                .getService( ConfigurationService.class );
        geoModelType = configurationService.getSetting( "org.hibernate.spatial.dialect.geometry.model",
                String.class, "jts_geometry" );
        // Keeps geoModelType non-null, so later equalsIgnoreCase calls made on it cannot throw.
        if ( geoModelType == null ) {
            geoModelType = "jts_geometry";
        }
        else if ( !geoModelType.equalsIgnoreCase( "jts_geometry" )
                && !geoModelType.equalsIgnoreCase( "geolatte_geometry" ) ) {
            // An unrecognized value does not fail; it selects JTS. A misspelled setting therefore
            // changes the Java model silently instead of stopping startup.
            geoModelType = "jts_geometry";
        }
    }

    /**
     * Resolves the model eagerly so geoModelType is settled before either contribution callback
     * runs. The two statements cannot be swapped, because the setting lookup goes through the
     * field assigned first.
     */
    public DmDialectContributor(ServiceRegistry serviceRegistry) {
        this.serviceRegistry = serviceRegistry;
        setGeoModelTypeFromSetting();
    }

    /**
     * Registers a function whose result is mapped to the configured geometry type. queryName is
     * the name queries use, and fullName is what is rendered into SQL. The argument count is
     * checked against minNumOfArgs..maxNumOfArgs. For example, 2 and 3 accept two or three
     * arguments, and 1 and 1 accept exactly one.
     */
    private void registerReturnGeoFunction(String queryName, String fullName,
                                           int minNumOfArgs, int maxNumOfArgs) {
        // Each call adds one descriptor under queryName. The true flag makes the descriptor render
        // parentheses even for a zero-argument call.
        final SqmFunctionRegistry functionRegistry = functionContributions.getFunctionRegistry();
        // Equal bounds select an exact-count validator. For example, SetPoint registered with 3
        // and 3 accepts only three arguments, and a two-argument call is rejected while Hibernate
        // checks the query, before any SQL reaches the database.
        if ( minNumOfArgs == maxNumOfArgs ) {
            functionRegistry.register(
                    queryName,
                    new NamedSqmFunctionDescriptor(
                            fullName,
                            true,
                            StandardArgumentsValidators.exactly( maxNumOfArgs ),
                            StandardFunctionReturnTypeResolvers.invariant( this.spatialReturnType )
                    )
            );
        }
        else {
            // Different bounds select an inclusive range. For example, Affine with 7 and 13
            // accepts 7, 10 or 13 arguments and rejects 6 or 14. The invariant resolver gives
            // every call the same result type whatever its arguments are, so Transform and
            // MakePoint both resolve to the configured geometry class.
            functionRegistry.register(
                    queryName,
                    new NamedSqmFunctionDescriptor(
                            fullName,
                            true,
                            StandardArgumentsValidators.between( minNumOfArgs, maxNumOfArgs ),
                            StandardFunctionReturnTypeResolvers.invariant( this.spatialReturnType )
                    )
            );
        }
    }

    /**
     * General form of registerReturnGeoFunction: the caller supplies the result type, function
     * kind and argument rendering mode. It uses the longer descriptor constructor, passes fullName
     * a second time and leaves two optional descriptor arguments null. Parentheses are always
     * rendered for a zero-argument call.
     */
    private void registerFunction(String queryName, String fullName, int minNumOfArgs,
                                  int maxNumOfArgs, BasicType<?> returnType, FunctionKind functionKind,
                                  SqlAstNodeRenderingMode sqlAstNodeRenderingMode) {
        // Same precondition as the other helpers: contributeFunctions must already have stored the
        // contributions.
        final SqmFunctionRegistry functionRegistry = this.functionContributions.getFunctionRegistry();
        // Any exception thrown while building or registering the descriptor, checked or not, is
        // wrapped in a RuntimeException. A failed registration therefore aborts function
        // contribution instead of being skipped.
        try {
            // The exact/range choice matches registerReturnGeoFunction. ClusterDBSCAN is
            // registered with 3 and 3, so it takes this branch and requires exactly three
            // arguments.
            if ( minNumOfArgs == maxNumOfArgs ) {
                functionRegistry.register(
                        queryName,
                        new NamedSqmFunctionDescriptor(
                                fullName,
                                true,
                                StandardArgumentsValidators.exactly( maxNumOfArgs ),
                                StandardFunctionReturnTypeResolvers.invariant( returnType ),
                                null,
                                fullName,
                                functionKind,
                                null,
                                sqlAstNodeRenderingMode
                        )
                );
            }
            else {
                // Range branch: with bounds 2 and 4, for example, calls with 2, 3 or 4 arguments
                // pass validation.
                functionRegistry.register(
                        queryName,
                        new NamedSqmFunctionDescriptor(
                                fullName,
                                true,
                                StandardArgumentsValidators.between( minNumOfArgs, maxNumOfArgs ),
                                StandardFunctionReturnTypeResolvers.invariant( returnType ),
                                null,
                                fullName,
                                functionKind,
                                null,
                                sqlAstNodeRenderingMode
                        )
                );
            }
        }
        catch (Exception e) {
            // The original exception becomes the cause, so its stack trace still shows where the
            // registration failed.
            throw new RuntimeException(e);
        }
    }


    /**
     * Depends only on geoModelType and the registry passed in, not on the fields set by
     * contributeFunctions. It contributes the JDBC types first and then the DDL mapping.
     */
    @Override
    public void contributeJdbcTypes(TypeContributions typeContributions, ServiceRegistry serviceRegistry) {
        // Logs the concrete class name so the startup log shows which contributor supplied the
        // types.
        HSMessageLogger.SPATIAL_MSG_LOGGER.typeContributions( this.getClass().getCanonicalName() );
        // Geometry types are contributed before the geography type. Both methods test geoModelType
        // the same way, so the two column kinds always use the same library's classes.
        this.contributeGeometryJdbcType( typeContributions);
        this.contributeGeographyJdbcType( typeContributions);
        // Takes the DDL registry from the type configuration of the contributions passed in, the
        // same configuration that receives the JDBC types above.
        final DdlTypeRegistry ddlTypeRegistry = typeContributions.getTypeConfiguration().getDdlTypeRegistry();
        // Maps SQL type code STRUCT to the column type SYSGEO2.ST_Geometry in generated schema.
        // The dialect comes from JdbcServices looked up in the parameter registry, not the stored
        // field.
        ddlTypeRegistry.addDescriptor(
                new DdlTypeImpl(
                        SqlTypes.STRUCT,
                        "SYSGEO2.ST_Geometry",
                        serviceRegistry.getService( JdbcServices.class ).getDialect()
                )
        );
    }

    /**
     * The order of steps matters here. The contributions are stored first and the return type
     * resolved second, because registerSpatialFunctions and registerReturnGeoFunction read both
     * fields when they run.
     */
    @Override
    public void contributeFunctions(FunctionContributions functionContributions) {
        // Logs the class name for function contribution, matching the log line written during type
        // contribution.
        HSMessageLogger.SPATIAL_MSG_LOGGER.functionContributions( this.getClass().getCanonicalName() );
        // Stored in a field because the registration helpers take no contributions parameter and
        // must reach the function registry and type configuration through it.
        this.functionContributions = functionContributions;
        final BasicTypeRegistry basicTypeRegistry = functionContributions.getTypeConfiguration().getBasicTypeRegistry();

        // A geolatte_geometry spelling in any letter case resolves the Geolatte Geometry class
        // paired with SQL type GEOMETRY.
        if ( geoModelType.equalsIgnoreCase( "geolatte_geometry" ) ) {
            this.spatialReturnType = basicTypeRegistry.resolve( Geometry.class, SqlTypes.GEOMETRY );
        }
        else {
            // Every other value, which after the constructor can only be jts_geometry, resolves
            // the JTS Geometry class paired with SQL type GEOMETRY.
            this.spatialReturnType = basicTypeRegistry.resolve(
                    org.locationtech.jts.geom.Geometry.class,
                    SqlTypes.GEOMETRY
            );
        }
        // Called last. If it ran before spatialReturnType was assigned, every geometry function
        // would be given a null type in its return type resolver.
        registerSpatialFunctions();
    }


    /**
     * Registers every query-level name in three blocks. The first block uses StandardSQLFunction
     * with a fixed basic result type and no argument-count check, so arity mistakes surface only
     * as database errors. The second block goes through registerReturnGeoFunction, which adds a
     * count check and the configured geometry type. The last entry is a window function registered
     * through registerFunction. The method is protected, but contributeFunctions still calls it
     * only after both fields are set.
     */
    protected void registerSpatialFunctions() {
        // Both registries are read through functionContributions. The basic type registry is used
        // only near the end, to resolve the integer type of the window function.
        final SqmFunctionRegistry functionRegistry = this.functionContributions.getFunctionRegistry();
        final BasicTypeRegistry basicTypeRegistry = this.functionContributions.getTypeConfiguration()
                .getBasicTypeRegistry();

        // Start to define geometry functions
        functionRegistry.register(
                "FIND_SRID", new StandardSQLFunction( "dmgeo2.FIND_SRID", StandardBasicTypes.INTEGER ));
        // Accessors on a single geometry. The left string is the name queries call; the right
        // string is rendered as written, schema prefix included. For example, HQL CoordDim(g)
        // becomes dmgeo2.ST_CoordDim(g) and is typed INTEGER.
        functionRegistry.register(
                "ST_GeometryType", new StandardSQLFunction( "dmgeo2.ST_GeometryType", StandardBasicTypes.STRING ));
        functionRegistry.register(
                "GeometryType", new StandardSQLFunction( "dmgeo2.GeometryType", StandardBasicTypes.STRING ));
        functionRegistry.register(
                "CoordDim", new StandardSQLFunction("dmgeo2.ST_CoordDim", StandardBasicTypes.INTEGER));
        functionRegistry.register(
                "Dimension",  new StandardSQLFunction("dmgeo2.ST_Dimension", StandardBasicTypes.INTEGER));
        functionRegistry.register(
                "HasArc", new StandardSQLFunction("dmgeo2.ST_HasArc", StandardBasicTypes.INTEGER));
        // Predicate-style accessors are typed BOOLEAN, so they can be used directly as
        // where-clause conditions.
        functionRegistry.register(
                "IsClosed", new StandardSQLFunction("dmgeo2.ST_IsClosed", StandardBasicTypes.BOOLEAN));
        functionRegistry.register(
                "IsCollection", new StandardSQLFunction("dmgeo2.ST_IsCollection", StandardBasicTypes.BOOLEAN));
        functionRegistry.register(
                "IsEmpty", new StandardSQLFunction("dmgeo2.ST_IsEmpty", StandardBasicTypes.BOOLEAN));
        functionRegistry.register(
                "IsPolygonCCW", new StandardSQLFunction("dmgeo2.ST_IsPolygonCCW", StandardBasicTypes.BOOLEAN));
        functionRegistry.register(
                "IsPolygonCW", new StandardSQLFunction("dmgeo2.ST_IsPolygonCW", StandardBasicTypes.BOOLEAN));
        functionRegistry.register(
                "IsRing", new StandardSQLFunction("dmgeo2.ST_IsRing", StandardBasicTypes.BOOLEAN));
        functionRegistry.register(
                "IsSimple", new StandardSQLFunction("dmgeo2.ST_IsSimple", StandardBasicTypes.BOOLEAN));
        // Coordinate and ordinate accessors are typed DOUBLE; count and dimension accessors are
        // typed INTEGER.
        functionRegistry.register(
                "M", new StandardSQLFunction("dmgeo2.ST_M", StandardBasicTypes.DOUBLE));
        functionRegistry.register(
                "MemSize", new StandardSQLFunction("dmgeo2.ST_MemSize", StandardBasicTypes.INTEGER));
        functionRegistry.register(
                "NDims", new StandardSQLFunction("dmgeo2.ST_NDims", StandardBasicTypes.INTEGER));
        functionRegistry.register(
                "NPoints", new StandardSQLFunction("dmgeo2.ST_NPoints", StandardBasicTypes.INTEGER));
        functionRegistry.register(
                "NRings", new StandardSQLFunction("dmgeo2.ST_NRings", StandardBasicTypes.INTEGER));
        functionRegistry.register(
                "NumGeometries", new StandardSQLFunction("dmgeo2.ST_NumGeometries", StandardBasicTypes.INTEGER));
        functionRegistry.register(
                "NumInteriorRings", new StandardSQLFunction("dmgeo2.ST_NumInteriorRings", StandardBasicTypes.INTEGER));
        functionRegistry.register(
                "NumInteriorRing", new StandardSQLFunction("dmgeo2.ST_NumInteriorRing", StandardBasicTypes.INTEGER));
        functionRegistry.register(
                "NumPatches", new StandardSQLFunction("dmgeo2.ST_NumPatches", StandardBasicTypes.INTEGER));
        functionRegistry.register(
                "NumPoints", new StandardSQLFunction("dmgeo2.ST_NumPoints", StandardBasicTypes.INTEGER));
        functionRegistry.register(
                "Summary", new StandardSQLFunction("dmgeo2.ST_Summary", StandardBasicTypes.STRING));
        functionRegistry.register(
                "X", new StandardSQLFunction("dmgeo2.ST_X", StandardBasicTypes.DOUBLE));
        functionRegistry.register(
                "Y", new StandardSQLFunction("dmgeo2.ST_Y", StandardBasicTypes.DOUBLE));
        functionRegistry.register(
                "Z", new StandardSQLFunction("dmgeo2.ST_Z", StandardBasicTypes.DOUBLE));
        functionRegistry.register(
                "Zmflag", new StandardSQLFunction("dmgeo2.ST_Zmflag", StandardBasicTypes.INTEGER));
        functionRegistry.register(
                "GET_TYPE", new StandardSQLFunction("dmgeo2.ST_GET_TYPE", StandardBasicTypes.INTEGER));

        // Output encodings: text forms are typed STRING and binary forms BINARY. A query that
        // selects AsText(g) therefore yields String values, while AsBinary(g) or AsTWKB(g) yields
        // byte[].
        functionRegistry.register(
                "AsEWKT", new StandardSQLFunction("dmgeo2.ST_AsEWKT", StandardBasicTypes.STRING));
        functionRegistry.register(
                "AsText", new StandardSQLFunction("dmgeo2.ST_AsText", StandardBasicTypes.STRING));
        functionRegistry.register(
                "AsBinary", new StandardSQLFunction("dmgeo2.ST_AsBinary", StandardBasicTypes.BINARY));
        functionRegistry.register(
                "AsEWKB", new StandardSQLFunction("dmgeo2.ST_AsEWKB", StandardBasicTypes.BINARY));
        functionRegistry.register(
                "AsHexEWKB", new StandardSQLFunction("dmgeo2.ST_AsHexEWKB", StandardBasicTypes.STRING));
        functionRegistry.register(
                "AsEncodedPolyline",
                new StandardSQLFunction("dmgeo2.ST_AsEncodedPolyline", StandardBasicTypes.STRING));
        functionRegistry.register(
                "AsGeoJSON", new StandardSQLFunction("dmgeo2.ST_AsGeoJSON", StandardBasicTypes.STRING));
        functionRegistry.register(
                "AsGML", new StandardSQLFunction("dmgeo2.ST_AsGML", StandardBasicTypes.STRING));
        functionRegistry.register(
                "AsKML", new StandardSQLFunction("dmgeo2.ST_AsKML", StandardBasicTypes.STRING));
        functionRegistry.register(
                "AsLatLonText", new StandardSQLFunction("dmgeo2.ST_AsLatLonText", StandardBasicTypes.STRING));
        functionRegistry.register(
                "AsMARC21", new StandardSQLFunction("dmgeo2.ST_AsMARC21", StandardBasicTypes.STRING));
        functionRegistry.register(
                "AsSVG", new StandardSQLFunction("dmgeo2.ST_AsSVG", StandardBasicTypes.STRING));
        functionRegistry.register(
                "AsTWKB", new StandardSQLFunction("dmgeo2.ST_AsTWKB", StandardBasicTypes.BINARY));
        functionRegistry.register(
                "AsX3D", new StandardSQLFunction("dmgeo2.ST_AsX3D", StandardBasicTypes.STRING));
        functionRegistry.register(
                "GeoHash", new StandardSQLFunction("dmgeo2.ST_GeoHash", StandardBasicTypes.STRING));

        // Relationship tests between geometries, typed BOOLEAN. Several query names differ from
        // the rendered name: GeomContains renders dmgeo2.ST_Contains and Intersects3D renders
        // dmgeo2.ST_3Dintersects, so queries must use the left-hand name.
        functionRegistry.register(
                "Intersects3D", new StandardSQLFunction("dmgeo2.ST_3Dintersects", StandardBasicTypes.BOOLEAN));
        functionRegistry.register(
                "GeomContains", new StandardSQLFunction("dmgeo2.ST_Contains", StandardBasicTypes.BOOLEAN));
        functionRegistry.register(
                "ContainsProperly", new StandardSQLFunction("dmgeo2.ST_ContainsProperly", StandardBasicTypes.BOOLEAN));
        functionRegistry.register(
                "CoveredBy", new StandardSQLFunction("dmgeo2.ST_CoveredBy", StandardBasicTypes.BOOLEAN));
        functionRegistry.register(
                "Covers", new StandardSQLFunction("dmgeo2.ST_Covers", StandardBasicTypes.BOOLEAN));
        functionRegistry.register(
                "Crosses", new StandardSQLFunction("dmgeo2.ST_Crosses", StandardBasicTypes.BOOLEAN));
        // LineCrossingDirection is the one INTEGER-typed entry in this group of relationship
        // tests.
        functionRegistry.register(
                "LineCrossingDirection",
                new StandardSQLFunction("dmgeo2.ST_LineCrossingDirection", StandardBasicTypes.INTEGER));
        functionRegistry.register(
                "Disjoint", new StandardSQLFunction("dmgeo2.ST_Disjoint", StandardBasicTypes.BOOLEAN));
        functionRegistry.register(
                "Equals", new StandardSQLFunction("dmgeo2.ST_Equals", StandardBasicTypes.BOOLEAN));
        functionRegistry.register(
                "Intersects", new StandardSQLFunction("dmgeo2.ST_Intersects", StandardBasicTypes.BOOLEAN));
        functionRegistry.register(
                "OrderingEquals", new StandardSQLFunction("dmgeo2.ST_OrderingEquals", StandardBasicTypes.BOOLEAN));
        functionRegistry.register(
                "GeomOverlaps", new StandardSQLFunction("dmgeo2.ST_Overlaps", StandardBasicTypes.BOOLEAN));
        functionRegistry.register(
                "Relate", new StandardSQLFunction("dmgeo2.ST_Relate", StandardBasicTypes.BOOLEAN));
        functionRegistry.register(
                "RelateMatch", new StandardSQLFunction("dmgeo2.ST_RelateMatch", StandardBasicTypes.BOOLEAN));
        functionRegistry.register(
                "Touches", new StandardSQLFunction("dmgeo2.ST_Touches", StandardBasicTypes.BOOLEAN));
        // Distance-threshold tests such as DWithin are also plain BOOLEAN entries. Any number of
        // arguments written in the query is passed through unchecked.
        functionRegistry.register(
                "GeomWithin", new StandardSQLFunction("dmgeo2.ST_Within", StandardBasicTypes.BOOLEAN));
        functionRegistry.register(
                "DWithin3D", new StandardSQLFunction("dmgeo2.ST_3DDWithin", StandardBasicTypes.BOOLEAN));
        functionRegistry.register(
                "DFullyWithin3D", new StandardSQLFunction("dmgeo2.ST_3DDFullyWithin", StandardBasicTypes.BOOLEAN));
        functionRegistry.register(
                "DFullyWithin", new StandardSQLFunction("dmgeo2.ST_DFullyWithin", StandardBasicTypes.BOOLEAN));
        functionRegistry.register(
                "DWithin", new StandardSQLFunction("dmgeo2.ST_DWithin", StandardBasicTypes.BOOLEAN));
        functionRegistry.register(
                "PointInsideCircle",
                new StandardSQLFunction("dmgeo2.ST_PointInsideCircle", StandardBasicTypes.BOOLEAN));

        // Measurements typed DOUBLE. Like every StandardSQLFunction entry, they do no arity
        // validation, so extra arguments written in the query reach SQL unchanged.
        functionRegistry.register(
                "Area", new StandardSQLFunction("dmgeo2.ST_Area", StandardBasicTypes.DOUBLE));
        functionRegistry.register(
                "Area2D", new StandardSQLFunction("dmgeo2.ST_Area2D", StandardBasicTypes.DOUBLE));
        functionRegistry.register(
                "Azimuth", new StandardSQLFunction("dmgeo2.ST_Azimuth", StandardBasicTypes.DOUBLE));
        functionRegistry.register(
                "Angle", new StandardSQLFunction("dmgeo2.ST_Angle", StandardBasicTypes.DOUBLE));

        // The 3D variants use a query name ending in 3D but render with the 3D prefix, e.g.
        // Distance3D becomes dmgeo2.ST_3DDistance.
        functionRegistry.register(
                "Distance", new StandardSQLFunction("dmgeo2.ST_Distance", StandardBasicTypes.DOUBLE));
        functionRegistry.register(
                "Distance3D", new StandardSQLFunction("dmgeo2.ST_3DDistance", StandardBasicTypes.DOUBLE));
        functionRegistry.register(
                "DistanceSphere", new StandardSQLFunction("dmgeo2.ST_DistanceSphere", StandardBasicTypes.DOUBLE));
        functionRegistry.register(
                "DistanceSpheroid", new StandardSQLFunction("dmgeo2.ST_DistanceSpheroid", StandardBasicTypes.DOUBLE));
        functionRegistry.register(
                "FrechetDistance", new StandardSQLFunction("dmgeo2.ST_FrechetDistance", StandardBasicTypes.DOUBLE));
        functionRegistry.register(
                "HausdorffDistance", new StandardSQLFunction("dmgeo2.ST_HausdorffDistance", StandardBasicTypes.DOUBLE));
        // GeomLength renders dmgeo2.ST_Length. The Geom prefix exists only in the query name.
        functionRegistry.register(
                "GeomLength", new StandardSQLFunction("dmgeo2.ST_Length", StandardBasicTypes.DOUBLE));
        functionRegistry.register(
                "Length2D", new StandardSQLFunction("dmgeo2.ST_Length2D", StandardBasicTypes.DOUBLE));
        functionRegistry.register(
                "Length3D", new StandardSQLFunction("dmgeo2.ST_3DLength", StandardBasicTypes.DOUBLE));
        functionRegistry.register(
                "LengthSpheroid", new StandardSQLFunction("dmgeo2.ST_LengthSpheroid", StandardBasicTypes.DOUBLE));
        functionRegistry.register(
                "Length2DSpheroid",
                new StandardSQLFunction("dmgeo2.ST_Length2DSpheroid", StandardBasicTypes.DOUBLE));
        functionRegistry.register(
                "MaxDistance", new StandardSQLFunction("dmgeo2.ST_MaxDistance", StandardBasicTypes.DOUBLE));
        functionRegistry.register(
                "MaxDistance3D", new StandardSQLFunction("dmgeo2.ST_3DMaxDistance", StandardBasicTypes.DOUBLE));
        functionRegistry.register(
                "MinimumClearance", new StandardSQLFunction("dmgeo2.ST_MinimumClearance", StandardBasicTypes.DOUBLE));
        functionRegistry.register(
                "Perimeter", new StandardSQLFunction("dmgeo2.ST_Perimeter", StandardBasicTypes.DOUBLE));
        functionRegistry.register(
                "Perimeter2D", new StandardSQLFunction("dmgeo2.ST_Perimeter2D", StandardBasicTypes.DOUBLE));
        functionRegistry.register(
                "Perimeter3D", new StandardSQLFunction("dmgeo2.ST_3DPerimeter", StandardBasicTypes.DOUBLE));

        // These aggregates render without the dmgeo2. prefix, unlike the functions around them,
        // and are typed BINARY. Their results therefore reach Java as byte[] rather than as JTS or
        // Geolatte objects.
        functionRegistry.register(
                "UNION_AGG", new StandardSQLFunction("ST_UNION_AGG", StandardBasicTypes.BINARY));
        functionRegistry.register(
                "CENTROID_AGG", new StandardSQLFunction("ST_CENTROID_AGG", StandardBasicTypes.BINARY));
        functionRegistry.register(
                "CONVEXHULL_AGG", new StandardSQLFunction("ST_CONVEXHULL_AGG", StandardBasicTypes.BINARY));

        // The extent functions follow the aggregates above: no schema prefix and a BINARY result.
        functionRegistry.register(
                "Extent", new StandardSQLFunction("ST_Extent", StandardBasicTypes.BINARY));
        functionRegistry.register(
                "Extent3D", new StandardSQLFunction("ST_3DExtent", StandardBasicTypes.BINARY));

        // Bounding-range ordinates, each typed DOUBLE, e.g. XMax(g) renders dmgeo2.ST_XMax(g).
        functionRegistry.register(
                "XMax", new StandardSQLFunction("dmgeo2.ST_XMax", StandardBasicTypes.DOUBLE));
        functionRegistry.register(
                "XMin", new StandardSQLFunction("dmgeo2.ST_XMin", StandardBasicTypes.DOUBLE));
        functionRegistry.register(
                "YMax", new StandardSQLFunction("dmgeo2.ST_YMax", StandardBasicTypes.DOUBLE));
        functionRegistry.register(
                "YMin", new StandardSQLFunction("dmgeo2.ST_YMin", StandardBasicTypes.DOUBLE));
        functionRegistry.register(
                "ZMax", new StandardSQLFunction("dmgeo2.ST_ZMax", StandardBasicTypes.DOUBLE));
        functionRegistry.register(
                "ZMin", new StandardSQLFunction("dmgeo2.ST_ZMin", StandardBasicTypes.DOUBLE));

        // Box and envelope comparisons. Distance2D, Box2DDistance and BoxnDDistance are typed
        // DOUBLE; the rest of this group is BOOLEAN.
        functionRegistry.register(
                "BoxEquals", new StandardSQLFunction("dmgeo2.ST_BoxEquals", StandardBasicTypes.BOOLEAN));
        functionRegistry.register(
                "Distance2D", new StandardSQLFunction("dmgeo2.ST_2DDistance", StandardBasicTypes.DOUBLE));
        functionRegistry.register(
                "Box2DDistance", new StandardSQLFunction("dmgeo2.ST_Box2DDistance", StandardBasicTypes.DOUBLE));
        functionRegistry.register(
                "BoxnDDistance", new StandardSQLFunction("dmgeo2.ST_BoxnDDistance", StandardBasicTypes.DOUBLE));
        functionRegistry.register(
                "Box2DIntersects", new StandardSQLFunction("dmgeo2.ST_Box2DIntersects", StandardBasicTypes.BOOLEAN));
        functionRegistry.register(
                "EnvIntersects", new StandardSQLFunction("dmgeo2.ST_EnvIntersects", StandardBasicTypes.BOOLEAN));
        functionRegistry.register(
                "Env2DIntersects",
                new StandardSQLFunction("dmgeo2.ST_Env2DIntersects", StandardBasicTypes.BOOLEAN));
        functionRegistry.register(
                "EnvnDIntersects",
                new StandardSQLFunction("dmgeo2.ST_EnvnDIntersects", StandardBasicTypes.BOOLEAN));
        functionRegistry.register(
                "BoxnDIntersects", new StandardSQLFunction("dmgeo2.ST_BoxnDIntersects", StandardBasicTypes.BOOLEAN));
        // Directional tests use a Geom or Strict prefix in the query name. GeomLeft renders
        // dmgeo2.ST_Left and StrictLeft renders dmgeo2.ST_StrictLeft.
        functionRegistry.register(
                "GeomLeft", new StandardSQLFunction("dmgeo2.ST_Left", StandardBasicTypes.BOOLEAN));
        functionRegistry.register(
                "GeomBelow", new StandardSQLFunction("dmgeo2.ST_Below", StandardBasicTypes.BOOLEAN));
        functionRegistry.register(
                "GeomRight", new StandardSQLFunction("dmgeo2.ST_Right", StandardBasicTypes.BOOLEAN));
        functionRegistry.register(
                "GeomAbove", new StandardSQLFunction("dmgeo2.ST_Above", StandardBasicTypes.BOOLEAN));
        functionRegistry.register(
                "StrictLeft", new StandardSQLFunction("dmgeo2.ST_StrictLeft", StandardBasicTypes.BOOLEAN));
        functionRegistry.register(
                "StrictBelow", new StandardSQLFunction("dmgeo2.ST_StrictBelow", StandardBasicTypes.BOOLEAN));
        functionRegistry.register(
                "StrictRight", new StandardSQLFunction("dmgeo2.ST_StrictRight", StandardBasicTypes.BOOLEAN));
        functionRegistry.register(
                "StrictAbove", new StandardSQLFunction("dmgeo2.ST_StrictAbove", StandardBasicTypes.BOOLEAN));

        functionRegistry.register(
                "Accordance", new StandardSQLFunction("dmgeo2.ST_Accordance", StandardBasicTypes.BOOLEAN));
        functionRegistry.register(
                "BoxContains", new StandardSQLFunction("dmgeo2.ST_BoxContains", StandardBasicTypes.BOOLEAN));
        functionRegistry.register(
                "BoxWithin", new StandardSQLFunction("dmgeo2.ST_BoxWithin", StandardBasicTypes.BOOLEAN));

        // MBR_AGG is another unprefixed aggregate typed BINARY.
        functionRegistry.register(
                "MBR_AGG", new StandardSQLFunction("ST_MBR_AGG", StandardBasicTypes.BINARY));
        // These linear-referencing and trajectory functions return DOUBLE or BOOLEAN values rather
        // than geometries, so they are scalar StandardSQLFunction entries instead of
        // geometry-typed ones.
        functionRegistry.register(
                "LineLocatePoint",
                new StandardSQLFunction("dmgeo2.ST_LineLocatePoint", StandardBasicTypes.DOUBLE));
        functionRegistry.register(
                "InterpolatePoint",
                new StandardSQLFunction("dmgeo2.ST_InterpolatePoint", StandardBasicTypes.DOUBLE));
        functionRegistry.register(
                "IsValidTrajectory",
                new StandardSQLFunction("dmgeo2.ST_IsValidTrajectory", StandardBasicTypes.BOOLEAN));
        functionRegistry.register(
                "ClosestPointOfApproach",
                new StandardSQLFunction("dmgeo2.ST_ClosestPointOfApproach", StandardBasicTypes.DOUBLE));
        functionRegistry.register(
                "DistanceCPA", new StandardSQLFunction("dmgeo2.ST_DistanceCPA", StandardBasicTypes.DOUBLE));
        functionRegistry.register(
                "CPAWithin", new StandardSQLFunction("dmgeo2.ST_CPAWithin", StandardBasicTypes.BOOLEAN));
        // Solid-related measures: Area3D and Volume are DOUBLE, IsPlanar and IsSolid are BOOLEAN,
        // and Orientation is INTEGER.
        functionRegistry.register(
                "Area3D", new StandardSQLFunction("dmgeo2.ST_3DArea", StandardBasicTypes.DOUBLE));
        functionRegistry.register(
                "IsPlanar", new StandardSQLFunction("dmgeo2.ST_IsPlanar", StandardBasicTypes.BOOLEAN));
        functionRegistry.register(
                "IsSolid", new StandardSQLFunction("dmgeo2.ST_IsSolid", StandardBasicTypes.BOOLEAN));
        functionRegistry.register(
                "Orientation", new StandardSQLFunction("dmgeo2.ST_Orientation", StandardBasicTypes.INTEGER));
        functionRegistry.register(
                "Volume", new StandardSQLFunction("dmgeo2.ST_Volume", StandardBasicTypes.DOUBLE));
        functionRegistry.register(
                "CONVERT_UNIT", new StandardSQLFunction("dmgeo2.ST_CONVERT_UNIT", StandardBasicTypes.DOUBLE));

        // The same string serves as both query name and rendered name: no schema prefix and a
        // BINARY result. This is a separate entry from GeomCollect further down, which renders
        // dmgeo2.ST_Collect with exactly two arguments and a geometry result.
        functionRegistry.register(
                "ST_COLLECT", new StandardSQLFunction("ST_COLLECT", StandardBasicTypes.BINARY));
        // Srid is registered here as an INTEGER accessor, in addition to FIND_SRID at the top of
        // the method.
        functionRegistry.register(
                "Srid", new StandardSQLFunction("dmgeo2.ST_SRID", StandardBasicTypes.INTEGER));
        functionRegistry.register(
                "IsValid", new StandardSQLFunction("dmgeo2.ST_IsValid", StandardBasicTypes.BOOLEAN));
        // IsValidReason is typed STRING; IsValid above is BOOLEAN.
        functionRegistry.register(
                "IsValidReason", new StandardSQLFunction("dmgeo2.ST_IsValidReason", StandardBasicTypes.STRING));
        // Polygonize renders unprefixed and is typed BINARY, like the aggregates.
        functionRegistry.register(
                "Polygonize", new StandardSQLFunction("ST_Polygonize", StandardBasicTypes.BINARY));
        functionRegistry.register(
                "HasBBox", new StandardSQLFunction("dmgeo2.ST_HasBBox", StandardBasicTypes.BOOLEAN));

        // From here on, each function returns a geometry typed with spatialReturnType, so results
        // map to the JTS or Geolatte class chosen in contributeFunctions. The two numbers are
        // inclusive argument bounds. For example, AddPoint with 2 and 3 accepts AddPoint(a, b) and
        // AddPoint(a, b, c) but rejects AddPoint(a).
        this.registerReturnGeoFunction( "AddPoint", "dmgeo2.ST_AddPoint", 2, 3 );
        this.registerReturnGeoFunction( "CollectionExtract", "dmgeo2.ST_CollectionExtract", 1, 2 );
        // Bounds of 1 and 1 take the exact-count branch, so CollectionHomogenize(g) is the only
        // accepted form.
        this.registerReturnGeoFunction( "CollectionHomogenize", "dmgeo2.ST_CollectionHomogenize", 1, 1 );
        this.registerReturnGeoFunction( "CurveToLine", "dmgeo2.ST_CurveToLine", 2, 4 );
        this.registerReturnGeoFunction( "GeomScroll", "dmgeo2.ST_Scroll", 2, 2 );
        this.registerReturnGeoFunction( "FlipCoordinates", "dmgeo2.ST_FlipCoordinates", 1, 1 );
        this.registerReturnGeoFunction( "Force2D", "dmgeo2.ST_Force2D", 1, 1 );
        this.registerReturnGeoFunction( "Force3D", "dmgeo2.ST_Force3D", 1, 2 );
        this.registerReturnGeoFunction( "Force3DZ", "dmgeo2.ST_Force3DZ", 1, 2 );
        this.registerReturnGeoFunction( "Force3DM", "dmgeo2.ST_Force3DM", 1, 2 );
        // Force4D allows 1 to 3 arguments, i.e. three call shapes under one descriptor.
        this.registerReturnGeoFunction( "Force4D", "dmgeo2.ST_Force4D", 1, 3 );
        this.registerReturnGeoFunction( "ForcePolygonCCW", "dmgeo2.ST_ForcePolygonCCW", 1, 1 );
        this.registerReturnGeoFunction( "ForceCollection", "dmgeo2.ST_ForceCollection", 1, 1 );
        this.registerReturnGeoFunction( "ForcePolygonCW", "dmgeo2.ST_ForcePolygonCW", 1, 1 );
        this.registerReturnGeoFunction( "ForceSFS", "dmgeo2.ST_ForceSFS", 1, 2 );
        this.registerReturnGeoFunction( "ForceRHR", "dmgeo2.ST_ForceRHR", 1, 1 );
        this.registerReturnGeoFunction( "ForceCurve", "dmgeo2.ST_ForceCurve", 1, 1 );
        this.registerReturnGeoFunction( "LineToCurve", "dmgeo2.ST_LineToCurve", 1, 1 );
        this.registerReturnGeoFunction( "Multi", "dmgeo2.ST_Multi", 1, 1 );
        this.registerReturnGeoFunction( "Normalize", "dmgeo2.ST_Normalize", 1, 1 );
        // QuantizeCoordinates accepts 2, 3, 4 or 5 arguments.
        this.registerReturnGeoFunction( "QuantizeCoordinates", "dmgeo2.ST_QuantizeCoordinates", 2, 5 );
        this.registerReturnGeoFunction( "RemovePoint", "dmgeo2.ST_RemovePoint", 2, 2 );
        this.registerReturnGeoFunction( "RemoveRepeatedPoints", "dmgeo2.ST_RemoveRepeatedPoints", 1, 2 );
        // GeomReverse renders dmgeo2.ST_Reverse. As with other Geom-prefixed names, only the query
        // name carries the prefix.
        this.registerReturnGeoFunction( "GeomReverse", "dmgeo2.ST_Reverse", 1, 1 );
        this.registerReturnGeoFunction( "Segmentize", "dmgeo2.ST_Segmentize", 2, 2 );
        this.registerReturnGeoFunction( "SetPoint", "dmgeo2.ST_SetPoint", 3, 3 );
        this.registerReturnGeoFunction( "ShiftLongitude", "dmgeo2.ST_ShiftLongitude", 1, 1 );
        this.registerReturnGeoFunction( "WrapX", "dmgeo2.ST_WrapX", 3, 3 );
        // SnapToGrid accepts 2 through 6 arguments, five different call shapes, all validated by
        // one between check.
        this.registerReturnGeoFunction( "SnapToGrid", "dmgeo2.ST_SnapToGrid", 2, 6 );
        this.registerReturnGeoFunction( "Snap", "dmgeo2.ST_Snap", 3, 3 );
        this.registerReturnGeoFunction( "SwapOrdinates", "dmgeo2.ST_SwapOrdinates", 2, 2 );
        this.registerReturnGeoFunction( "ForcePolygon", "dmgeo2.ST_ForcePolygon", 1, 1 );
        this.registerReturnGeoFunction( "MakeValid", "dmgeo2.ST_MakeValid", 1, 2 );
        this.registerReturnGeoFunction( "CleanGeometry", "dmgeo2.ST_CleanGeometry", 1, 1 );
        // SetSRID needs exactly two arguments, while Transform accepts two or three.
        this.registerReturnGeoFunction( "SetSRID", "dmgeo2.ST_SetSRID", 2, 2 );
        this.registerReturnGeoFunction( "Transform", "dmgeo2.ST_Transform", 2, 3 );
        // Parsers from text and binary forms. Most allow an optional second argument inside the
        // range. For example, GeomFromText with 1 and 2 accepts GeomFromText('POINT(1 2)') and
        // GeomFromText('POINT(1 2)', n) but rejects a third argument.
        this.registerReturnGeoFunction( "BdPolyFromText", "dmgeo2.ST_BdPolyFromText", 2, 2 );
        this.registerReturnGeoFunction( "BdMPolyFromText", "dmgeo2.ST_BdMPolyFromText", 2, 2 );
        this.registerReturnGeoFunction( "GeogFromText", "dmgeo2.ST_GeogFromText", 1, 1 );
        this.registerReturnGeoFunction( "GeographyFromText", "dmgeo2.ST_GeographyFromText", 1, 1 );
        this.registerReturnGeoFunction( "GeomCollFromText", "dmgeo2.ST_GeomCollFromText", 1, 2 );
        this.registerReturnGeoFunction( "GeomFromEWKT", "dmgeo2.ST_GeomFromEWKT", 1, 1 );
        this.registerReturnGeoFunction( "GeomFromMARC21", "dmgeo2.ST_GeomFromMARC21", 1, 1 );
        this.registerReturnGeoFunction( "GeometryFromText", "dmgeo2.ST_GeometryFromText", 1, 2 );
        this.registerReturnGeoFunction( "GeomFromText", "dmgeo2.ST_GeomFromText", 1, 2 );
        this.registerReturnGeoFunction( "LineFromText", "dmgeo2.ST_LineFromText", 1, 2 );
        this.registerReturnGeoFunction( "MultiLineStringFromText",
                "dmgeo2.ST_MultiLineStringFromText", 1, 2 );
        this.registerReturnGeoFunction( "MLineFromText", "dmgeo2.ST_MLineFromText", 1, 2 );
        this.registerReturnGeoFunction( "MultiPointFromText", "dmgeo2.ST_MultiPointFromText", 1, 2 );
        this.registerReturnGeoFunction( "MPointFromText", "dmgeo2.ST_MPointFromText", 1, 2 );
        this.registerReturnGeoFunction( "MultiPolygonFromText", "dmgeo2.ST_MultiPolygonFromText", 1,
                2 );
        this.registerReturnGeoFunction( "MPolyFromText", "dmgeo2.ST_MPolyFromText", 1, 2 );
        this.registerReturnGeoFunction( "PointFromText", "dmgeo2.ST_PointFromText", 1, 2 );
        this.registerReturnGeoFunction( "PolygonFromText", "dmgeo2.ST_PolygonFromText", 1, 2 );
        this.registerReturnGeoFunction( "WKTToSQL", "dmgeo2.ST_WKTToSQL", 1, 1 );
        this.registerReturnGeoFunction( "GeogFromWKB", "dmgeo2.ST_GeogFromWKB", 1, 1 );
        this.registerReturnGeoFunction( "GeomFromEWKB", "dmgeo2.ST_GeomFromEWKB", 1, 1 );
        this.registerReturnGeoFunction( "GeomFromWKB", "dmgeo2.ST_GeomFromWKB", 1, 2 );
        this.registerReturnGeoFunction( "LineFromWKB", "dmgeo2.ST_LineFromWKB", 1, 2 );
        this.registerReturnGeoFunction( "LinestringFromWKB", "dmgeo2.ST_LinestringFromWKB", 1, 2 );
        this.registerReturnGeoFunction( "MultiLineFromWKB", "dmgeo2.ST_MultiLineFromWKB", 1, 2 );
        this.registerReturnGeoFunction( "PointFromWKB", "dmgeo2.ST_PointFromWKB", 1, 2 );
        this.registerReturnGeoFunction( "MultiPointFromWKB", "dmgeo2.ST_MultiPointFromWKB", 1, 2 );
        this.registerReturnGeoFunction( "PolygonFromWKB", "dmgeo2.ST_PolygonFromWKB", 1, 2 );
        this.registerReturnGeoFunction( "MultiPolyFromWKB", "dmgeo2.ST_MultiPolyFromWKB", 1, 2 );
        this.registerReturnGeoFunction( "GeomCollFromWKB", "dmgeo2.ST_GeomCollFromWKB", 1, 2 );
        this.registerReturnGeoFunction( "WKBToSQL", "dmgeo2.ST_WKBToSQL", 1, 1 );
        // GeomCollect is the geometry-typed two-argument entry; the BINARY ST_COLLECT registered
        // earlier is a different query name.
        this.registerReturnGeoFunction( "GeomCollect", "dmgeo2.ST_Collect", 2, 2 );
        this.registerReturnGeoFunction( "LineFromMultiPoint", "dmgeo2.ST_LineFromMultiPoint", 1, 1 );
        // Constructors. MakeEnvelope accepts four or five arguments, MakePoint two to four, and
        // PointZM four or five.
        this.registerReturnGeoFunction( "MakeEnvelope", "dmgeo2.ST_MakeEnvelope", 4, 5 );
        this.registerReturnGeoFunction( "MakeLine", "dmgeo2.ST_MakeLine", 2, 2 );
        this.registerReturnGeoFunction( "MakePoint", "dmgeo2.ST_MakePoint", 2, 4 );
        this.registerReturnGeoFunction( "MakePointM", "dmgeo2.ST_MakePointM", 3, 3 );
        this.registerReturnGeoFunction( "MakePolygon", "dmgeo2.ST_MakePolygon", 1, 1 );
        this.registerReturnGeoFunction( "Point", "dmgeo2.ST_Point", 2, 3 );
        this.registerReturnGeoFunction( "PointZ", "dmgeo2.ST_PointZ", 3, 4 );
        this.registerReturnGeoFunction( "PointM", "dmgeo2.ST_PointM", 3, 4 );
        this.registerReturnGeoFunction( "PointZM", "dmgeo2.ST_PointZM", 4, 5 );
        this.registerReturnGeoFunction( "Polygon", "dmgeo2.ST_Polygon", 2, 2 );
        // TileEnvelope accepts 3 to 5 arguments; Hexagon and Square accept 3 or 4.
        this.registerReturnGeoFunction( "TileEnvelope", "dmgeo2.ST_TileEnvelope", 3, 5 );
        this.registerReturnGeoFunction( "Hexagon", "dmgeo2.ST_Hexagon", 3, 4 );
        this.registerReturnGeoFunction( "Square", "dmgeo2.ST_Square", 3, 4 );
        this.registerReturnGeoFunction( "CreateCircle", "dmgeo2.ST_CreateCircle", 2, 2 );
        this.registerReturnGeoFunction( "CreateArc", "dmgeo2.ST_CreateArc", 4, 4 );
        this.registerReturnGeoFunction( "CreateArcPolygon", "dmgeo2.ST_CreateArcPolygon", 4, 4 );
        this.registerReturnGeoFunction( "CreateAnnulus", "dmgeo2.ST_CreateAnnulus", 3, 3 );
        this.registerReturnGeoFunction( "CreateAnnularSector", "dmgeo2.ST_CreateAnnularSector", 5, 5 );
        // These two keep upper-case query names and take exact counts: 6 arguments for
        // ELLIPSE_POLYGON and 4 for CIRCLE_POLYGON.
        this.registerReturnGeoFunction( "ELLIPSE_POLYGON", "dmgeo2.ST_ELLIPSE_POLYGON", 6, 6 );
        this.registerReturnGeoFunction( "CIRCLE_POLYGON", "dmgeo2.ST_CIRCLE_POLYGON", 4, 4 );
        // Component extractors. Indexed ones such as GeometryN, InteriorRingN and PointN take
        // exactly two arguments, and whole-geometry ones take exactly one.
        this.registerReturnGeoFunction( "Boundary", "dmgeo2.ST_Boundary", 1, 1 );
        this.registerReturnGeoFunction( "BoundingDiagonal", "dmgeo2.ST_BoundingDiagonal", 1, 2 );
        this.registerReturnGeoFunction( "EndPoint", "dmgeo2.ST_EndPoint", 1, 1 );
        this.registerReturnGeoFunction( "Envelope", "dmgeo2.ST_Envelope", 1, 1 );
        this.registerReturnGeoFunction( "ExteriorRing", "dmgeo2.ST_ExteriorRing", 1, 1 );
        this.registerReturnGeoFunction( "GeometryN", "dmgeo2.ST_GeometryN", 2, 2 );
        this.registerReturnGeoFunction( "InteriorRingN", "dmgeo2.ST_InteriorRingN", 2, 2 );
        this.registerReturnGeoFunction( "PatchN", "dmgeo2.ST_PatchN", 2, 2 );
        this.registerReturnGeoFunction( "PointN", "dmgeo2.ST_PointN", 2, 2 );
        this.registerReturnGeoFunction( "Points", "dmgeo2.ST_Points", 1, 1 );
        this.registerReturnGeoFunction( "StartPoint", "dmgeo2.ST_StartPoint", 1, 1 );
        // Parsers for other encodings. GeomFromGeoJson, GeomFromKML and GeomFromTWKB take exactly
        // one argument; the others accept an optional second.
        this.registerReturnGeoFunction( "GeomFromGeoHash", "dmgeo2.ST_GeomFromGeoHash", 1, 2 );
        this.registerReturnGeoFunction( "GeomFromGML", "dmgeo2.ST_GeomFromGML", 1, 2 );
        this.registerReturnGeoFunction( "GeomFromGeoJson", "dmgeo2.ST_GeomFromGeoJson", 1, 1 );
        this.registerReturnGeoFunction( "GeomFromKML", "dmgeo2.ST_GeomFromKML", 1, 1 );
        this.registerReturnGeoFunction( "GeomFromTWKB", "dmgeo2.ST_GeomFromTWKB", 1, 1 );
        this.registerReturnGeoFunction( "GMLToSQL", "dmgeo2.ST_GMLToSQL", 1, 2 );
        this.registerReturnGeoFunction( "LineFromEncodedPolyline",
                "dmgeo2.ST_LineFromEncodedPolyline", 1, 2 );
        this.registerReturnGeoFunction( "PointFromGeoHash", "dmgeo2.ST_PointFromGeoHash", 1, 2 );
        // AsMVTGeom is registered here, unlike the As-prefixed encodings above, so its result is
        // typed as a geometry rather than STRING or BINARY, and it accepts 2 to 5 arguments.
        this.registerReturnGeoFunction( "AsMVTGeom", "dmgeo2.ST_AsMVTGeom", 2, 5 );
        // Closest, longest and shortest line helpers take exactly two geometries; the 3D variants
        // render with the 3D prefix, e.g. ClosestPoint3D becomes dmgeo2.ST_3DClosestPoint.
        this.registerReturnGeoFunction( "ClosestPoint", "dmgeo2.ST_ClosestPoint", 2, 2 );
        this.registerReturnGeoFunction( "ClosestPoint3D", "dmgeo2.ST_3DClosestPoint", 2, 2 );
        this.registerReturnGeoFunction( "LongestLine", "dmgeo2.ST_LongestLine", 2, 2 );
        this.registerReturnGeoFunction( "LongestLine3D", "dmgeo2.ST_3DLongestLine", 2, 2 );
        this.registerReturnGeoFunction( "MinimumClearanceLine",
                "dmgeo2.ST_MinimumClearanceLine", 1, 1 );
        this.registerReturnGeoFunction( "Project", "dmgeo2.ST_Project", 3, 3 );
        this.registerReturnGeoFunction( "ShortestLine", "dmgeo2.ST_ShortestLine", 2, 2 );
        this.registerReturnGeoFunction( "ShortestLine3D", "dmgeo2.ST_3DShortestLine", 2, 2 );
        this.registerReturnGeoFunction( "ClipByBox2D", "dmgeo2.ST_ClipByBox2D", 2, 2 );
        // Overlay operations. GeomDifference, Intersection, SymDifference, GeomUnion and Xor
        // accept two or three arguments. SymMetricDifference needs exactly two.
        this.registerReturnGeoFunction( "GeomDifference", "dmgeo2.ST_Difference", 2, 3 );
        this.registerReturnGeoFunction( "Intersection", "dmgeo2.ST_Intersection", 2, 3 );
        this.registerReturnGeoFunction( "GeomNode", "dmgeo2.ST_Node", 1, 1 );
        this.registerReturnGeoFunction( "GeomSplit", "dmgeo2.ST_Split", 2, 2 );
        this.registerReturnGeoFunction( "SymDifference", "dmgeo2.ST_SymDifference", 2, 3 );
        this.registerReturnGeoFunction( "UnaryUnion", "dmgeo2.ST_UnaryUnion", 1, 2 );
        this.registerReturnGeoFunction( "SymMetricDifference", "dmgeo2.ST_SymMetricDifference", 2,
                2 );
        this.registerReturnGeoFunction( "GeomUnion", "dmgeo2.ST_Union", 2, 3 );
        this.registerReturnGeoFunction( "Xor", "dmgeo2.ST_Xor", 2, 3 );
        // GeomBuffer renders dmgeo2.ST_Buffer and accepts two or three arguments.
        this.registerReturnGeoFunction( "GeomBuffer", "dmgeo2.ST_Buffer", 2, 3 );
        this.registerReturnGeoFunction( "BuildArea", "dmgeo2.ST_BuildArea", 1, 1 );
        this.registerReturnGeoFunction( "Centroid", "dmgeo2.ST_Centroid", 1, 2 );
        this.registerReturnGeoFunction( "ConcaveHull", "dmgeo2.ST_ConcaveHull", 2, 3 );
        this.registerReturnGeoFunction( "ConvexHull", "dmgeo2.ST_ConvexHull", 1, 1 );
        // Several constructive functions here, such as DelaunayTriangles, ChaikinSmoothing and the
        // Voronoi pair, allow 1 to 3 arguments.
        this.registerReturnGeoFunction( "DelaunayTriangles", "dmgeo2.ST_DelaunayTriangles", 1, 3 );
        this.registerReturnGeoFunction( "FilterByM", "dmgeo2.ST_FilterByM", 2, 4 );
        this.registerReturnGeoFunction( "GeneratePoints", "dmgeo2.ST_GeneratePoints", 2, 3 );
        this.registerReturnGeoFunction( "GeometricMedian", "dmgeo2.ST_GeometricMedian", 1, 4 );
        this.registerReturnGeoFunction( "LineMerge", "dmgeo2.ST_LineMerge", 1, 1 );
        this.registerReturnGeoFunction( "MinimumBoundingCircle",
                "dmgeo2.ST_MinimumBoundingCircle", 1, 2 );
        this.registerReturnGeoFunction( "OrientedEnvelope", "dmgeo2.ST_OrientedEnvelope", 1, 1 );
        this.registerReturnGeoFunction( "OffsetCurve", "dmgeo2.ST_OffsetCurve", 2, 3 );
        this.registerReturnGeoFunction( "PointOnSurface", "dmgeo2.ST_PointOnSurface", 1, 1 );
        this.registerReturnGeoFunction( "ReducePrecision", "dmgeo2.ST_ReducePrecision", 2, 2 );
        this.registerReturnGeoFunction( "SharedPaths", "dmgeo2.ST_SharedPaths", 2, 2 );
        this.registerReturnGeoFunction( "Simplify", "dmgeo2.ST_Simplify", 2, 3 );
        this.registerReturnGeoFunction( "SimplifyPolygonHull", "dmgeo2.ST_SimplifyPolygonHull", 2,
                3 );
        this.registerReturnGeoFunction( "SimplifyVW", "dmgeo2.ST_SimplifyVW", 2, 2 );
        this.registerReturnGeoFunction( "ChaikinSmoothing", "dmgeo2.ST_ChaikinSmoothing", 1, 3 );
        this.registerReturnGeoFunction( "SetEffectiveArea", "dmgeo2.ST_SetEffectiveArea", 1, 3 );
        this.registerReturnGeoFunction( "TriangulatePolygon", "dmgeo2.ST_TriangulatePolygon", 1, 1 );
        this.registerReturnGeoFunction( "VoronoiLines", "dmgeo2.ST_VoronoiLines", 1, 3 );
        this.registerReturnGeoFunction( "VoronoiPolygons", "dmgeo2.ST_VoronoiPolygons", 1, 3 );
        // Affine has the widest range in the method: calls with 7 and with 13 arguments both pass
        // the single between check.
        this.registerReturnGeoFunction( "Affine", "dmgeo2.ST_Affine", 7, 13 );
        // Rotate and Scale accept 2 to 4 arguments; the axis rotations take exactly two;
        // GeomTranslate accepts three or four; TransScale needs exactly five.
        this.registerReturnGeoFunction( "Rotate", "dmgeo2.ST_Rotate", 2, 4 );
        this.registerReturnGeoFunction( "RotateX", "dmgeo2.ST_RotateX", 2, 2 );
        this.registerReturnGeoFunction( "RotateY", "dmgeo2.ST_RotateY", 2, 2 );
        this.registerReturnGeoFunction( "RotateZ", "dmgeo2.ST_RotateZ", 2, 2 );
        this.registerReturnGeoFunction( "Scale", "dmgeo2.ST_Scale", 2, 4 );
        this.registerReturnGeoFunction( "GeomTranslate", "dmgeo2.ST_Translate", 3, 4 );
        this.registerReturnGeoFunction( "TransScale", "dmgeo2.ST_TransScale", 5, 5 );
        this.registerReturnGeoFunction( "BoxToGeom", "dmgeo2.ST_BoxToGeom", 1, 1 );
        // Linear referencing that returns geometries. LineSubstring needs exactly three arguments
        // and LocateBetween three or four.
        this.registerReturnGeoFunction( "LineInterpolatePoint",
                "dmgeo2.ST_LineInterpolatePoint", 2, 2 );
        this.registerReturnGeoFunction( "LineInterpolatePoint3D",
                "dmgeo2.ST_3DLineInterpolatePoint", 2, 2 );
        this.registerReturnGeoFunction( "LineInterpolatePoints",
                "dmgeo2.ST_LineInterpolatePoints", 2, 3 );
        this.registerReturnGeoFunction( "LineSubstring", "dmgeo2.ST_LineSubstring", 3, 3 );
        this.registerReturnGeoFunction( "LocateAlong", "dmgeo2.ST_LocateAlong", 2, 3 );
        this.registerReturnGeoFunction( "LocateBetween", "dmgeo2.ST_LocateBetween", 3, 4 );
        this.registerReturnGeoFunction( "LocateBetweenElevations",
                "dmgeo2.ST_LocateBetweenElevations", 3, 3 );
        this.registerReturnGeoFunction( "AddMeasure", "dmgeo2.ST_AddMeasure", 3, 3 );
        // 3D overlay and solid operations. Extrude needs exactly four arguments, and most of the
        // others take one or two.
        this.registerReturnGeoFunction( "Intersection3D", "dmgeo2.ST_3DIntersection", 2, 2 );
        this.registerReturnGeoFunction( "Difference3D", "dmgeo2.ST_3DDifference", 2, 2 );
        this.registerReturnGeoFunction( "Union3D", "dmgeo2.ST_3DUnion", 2, 2 );
        this.registerReturnGeoFunction( "ApproximateMedialAxis",
                "dmgeo2.ST_ApproximateMedialAxis", 1, 1 );
        this.registerReturnGeoFunction( "ConstrainedDelaunayTriangles",
                "dmgeo2.ST_ConstrainedDelaunayTriangles", 1, 1 );
        this.registerReturnGeoFunction( "Extrude", "dmgeo2.ST_Extrude", 4, 4 );
        this.registerReturnGeoFunction( "ForceLHR", "dmgeo2.ST_ForceLHR", 1, 1 );
        this.registerReturnGeoFunction( "MakeSolid", "dmgeo2.ST_MakeSolid", 1, 1 );
        this.registerReturnGeoFunction( "MinkowskiSum", "dmgeo2.ST_MinkowskiSum", 2, 2 );
        this.registerReturnGeoFunction( "StraightSkeleton", "dmgeo2.ST_StraightSkeleton", 1, 1 );
        this.registerReturnGeoFunction( "Tesselate", "dmgeo2.ST_Tesselate", 1, 1 );

        // GeomToGeog and GeogToGeom are both declared with spatialReturnType, so their results map
        // to the same Java class.
        this.registerReturnGeoFunction( "GeomToGeog", "dmgeo2.ST_GeomToGeog", 1, 1 );
        this.registerReturnGeoFunction( "GeogToGeom", "dmgeo2.ST_GeogToGeom", 1, 1 );
        this.registerReturnGeoFunction( "SELF_UNION", "dmgeo2.ST_SELF_UNION", 2, 2 );
        this.registerReturnGeoFunction( "GeomFromGserialized", "dmgeo2.ST_GeomFromGserialized", 1,
                1 );
        // Bounding-box helpers. Expand accepts 2 to 5 arguments and CombineBBox exactly two.
        this.registerReturnGeoFunction( "AddBBox", "dmgeo2.ST_AddBBox", 1, 1 );
        this.registerReturnGeoFunction( "DropBBox", "dmgeo2.ST_DropBBox", 1, 1 );
        this.registerReturnGeoFunction( "Expand", "dmgeo2.ST_Expand", 2, 5 );
        this.registerReturnGeoFunction( "CombineBBox", "dmgeo2.ST_CombineBBox", 2, 2 );

        // Box3D and Box2D render without the ST_ prefix, as dmgeo2.Box3D and dmgeo2.Box2D, yet
        // their results are still typed as geometries.
        this.registerReturnGeoFunction( "Box3D", "dmgeo2.Box3D", 1, 1 );
        this.registerReturnGeoFunction( "MakeBox3D", "dmgeo2.ST_3DMakeBox", 2, 2 );
        this.registerReturnGeoFunction( "Box2dFromGeoHash", "dmgeo2.ST_Box2dFromGeoHash", 1, 2 );
        this.registerReturnGeoFunction( "Box2D", "dmgeo2.Box2D", 1, 1 );

        // EstimatedExtent and FindExtent accept two or three arguments; MakeBox2D needs exactly
        // two.
        this.registerReturnGeoFunction( "EstimatedExtent", "dmgeo2.ST_EstimatedExtent", 2, 3 );
        this.registerReturnGeoFunction( "FindExtent", "dmgeo2.ST_FindExtent", 2, 3 );
        this.registerReturnGeoFunction( "MakeBox2D", "dmgeo2.ST_MakeBox2D", 2, 2 );

        // Pairs Integer with SQL INTEGER from the configured registry, for use as the window
        // function's result type.
        final BasicType<?> integerType = basicTypeRegistry
                .resolve(Integer.class, SqlTypes.INTEGER);

        // Registered as a WINDOW function, so queries can apply an over clause to it. It renders
        // unprefixed as ST_ClusterDBSCAN, requires exactly three arguments and is typed integer.
        // Any registration failure is rethrown unchecked by registerFunction.
        this.registerFunction( "ClusterDBSCAN", "ST_ClusterDBSCAN", 3, 3, integerType, FunctionKind.WINDOW,
                SqlAstNodeRenderingMode.DEFAULT );

    }

    /**
     * Contributes two geometry JDBC types for the chosen model, a cast variant and a native
     * variant. A null or jts_geometry model picks the JTS pair; any other value picks the Geolatte
     * pair.
     */
    private void contributeGeometryJdbcType(TypeContributions typeContributions) {
        if ( geoModelType == null || geoModelType.equalsIgnoreCase( "jts_geometry" ) ) {
            // The JTS cast and native variants are contributed together, so both forms are
            // available for the JTS model.
            typeContributions.contributeJdbcType( DmGeometryJdbcType.GEOMETRY_CAST_JTS );
            typeContributions.contributeJdbcType( DmGeometryJdbcType.GEOMETRY_CAST_JTS_NATIVE );
        }
        else {
            // The Geolatte branch contributes the matching cast and native pair.
            typeContributions.contributeJdbcType( DmGeometryJdbcType.GEOMETRY_CAST_GEOLATTE );
            typeContributions.contributeJdbcType(
                    DmGeometryJdbcType.GEOMETRY_CAST_GEOLATTE_NATIVE );
        }
    }

    /**
     * Contributes a single geography JDBC type using the same test as contributeGeometryJdbcType.
     * Because both read the same field, geography columns always use the same library as geometry
     * columns.
     */
    private void contributeGeographyJdbcType(TypeContributions typeContributions) {
        if ( geoModelType == null || geoModelType.equalsIgnoreCase( "jts_geometry" ) ) {
            // JTS model: only the cast variant exists for geography, with no native counterpart as
            // there is for geometry.
            typeContributions.contributeJdbcType( DmGeographyJdbcType.GEOGRAPHY_CAST_JTS );
        }
        else {
            // Geolatte model: likewise one cast variant for geography.
            typeContributions.contributeJdbcType( DmGeographyJdbcType.GEOGRAPHY_CAST_GEOLATTE );
        }
    }

}
