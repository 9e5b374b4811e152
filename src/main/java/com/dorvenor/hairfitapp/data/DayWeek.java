/*
 * Immutable holder set once in the constructor; type is expected to be TYPE or DAY, though nothing
 * checks it.
 */
package com.dorvenor.hairfitapp.data;

/**
 * One row of the day-of-week chooser: a week type (TYPE) or one of its days (DAY), by its text.
 */
public class DayWeek {
    public static final int TYPE = 0;
    public static final int DAY = 1;

    private final int type;
    private final String data;

    public DayWeek(int type, String data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
