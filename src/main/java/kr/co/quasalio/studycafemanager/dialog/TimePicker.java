/*
 * Lays out three NumberPickers in a row, hours 0 to 23 then minutes and seconds 0 to 59, each
 * starting at the value given and shown with two digits. The getters read them back. The children
 * keep this order, so code that sets them by index treats child 0 as hours.
 */
package kr.co.quasalio.studycafemanager.dialog;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * Picks a time of day to the second: hours (0 to 23), minutes and seconds side by side.
 */
public class TimePicker extends LinearLayout {
    private final NumberPicker mHour, mMinute, mSecond;

    public TimePicker(Context context, int hour, int minute, int seconds) {
        super(context);
        setOrientation(HORIZONTAL);
        mHour = addPicker(context, 23, hour);
        mMinute = addPicker(context, 59, minute);
        mSecond = addPicker(context, 59, seconds);
    }

    private NumberPicker addPicker(Context context, int max, int value) {
        // The range is set before the value so the given value is not fitted into the picker's
        // default range.
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Pads to two digits, so 7 shows as "07".
                return String.format("%02d", value);
            }
        });
        addView(picker);
        return picker;
    }

    public int getHour() {
        return mHour.getValue();
    }

    public int getMinute() {
        return mMinute.getValue();
    }

    public int getSeconds() {
        return mSecond.getValue();
    }
}
