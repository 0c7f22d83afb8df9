package com.jh.common.app.application;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Stand-in for the host app's SDK: holds the host's application context (the launcher sets it)
 * and reads settings from the app's asset XML files. A settings file is flat: the root element
 * holds one child element per key, whose text is the value.
 */
public class AppSystem {

	private static AppSystem instance;
	private Context context;

	public static synchronized AppSystem getInstance() {
		if (instance == null) {
			instance = new AppSystem();
		}
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * 读取assets下xml文件中key元素的文本，没有该元素时返回null
	 */
	public String readXMLFromAssets(String file, String key) {
		InputStream in = null;
		try {
			in = context.getAssets().open(file);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "utf-8");
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG && key.equals(parser.getName())) {
					return parser.nextText().trim();
				}
			}
			return null;
		} catch (Exception e) {
			throw new RuntimeException("cannot read " + key + " from assets/" + file, e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
