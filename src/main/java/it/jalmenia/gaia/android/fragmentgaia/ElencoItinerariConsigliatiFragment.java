/*
 * Shows the itineraries recommended for the stored username. When online, onCreateView starts
 * ClientAsync with the username as a query parameter and arms an eight-second timeout.
 * onPostExecute then caches the JSON under "jsonResultItinerariConsigliati", parses it into
 * listItinerariConsigliati and binds an ItinerariListViewAdapter, or shows the "none" layout. When
 * offline, the cached JSON is parsed and shown instead. The item-click listener reads
 * listItinerariConsigliati by position and passes the chosen Itinerario as JSON to
 * DettaglioActivity.
 */
package it.jalmenia.gaia.android.fragmentgaia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import it.jalmenia.gaia.android.DettaglioActivity;
import it.jalmenia.gaia.android.MainHomeActivity;
import it.jalmenia.gaia.android.R;
import it.jalmenia.gaia.android.itinerariListView.ItinerariListViewAdapter;
import it.jalmenia.gaia.android.itinerariListView.Itinerario;
import it.jalmenia.gaia.android.util.RestClientService;

import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment listing the itineraries recommended for the current user.
 */
public class ElencoItinerariConsigliatiFragment extends Fragment {
    /**
     * The fragment argument representing the section number for a fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static ElencoItinerariConsigliatiFragment newInstance(int sectionNumber) {
    	// The section number is stored as a fragment argument so that it is kept when the fragment
    	// is recreated and can be read in onAttach.
    	ElencoItinerariConsigliatiFragment fragment = new ElencoItinerariConsigliatiFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * Replaced, not changed in place, on each load; a new adapter is built from the same instance,
     * so list-view positions match indexes here.
     */
    List<Itinerario> listItinerariConsigliati;
	ListView listView;
	/**
	 * Loading indicator, hidden once a list or the empty-state layout is shown.
	 */
	RelativeLayout relativeLayoutCaricamentoConsigliati; 

    public ElencoItinerariConsigliatiFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_elenco_itinerari_consigliati, container, false);
        
        // "username" supplies the query value, and the cached list is kept in this file under
        // "jsonResultItinerariConsigliati".
        final SharedPreferences settings = getActivity().getSharedPreferences("shared-preferences-gaia-app", Context.MODE_PRIVATE);
		final SharedPreferences.Editor prefsEditor = settings.edit(); 
        
        String result = "";
		listItinerariConsigliati = new ArrayList<Itinerario>();
		relativeLayoutCaricamentoConsigliati = (RelativeLayout)rootView.findViewById(R.id.relativeLayoutCaricamentoInCorsoConsigliato);
		
		
		
		final ClientAsync client = new ClientAsync();
		
		try {
			URL url;
		
		    if (isOnline()){
		        url = new URL("http://travel.example/gaia-otp-rest/gaia-rest/itinerari/listByUserEmail?userEmail="+ URLEncoder.encode(settings.getString("username", ""), "UTF-8"));
				// The list comes in onPostExecute; eight seconds without it cancel the
				// request and show the dialog.
				client.execute(url);
				// The isAdded check skips the dialog once the fragment is detached and getActivity
				// would return null. After cancel(true), onPostExecute never runs, so the loading
				// layout stays visible behind the dialog.
				rootView.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (client.getStatus() == AsyncTask.Status.FINISHED || !isAdded()) {
							return;
						}
						client.cancel(true);

						// Pressing the button only dismisses the dialog; setCancelable(false)
						// makes it the only way out.
						new AlertDialog.Builder(getActivity())
						.setCancelable(false)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(getResources().getString(R.string.dialog_message_close_app_title))
						.setMessage(getResources().getString(R.string.dialog_message_no_serverfound))
						.setPositiveButton(getResources().getString(R.string.dialog_message_close), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {		 	   
							}

						}).create().show();
					 	
					 }
				}, 8000);
		    	 
		        if (result!=null && !result.equals("")){
			         prefsEditor.putString("jsonResultItinerariConsigliati", result);
			         prefsEditor.commit();
				} 
		  } else if(settings.getString("jsonResultItinerariConsigliati", "") != null && !settings.getString("jsonResultItinerariConsigliati", "").equals("")){
		    	 
			         String resultPrefs = settings.getString("jsonResultItinerariConsigliati", "");
		        	 if(!resultPrefs.equals("")){
		        		 Type listType = new TypeToken<ArrayList<Itinerario>>() {}.getType();
		        		 // The TypeToken gives Gson the generic list type; malformed cached JSON
		        		 // throws and reaches the generic catch, which shows the connection toast.
		        		 listItinerariConsigliati = new Gson().fromJson(resultPrefs, listType);
		        		 	listView = (ListView)rootView.findViewById(R.id.listItinerariConsigliati);
							ItinerariListViewAdapter adapter = new ItinerariListViewAdapter(getActivity(), listItinerariConsigliati);
							listView.setAdapter(adapter);
							relativeLayoutCaricamentoConsigliati.setVisibility(RelativeLayout.GONE);
		        	 }
		        	 relativeLayoutCaricamentoConsigliati.setVisibility(RelativeLayout.GONE);
		    }
			
		}catch (MalformedURLException e) {
			Log.e("Error  :: ", e.getMessage(), e);
			Toast.makeText(getActivity(), getResources().getString(R.string.toast_error_connection), Toast.LENGTH_LONG).show();
		 }
		 catch (Exception e){
			Toast.makeText(getActivity(), getResources().getString(R.string.toast_error_connection), Toast.LENGTH_LONG).show();
			Log.e("Error  :: ", e.getMessage(), e);
		 }
		 
		 //Click singolo elemento elenco itinerari
		listView = (ListView)rootView.findViewById(R.id.listItinerariConsigliati);
		 
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {



				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long arg) {
							// position indexes listItinerariConsigliati directly, which holds
							// because the adapter was built from this same list.
							Itinerario itinerario = listItinerariConsigliati.get(position);
							Intent i = new Intent(getActivity(), DettaglioActivity.class);	
							// Gson serializes the chosen itinerary, and DettaglioActivity receives
							// it under "itinerarioJson".
							i.putExtra("itinerarioJson", new Gson().toJson(itinerario));
							startActivity(i);
						
		
				}
		 
	    	 
	       }); 
        
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException unless the host is MainHomeActivity; the host
        // receives the section number stored by newInstance.
        super.onAttach(activity);
        ((MainHomeActivity) activity).onSectionAttached(
                getArguments().getInt(ARG_SECTION_NUMBER));
    }
    
    /**
     * Needs the fragment to be attached, since getActivity supplies the system service; false when
     * there is no active network.
     */
    public boolean isOnline() {
    	ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
    
    /**
     * Background fetch for the recommended list; the reply is applied on the main thread in
     * onPostExecute.
     */
    private class ClientAsync extends AsyncTask<URL, Void, String> {

		public ClientAsync() {
		}

		@Override
		protected String doInBackground(URL... urls) {
			String temp = "";
			
			try {
				
				// Any failure is logged and yields "", which onPostExecute turns into the
				// empty-state layout.
				temp= RestClientService.getResponse(urls[0].toString());

			} catch (Exception exc) {
				Log.e(exc.getLocalizedMessage(),exc.getMessage());
			}
			
			return temp;
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(String result) {		
			super.onPostExecute(result);
			// Stops once the fragment is detached, because getActivity would be null for the
			// preference and view lookups below.
			if (!isAdded()) {
				return;
			}
			// Only a non-empty reply overwrites the cache, so a failed fetch keeps the last good
			// list for offline use.
			if (result != null && !result.equals("")) {
				getActivity().getSharedPreferences("shared-preferences-gaia-app", Context.MODE_PRIVATE).edit().putString("jsonResultItinerariConsigliati", result).commit();
			}
			Type listType = new TypeToken<ArrayList<Itinerario>>() {}.getType();
			// Gson returns null for "", so a failed fetch reaches the else branch just as a reply
			// of "[]" does with an empty list.
			listItinerariConsigliati = new Gson().fromJson(result, listType);
				
				if(listItinerariConsigliati != null && !listItinerariConsigliati.isEmpty()){
					ItinerariListViewAdapter adapter = new ItinerariListViewAdapter(getActivity(), listItinerariConsigliati);
					listView.setAdapter(adapter);
					relativeLayoutCaricamentoConsigliati.setVisibility(RelativeLayout.GONE);
				}else{
					// Found through the activity's view tree rather than rootView.
					RelativeLayout nessunConsigliato = (RelativeLayout)getActivity().findViewById(R.id.relativeLayoutNessunConsigliato);
					relativeLayoutCaricamentoConsigliati.setVisibility(RelativeLayout.GONE);
					nessunConsigliato.setVisibility(RelativeLayout.VISIBLE);
				}
				
			
		}

	}

}
