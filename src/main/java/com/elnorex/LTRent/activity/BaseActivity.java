package com.elnorex.LTRent.activity;

import android.app.Activity;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the address screens: the provinces, cities and districts of assets/province_data.xml
 * for their province/city/district wheels, and the names picked on them.
 */
public class BaseActivity extends Activity {
	/** All provinces, in list order. */
	protected String[] mProvinceDatas;
	/** Province → its cities. */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/** City → its districts. */
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	/** District → its division code. */
	protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();

	protected String mCurrentProviceName;
	protected String mCurrentCityName;
	protected String mCurrentDistrictName = "";
	protected String mCurrentZipCode = "";

	/** Reads assets/province_data.xml: root > province(name) > city(name) > district(name, code). */
	protected void initProvinceDatas() {
		List<String> provinces = new ArrayList<String>();
		List<String> cities = new ArrayList<String>();
		List<String> districts = new ArrayList<String>();
		String province = null;
		String city = null;
		try {
			InputStream in = getAssets().open("province_data.xml");
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "UTF-8");
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event == XmlPullParser.START_TAG) {
						String name = parser.getAttributeValue(null, "name");
						if ("province".equals(parser.getName())) {
							province = name;
							provinces.add(name);
							cities.clear();
						} else if ("city".equals(parser.getName())) {
							city = name;
							cities.add(name);
							districts.clear();
						} else if ("district".equals(parser.getName())) {
							districts.add(name);
							mZipcodeDatasMap.put(name, parser.getAttributeValue(null, "code"));
						}
					} else if (event == XmlPullParser.END_TAG) {
						if ("city".equals(parser.getName())) {
							mDistrictDatasMap.put(city, districts.toArray(new String[districts.size()]));
						} else if ("province".equals(parser.getName())) {
							mCitisDatasMap.put(province, cities.toArray(new String[cities.size()]));
						}
					}
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("province_data.xml", e);
		} catch (XmlPullParserException e) {
			throw new IllegalStateException("province_data.xml", e);
		}
		mProvinceDatas = provinces.toArray(new String[provinces.size()]);
	}
}
