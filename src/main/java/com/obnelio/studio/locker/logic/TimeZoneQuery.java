/*
 * Reads city names and time zones from a content provider into a list of beans; a single shared
 * instance serves the queries through getInstance.
 */
package com.obnelio.studio.locker.logic;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.obnelio.studio.locker.bean.TimeZoneBean;
import com.obnelio.studio.locker.device.Logger;

import java.util.ArrayList;

public class TimeZoneQuery{

	
	/**
	 * Created eagerly, so the locked branch in getInstance only runs if this field becomes null.
	 */
	private static TimeZoneQuery instance = new TimeZoneQuery();
	private static Object instanceLock = new Object();

	private TimeZoneQuery() {

	}

	public static TimeZoneQuery getInstance() {
		if (instance == null) {
			synchronized (instanceLock) {
				if (instance == null) {
					instance = new TimeZoneQuery();
				}
			}
		}
		return instance;
	}

	/**
	 * 查询时区列表
	 * 
	 * @param act
	 * @param from 要查询的Uri
	 * @return 时区列表，出错时为已读取的部分
	 */
	public ArrayList<TimeZoneBean> queryTimeZones(Activity act, String from,
			int sortOrder) {
		ArrayList<TimeZoneBean> array = new ArrayList<TimeZoneBean>();
		try {
			Uri arrivalUri = Uri.parse(from);
			// 查询City Time的数据
			ContentResolver resolver = act.getContentResolver();
			// The int sortOrder is turned into its decimal text and passed as the sort-order
			// string; the "no" column is requested but not copied into the beans.
			Cursor cursor = resolver.query(arrivalUri, new String[] { "no",
					"time_zone", "city_name" }, null, null, sortOrder + "");
			// A null cursor throws here, and the catch returns the empty list.
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String timeZone = cursor.getString(cursor.getColumnIndex("time_zone"));
					String cityName = cursor.getString(cursor.getColumnIndex("city_name"));
					TimeZoneBean timeZoneBean = new TimeZoneBean();
					timeZoneBean.cityName = cityName;
					timeZoneBean.timeZone = timeZone;
					array.add(timeZoneBean);
				}
			}
			cursor.close();
		} catch (Exception e) {
			Logger.log("qgl", "获取timezone 失败了" + e.getMessage());
		}
		return array;
	}

}
