/*
 * Stand-in, in stubs/, for the time picker library com.jzxiang.pickerview, which no registry here
 * serves: only the members this app calls, on Android's own NumberPicker wheels.
 */
package com.jzxiang.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A dialog with a wheel for each field of its type, starting at the current time and kept within
 * min..max. Sure hands the picked moment (seconds 0) to the callback; cancel only closes.
 */
public class TimePickerDialog extends DialogFragment implements NumberPicker.OnValueChangeListener {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};

    private Builder mBuilder;
    private final Calendar mCalendar = Calendar.getInstance();
    private final List<NumberPicker> mWheels = new ArrayList<>();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        mCalendar.setTimeInMillis(clamp(mBuilder.currentMillseconds));
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        mWheels.clear();
        for (int i = 0; i < (mBuilder.type == Type.ALL ? FIELDS.length : 3); i++) {
            NumberPicker wheel = new NumberPicker(context);
            wheel.setOnValueChangedListener(this);
            // The normal text colour and the text size reach the wheels only from API 29, where
            // NumberPicker gained setTextColor and setTextSize; on older systems this stub ignores
            // both, while the library's own wheels always apply them.
            if (Build.VERSION.SDK_INT >= 29) {
                wheel.setTextColor(mBuilder.wheelItemTextNormalColor);
                wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        mBuilder.wheelItemTextSize, context.getResources().getDisplayMetrics()));
            }
            for (int c = 0; c < wheel.getChildCount(); c++) {
                View child = wheel.getChildAt(c);
                if (child instanceof EditText) {
                    ((EditText) child).setTextColor(mBuilder.wheelItemTextSelectorColor);
                }
            }
            mWheels.add(wheel);
            wheels.addView(wheel);
            if (FIELDS[i] == Calendar.HOUR_OF_DAY || FIELDS[i] == Calendar.MINUTE) {
                TextView unit = new TextView(context);
                unit.setText(FIELDS[i] == Calendar.HOUR_OF_DAY ? mBuilder.hourText : mBuilder.minuteText);
                wheels.addView(unit);
            }
        }
        showTime();
        return new AlertDialog.Builder(context)
                .setTitle(mBuilder.title)
                .setView(wheels)
                .setPositiveButton(mBuilder.sureString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mBuilder.callBack != null) {
                            mBuilder.callBack.onDateSet(TimePickerDialog.this, picked());
                        }
                    }
                })
                .setNegativeButton(mBuilder.cancelString, null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog dialog = (AlertDialog) getDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mBuilder.themeColor);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mBuilder.themeColor);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        mCalendar.setTimeInMillis(picked());
        showTime();
    }

    private long clamp(long millseconds) {
        return Math.max(mBuilder.minMillseconds, Math.min(mBuilder.maxMillseconds, millseconds));
    }

    /**
     * The moment the wheels show, within min..max; a day past the month's end becomes its last.
     */
    private long picked() {
        Calendar calendar = (Calendar) mCalendar.clone();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < mWheels.size(); i++) {
            int value = mWheels.get(i).getValue();
            if (FIELDS[i] == Calendar.MONTH) {
                value--;
            } else if (FIELDS[i] == Calendar.DAY_OF_MONTH) {
                value = Math.min(value, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
            calendar.set(FIELDS[i], value);
        }
        return clamp(calendar.getTimeInMillis());
    }

    private void showTime() {
        Calendar min = Calendar.getInstance();
        min.setTimeInMillis(mBuilder.minMillseconds);
        Calendar max = Calendar.getInstance();
        max.setTimeInMillis(mBuilder.maxMillseconds);
        int[] lowest = {min.get(Calendar.YEAR), 1, 1, 0, 0};
        // The month, day, hour and minute wheels keep their full ranges even in the first or last
        // year, and picked only clamps the result afterwards; the library's picker narrows those
        // wheels to the min and max instead.
        int[] highest = {max.get(Calendar.YEAR), 12, mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59};
        for (int i = 0; i < mWheels.size(); i++) {
            NumberPicker wheel = mWheels.get(i);
            wheel.setMinValue(lowest[i]);
            wheel.setMaxValue(highest[i]);
            wheel.setWrapSelectorWheel(mBuilder.cyclic);
            wheel.setValue(mCalendar.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0));
        }
    }

    public static class Builder {
        private OnDateSetListener callBack;
        private String cancelString;
        private String sureString;
        private String title;
        private String hourText;
        private String minuteText;
        private boolean cyclic;
        private long minMillseconds;
        private long maxMillseconds = Long.MAX_VALUE;
        private long currentMillseconds = System.currentTimeMillis();
        private int themeColor;
        private Type type = Type.ALL;
        private int wheelItemTextNormalColor;
        private int wheelItemTextSelectorColor;
        private int wheelItemTextSize;

        public Builder setCallBack(OnDateSetListener listener) {
            callBack = listener;
            return this;
        }

        public Builder setCancelStringId(String left) {
            cancelString = left;
            return this;
        }

        public Builder setSureStringId(String right) {
            sureString = right;
            return this;
        }

        public Builder setTitleStringId(String title) {
            this.title = title;
            return this;
        }

        public Builder setHourText(String hour) {
            hourText = hour;
            return this;
        }

        public Builder setMinuteText(String minute) {
            minuteText = minute;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setMinMillseconds(long millseconds) {
            minMillseconds = millseconds;
            return this;
        }

        public Builder setMaxMillseconds(long millseconds) {
            maxMillseconds = millseconds;
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            currentMillseconds = millseconds;
            return this;
        }

        public Builder setThemeColor(int color) {
            themeColor = color;
            return this;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setWheelItemTextNormalColor(int color) {
            wheelItemTextNormalColor = color;
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            wheelItemTextSelectorColor = color;
            return this;
        }

        public Builder setWheelItemTextSize(int size) {
            wheelItemTextSize = size;
            return this;
        }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.mBuilder = this;
            return dialog;
        }
    }
}
