package com.tj.model;

/**
 * A row of the navigation drawer: a label with its icon.
 */
public class NavigationItem {

    private String name;
    private int icon;

    public NavigationItem(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public boolean isCategory() {
        return false;
    }
}
