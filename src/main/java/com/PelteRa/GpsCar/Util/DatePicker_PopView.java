package com.PelteRa.GpsCar.Util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.PelteRa.GpsCar.DatePicker.OnWheelChangedListener;
import com.PelteRa.GpsCar.DatePicker.OnWheelClickedListener;
import com.PelteRa.GpsCar.DatePicker.WheelView;
import com.PelteRa.GpsCar.DatePicker.WheelViewAdapter;
import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date and time picker shown from the bottom of the history screen. It starts at the given
 * "yyyy-MM-dd HH:mm" (or now, if that does not parse). The result goes to the "DatePickerTime"
 * preference of "globalvariable": cleared to "" when the picker opens, so cancel or a dismiss from
 * outside leaves "" (no choice), and set to the picked "yyyy-MM-dd HH:mm" by submit.
 */
public class DatePicker_PopView extends PopupWindow {

	private static final int YEARS_BACK = 10;

	private Context context;
	private SharedPreferences globalVariablesp;
	private WheelView yearWheel, monthWheel, dayWheel, hourWheel, minWheel;
	private int minYear;

	public DatePicker_PopView(Activity context, String currentDateTime) {
		// The last argument makes the popup focusable. With setOutsideTouchable and a background
		// set, a tap outside dismisses it.
		super(LayoutInflater.from(context).inflate(R.layout.date_picker_pop_view, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.context = context;
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setOutsideTouchable(true);

		globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		// commit() writes synchronously, so the "" is stored before the picker shows, and a reader
		// after dismiss never sees an earlier choice.
		globalVariablesp.edit().putString("DatePickerTime", "").commit();

		Calendar start = Calendar.getInstance();
		try {
			// A null or malformed string throws and is caught here.
			start.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(currentDateTime));
		} catch (Exception e) {
			// Starts at the current time instead.
		}
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		int year = start.get(Calendar.YEAR);
		// The range is this year minus 10 through this year, widened to take in a start year that
		// lies outside it.
		minYear = Math.min(year, thisYear - YEARS_BACK);
		int maxYear = Math.max(year, thisYear);

		View view = getContentView();
		// daysInMonth reads the year and month wheels, so both must exist before the day wheel is
		// built.
		yearWheel = initWheel(view, R.id.year, minYear, maxYear, "%d", year);
		monthWheel = initWheel(view, R.id.month, 1, 12, "%02d", start.get(Calendar.MONTH) + 1);
		dayWheel = initWheel(view, R.id.day, 1, daysInMonth(), "%02d", start.get(Calendar.DAY_OF_MONTH));
		hourWheel = initWheel(view, R.id.hour, 0, 23, "%02d", start.get(Calendar.HOUR_OF_DAY));
		minWheel = initWheel(view, R.id.min, 0, 59, "%02d", start.get(Calendar.MINUTE));

		// The day wheel follows the month's length.
		OnWheelChangedListener monthLengthListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The day wheel clamps its current item, so day 31 (index 30) becomes index 27
				// when a 28-day February is picked.
				dayWheel.setViewAdapter(new NumericWheelAdapter(DatePicker_PopView.this.context,
						1, daysInMonth(), "%02d"));
			}
		};
		yearWheel.addChangingListener(monthLengthListener);
		monthWheel.addChangingListener(monthLengthListener);

		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Wheel items are indexes: year is minYear + index, month and day are index + 1,
				// hour and minute are the index. Locale.US keeps the digits ASCII.
				String picked = String.format(Locale.US, "%04d-%02d-%02d %02d:%02d",
						minYear + yearWheel.getCurrentItem(),
						monthWheel.getCurrentItem() + 1,
						dayWheel.getCurrentItem() + 1,
						hourWheel.getCurrentItem(),
						minWheel.getCurrentItem());
				globalVariablesp.edit().putString("DatePickerTime", picked).commit();
				dismiss();
			}
		});
	}

	/** Sets up one wheel over min..max at the given value; a tapped item becomes the current one. */
	private WheelView initWheel(View view, int id, int min, int max, String format, int value) {
		WheelView wheel = (WheelView) view.findViewById(id);
		wheel.setViewAdapter(new NumericWheelAdapter(context, min, max, format));
		// setCurrentItem clamps a value outside min..max to the nearest end.
		wheel.setCurrentItem(value - min);
		wheel.addClickingListener(new OnWheelClickedListener() {
			@Override
			public void onItemClicked(WheelView clicked, int itemIndex) {
				clicked.setCurrentItem(itemIndex);
			}
		});
		return wheel;
	}

	/** Days in the month the year and month wheels show. */
	private int daysInMonth() {
		Calendar calendar = Calendar.getInstance();
		// Day 1 keeps the month from rolling over, as day 31 would in February. clear() drops the
		// current time fields. The month index is 0-based, as Calendar expects.
		calendar.clear();
		calendar.set(minYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** Wheel items min..max as centred text, formatted with the given pattern. */
	private static class NumericWheelAdapter implements WheelViewAdapter {
		private Context context;
		private int min, max;
		private String format;

		NumericWheelAdapter(Context context, int min, int max, String format) {
			this.context = context;
			this.min = min;
			this.max = max;
			this.format = format;
		}

		// The range never changes, so there is nothing to tell an observer.
		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			TextView text = getTextView(convertView);
			text.setText(String.format(Locale.US, format, min + index));
			return text;
		}

		@Override
		public int getItemsCount() {
			// The range includes both ends, so 1..12 gives 12 items.
			return max - min + 1;
		}

		@Override
		public View getEmptyItem(View convertView, ViewGroup parent) {
			TextView text = getTextView(convertView);
			text.setText("");
			return text;
		}

		private TextView getTextView(View convertView) {
			// Any TextView handed back is reused, including an empty item's, because getItem and
			// getEmptyItem both set the text.
			if (convertView instanceof TextView) {
				return (TextView) convertView;
			}
			TextView text = new TextView(context);
			text.setGravity(Gravity.CENTER);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			text.setTextColor(Color.BLACK);
			text.setPadding(0, 8, 0, 8);
			return text;
		}
	}
}
