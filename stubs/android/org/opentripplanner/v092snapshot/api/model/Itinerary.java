/*
 * STAND-IN, not OpenTripPlanner's code: its model is not served here. Only the members the app
 * reads from a trip plan's itinerary, as the planner sends them.
 */
package org.opentripplanner.v092snapshot.api.model;

public class Itinerary {

    /** The trip's duration in milliseconds. */
    public long duration;

    /** How far the trip walks, in metres. */
    public double walkDistance;
}
