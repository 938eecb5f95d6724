// Stand-in for Android-PickerView (com.bigkoo.pickerview): hands on to Android's DatePickerDialog
// (if year/month/day are shown) and then TimePickerDialog (if hours/minutes are shown), within the
// given date range, and reports the chosen moment.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {
    private final TimePickerBuilder builder;

    public TimePickerView(TimePickerBuilder builder) {
        this.builder = builder;
    }

    public void show() {
        boolean[] type = builder.type;
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MILLISECOND, 0);
        // No seconds can be picked in this stub. With type[5] set, the current second is kept;
        // otherwise it is zero. The library shows a seconds wheel instead.
        if (!type[5]) {
            calendar.set(Calendar.SECOND, 0);
        }
        clamp(calendar);
        boolean withTime = type[3] || type[4];
        if (type[0] || type[1] || type[2]) {
            showDate(calendar, withTime);
        } else if (withTime) {
            showTime(calendar);
        }
    }

    private void showDate(final Calendar calendar, final boolean withTime) {
        DatePickerDialog dialog = new DatePickerDialog(builder.context, (view, year, month, day) -> {
            calendar.set(year, month, day);
            if (withTime) {
                showTime(calendar);
            } else {
                deliver(calendar, view);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (builder.startDate != null) {
            dialog.getDatePicker().setMinDate(builder.startDate.getTimeInMillis());
        }
        if (builder.endDate != null) {
            dialog.getDatePicker().setMaxDate(builder.endDate.getTimeInMillis());
        }
        decorate(dialog, dialog);
        dialog.show();
    }

    private void showTime(final Calendar calendar) {
        TimePickerDialog dialog = new TimePickerDialog(builder.context, (view, hour, minute) -> {
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            deliver(calendar, view);
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        decorate(dialog, dialog);
        dialog.show();
    }

    /** Title, button texts and outside-touch behaviour; the dialog keeps handling its own buttons. */
    private void decorate(AlertDialog dialog, android.content.DialogInterface.OnClickListener buttons) {
        if (builder.title != null) {
            dialog.setTitle(builder.title);
        }
        if (builder.submitText != null) {
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, builder.submitText, buttons);
        }
        if (builder.cancelText != null) {
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, builder.cancelText, buttons);
        }
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
    }

    private void deliver(Calendar calendar, View view) {
        clamp(calendar);
        if (builder.selectListener != null) {
            builder.selectListener.onTimeSelect(calendar.getTime(), view);
        }
    }

    private void clamp(Calendar calendar) {
        if (builder.startDate != null && calendar.before(builder.startDate)) {
            calendar.setTimeInMillis(builder.startDate.getTimeInMillis());
        }
        if (builder.endDate != null && calendar.after(builder.endDate)) {
            calendar.setTimeInMillis(builder.endDate.getTimeInMillis());
        }
    }
}
