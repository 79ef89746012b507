/*
 * Interface that returns a list of POI objects for a map of string parameters.
 */
package it.jalmenia.gaia.android.pois;

import java.util.ArrayList;
import java.util.HashMap;

public interface Places {

	ArrayList<POI> getPlaces(HashMap<String, String> params);

}
