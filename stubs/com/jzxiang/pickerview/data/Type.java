/*
 * Stand-in, in stubs/, for the time picker library com.jzxiang.pickerview, which no registry here
 * serves: only the members this app calls.
 */
package com.jzxiang.pickerview.data;

/**
 * The wheels a TimePickerDialog shows: ALL is year, month, day, hour and minute.
 */
public enum Type {
    ALL,
    YEAR_MONTH_DAY
}
