/*
 * Holds fixed values shared across the app: a folder name, a preferences key, service endpoint
 * addresses, the corners of a coordinate box and a sender id. Every field is public static final,
 * so callers read them directly and nothing here keeps changing state.
 */
package it.jalmenia.gaia.android.util;

public class GaiaConstants {
	
	public static final String FOLDER_APP = "GaiaApp";
	/**
	 * Name of the preferences store; every read and write must use this same string to see the
	 * same data.
	 */
	public static final String PERMANENT_SHARED_PREFERENCES = "shared-preferences-gaia-app";
	
	
	public static final String URL_SERVER_OTP_GAIA = "http://travel.portal.example/otp-rest-servlet/ws";
	
	public static final String URL_LOGIN = "https://203.0.113.10/gaia-otp-rest/gaia-rest/login";
	public static final String URL_ELENCO_ITINERARI_SERVICE = "http://travel.portal.example/gaia-otp-rest/gaia-rest/itinerari/list";
	/**
	 * Ends with an empty userEmail parameter, so the email must be appended directly to this
	 * string.
	 */
	public static final String URL_ELENCO_ITINERARI_CONSIGLIATI_SERVICE = "http://travel.portal.example/gaia-otp-rest/gaia-rest/itinerari/listByUserEmail?userEmail=";
	/**
	 * The two timetable endpoints differ only in their p_tipo value.
	 */
	public static final String URL_ORARI_PARTENZA = "http://esb.portal.example/services/RSPalinsesto.RSPalinsestoHttpEndpoint?p_tipo=P";
	public static final String URL_ORARI_ARRIVO = "http://esb.portal.example/services/RSPalinsesto.RSPalinsestoHttpEndpoint?p_tipo=A";
	
	public static final String URL_SCAN = "http://esb.portal.example/services/RSSecurityCard.RSSecurityCardHttpEndpoint?codSecurityCard=";
	public static final String URL_SCAN_MOCKED = "http://203.0.113.10/gaia-otp-rest/examplerest/secutityCardRest";
	
	public static final String URL_REGISTRAZIONE_PORTALE = "http://travel.portal.example/home?p_p_id=58&p_p_lifecycle=0&p_p_state=maximized&p_p_mode=view&saveLastPath=0&_58_struts_action=%2Flogin%2Fcreate_account";
	public static final String URL_REGISTRAZIONE_NOTIFICHE = "http://travel.portal.example/gaia-otp-rest/gaia-rest/registrationDeviceNotification/android";
	public static final String URL_LANCIO_NOTIFICA = "http://travel.portal.example/gaia-otp-rest/gaia-rest/sendPushToAppleGoogleDevices?id=4&msg=hhhhhhhhh&msgid=200";
	
	/**
	 * Lower corner of the latitude/longitude box; each lower value is smaller than its upper
	 * counterpart.
	 */
	public static final Double LAT_CORNER_INFERIORE = 41.019;
	public static final Double LONG_CORNER_INFERIORE = 16.7142;
	public static final Double LAT_CORNER_SUPERIORE = 41.1653;
	public static final Double LONG_CORNER_SUPERIORE = 17.051;
	
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	
}
