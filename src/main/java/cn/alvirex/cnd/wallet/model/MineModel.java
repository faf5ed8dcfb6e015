/*
 * Plain holder whose two values are set one at a time through setters; icon holds a drawable
 * resource id.
 */
package cn.alvirex.cnd.wallet.model;

/**
 * One row of the Mine list: an icon resource id and a title.
 */
public class MineModel {

    private int icon;
    private String title;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
