package com.belviro.android.hmt.tool;

import com.belviro.tools.Client;
import com.belviro.tools.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 聊天、会话列表的时间显示
 */
public class DateUtils {

	/**
	 * date 相对 now 的日子：同一天为 -1，前一天为 0，其他为 1
	 */
	public static int isYeaterday(Date date, Date now) throws ParseException {
		Date today = TimeUtils.parseAllDateTime(TimeUtils.getSimDate(now) + " 00:00:00");
		long day = 24L * 60 * 60 * 1000;
		if (!date.before(today) && date.getTime() < today.getTime() + day) {
			return -1;
		}
		if (!date.before(new Date(today.getTime() - day)) && date.before(today)) {
			return 0;
		}
		return 1;
	}

	/**
	 * 会话列表的时间：今天显示时分，昨天显示“昨天”，今年显示月日，更早显示年月日
	 */
	public static String fromToday(Date date) {
		if (date == null) {
			return "";
		}
		Date now = new Date(Client.INSTANCE.currentTimeMillis());
		try {
			int day = isYeaterday(date, now);
			if (day == -1) {
				return new SimpleDateFormat("HH:mm").format(date);
			} else if (day == 0) {
				return "昨天";
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(now);
		int year = calendar.get(Calendar.YEAR);
		calendar.setTime(date);
		return new SimpleDateFormat(calendar.get(Calendar.YEAR) == year ? "MM-dd" : "yyyy-MM-dd").format(date);
	}
}
