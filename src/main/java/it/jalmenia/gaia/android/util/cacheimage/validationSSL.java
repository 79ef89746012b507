/*
 * Declares a public class in this package that has no fields, constructors or methods.
 */
package it.jalmenia.gaia.android.util.cacheimage;

public class validationSSL {
}
