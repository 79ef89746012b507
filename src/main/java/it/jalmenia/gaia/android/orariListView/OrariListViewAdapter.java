/*
 * BaseAdapter that turns a list of Nave into rows built from the list_view_row_orari layout.
 * getCount follows the list size. getView fills a new or recycled row with the NAVE and PORTO
 * text, a label chosen by TIPO, and DATA_ORA reformatted as a readable date. The constructor must
 * run before any getView call, because it sets the shared static inflater and creates the
 * ImageLoader.
 */
package it.jalmenia.gaia.android.orariListView;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import it.jalmenia.gaia.android.R;
import it.jalmenia.gaia.android.util.cacheimage.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrariListViewAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<Nave> data;
    /**
     * Static, so each new adapter overwrites the inflater that all instances share with one taken
     * from its own activity.
     */
    private static LayoutInflater inflater=null;

    public OrariListViewAdapter(Activity a, List<Nave> d) {
        activity = a;
        data=d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader=new ImageLoader(activity.getApplicationContext());

    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position itself, not the Nave at that position, which is the same value
     * getItemId gives.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public ImageLoader imageLoader;


    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        Context context = parent.getContext();

        // A null convertView means there is no row to reuse, so a fresh one is inflated. Otherwise
        // the recycled row's views are overwritten below.
        if(convertView==null)
            vi = inflater.inflate(R.layout.list_view_row_orari, null);

        // NAVE
        TextView textNave = (TextView) vi.findViewById(R.id.textNave);
        // Null and the literal text "null" both become an empty string.
        String nave = ((data.get(position).getNAVE() != null && !data.get(position).getNAVE().equals("null")) ? data.get(position).getNAVE() : "");
        // Only values over 110 characters are cut, down to the first 100 plus "... ". A
        // 105-character name is kept whole.
        nave= (nave!= null ? (nave.length() > 110 ?  nave.substring(0, 100) + "... " : nave) : "");
        textNave.setText(nave);

        // TIPO
        TextView etichettaPorto = (TextView) vi.findViewById(R.id.textViewPortoLabel);
        // TIPO must not be null here. "P" in either case selects textViewPortoDestinazione, and
        // any other value selects textViewPortoProvenienza.
        if(data.get(position).getTIPO().equalsIgnoreCase("P")) {
            etichettaPorto.setText(context.getResources().getString(R.string.textViewPortoDestinazione));
        }else {
            etichettaPorto.setText(context.getResources().getString(R.string.textViewPortoProvenienza));
        }

        // PORTO
        TextView textPorto =(TextView) vi.findViewById(R.id.textViewStatoNave);
        String porto = ((data.get(position).getPORTO() != null && !data.get(position).getPORTO().equals("null")) ? data.get(position).getPORTO() : "");
        porto= (porto!= null ? (porto.length() > 110 ?  porto.substring(0, 100) + "... " : porto) : "");
        textPorto.setText(porto);

        //ORARIO_PROG
        TextView textOrarioProg =(TextView) vi.findViewById(R.id.textViewOrarioProg);
        String orarioProg = ((data.get(position).getDATA_ORA() != null && !data.get(position).getDATA_ORA().equals("null")) ? data.get(position).getDATA_ORA() : "");
        Date date = null;
        String dateStr = "";
        // The Z letters parse an RFC 822 offset such as +0100. The result is then formatted in the
        // device's default time zone.
        SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");
        // The trailing space in this pattern also appears in the sentinel string checked below, so
        // the two must change together.
        SimpleDateFormat targetFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm ");
        try {
            date = originalFormat.parse(orarioProg);
            dateStr = targetFormat.format(date);

        } catch (ParseException e) {
            // On a parse failure, including the empty string that a null DATA_ORA produces,
            // dateStr stays empty and the row falls through to ----.
            e.printStackTrace();
        }

        // 01/01/1900 00:00 is shown as no scheduled time
        if(dateStr!=null && !dateStr.equals("01/01/1900 00:00 ")) {
            textOrarioProg.setText(dateStr);
        }else{
            // Also reached when dateStr is empty, since a failed parse leaves it unchanged.
            textOrarioProg.setText("----");
        }

        return vi;
    }
}
