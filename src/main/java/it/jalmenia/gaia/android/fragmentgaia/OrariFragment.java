/*
 * Shows a list of ferry schedule entries (Nave) in a ListView, parsed with Gson from OrariDTO JSON
 * and bound through OrariListViewAdapter. onCreateView picks the data source: JSON passed in the
 * launching intent, else a background ClientAsync fetch when online, else the last response cached
 * in SharedPreferences under "jsonResultOrari". ClientAsync.onPostExecute caches each nonblank
 * response, rebuilds the adapter and hides the loading overlay. The filter menu item toggles the
 * static filter flag and refetches the other list type, and tapping a row opens DettaglioNave with
 * that entry as JSON.
 */
package it.jalmenia.gaia.android.fragmentgaia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import it.jalmenia.gaia.android.DettaglioNave;
import it.jalmenia.gaia.android.MainHomeActivity;
import it.jalmenia.gaia.android.R;
import it.jalmenia.gaia.android.orariListView.Nave;
import it.jalmenia.gaia.android.orariListView.OrariDTO;
import it.jalmenia.gaia.android.orariListView.OrariListViewAdapter;
import it.jalmenia.gaia.android.util.AppUtils;
import it.jalmenia.gaia.android.util.RestClientService;

import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class OrariFragment extends Fragment {
    /**
     * The fragment argument representing the section number for a fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Not read by any code in this class.
     */
    public static final String PROPERTY_REG_ID = "registration_id";

    /**
     * These are static so the async task and the click listener reach the current list and views.
     * Each load replaces the adapter and listOrari together, so a tapped position always indexes
     * the list the adapter was built from.
     */
    public static OrariListViewAdapter adapter;
    static List<Nave> listOrari;
    public static ListView listView;

    Spinner spinner;
    /**
     * Assigned in onCreateView and written by ClientAsync.onPostExecute, so onCreateView must run
     * before any task completes.
     */
    static SharedPreferences settings;

    /**
     * True while departures are shown: set again by each new view, which loads them, and flipped
     * by onOptionsItemSelected on each press of the filter item.
     */
    static boolean filter = true;
    /**
     * Loading overlay: shown when the filter is pressed, hidden once a list is bound or an empty
     * response arrives.
     */
    RelativeLayout relativeLayoutCaricamento;
    TextView testoIntestazione;
    /**
     * resultFromNotifica holds the schedule JSON from the intent extra "listaFromNotifica", or
     * null when the activity was not started with it.
     */
    String resultFromNotifica = null, jsonNotifica = null ;
    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */

    public static OrariFragment newInstance(int sectionNumber) {
        // The section number goes into the arguments bundle, which survives recreation; onAttach
        // reads it back.
        OrariFragment fragment = new OrariFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through this no-argument constructor, so state must travel
     * in the arguments set by newInstance.
     */
    public OrariFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Without this call onCreateOptionsMenu is not invoked and the filter item never appears.
        setHasOptionsMenu(true);
        filter = true;

        View rootView = inflater.inflate(R.layout.fragment_orari, container, false);

        settings = getActivity().getSharedPreferences("shared-preferences-gaia-app", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = settings.edit();

        testoIntestazione = (TextView) rootView.findViewById(R.id.textViewIntestazioneOrari);
        relativeLayoutCaricamento= (RelativeLayout) rootView.findViewById(R.id.relativeLayoutCaricamentoInCorsoOrariFragment);

        listView =  (ListView) rootView.findViewById(R.id.listOrariTraghetti);

        // When present, this JSON is shown at once and no network request or cache lookup happens.
        resultFromNotifica = getActivity().getIntent().getStringExtra("listaFromNotifica");

        if(resultFromNotifica != null) {
            OrariDTO orariDTO = new Gson().fromJson(resultFromNotifica,OrariDTO.class);
            // The same list feeds the adapter and listOrari, which the click listener indexes by
            // position.
            listOrari = orariDTO.getNavi().getNave();
            adapter = new OrariListViewAdapter(getActivity(), listOrari);
            listView.setAdapter(adapter);

            relativeLayoutCaricamento.setVisibility(View.GONE);
        } else {
                // Binding and caching happen in the task's onPostExecute; until then the overlay
                // stays visible.
                ClientAsync client = new ClientAsync();
                try {
                    String result = "";

                    // Offline, the cached JSON is the last nonblank response of either list type,
                    // since departures and arrivals are both stored under the same key.
                    if (AppUtils.isOnline(getActivity())) {
                        URL url = new URL("http://esb.ports.example/services/RSPalinsesto.RSPalinsestoHttpEndpoint?p_tipo=P");
                        client.execute(url);

                        if (result != null && !result.equals("")) {
                            prefsEditor.putString("jsonResultOrari", result);
                            prefsEditor.commit();
                        }
                    } else {
                        // With no cache the overlay stays visible and the list stays empty.
                        if (settings.getString("jsonResultOrari", "") != null && !settings.getString("jsonResultOrari", "").equals("")) {
                            String resultPrefs = settings.getString("jsonResultOrari", "");
                            if (!resultPrefs.equals("")) {
                                listOrari = new Gson().fromJson(resultPrefs, OrariDTO.class).getNavi().getNave();
                                adapter = new OrariListViewAdapter(getActivity(), listOrari);
                                listView.setAdapter(adapter);
                                relativeLayoutCaricamento.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Reached by a malformed URL or by Gson failing on the intent-free cached
                    // JSON.
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_ship_notification), Toast.LENGTH_LONG).show();
                    Log.e("Error  :: ", e.getMessage(), e);
                }
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Nave nave = listOrari.get(position);
                nave.getID().intValue();

                AppUtils.getRegistrationId(getActivity());
                Intent output = new Intent(getActivity(), DettaglioNave.class);
                // The whole entry is sent as Gson JSON under "naveJson" for DettaglioNave to
                // rebuild.
                output.putExtra("naveJson", new Gson().toJson(nave));
                startActivity(output);
            }
        });
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a MainHomeActivity, otherwise the cast throws ClassCastException; the
        // arguments must also exist, as newInstance guarantees.
        super.onAttach(activity);
        ((MainHomeActivity) activity).onSectionAttached(
                getArguments().getInt(ARG_SECTION_NUMBER));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // This menu supplies the action_filter item handled in onOptionsItemSelected.
        inflater.inflate(R.menu.orari_traghetti, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == R.id.action_filter)  {
            relativeLayoutCaricamento.setVisibility(View.VISIBLE);

            try {
                // Example: filter starts true, so the first press sets it false, requests p_tipo=A
                // and shows the arrival icon and header; the second press returns to p_tipo=P and
                // the departure header.
                if (filter) {
                    filter = false;

                    URL url = new URL("http://esb.ports.example/services/RSPalinsesto.RSPalinsestoHttpEndpoint?p_tipo=A");
                    item.setIcon(getResources().getDrawable(R.drawable.change_orario_arr));
                    new ClientAsync().execute(url);

                    testoIntestazione.setText(getResources().getString(R.string.testo_traghetti_arrivo));

                } else {
                    filter = true;

                    URL url = new URL("http://esb.ports.example/services/RSPalinsesto.RSPalinsestoHttpEndpoint?p_tipo=P");
                    item.setIcon(getResources().getDrawable(R.drawable.change_orario_par));
                    new ClientAsync().execute(url);

                    testoIntestazione.setText(getResources().getString(R.string.testo_traghetti_partenza));
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs one request off the main thread and binds the result on the main thread; only the first
     * URL passed to execute is used.
     */
    private class ClientAsync extends AsyncTask<URL, Void, String> {

        @Override
        protected String doInBackground(URL... params) {

            String result = "";
            try {
                // Any exception is logged and leaves result as "", so onPostExecute takes the
                // no-content path and shows a toast.
                result = RestClientService.getResponse(params[0].toString());

            } catch (Exception exc) {
                    Log.e(exc.getLocalizedMessage(), exc.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            // An empty or blank response keeps the previous cached value.
            if (result != null && result.trim().length() > 0) {
                settings.edit().putString("jsonResultOrari", result).commit();
            }

            // Null, empty, blank, or exactly {"Navi":null} counts as no content: the current list
            // stays, the overlay hides and a toast appears. A {"Navi":null} response is still
            // cached by the step above.
            if(result == null || result.equals("") || "{\"Navi\":null}".equals(result) || result.trim().length() == 0) {

                relativeLayoutCaricamento.setVisibility(View.GONE);
                Toast.makeText(getActivity(), getResources().getString(R.string.toast_error_no_content), Toast.LENGTH_SHORT).show();
            } else {

                Log.i("risultato", result);

                try {
                    // Throwables from parsing or binding are caught here, so the previous list
                    // remains in place.
                    OrariDTO orariDTO = new Gson().fromJson(result, OrariDTO.class);
                    listOrari = orariDTO.getNavi().getNave();

                    adapter = new OrariListViewAdapter(getActivity(), listOrari);

                    listView.setAdapter(adapter);
                    relativeLayoutCaricamento.setVisibility(View.GONE);
                } catch (Throwable e) {
                }
            }

            // A "[]" body first goes through the parse above, where Gson cannot read an array as
            // OrariDTO; this check then hides the overlay and shows the no-content toast.
            if("[]".equals(result)) {
                relativeLayoutCaricamento.setVisibility(View.GONE);
                Toast.makeText(getActivity(), getResources().getString(R.string.toast_error_no_content), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
