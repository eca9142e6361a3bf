package com.jalvaza.sdk.widget.timepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time picker limited to a range. Both bounds and the result use the pattern
 * {@code yyyy-MM-dd HH:mm}; the picker opens at the end of the range, and "确定" hands the chosen
 * time (kept inside the range) to the {@link ResultHandler}.
 */
public class DatePickerDialog extends DialogFragment {

    public static final String PATTERN = "yyyy-MM-dd HH:mm";
    private static final String ARG_START = "start_time";
    private static final String ARG_END = "end_time";

    private ResultHandler mHandler;
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;

    /**
     * @param start earliest time that can be picked, as {@code yyyy-MM-dd HH:mm}
     * @param end   latest time that can be picked, in the same pattern
     */
    public static DatePickerDialog newInstance(String start, String end) {
        DatePickerDialog dialog = new DatePickerDialog();
        Bundle args = new Bundle();
        args.putString(ARG_START, start);
        args.putString(ARG_END, end);
        dialog.setArguments(args);
        return dialog;
    }

    public void setHandler(ResultHandler handler) {
        mHandler = handler;
    }

    private static Date parse(String text, Date fallback) {
        if (text == null) {
            return fallback;
        }
        try {
            // The text must follow PATTERN. Text that fails to parse, like null text, gives the
            // fallback.
            return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return fallback;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no arguments both bounds fall back to their defaults.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // A missing end means now, and a missing start means the epoch, so the range is open
        // towards the past.
        final Date end = parse(args.getString(ARG_END), new Date());
        final Date start = parse(args.getString(ARG_START), new Date(0));

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);

        mDatePicker = new DatePicker(getActivity());
        mDatePicker.setCalendarViewShown(false);
        mDatePicker.setSpinnersShown(true);
        mDatePicker.setMinDate(start.getTime());
        // The max date is set only when the range is not reversed; otherwise the picker keeps its
        // own maximum.
        if (end.getTime() >= start.getTime()) {
            mDatePicker.setMaxDate(end.getTime());
        }
        Calendar initial = Calendar.getInstance();
        // Date and time both open at the end of the range.
        initial.setTime(end);
        mDatePicker.updateDate(initial.get(Calendar.YEAR), initial.get(Calendar.MONTH),
                initial.get(Calendar.DAY_OF_MONTH));
        root.addView(mDatePicker);

        mTimePicker = new TimePicker(getActivity());
        mTimePicker.setIs24HourView(true);
        mTimePicker.setCurrentHour(initial.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setCurrentMinute(initial.get(Calendar.MINUTE));
        root.addView(mTimePicker);

        return new AlertDialog.Builder(getActivity())
                .setTitle("选择时间")
                .setView(root)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String result = pickedTime(start, end);
                        if (mHandler != null) {
                            mHandler.handle(result);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    /**
     * The picked date and time as {@code yyyy-MM-dd HH:mm}, moved into [start, end] if outside.
     */
    private String pickedTime(Date start, Date end) {
        Calendar picked = Calendar.getInstance();
        // clear() zeroes the milliseconds. Without it, the current time's milliseconds would leak
        // in, and picking exactly the end time would count as after it.
        picked.clear();
        picked.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(),
                mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute(), 0);
        Date time = picked.getTime();
        // A time before start becomes start, and a time after end becomes end.
        if (time.before(start)) {
            time = start;
        } else if (time.after(end)) {
            time = end;
        }
        // The result uses the same pattern and locale as parse(), so it can be passed back as a
        // bound.
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(time);
    }

    /**
     * Receives the picked time as {@code yyyy-MM-dd HH:mm}.
     */
    public interface ResultHandler {
        void handle(String time);
    }
}
