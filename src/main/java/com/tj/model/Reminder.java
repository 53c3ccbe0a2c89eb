/*
 * Carries one entry between the screens and the DAOs. New entries come from the short constructor
 * with id -1 and no timestamp or item name; EntryDao.readEntries uses the full one, which adds the
 * row id, timestamp and item name.
 */
package com.tj.model;

/**
 * An entry of an item. Date and time are held in the display forms of AppConfig; the stored
 * forms ("yyyy / MM / dd", "HH : mm") that the full constructor also receives are not kept.
 */
public class Reminder {

    /**
     * Stays -1 for an entry not yet stored; EntryDao.updateEntry matches rows on it.
     */
    private int id = -1;
    private int itemId;
    private String date;
    private String time;
    /**
     * Written to the entries table's reminder column, which defaults to 0.
     */
    private int reminder;
    private String notes;
    private String timestamp;
    private String itemName;
    private boolean selected = false;

    public Reminder(int itemId, String date, String time, int reminder, String notes) {
        this.itemId = itemId;
        this.date = date;
        this.time = time;
        this.reminder = reminder;
        this.notes = notes;
    }

    /**
     * Parameter order follows readEntries: display date, stored date, display time, stored time,
     * then reminder, notes, timestamp and item name.
     */
    public Reminder(int id, int itemId, String date, String sortableDate, String time,
            String sortableTime, int reminder, String notes, String timestamp, String itemName) {
        this(itemId, date, time, reminder, notes);
        this.id = id;
        this.timestamp = timestamp;
        this.itemName = itemName;
    }

    public int getId() {
        return id;
    }

    public int getItemId() {
        return itemId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getReminder() {
        return reminder;
    }

    public void setReminder(int reminder) {
        this.reminder = reminder;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getItemName() {
        return itemName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
