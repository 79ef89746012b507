/*
 * Mutable bean with eleven String, four Integer and one Boolean field, which stay null until set,
 * and two double fields, LAT and LONG, which default to 0.0. Each field has only a plain getter
 * and setter, with no validation or conversion, so the date and time fields stay as raw text.
 * OrariListViewAdapter reads NAVE, TIPO, PORTO and DATA_ORA from it to fill each row.
 */
package it.jalmenia.gaia.android.orariListView;

public class Nave {

    private String COMPAGNIA;
    private String DATA_ARRIVO;
    /**
     * The adapter parses this text with the pattern yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ. Any other
     * text, including the literal "null", leaves the row's time as ----.
     */
    private String DATA_ORA;
    private String DATA_PARTENZA;
    private String ETA;
    private Integer ID;
    private Integer IMO;
    /**
     * The adapter shows null or the text "null" as empty, and cuts values longer than 110
     * characters to 100 plus "... ". PORTO gets the same handling.
     */
    private String NAVE;
    /**
     * Must be non-null for any Nave the adapter shows, because the adapter calls equalsIgnoreCase
     * on it. Only "P" or "p" selects the textViewPortoDestinazione label.
     */
    private String TIPO;
    private Integer RITARDO;
    private String PORTO;
    private Boolean SOPPRESSA;
    private String STATO;
    private String MOLO;
    private Integer ID_SHIPS;
    private String DATA_PREVISTA;
    /**
     * Primitive, so an unset value reads as 0.0 rather than null, unlike the boxed fields.
     */
    private double LAT;
    private double LONG;



    public double getLONG() {
        return LONG;
    }

    public void setLONG(double LONG) {
        this.LONG = LONG;
    }

    public double getLAT() {
        return LAT;
    }

    public void setLAT(double LAT) {
        this.LAT = LAT;
    }

    public String getDATA_PREVISTA() {
        return DATA_PREVISTA;
    }

    public void setDATA_PREVISTA(String DATA_PREVISTA) {
        this.DATA_PREVISTA = DATA_PREVISTA;
    }

    public Integer getID_SHIPS() {
        return ID_SHIPS;
    }

    public void setID_SHIPS(Integer ID_SHIPS) {
        this.ID_SHIPS = ID_SHIPS;
    }

    public String getMOLO() {
        return MOLO;
    }

    public void setMOLO(String MOLO) {
        this.MOLO = MOLO;
    }

    public Integer getID() {
        return ID;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }

    public Integer getIMO() {
        return IMO;
    }

    public void setIMO(Integer IMO) {
        this.IMO = IMO;
    }

    public String getNAVE() {
        return NAVE;
    }

    public void setNAVE(String NAVE) {
        this.NAVE = NAVE;
    }


    public String getTIPO() {
        return TIPO;
    }

    public void setTIPO(String TIPO) {
        this.TIPO = TIPO;
    }

    public String getCOMPAGNIA() {
        return COMPAGNIA;
    }

    public void setCOMPAGNIA(String COMPAGNIA) {
        this.COMPAGNIA = COMPAGNIA;
    }

    public String getDATA_ORA() {
        return DATA_ORA;
    }

    public void setDATA_ORA(String DATA_ORA) {
        this.DATA_ORA = DATA_ORA;
    }

    public String getSTATO() {
        return STATO;
    }

    public void setSTATO(String STATO) {
        this.STATO = STATO;
    }

    public String getDATA_PARTENZA() {
        return DATA_PARTENZA;
    }

    public void setDATA_PARTENZA(String DATA_PARTENZA) {
        this.DATA_PARTENZA = DATA_PARTENZA;
    }

    public String getDATA_ARRIVO() {
        return DATA_ARRIVO;
    }

    public void setDATA_ARRIVO(String DATA_ARRIVO) {
        this.DATA_ARRIVO = DATA_ARRIVO;
    }

    public String getETA() {
        return ETA;
    }

    public void setETA(String ETA) {
        this.ETA = ETA;
    }

    public Integer getRITARDO() {
        return RITARDO;
    }

    public void setRITARDO(Integer RITARDO) {
        this.RITARDO = RITARDO;
    }

    public String getPORTO() {
        return PORTO;
    }

    public void setPORTO(String PORTO) {
        this.PORTO = PORTO;
    }

    public Boolean getSOPPRESSA() {
        return SOPPRESSA;
    }

    public void setSOPPRESSA(Boolean SOPPRESSA) {
        this.SOPPRESSA = SOPPRESSA;
    }
}
