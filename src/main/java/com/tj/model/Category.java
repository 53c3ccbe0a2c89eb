package com.tj.model;

/**
 * A user's category, shown in the drawer below the fixed rows.
 */
public class Category extends NavigationItem {

    private int id = -1;

    public Category(String name) {
        super(name, 0);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public boolean isCategory() {
        return true;
    }
}
