/*
 * Binds a list of PuntoInteresse objects to list_view_row_dettaglio_poi rows, each showing a
 * thumbnail loaded through ImageLoader and a title. Recycled rows are fully reset on each getView
 * call, with a placeholder image and empty text when values are null or the string "null".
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

public class PoiListViewAdapter extends BaseAdapter {

    private Activity activity = null;
    private List<PuntoInteresse> dataPOI = null;

    /**
     * Static, so each new adapter overwrites the inflater shared by all instances.
     */
    private static LayoutInflater inflater = null;
    public ImageLoader imageLoader;

    public PoiListViewAdapter(Activity activity, List<PuntoInteresse> dataPOI ) {

        this.activity = activity;
        this.dataPOI = dataPOI;

        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader = new ImageLoader(activity.getApplicationContext());
    }

    @Override
    public int getCount() {
        return dataPOI.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index, not the PuntoInteresse.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.list_view_row_dettaglio_poi, null);

        String url = "";

        ImageView imagePOI = (ImageView) vi.findViewById(R.id.imageMiniPOI);
        // The literal "null" is treated as no photo.
        if(dataPOI.get(position).getFoto() != null && !dataPOI.get(position).getFoto().equals("null")) {
            url = dataPOI.get(position).getFoto();
        }

        if (!url.equals("") && (url.contains("http://") || url.contains("https://"))) {
            imageLoader.DisplayImage(url, imagePOI, true);
        } else {
            imagePOI.setImageResource(R.drawable.ic_action_photo);
        }

        String titoloPOI = "";
        // Starting from "" makes a missing title clear the recycled row's old text.
        if(dataPOI.get(position).getTitolo() != null && !dataPOI.get(position).getTitolo().equals("null")) {
            titoloPOI = dataPOI.get(position).getTitolo();
        }

        TextView textTitoloPOI = (TextView) vi.findViewById(R.id.textDidascaliaPOI);
        textTitoloPOI.setText(titoloPOI);

        return vi;
    }
}
