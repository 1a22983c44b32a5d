package cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.activies.data;

/**
 * What the floating tip bar of a booking page shows: icon, text, and the visibility
 * (View.VISIBLE/GONE) of its icon, right arrow and close button.
 */
public class FloatTipData {
    public String iconUrl;
    public CharSequence content;
    /**
     * Each visibility holds a View constant such as VISIBLE or GONE. content is a CharSequence so
     * it can carry styled text.
     */
    public int iconVisibility;
    public int arrowVisibility;
    public int closeVisibility;

    public FloatTipData(String iconUrl, CharSequence content, int iconVisibility, int arrowVisibility, int closeVisibility) {
        this.iconUrl = iconUrl;
        this.content = content;
        this.iconVisibility = iconVisibility;
        this.arrowVisibility = arrowVisibility;
        this.closeVisibility = closeVisibility;
    }
}
