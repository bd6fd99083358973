/*
 * Stand-in, in stubs/, for the time picker library com.jzxiang.pickerview, which no registry here
 * serves: only the members this app calls.
 */
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
