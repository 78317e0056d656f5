// Stand-in for Android-PickerView's com.bigkoo.pickerview.TimePickerView (not served by any registry here).
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A date/time picker dialog: one number wheel per field switched on by setType (year, month, day, hour,
 * minute, second), each with its label. "确定" hands the picked time to the OnTimeSelectListener; "取消" closes.
 */
public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] MIN = {1900, 1, 1, 0, 0, 0};
    private static final int[] MAX = {2100, 12, 31, 23, 59, 59};

    private final Builder builder;
    private Calendar date = Calendar.getInstance();

    private TimePickerView(Builder builder) {
        this.builder = builder;
    }

    /** The time the wheels start at. */
    public void setDate(Calendar date) {
        this.date = date;
    }

    public void show() {
        final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
        LinearLayout row = new LinearLayout(builder.context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < FIELDS.length; i++) {
            if (!builder.type[i]) {
                continue;
            }
            final String label = builder.labels[i] == null ? "" : builder.labels[i];
            NumberPicker picker = new NumberPicker(builder.context);
            picker.setMinValue(MIN[i]);
            picker.setMaxValue(MAX[i]);
            picker.setValue(date.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            picker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return String.format(Locale.US, "%02d", value) + (builder.centerLabel ? "" : label);
                }
            });
            // Text size only takes effect from API 29, where NumberPicker gained setTextSize;
            // below that this stub ignores contentSize, while the library's own wheel views apply
            // it on every API level.
            if (Build.VERSION.SDK_INT >= 29) {
                picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.contentSize,
                        builder.context.getResources().getDisplayMetrics()));
            }
            pickers[i] = picker;
            row.addView(picker);
            if (builder.centerLabel) {
                TextView labelView = new TextView(builder.context);
                labelView.setText(label);
                labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.contentSize);
                row.addView(labelView);
            }
        }
        // The day wheel follows the length of the picked month.
        NumberPicker.OnValueChangeListener monthChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (pickers[2] != null) {
                    pickers[2].setMaxValue(picked(pickers).getActualMaximum(Calendar.DAY_OF_MONTH));
                }
            }
        };
        for (int i = 0; i < 2; i++) {
            if (pickers[i] != null) {
                pickers[i].setOnValueChangedListener(monthChange);
            }
        }
        monthChange.onValueChange(null, 0, 0);

        // Opens as an AlertDialog with Android's dialog buttons, whereas the library by default
        // lays its wheel panel, with its own cancel and submit bar, over the bottom of the
        // activity window.
        AlertDialog dialog = new AlertDialog.Builder(builder.context)
                .setView(row)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        builder.listener.onTimeSelect(picked(pickers).getTime(), null);
                    }
                })
                .show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(builder.submitColor);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(builder.cancelColor);
    }

    /** The start date with the shown wheels' values put in (day cut to the month's length). */
    private Calendar picked(NumberPicker[] pickers) {
        int[] values = new int[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            values[i] = pickers[i] != null ? pickers[i].getValue() : date.get(FIELDS[i]) + (i == 1 ? 1 : 0);
        }
        Calendar picked = (Calendar) date.clone();
        picked.set(values[0], values[1] - 1, 1, values[3], values[4], values[5]);
        picked.set(Calendar.MILLISECOND, 0);
        picked.set(Calendar.DAY_OF_MONTH, Math.min(values[2], picked.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return picked;
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private int submitColor = 0xFF057DFF;
        private int cancelColor = 0xFF057DFF;
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels = new String[6];
        private int contentSize = 18;
        private boolean centerLabel;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setSubmitColor(int submitColor) {
            this.submitColor = submitColor;
            return this;
        }

        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        /** Which wheels show: year, month, day, hour, minute, second. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            this.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /** Wheel text size in sp. */
        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        /** true: each label stands once beside its wheel; false: every value carries its label. */
        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
