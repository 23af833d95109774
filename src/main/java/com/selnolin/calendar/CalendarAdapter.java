package com.selnolin.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnolin.domain.DangQiType;
import com.selnolin.syb.R;

import java.util.Calendar;
import java.util.List;

/**
 * Month grid of 6 weeks (42 cells, Sunday first). The shown month is year_c + jumpYear and
 * month_c + jumpMonth, carried over into the year when the month leaves 1..12. Cells before the
 * 1st and after the last day hold the days of the previous and next month (gray). The day
 * sys_year/sys_month/sys_day gets the today background when it lies in the shown month; a day
 * whose key (year + month + day, unpadded, as DangQiType.getDateStr()) is in the list gets the
 * schedule background and a second text line.
 */
public class CalendarAdapter extends BaseAdapter {
	private static final int CELLS = 42;

	private Context context;
	private int showYear;
	private int showMonth;
	private int firstIndex; // 本月1号所在的格子
	private int daysOfMonth;
	private int todayIndex = -1;
	private String[] dayNumber = new String[CELLS]; // "日.标记"
	private String[] types = new String[CELLS];

	public CalendarAdapter(Context context, Resources rs, int jumpMonth, int jumpYear,
			int year_c, int month_c, int day_c, List<DangQiType> listyy,
			int sys_year, int sys_month, int sys_day) {
		this.context = context;
		int total = (year_c + jumpYear) * 12 + (month_c + jumpMonth - 1);
		showYear = Math.floorDiv(total, 12);
		showMonth = Math.floorMod(total, 12) + 1;

		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(showYear, showMonth - 1, 1);
		firstIndex = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		daysOfMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		c.add(Calendar.MONTH, -1);
		int daysOfLastMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);

		int sysTotal = sys_year * 12 + (sys_month - 1);
		if (sysTotal == total && sys_day >= 1 && sys_day <= daysOfMonth) {
			todayIndex = firstIndex + sys_day - 1;
		}

		for (int i = 0; i < CELLS; i++) {
			if (i < firstIndex) {
				dayNumber[i] = (daysOfLastMonth - firstIndex + 1 + i) + ".";
			} else if (i < firstIndex + daysOfMonth) {
				int day = i - firstIndex + 1;
				String key = showYear + "" + showMonth + day;
				String label = "";
				for (int j = 0; j < listyy.size(); j++) {
					if (listyy.get(j).getDateStr().equals(key)) {
						types[i] = listyy.get(j).getType();
						label = "1".equals(types[i]) ? "已预约" : "有档期";
					}
				}
				dayNumber[i] = day + "." + label;
			} else {
				dayNumber[i] = (i - firstIndex - daysOfMonth + 1) + ".";
			}
		}
	}

	@Override
	public int getCount() {
		return dayNumber.length;
	}

	@Override
	public Object getItem(int position) {
		return dayNumber[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.p_calendar_item, null);
		}
		TextView tvtext = (TextView) convertView.findViewById(R.id.tvtext);
		String[] parts = dayNumber[position].split("\\.", -1);
		tvtext.setText(parts[0] + "\n" + parts[1]);
		convertView.setBackgroundColor(Color.WHITE);
		if (position < firstIndex || position >= firstIndex + daysOfMonth) {
			tvtext.setTextColor(Color.LTGRAY);
		} else if (types[position] != null) {
			convertView.setBackgroundResource(R.drawable.p_dangqi);
			tvtext.setTextColor(Color.WHITE);
		} else {
			tvtext.setTextColor(Color.BLACK);
		}
		if (position == todayIndex) {
			convertView.setBackgroundResource(R.drawable.current_day_bgc);
			tvtext.setTextColor(Color.RED);
		}
		return convertView;
	}

	/** 点击某一天: "日.标记", e.g. "7." or "7.已预约". */
	public String getDateByClickItem(int position) {
		return dayNumber[position];
	}

	/** 本月1号的位置 + 7. */
	public int getStartPositon() {
		return firstIndex + 7;
	}

	/** 本月最后一天的位置 + 7. */
	public int getEndPosition() {
		return firstIndex + daysOfMonth - 1 + 7;
	}

	public String getShowYear() {
		return String.valueOf(showYear);
	}

	public String getShowMonth() {
		return String.valueOf(showMonth);
	}
}
