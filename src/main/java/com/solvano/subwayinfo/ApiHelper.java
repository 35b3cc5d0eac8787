/*
 * Handles the app's server calls, device identity and cached ad images as static helpers. Each
 * server call builds form parameters and sends them through postForm, then parseXmlItems turns the
 * XML reply into a flat map keyed like "name[index]" plus a "count" entry. postForm records the
 * outcome in the shared serverReachable flag, which callers read right after the call to decide
 * whether to retry once or give up, so the flag only describes the most recent post.
 * checkAppVersion starts the startup chain: a version match leads into loginUser, which loads or
 * creates the user key kept in SharedPreferences and then registers the user or refreshes its GCM
 * id. The ad and push fetches turn reply rows into StationItem objects and cache ad images under a
 * caller-given directory.
 */
package com.solvano.subwayinfo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.google.android.gcm.GCMRegistrar;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ApiHelper {

	/**
	 * One flag shared by every caller and thread. postForm sets it true on a 200 reply with a body
	 * and false on a non-200 reply or an IOException; a 200 reply without a body leaves it
	 * unchanged. readStream also clears it when a body read fails partway.
	 */
	private static boolean serverReachable = false;

	/**
	 * 앱버전체크 0 : 버전불일치 1 : 성공 2 : 인터페이스에러 3 : 조회결과없음
	 */
	public static final int checkAppVersion(Context context) {
		logDebug("VMMBasic()", "\uc2e4\ud589");

		// Starts as 2 so that an unreachable server yields the interface-error code;
		// DataLoadThread sends the final value as a message code.
		int code = 2;
		String version = context.getString(R.string.present_version);
		String refkey = context.getString(R.string.present_packagename);
		ArrayList<NameValuePair> params;
		String result = "";
		HashMap<String, String> map = null;
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("package", refkey));
		result = ApiHelper.postForm("http://subway-api.example/versioncheckvtwo.php", params);
		// The flag is checked before parsing so that a network failure (2) is told apart from a
		// reply with no rows (3): a timeout gives 2, while an empty playitem list gives count 0
		// and so 3.
		if (!ApiHelper.getServerReachable()) {
			code = 2;
		} else {
			map = ApiHelper.parseXmlItems(result, "playitem");
			// parseXmlItems always seeds "count", so parseInt never gets null here. The first
			// row's s_version is compared with the present_version resource; on a match,
			// loginUser's 1, 2 or 3 becomes this method's result, and on a mismatch the result is
			// 0.
			if (Integer.parseInt(map.get("count")) > 0) {
				if (version.equals(map.get("s_version[0]"))) {
					code = ApiHelper.loginUser(context);
				} else {
					code = 0;
				}
			} else {
				code = 3;
			}
		}

		return code;
	}

	/**
	 * Builds yyyyMMdd from the device calendar in the default time zone. For example, month index
	 * 2 and day 5 give the suffix "0305".
	 */
	public static final String getTodayDate() {
		String todaydate = "";
		String year = "";
		String month = "";
		String day = "";

		Calendar cal = Calendar.getInstance();
		year = Integer.toString(cal.get(Calendar.YEAR));
		month = formatMonth(cal.get(Calendar.MONTH));
		day = formatDay(cal.get(Calendar.DATE));
		todaydate = year + month + day;

		return todaydate;
	}

	/**
	 * Calendar months are zero-based, so one is added before padding: 0 becomes "01", 9 becomes
	 * "10" and 11 becomes "12".
	 */
	private static final String formatMonth(int month) {
		String result = "";
		month = month + 1;

		if (month < 10) {
			result = "0" + Integer.toString(month);
		} else {
			result = Integer.toString(month);
		}

		return result;
	}

	/**
	 * Decodes the stream as UTF-8 line by line and appends "\n" after each line, so CRLF endings
	 * come back as LF and a non-empty body always ends in a newline. On an IOException it returns
	 * whatever was read so far, but it clears the reachability flag so that callers treat the
	 * partial reply as a failure. The stream is closed in either case.
	 */
	private static final String readStream(InputStream stream) {
		StringBuilder sb = new StringBuilder();
		try {
			// The 8-character buffer only changes how often the reader refills; the text returned
			// is the same.
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"), 8);
			while (true) {
				String line = reader.readLine();
				if (line == null) {
					break;
				}
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
			// 중간에 끊긴 응답은 실패로 처리
			ApiHelper.setServerReachable(false);
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Sends params as a UTF-8 form-encoded POST using a new DefaultHttpClient for each call, with
	 * 5-second connect, read and connection-wait timeouts. It returns the body only for a 200
	 * reply with an entity and returns null otherwise. Because the outcome is recorded only in the
	 * shared flag, callers must read getServerReachable before making another post.
	 */
	public static final String postForm(String url, ArrayList<NameValuePair> params) {
		String returnString = null;
		HttpEntity entity;
		try {
			entity = new UrlEncodedFormEntity(params, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 support is required of every Java platform, so this branch is not expected to
			// run.
			throw new AssertionError(e);
		}

		HttpPost request = new HttpPost(url);
		request.addHeader(entity.getContentType());
		request.setEntity(entity);
		HttpClient httpClient = new DefaultHttpClient();

		HttpParams httpParameters = httpClient.getParams();
		int timeoutConnection = 5000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		int timeoutSocket = 5000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		// This bounds the wait for a connection from the client's manager, reusing the 5-second
		// socket value.
		ConnManagerParams.setTimeout(httpParameters, timeoutSocket);

		HttpResponse response;
		try {
			response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity result = response.getEntity();
				if (result != null) {
					// The flag is set before the body is read because readStream may set it back
					// to false if the read fails midway.
					ApiHelper.setServerReachable(true);
					InputStream stream = result.getContent();
					returnString = readStream(stream);
					stream.close();
				}
			} else {
				ApiHelper.setServerReachable(false);
			}
		} catch (IOException e) {
			ApiHelper.setServerReachable(false);
		}
		// Runs after both the success and the IOException paths, releasing the connections of this
		// call's client.
		httpClient.getConnectionManager().shutdown();

		return returnString;
	}

	/**
	 * Stores the key under "vmmkey" in the preferences file named by the package-name resource;
	 * loadVmmKey reads it back with a default of "n". commit writes synchronously.
	 */
	public static final void saveKey(Context context, String s) {
		SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.present_packagename),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("vmmkey", s);
		editor.commit();
	}

	/**
	 * The argument is parsed as a URI and handed to whatever activity handles ACTION_VIEW for it.
	 */
	public static final void openUrl(String packageName, Context context) {
		Uri uri = Uri.parse(packageName);
		Intent in = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(in);
	}

	/**
	 * The body is empty, so calls to this method have no effect.
	 */
	public static final void logDebug(String tag, String message) {
	}

	/**
	 * Posts the country code, the key under the name "phone", and the GCM id; the reply and the
	 * reachability flag are not read here.
	 */
	public static final void sendStatistics(String isocode, String key, String gcm) {

		ArrayList<NameValuePair> nameValuePairs;
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("isocode", isocode));
		nameValuePairs.add(new BasicNameValuePair("phone", key));
		nameValuePairs.add(new BasicNameValuePair("gcm", gcm));
		ApiHelper.postForm("http://subway-api.example/uijeongbusubwaystatistics.php", nameValuePairs);

	}

	public static final void setServerReachable(boolean flag) {
		serverReachable = flag;
	}

	/**
	 * Whitespace-only strings count as non-blank; only null and "" are blank.
	 */
	public static final boolean isBlank(String target) {
		return target == null || target.equals("");
	}

	/**
	 * Returns the flag this post just set. The reply content is not inspected, so any 200 reply
	 * with a body counts as success.
	 */
	public static final boolean registerUser(String isocode, String key, String startday, String gcm) {
		ArrayList<NameValuePair> nameValuePairs;
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("isocode", isocode));
		nameValuePairs.add(new BasicNameValuePair("vmmkey", key));
		nameValuePairs.add(new BasicNameValuePair("startday", startday));
		nameValuePairs.add(new BasicNameValuePair("gcm", gcm));
		postForm("http://subway-api.example/insertuijeongbuuser.php", nameValuePairs);

		return serverReachable;
	}

	/**
	 * BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
	 */
	public static final Bitmap decodeBitmap(String imageFilePath) {
		return BitmapFactory.decodeFile(imageFilePath);
	}

	/**
	 * The level field encodes the outcome: 2 after two failed posts, 1 with fields from the first
	 * reply row, and 0 when the reply has no rows. The post is retried once before giving up.
	 */
	public static final StationItem fetchDialogAd(String sdcardDirPath, String uniquename, String languagecode) {
		StationItem item = new StationItem();
		File cacheDir = new File(sdcardDirPath);
		// mkdir creates only the last directory level, not missing parents.
		if (!cacheDir.exists())
			cacheDir.mkdir();

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uniquename", uniquename));
		params.add(new BasicNameValuePair("languagecode", languagecode));
		String result = postForm("http://subway-api.example/commondialogad.php", params);
		if (!serverReachable) {
			result = postForm("http://subway-api.example/commondialogad.php", params);
			if (!serverReachable) {
				item.setLevel(2);
				return item;
			}
		}

		HashMap<String, String> map = parseXmlItems(result, "playitem");
		if (Integer.parseInt(map.get("count")) > 0) {
			item.setLevel(1);
			item.setMark(map.get("s_dialogadnumber[0]"));
			item.setName(map.get("s_packagename[0]"));
			item.setCode(map.get("s_app[0]"));
			String imageUrl = map.get("s_imageurl[0]");
			// File.getName keeps the text after the last '/', so an image URL ending in
			// "/img/ad1.png" is cached as "ad1.png", and two ads with the same file name share one
			// cached file.
			String imageName = new File(imageUrl).getName();
			String imageFilePath = sdcardDirPath + "/" + imageName;
			File imageFile = new File(imageFilePath);
			// An existing file is reused as is. downloadFile deletes a partially written file, so
			// a failed download is tried again on a later call; the path is set on the item either
			// way.
			if (!imageFile.exists()) {
				downloadFile(imageUrl, imageFilePath);
				item.setLine(imageFilePath);
			} else {
				item.setLine(imageFilePath);
			}
		} else {
			item.setLevel(0);
		}
		map.clear();

		return item;

	}

	/**
	 * Pads a day of month to two digits: 7 becomes "07", while 12 stays "12".
	 */
	private static final String formatDay(int day) {
		String result = "";

		if (day < 10) {
			result = "0" + Integer.toString(day);
		} else {
			result = Integer.toString(day);
		}

		return result;
	}

	/**
	 * "n" is the marker for no saved key. In that case makeUserKey builds a key and saves it, so
	 * later calls return the same key.
	 */
	public static final String getUserKey(Context context) {
		String vmmKey = loadVmmKey(context);
		if (vmmKey.equals("n")) {
			vmmKey = makeUserKey(context);
		}

		return vmmKey;
	}

	/**
	 * The current versionCode is saved with the id so that getRegistrationId can treat the id as
	 * stale after an app update.
	 */
	public static final void saveRegistrationId(Context context, String regId) {
		SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.present_packagename),
				Context.MODE_PRIVATE);
		int appVersion = getAppVersionCode(context);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("registration_id", regId);
		editor.putInt("appVersion", appVersion);
		editor.commit();
	}

	public static final void openMarket(String packageName, Context context) {
		final String googleMarketPrefix = "market://details?id=";

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(googleMarketPrefix + packageName));

		context.startActivity(intent);
	}

	public static final boolean getServerReachable() {
		return serverReachable;
	}

	/**
	 * Returns the flag set by this post, without reading the reply.
	 */
	public static final boolean updateGcmId(String vmmKey, String gcmId) {
		ArrayList<NameValuePair> nameValuePairs;
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("vmmkey", vmmKey));
		nameValuePairs.add(new BasicNameValuePair("gcm", gcmId));
		postForm("http://subway-api.example/updateuijeongbugcm.php", nameValuePairs);
		return serverReachable;
	}

	/**
	 * Derives the user key from the line-1 phone number rewritten into a leading-0 domestic form.
	 * When the number is blank it falls back to getUniqueId. The result is hashed into a UUID
	 * string and saved with saveKey.
	 */
	public static final String makeUserKey(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNumber = telephonyManager.getLine1Number();

		if (isBlank(phoneNumber)) {
			phoneNumber = getUniqueId(context);
		} else {
			// The prefixes are checked in order. A number starting "8210" becomes "010...". A
			// number starting "+8210" fails the first test ("+8" is not "82") and has every "+82"
			// replaced with "0". A number starting "10" becomes "010...". Any other number has
			// every "+" removed.
			if (phoneNumber.substring(0, 2).equals("82")) {
				phoneNumber = phoneNumber.replaceFirst("82", "0");
			} else if (phoneNumber.substring(0, 3).equals("+82")) {
				phoneNumber = phoneNumber.replace("+82", "0");
			} else if (phoneNumber.substring(0, 1).equals("1")) {
				phoneNumber = phoneNumber.replaceFirst("1", "01");
			} else {
				if (phoneNumber.contains("+")) {
					phoneNumber = phoneNumber.replace("+", "");
				}
			}
		}

		// The same normalized number always yields the same key, so the key can be rebuilt after
		// the preferences are cleared.
		final String userKey = uuidFromHash(phoneNumber);
		saveKey(context, userKey);

		return userKey;
	}

	/**
	 * Returns "bad" after two failed posts and "zero" when the reply has no rows. Otherwise it
	 * returns the first row's s_dialogad, which is null when that element was empty, because
	 * parseXmlItems skips childless elements.
	 */
	public static final String fetchDialogAdText(String vmmkey) {
		ArrayList<NameValuePair> nameValuePairs;
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("vmmkey", vmmkey));

		String result = postForm("http://subway-api.example/selectuijeongbudialogad.php", nameValuePairs);
		if (!getServerReachable()) {
			result = postForm("http://subway-api.example/selectuijeongbudialogad.php", nameValuePairs);
			if (!getServerReachable()) {
				return "bad";
			}
		}

		HashMap<String, String> map = parseXmlItems(result, "playitem");
		if (Integer.parseInt(map.get("count")) > 0) {
			return map.get("s_dialogad[0]");
		} else {
			return "zero";
		}
	}

	/**
	 * Returns the flag set by this post; the reply content is ignored.
	 */
	public static final boolean updateDialogAd(String key, String result) {
		ArrayList<NameValuePair> nameValuePairs;
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("vmmkey", key));
		nameValuePairs.add(new BasicNameValuePair("dialogad", result));
		postForm("http://subway-api.example/updateuijeongbudialogad.php", nameValuePairs);

		return getServerReachable();
	}

	/**
	 * Makes one post with no retry and no reachability check. A failed post returns null, which
	 * parseXmlItems turns into count 0, so the result is an empty list. Images are cached the same
	 * way as in fetchDialogAd.
	 */
	public static final ArrayList fetchAdList(String sdcardDirPath, String uniquename, String languagecode) {
		ArrayList<StationItem> items = new ArrayList<StationItem>();

		File cacheDir = new File(sdcardDirPath);
		if (!cacheDir.exists())
			cacheDir.mkdir();

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uniquename", uniquename));
		params.add(new BasicNameValuePair("languagecode", languagecode));
		String result = postForm("http://subway-api.example/commonadmain.php", params);
		HashMap<String, String> map = parseXmlItems(result, "playitem");
		int count = Integer.parseInt(map.get("count"));
		if (count > 0) {
			// Row i's fields are read under keys such as "s_packagename[i]", which are the indexes
			// parseXmlItems assigns in document order.
			for (int i = 0; i < count; i++) {
				StationItem stationItem = new StationItem();
				stationItem.setName(map.get("s_packagename[" + i + "]"));
				stationItem.setCode(map.get("s_app[" + i + "]"));
				String imageUrl = map.get("s_imageurl[" + i + "]");
				String imageName = new File(imageUrl).getName();
				String imageFilePath = sdcardDirPath + "/" + imageName;
				File imageFile = new File(imageFilePath);
				if (!imageFile.exists()) {
					downloadFile(imageUrl, imageFilePath);
					stationItem.setLine(imageFilePath);
				} else {
					stationItem.setLine(imageFilePath);
				}

				items.add(stationItem);
			}
		}
		map.clear();

		return items;
	}

	/**
	 * "n" marks that no id has been stored; generateDeviceId then creates one and saves it.
	 */
	public static final String getUniqueId(Context context) {
		String uniqueId = loadUniqueId(context);
		if (uniqueId.equals("n")) {
			uniqueId = generateDeviceId(context);
		}

		return uniqueId;
	}

	/**
	 * The int hashCode is sign-extended into the high 64 bits and a fixed constant fills the low
	 * 64 bits, so the result is deterministic. For example, a hash of -1 gives a UUID starting
	 * "ffffffff-ffff-ffff-". Strings with equal hash codes produce the same key.
	 */
	private static final String uuidFromHash(String source) {
		final int hash = source.hashCode();
		final long time = 232353143124234343L;
		final UUID uuid = new UUID(hash, time);

		return uuid.toString();
	}

	/**
	 * Same request shape as fetchAdList, but only the name and code of each row are kept and no
	 * images are fetched.
	 */
	public static final ArrayList fetchPushList(String uniquename, String languagecode) {
		ArrayList<StationItem> items = new ArrayList<StationItem>();

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uniquename", uniquename));
		params.add(new BasicNameValuePair("languagecode", languagecode));
		String result = postForm("http://subway-api.example/commonpush.php", params);
		HashMap<String, String> map = parseXmlItems(result, "playitem");
		int count = Integer.parseInt(map.get("count"));
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				StationItem stationItem = new StationItem();
				stationItem.setName(map.get("s_packagename[" + i + "]"));
				stationItem.setCode(map.get("s_app[" + i + "]"));
				items.add(stationItem);
			}
		}

		map.clear();
		return items;
	}

	/**
	 * Same flow as fetchAdList, aimed at the ad-bar endpoint.
	 */
	public static final ArrayList fetchAdBarList(String sdcardDirPath, String uniquename, String languagecode) {
		ArrayList<StationItem> items = new ArrayList<StationItem>();

		File cacheDir = new File(sdcardDirPath);
		if (!cacheDir.exists())
			cacheDir.mkdir();

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uniquename", uniquename));
		params.add(new BasicNameValuePair("languagecode", languagecode));
		String result = postForm("http://subway-api.example/commonadbar.php", params);
		HashMap<String, String> map = parseXmlItems(result, "playitem");
		int count = Integer.parseInt(map.get("count"));
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				StationItem stationItem = new StationItem();
				stationItem.setName(map.get("s_packagename[" + i + "]"));
				stationItem.setCode(map.get("s_app[" + i + "]"));

				String imageUrl = map.get("s_imageurl[" + i + "]");
				String imageName = new File(imageUrl).getName();
				String imageFilePath = sdcardDirPath + "/" + imageName;
				File imageFile = new File(imageFilePath);
				if (!imageFile.exists()) {
					downloadFile(imageUrl, imageFilePath);
					stationItem.setLine(imageFilePath);
				} else {
					stationItem.setLine(imageFilePath);
				}

				items.add(stationItem);
			}
		}
		map.clear();

		return items;
	}

	/**
	 * Reuses a stored id that is still valid for the installed version and saves it again.
	 * Otherwise it registers and reads the id back after 1.2 s, trying twice, and saves it on
	 * success. It returns "n" when both tries give nothing or anything throws, which is the value
	 * loginUser compares the server's s_gcm against. Each call can block for about 2.4 s, so it
	 * belongs off the main thread; DataLoadThread reaches it through checkAppVersion.
	 */
	public static final String registerGcm(Context context) {
		String regId = getRegistrationId(context);
		if (isBlank(regId)) {
			try {
				GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");
				// The id is read after a fixed wait; if registration has not finished by then,
				// getRegistrationId returns a blank value and the second attempt runs.
				Thread.sleep(1200);
				regId = GCMRegistrar.getRegistrationId(context);

				if (!isBlank(regId)) {
					saveRegistrationId(context, regId);
				} else {
					GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");
					Thread.sleep(1200);
					regId = GCMRegistrar.getRegistrationId(context);
					if (!isBlank(regId)) {
						saveRegistrationId(context, regId);
					} else {
						regId = "n";
					}
				}
			} catch (Exception e) {
				regId = "n";
			}
		} else {
			saveRegistrationId(context, regId);
		}

		return regId;
	}

	/**
	 * Keeps one of the six listed codes; any other value, such as "es", becomes "ko".
	 */
	private static String normalizeLanguage(String language) {
		String newLanguage = "ko";
		if (language.equals("ko") || language.equals("ja") || language.equals("en") || language.equals("zh") || language.equals("de") || language.equals("fr")) {
			newLanguage = language;
		} else {
			newLanguage = "ko";
		}
		return newLanguage;
	}

	/**
	 * Same flow as fetchAdList, aimed at the exit-ad endpoint.
	 */
	public static final ArrayList fetchExitAdList(String sdcardDirPath, String uniquename, String languagecode) {
		ArrayList<StationItem> items = new ArrayList<StationItem>();

		File cacheDir = new File(sdcardDirPath);
		if (!cacheDir.exists())
			cacheDir.mkdir();

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uniquename", uniquename));
		params.add(new BasicNameValuePair("languagecode", languagecode));
		String result = postForm("http://subway-api.example/commonadexit.php", params);
		HashMap<String, String> map = parseXmlItems(result, "playitem");
		int count = Integer.parseInt(map.get("count"));
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				StationItem stationItem = new StationItem();
				stationItem.setName(map.get("s_packagename[" + i + "]"));
				stationItem.setCode(map.get("s_app[" + i + "]"));

				String imageUrl = map.get("s_imageurl[" + i + "]");
				String imageName = new File(imageUrl).getName();
				String imageFilePath = sdcardDirPath + "/" + imageName;
				File imageFile = new File(imageFilePath);
				if (!imageFile.exists()) {
					downloadFile(imageUrl, imageFilePath);
					stationItem.setLine(imageFilePath);
				} else {
					stationItem.setLine(imageFilePath);
				}

				items.add(stationItem);
			}
		}
		map.clear();

		return items;
	}

	/**
	 * Copies the URL's body into the named file in 8 KB chunks, replacing any existing file. A
	 * malformed URL fails before any file is opened and is ignored. On an IOException the target
	 * is deleted so that a partial file is not later taken as a cached image.
	 */
	private static final void downloadFile(String fileURL, String fileName) {
		try {
			URL url = new URL(fileURL);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			byte[] bytes = new byte[8192];

			InputStream is = conn.getInputStream();
			File file = new File(fileName);
			FileOutputStream fos = new FileOutputStream(file);

			int len = 0;

			// read returns -1 at the end of the stream, which ends the loop.
			while ((len = is.read(bytes)) > 0) {
				fos.write(bytes, 0, len);
			}

			is.close();
			fos.close();
			conn.disconnect();
		} catch (MalformedURLException e) {
		} catch (IOException io) {
			io.printStackTrace();
			// 일부만 받은 파일이 캐시로 쓰이지 않도록 삭제
			new File(fileName).delete();
		}
	}

	/**
	 * Returns "" when no id is stored or when the id was saved under a different versionCode. A
	 * missing saved version reads as Integer.MIN_VALUE and so differs from the installed code.
	 */
	public static final String getRegistrationId(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.present_packagename),
				Context.MODE_PRIVATE);
		String registrationId = prefs.getString("registration_id", "");
		if (isBlank(registrationId)) {
			return "";
		}

		int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
		int currentVersion = getAppVersionCode(context);
		if (registeredVersion != currentVersion) {
			return "";
		}

		return registrationId;
	}

	/**
	 * Flattens each element named tag into keys "childName[i]", where i is that element's position
	 * in document order, holding the first child node's value. "count" is written only at the end,
	 * so any failure (a null source from a failed post, or malformed XML) leaves count at "0" and
	 * may leave partial keys. For example, two playitem rows, the first holding <s_app>y</s_app>,
	 * give "s_app[0]"="y" and "count"="2".
	 */
	private static final HashMap parseXmlItems(String source, String tag) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("count", "0");
		try {
			// XML Parser 생성
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				// Turns off expansion of external general and parameter entities; if the factory
				// rejects either feature, parsing continues with its defaults.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException pce) {
				// 기능을 지원하지 않는 파서는 기본 설정으로 사용
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			// A null source throws here and is caught below, which is how a failed postForm ends
			// up as count 0.
			Document document = builder.parse(new ByteArrayInputStream(source.getBytes("UTF-8")));
			Element element = document.getDocumentElement();

			// 태그 목록 조회
			NodeList items = element.getElementsByTagName(tag);

			int childCount = 0;

			for (int i = 0; i < items.getLength(); i++) {
				Node item = items.item(i);
				NodeList properties = item.getChildNodes();

				for (int j = 0; j < properties.getLength(); j++) {
					Node property = properties.item(j);

					// Whitespace text between elements and empty elements have no first child, so
					// they are skipped and their keys stay absent.
					if (property.getFirstChild() != null) {
						String nodeName = property.getNodeName();
						String nodeValue = property.getFirstChild().getNodeValue();
						map.put(nodeName + "[" + i + "]", nodeValue);
					}
				}
				// Every matched element counts as a row, even when all of its children were
				// skipped.
				childCount = childCount + 1;
			}

			map.put("count", Integer.toString(childCount));
			return map;

		} catch (Exception e) {
			return map;
		}
	}

	/**
	 * Returns "not" when the network country code is blank.
	 */
	public static final String getCountryIso(Context context) {
		String iso = "";
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		iso = telephonyManager.getNetworkCountryIso();
		if (isBlank(iso)) {
			iso = "not";
		}

		return iso;
	}

	/**
	 * A blank locale language becomes "ko" before normalizeLanguage, which also maps unsupported
	 * codes to "ko".
	 */
	public static final String getLanguageCode(Context context) {
		String language = context.getResources().getConfiguration().locale.getLanguage();
		return isBlank(language) ? "ko" : normalizeLanguage(language);
	}

	/**
	 * Returns true when Wi-Fi or mobile is CONNECTED or CONNECTING. When there is no mobile
	 * NetworkInfo, getState throws a NullPointerException, which is caught and gives false, since
	 * Wi-Fi was already checked.
	 */
	public static final boolean isNetworkConnected(Context context) {
		try {
			ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiInfo = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
			if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING)
				return true;
			NetworkInfo.State mobile = mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
			if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING)
				return true;
		} catch (NullPointerException npe) {
		}
		return false;
	}

	/**
	 * 유저로그인처리 1 : 성공 2 : 인터페이스에러 3 : 조회결과없음
	 */
	private static final int loginUser(Context context) {
		// Looks the user up by key, retrying once and returning 2 if both posts fail. An s_result
		// of "not" means the server has no such user: the user is registered with the country,
		// key, today's date and a GCM id, and the lookup is repeated only to confirm reachability,
		// with its reply discarded. For a known user the GCM id may be refreshed, and the result
		// is 1 whether or not that update succeeds.
		int code = 3;
		String vmmKey = getUserKey(context);
		String countryIso = getCountryIso(context);
		String startday = getTodayDate();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("vmmkey", vmmKey));
		String result = postForm("http://subway-api.example/selectuijeongbuuser.php", params);
		if (!serverReachable) {
			result = postForm("http://subway-api.example/selectuijeongbuuser.php", params);
			if (!serverReachable) {
				return 2;
			}
		}

		HashMap<String, String> map = parseXmlItems(result, "playitem");
		if (Integer.parseInt(map.get("count")) > 0) {
			String check = map.get("s_result[0]");

			if (check.equals("not")) {
				boolean registerSuccess = ApiHelper.registerUser(countryIso, vmmKey, startday, registerGcm(context));
				if (registerSuccess) {
					postForm("http://subway-api.example/selectuijeongbuuser.php", params);
					if (serverReachable) {
						code = 1;
					} else {
						code = 2;
					}
				} else {
					code = 2;
				}
			} else {
				String gcm = map.get("s_gcm[0]");
				// A server value of "n" matches registerGcm's failure value, so a user whose
				// earlier registration failed gets a new attempt here; "n" may be sent again if
				// this attempt also fails.
				if (gcm.equals("n")) {
					updateGcmId(vmmKey, registerGcm(context));
				} else {
					// A blank local id means none is saved or it was saved under an older
					// versionCode, so an app update leads to a fresh registration and a server
					// update.
					if (isBlank(getRegistrationId(context))) {
						updateGcmId(vmmKey, registerGcm(context));
					}
				}
				code = 1;
			}
		} else {
			code = 3;
		}

		return code;
	}

	/**
	 * The "n" default is the marker getUserKey uses to detect that no key has been stored.
	 */
	private static final String loadVmmKey(final Context context) {
		SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.present_packagename),
				Context.MODE_PRIVATE);
		return pref.getString("vmmkey", "n");
	}

	/**
	 * The "n" default is the marker getUniqueId uses to detect that no id has been stored.
	 */
	private static final String loadUniqueId(Context context) {
		SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.present_packagename),
				Context.MODE_PRIVATE);
		return pref.getString("vmmunique", "n");
	}

	/**
	 * Tries the telephony device id, then the Wi-Fi MAC address, then a random int in [0,
	 * Integer.MAX_VALUE). The chosen value is saved so that later getUniqueId calls return it;
	 * only the random fallback differs if it has to be generated again.
	 */
	private static final String generateDeviceId(Context context) {
		String deviceId = "";
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = telephonyManager.getDeviceId();

		if (isBlank(deviceId)) {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			deviceId = wifiInfo.getMacAddress();

			if (isBlank(deviceId)) {
				Random random = new Random();
				deviceId = Integer.toString(random.nextInt(Integer.MAX_VALUE));
			}
		}

		saveUniqueId(context, deviceId);

		return deviceId;
	}

	/**
	 * Returns the installed versionCode of this package; a NameNotFoundException for the app's own
	 * package is rethrown unchecked.
	 */
	private static int getAppVersionCode(Context context) {
		try {
			int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			return versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * Stores the id under "vmmunique" in the same preferences file that holds the user key.
	 */
	private static final void saveUniqueId(Context context, String s) {
		SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.present_packagename),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("vmmunique", s);
		editor.commit();
	}

}
