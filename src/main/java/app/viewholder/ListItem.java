/*
 * The fields are set only in the constructor and read through the getters. Being package-private,
 * they can still be changed by code in app.viewholder.
 */
package app.viewholder;

/**
 * One drawer row: a title, a subtitle and an icon resource.
 */
public class ListItem {

    String title;
    String subtitle;
    int iconResId;

    public ListItem(String title, String subtitle, int iconResId) {
        this.title = title;
        this.subtitle = subtitle;
        this.iconResId = iconResId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getIconResId() {
        return iconResId;
    }
}
