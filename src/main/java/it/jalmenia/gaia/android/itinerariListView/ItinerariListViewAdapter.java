/*
 * Binds a list of Itinerario objects to list_view_row_itinerari rows: short description, thumbnail
 * through ImageLoader, title, comma-joined categories and a notification icon. Rows are recycled
 * through convertView, so each call sets every view, using fallbacks when a value is null or the
 * literal string "null". getItem and getItemId both return the position, so callers index their
 * own copy of the list.
 */
package it.jalmenia.gaia.android.itinerariListView;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import it.jalmenia.gaia.android.R;
import it.jalmenia.gaia.android.util.cacheimage.ImageLoader;

import java.util.List;

public class ItinerariListViewAdapter extends BaseAdapter {

    private final List<Itinerario> data;
    private final Activity activity;
    /**
     * Static, so each new adapter overwrites the inflater shared by all instances.
     */
    private static LayoutInflater inflater = null;

    public ImageLoader imageLoader;

    public ItinerariListViewAdapter(Activity activity, List<Itinerario> data) {
        this.activity = activity;
        this.data = data;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The loader gets the application context rather than the activity.
        imageLoader = new ImageLoader(activity.getApplicationContext());
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index, not the Itinerario.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        // A recycled row keeps its old contents, which is why every branch below sets its view.
        if (convertView == null)
            vi = inflater.inflate(R.layout.list_view_row_itinerari, null);


        // The string "null" is handled like a missing value and shown as empty text.
        if(data.get(position).getDescrizioneBreve() != null && !data.get(position).getDescrizioneBreve().equals("null")) {
            String descBreve = data.get(position).getDescrizioneBreve();

            if( descBreve != null) {
                // Texts over 110 characters are cut to the first 100 plus "... ": a 120-character
                // text shows 104 characters, while one of 105 stays whole.
                if (descBreve.length()> 110) {
                    descBreve = descBreve.substring(0, 100) + "... ";
                }
            } else {
                descBreve = "";
            }

            TextView textDidascalia = (TextView) vi.findViewById(R.id.textDidascalia);
            textDidascalia.setText(descBreve);
        } else {
            String descBreve = "";

            TextView textDidascalia = (TextView) vi.findViewById(R.id.textDidascalia);
            textDidascalia.setText(descBreve);
        }

        String url = "";

        ImageView imageItinerario = (ImageView) vi.findViewById(R.id.imageMiniItinerario);

        if (data.get(position).getFoto()!= null && !data.get(position).getFoto().equals("null")) {
            url = data.get(position).getFoto();
        }

        if (!url.equals("") && (url.contains("http://") || url.contains("https://"))) {
            imageLoader.DisplayImage(url, imageItinerario, true);
        } else {
            imageItinerario.setImageResource(R.drawable.ic_action_photo);
        }

        if(data.get(position).getTitolo() != null && !data.get(position).getTitolo().equals("null")) {
            String titolo = data.get(position).getTitolo();
            TextView textTitolo= (TextView) vi.findViewById(R.id.textTitolo);
            textTitolo.setText(titolo);
        } else {
            String titolo = "";
            TextView textTitolo= (TextView) vi.findViewById(R.id.textTitolo);
            textTitolo.setText(titolo);
        }

        List<String> listaCategorie = data.get(position).getCategorie();

        TextView textCategoryItinerario= (TextView) vi.findViewById(R.id.textCategoryItinerario);
        String categorySegnalazione = "";

        // Example: ["A","B","C"] becomes "A,B,C"; a null list gives "".
        if(listaCategorie != null ) {
            int count = 0;
            for (String categoria : listaCategorie) {
                categorySegnalazione = categorySegnalazione + categoria;
                if (count < listaCategorie.size() - 1) {
                    categorySegnalazione += ",";
                }
                count++;
            }
        }
        ImageView imageNotification = (ImageView) vi.findViewById(R.id.imageViewNotification);

        String notificationConfrontoTrue = "App", notificationConfrontoFalse = "Blank";

        String notification = data.get(position).getTipoNotifica();
        boolean notificable = data.get(position).isNotificabile();
             // getTipoNotifica() must not be null. Only "App" with notificabile true shows the
             // icon; any other pair hides it, also on a recycled row.
             if(notification.equals(notificationConfrontoTrue) && notificable) {
                 imageNotification.setVisibility(View.VISIBLE);
             } else {
                 imageNotification.setVisibility(View.GONE);
             }

        textCategoryItinerario.setText(categorySegnalazione);

        return vi;
    }
}
