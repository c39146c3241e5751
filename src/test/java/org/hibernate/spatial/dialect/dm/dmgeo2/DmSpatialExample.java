/*
 * Boots Hibernate the way an application would and stores two SRID 4326 squares. It then loads
 * place 1 to show that its shape and SRID survive the round trip, prints AsText and Area for each
 * place, finds the place that holds (1, 1) and buffers place 2 by 0.5.
 */
package org.hibernate.spatial.dialect.dm.dmgeo2;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.PrecisionModel;

/**
 * The example: Hibernate bootstrapped as a user does, with the settings of hibernate.properties,
 * stores two places, reads one back and runs HQL through the DM spatial functions.
 */
public class DmSpatialExample {

    public static void main(String[] args) {
        final GeometryFactory factory = new GeometryFactory( new PrecisionModel(), 4326 );
        final Geometry point = factory.createPoint( new Coordinate( 1, 1 ) );
        // try-with-resources closes the factory even if a query fails.
        try ( SessionFactory sessionFactory = new Configuration().addAnnotatedClass( Place.class )
                .buildSessionFactory() ) {
            // inTransaction commits the two rows before the reading session opens, so that session
            // sees them.
            sessionFactory.inTransaction( session -> {
                session.persist( new Place( 1, factory.toGeometry( new Envelope( 0, 2, 0, 2 ) ) ) );
                session.persist( new Place( 2, factory.toGeometry( new Envelope( 5, 6, 5, 6 ) ) ) );
            } );
            sessionFactory.inSession( session -> {
                final Place place = session.find( Place.class, 1 );
                System.out.println( "loaded place 1: " + place.geom + " SRID " + place.geom.getSRID() );
                // Ordering by id keeps the printed rows stable.
                for ( Object[] row : session.createQuery( "select p.id, AsText(p.geom), Area(p.geom) from Place p"
                        + " order by p.id", Object[].class ).getResultList() ) {
                    System.out.println( "place " + row[0] + ": AsText " + row[1] + ", Area " + row[2] );
                }
                // getSingleResult works here because only place 1 holds (1, 1).
                System.out.println( "contains " + point + ": place " + session.createQuery(
                                "select p.id from Place p where GeomContains(p.geom, :point)", Integer.class )
                        .setParameter( "point", point ).getSingleResult() );
                // Asks for a JTS Geometry, which matches only while the model setting picks JTS.
                System.out.println( "GeomBuffer(place 2, 0.5): " + session.createQuery(
                                "select GeomBuffer(p.geom, :distance) from Place p where p.id = :id", Geometry.class )
                        .setParameter( "distance", 0.5 ).setParameter( "id", 2 ).getSingleResult() );
            } );
        }
    }
}
