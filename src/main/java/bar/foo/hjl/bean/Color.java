/*
 * Pairs two integer resource ids, a source id and a color id, and lets setters replace either one.
 */
package bar.foo.hjl.bean;

public class Color {

    private int srcResId;
    private int colorResId;

    /**
     * Both ids are stored as given, with no check on their values.
     */
    public Color(int srcResId, int colorResId){
        this.srcResId = srcResId;
        this.colorResId = colorResId;
    }

    public int getSrcResId() {
        return srcResId;
    }

    public void setSrcResId(int srcResId) {
        this.srcResId = srcResId;
    }

    public int getColorResId() {
        return colorResId;
    }

    public void setColorResId(int colorResId) {
        this.colorResId = colorResId;
    }
}
