/*
 * Holds one point of interest as filled by Gson, with only getters.
 */
package it.jalmenia.gaia.android.itinerariListView;

/**
 * A point of interest of an itinerary. The coordinates come as strings and are parsed with
 * DoubleConverter by the map.
 */
public class PuntoInteresse {

    private String titolo;
    private String indirizzo;
    private String descrizione;
    private String foto;
    /**
     * Coordinates stay text; a missing one is null, reaches the map as the string null and is then
     * skipped.
     */
    private String latitudine;
    private String longitudine;

    public String getTitolo() {
        return titolo;
    }

    public String getIndirizzo() {
        return indirizzo;
    }

    public String getDescrizione() {
        return descrizione;
    }

    public String getFoto() {
        return foto;
    }

    public String getLatitudine() {
        return latitudine;
    }

    public String getLongitudine() {
        return longitudine;
    }
}
