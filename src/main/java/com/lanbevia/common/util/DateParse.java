package com.lanbevia.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Splits a date given as "yyyy-MM-dd" (anything after the day is ignored) into the texts the
 * diary screens show. A date that does not parse gives empty texts.
 */
public class DateParse {

	private static final String[] WEEKS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	private Calendar calendar;

	public DateParse(String date) {
		if (date == null) {
			return;
		}
		try {
			calendar = Calendar.getInstance();
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
		} catch (ParseException e) {
			calendar = null;
		}
	}

	/** 如"2024年03月05日" */
	public String getYearAndMonthAndDay() {
		return calendar == null ? "" : String.format(Locale.CHINA, "%d年%02d月%02d日",
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
	}

	/** 如"2024年03月" */
	public String getYearAndMonth() {
		return calendar == null ? "" : String.format(Locale.CHINA, "%d年%02d月",
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
	}

	/** 如"05" */
	public String getDay() {
		return calendar == null ? "" : String.format(Locale.CHINA, "%02d", calendar.get(Calendar.DAY_OF_MONTH));
	}

	/** 如"星期二" */
	public String getWeeks() {
		return calendar == null ? "" : WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}
}
