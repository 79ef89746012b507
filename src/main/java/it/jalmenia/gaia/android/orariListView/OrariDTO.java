/*
 * Top-level holder of one Navi, which is null until setNavi is called.
 */
package it.jalmenia.gaia.android.orariListView;

public class OrariDTO {

    private Navi Navi;

    public Navi getNavi() {
        return Navi;
    }

    public void setNavi(Navi Navi) {
        this.Navi = Navi;
    }

}
