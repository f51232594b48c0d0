/*
 * Lists the ranges a date span can be chosen from, including a custom one.
 */
package cz.jalsalin.android.rem.free.util;

/**
 * Date range
 */
public enum DateRange {
    CUSTOM, LAST_SEVEN_DAYS, LAST_THIRTY_DAYS, THIS_MONTH, LAST_MONTH, ALL
}
