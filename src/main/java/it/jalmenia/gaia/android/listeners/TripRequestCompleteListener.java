package it.jalmenia.gaia.android.listeners;

import java.util.List;

import org.opentripplanner.v092snapshot.api.model.Itinerary;

/**
 * Implementations must cope with either argument being the meaningful one, since the server
 * returns itineraries or an error.
 */
public interface TripRequestCompleteListener
{
    /**
     * This event is fired when a route planning request
     * is done or died. OTP WS will respond either with an array of
     * itineraries or with an error string.
     * 
     * @param itineraries The Array of itineraries returned by the server
     * @param errorString The error string returned by the server
     */
    public void onTripRequestComplete(List<Itinerary> itineraries, String errorString);
}
