package com.tj.format;

/**
 * The format and theme settings in force, loaded from the preferences at start and on each
 * settings change.
 */
public class AppConfig {

    // Date format: "1" month/day/year, "2" day/month/year, any other year/month/day
    public static String dateFormat = "1";

    // Time format: "1" 12-hour, "2" 24-hour
    public static String timeFormat = "1";

    // Sort order: "1" default, "2" A-Z, "3" Z-A
    public static String sortOrder = "1";

    // Theme: 1 day, 2 night
    public static int mode = 1;
}
