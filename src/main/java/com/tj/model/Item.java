/*
 * Holds one item's row fields plus its entries and a checked flag. ItemDao.readItems builds it
 * with the full constructor, while an item made with the short one keeps id -1, no timestamp and
 * an empty entry list.
 */
package com.tj.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An item of the journal with its entries, newest first.
 */
public class Item {

    /**
     * -1 until the item is read back from the store; ItemDao.updateItem matches rows on it.
     */
    private int id = -1;
    private String name;
    private int favorite;
    private int categoryId;
    private String timestamp;
    private List<Reminder> entries = new ArrayList<Reminder>();
    private boolean checked = false;

    public Item(String name, int favorite, int categoryId) {
        this.name = name;
        this.favorite = favorite;
        this.categoryId = categoryId;
    }

    /**
     * The entries list passed in is kept as is, not copied.
     */
    public Item(int id, String name, int favorite, String timestamp, List<Reminder> entries, int categoryId) {
        this(name, favorite, categoryId);
        this.id = id;
        this.timestamp = timestamp;
        this.entries = entries;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public List<Reminder> getEntries() {
        return entries;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
