/*
 * Holds one itinerary as read by Gson, which fills the private fields by name; there are only
 * getters.
 */
package it.jalmenia.gaia.android.itinerariListView;

import java.util.List;

/**
 * An itinerary as the itineraries service sends it (read with Gson).
 */
public class Itinerario {

    private String titolo;
    private String descrizione;
    private String descrizioneBreve;
    private String foto;
    private String tipoNotifica;
    /**
     * Stays false when the JSON lacks the field.
     */
    private boolean notificabile;
    private List<String> categorie;
    /**
     * Null when the JSON has no puntiInteresse, which is why MapsActivity checks it before
     * looping.
     */
    private List<PuntoInteresse> puntiInteresse;

    public String getTitolo() {
        return titolo;
    }

    public String getDescrizione() {
        return descrizione;
    }

    public String getDescrizioneBreve() {
        return descrizioneBreve;
    }

    public String getFoto() {
        return foto;
    }

    public String getTipoNotifica() {
        return tipoNotifica;
    }

    public boolean isNotificabile() {
        return notificabile;
    }

    public List<String> getCategorie() {
        return categorie;
    }

    public List<PuntoInteresse> getPuntiInteresse() {
        return puntiInteresse;
    }
}
