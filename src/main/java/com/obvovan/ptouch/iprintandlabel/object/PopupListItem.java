package com.obvovan.ptouch.iprintandlabel.object;

/**
 * <h1>PopupListItem</h1>
 *
 * This class is the data object class that is shown item on the popup menu.
 *
 */
public class PopupListItem {
    /**
     * Package-private, so other classes in this package may read or change them without the
     * accessors.
     */
    String itemTitle;
    boolean itemSelected;

    public PopupListItem(String title, boolean selected) {
        itemTitle = title;
        itemSelected = selected;
    }

    public boolean isItemSelected() {
        return itemSelected;
    }

    public void setItemSelected(boolean itemSelected) {
        this.itemSelected = itemSelected;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }
};
