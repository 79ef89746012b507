package it.jalmenia.gaia.android.model;

/**
 * A trip-planner server, named as a type by ServerSelectorCompleteListener.
 */
public class Server {
}
