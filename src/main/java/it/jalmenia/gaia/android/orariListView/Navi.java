/*
 * Holds a list of Nave that starts as an empty ArrayList until setNave replaces it.
 */
package it.jalmenia.gaia.android.orariListView;

import java.util.ArrayList;
import java.util.List;

public class Navi {

    private List<Nave> Nave = new ArrayList<Nave>();

    public List<Nave> getNave() {
        return Nave;
    }

    public void setNave(List<Nave> Nave) {
        this.Nave = Nave;
    }
}
