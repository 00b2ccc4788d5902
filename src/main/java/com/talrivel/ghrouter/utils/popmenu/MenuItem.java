package com.talrivel.ghrouter.utils.popmenu;

/**
 * One row of a DropPopMenu.
 */
public class MenuItem {
    /**
     * Reported to the menu's click listener as the row id.
     */
    private int itemId;
    private String itemTitle;

    /**
     * Both values are fixed at construction; the title is the text shown in the row.
     */
    public MenuItem(int itemId, String itemTitle) {
        this.itemId = itemId;
        this.itemTitle = itemTitle;
    }

    public int getItemId() {
        return itemId;
    }

    public String getItemTitle() {
        return itemTitle;
    }
}
