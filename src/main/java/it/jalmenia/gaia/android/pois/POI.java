package it.jalmenia.gaia.android.pois;

/**
 * A point of interest, named as a type by Places.
 */
public class POI {
}
