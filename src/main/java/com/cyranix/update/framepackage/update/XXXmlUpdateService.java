/*
 * Keeps an in-memory list of per-app download cache records and mirrors it to an XML file.
 * readAppDownloadCashData parses the file and appends records, setAppCashData updates or adds one
 * by app ID, and the getters look records up by ID. writeAppDownloadCashData rewrites the whole
 * file from the list. One lazily created instance holds the list for every caller.
 */
package com.cyranix.update.framepackage.update;

import android.util.Xml;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class XXXmlUpdateService {
	/**
	 * App IDs stay distinct because records enter only through parsing or setAppCashData, and both
	 * check the ID first.
	 */
	private List<XXUpdateAppCashData> appCashDatas = null;

	private static XXXmlUpdateService instance=null;
	private XXXmlUpdateService() {
		appCashDatas = new ArrayList<XXUpdateAppCashData>();
	}
	public static XXXmlUpdateService getInstance(){
		if(instance==null)
			instance=new XXXmlUpdateService();
		return instance;
	}
	/**
	 * An "app" start tag creates a record, each known child tag fills one field from its text, and
	 * the "app" end tag commits the record to the list.
	 */
	private void parseAppCashes(InputStream inStream) throws IOException,
			XmlPullParserException {

		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inStream, "UTF-8");
		int eventType = parser.getEventType();
		XXUpdateAppCashData appCash = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("app".equals(parser.getName())) {
					appCash = new XXUpdateAppCashData();
					// Takes the attribute at index 0, so the ID must be the first attribute, as
					// saveAppCashes writes it.
					appCash.setAppId(parser.getAttributeValue(0));
				}
				if ("version".equals(parser.getName())) {
					// nextText consumes the element's text and leaves the parser on its end tag.
					// The following next() then steps past it, so this switch never sees the
					// child's END_TAG event.
					appCash.setAppVersion(parser.nextText());
				}
				if ("cashData".equals(parser.getName())) {
					appCash.setCashData(parser.nextText());
				}
				if ("isDownLoad".equals(parser.getName())) {
					appCash.setIsDownlaod(parser.nextText());
				}
				if ("fileSize".equals(parser.getName())) {
					appCash.setFileSize(parser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if ("app".equals(parser.getName())) {
					// If the ID is already listed, from an earlier read, an earlier element or
					// setAppCashData, the parsed record is dropped and the existing entry stays
					// unchanged. For example, reading the same file twice adds nothing the second
					// time.
					boolean isExist = false;
					for (int i = 0; i < appCashDatas.size(); i++) {
						if (appCashDatas.get(i).getAppId()
								.equals(appCash.getAppId())) {
							isExist = true;
							break;
						}
					}
					if (!isExist) {
						appCashDatas.add(appCash);
					}
					appCash = null;
				}
				break;
			}
			eventType = parser.next();
		}
	}

	/**
	 * Writes an "Apps" root with one "app" element per record, carrying an id attribute and
	 * children matching the names the parser reads, then closes the stream.
	 */
	private void saveAppCashes(OutputStream outputStream) throws IOException {
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(outputStream, "UTF-8");
		serializer.startDocument("UTF-8", true);
		serializer.startTag(null, "Apps");
		for (XXUpdateAppCashData appCash : appCashDatas) {
			serializer.startTag(null, "app");
			serializer.attribute(null, "id", appCash.getAppId());

			serializer.startTag(null, "version");
			serializer.text(appCash.getAppVersion());
			serializer.endTag(null, "version");

			serializer.startTag(null, "cashData");
			serializer.text(appCash.getCashData());
			serializer.endTag(null, "cashData");

			serializer.startTag(null, "isDownLoad");
			serializer.text(appCash.getIsDownlaod());
			serializer.endTag(null, "isDownLoad");

			serializer.startTag(null, "fileSize");
			serializer.text(appCash.getFileSize());
			serializer.endTag(null, "fileSize");

			serializer.endTag(null, "app");
		}
		serializer.endTag(null, "Apps");
		serializer.endDocument();
		outputStream.flush();
		outputStream.close();
	}
	public XXUpdateAppCashData getAppCashData(String appId) {
		for (int i = 0; i < appCashDatas.size(); i++) {
			if (appCashDatas.get(i).getAppId().equals(appId)) {
				return appCashDatas.get(i);
			}
		}
		return null;
	}
	/**
	 * Returns "0" when no record exists, the same value a new record starts with.
	 */
	public String getDownLoadCashData(String appId) {
		for (int i = 0; i < appCashDatas.size(); i++) {
			if (appCashDatas.get(i).getAppId().equals(appId)) {
				return appCashDatas.get(i).getCashData();
			}
		}
		return "0";
	}

	public void readAppDownloadCashData(
			String cashDataFilePath) {
		// try-with-resources closes the stream. A missing file or bad XML is only printed, and the
		// list keeps whatever was parsed before the error.
		try (InputStream inputStream = new FileInputStream(
					cashDataFilePath)) {
			parseAppCashes(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On an ID match, fields are copied into the existing object, so references obtained from
	 * getAppCashData see the new values. Otherwise the given object itself is added.
	 */
	public void setAppCashData(XXUpdateAppCashData data) {
		for (int i = 0; i < appCashDatas.size(); i++) {
			if (appCashDatas.get(i).getAppId().equals(data.getAppId())) {
				appCashDatas.get(i).setAppVersion(data.getAppVersion());
				appCashDatas.get(i).setCashData(data.getCashData());
				appCashDatas.get(i).setFileSize(data.getFileSize());
				appCashDatas.get(i).setIsDownlaod(data.getIsDownlaod());
				return;
			}
		}
		appCashDatas.add(data);
	}

	public void writeAppDownloadCashData(
			String cashDataFilePath) {
		try {
			// FileOutputStream truncates the file, which is then fully rewritten from the list;
			// saveAppCashes closes the stream when it succeeds.
			OutputStream outputStream = new FileOutputStream(
					cashDataFilePath);
			saveAppCashes(outputStream);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
