/*
 * Arrival screen for a light-rail station. onCreate takes the station name, line and location from
 * the launching intent into static fields. onResume binds the views, shows a blocking loading
 * dialog and starts ArriveLoadThread. queryStation looks the station up in the local
 * StationDatabase, copies its columns into the statics, parses today's timetable and records the
 * visit in StationCache. fetchArrivalMinutes scrapes a web page for the next train on each side.
 * The static station fields are shared: StationExit, StationTransfer and the transfer listeners
 * read them and write stationName.
 */
package com.solvano.subwayinfo;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.solvano.subwayinfo.data.StationCache;
import com.solvano.subwayinfo.data.StationDatabase;
import com.solvano.subwayinfo.data.StationLookup;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class StationArrive extends Activity {
	/**
	 * Set by queryStation to 33, 34 or 32 according to the checks at its end.
	 */
	static int status = 0;
	static String stationLocal = "";
	/**
	 * Static, so one value per process: StationExit and StationTransfer read stationName,
	 * stationLine, stationLocal, stationPlatform, stationNote and stationLastTime from here
	 * instead of having them passed in.
	 */
	static String stationName = "";
	static String stationLine = "";
	static String stationCode = "";
	static String stationPlatform = "";
	static String stationNote = "";
	static String stationFirstTime = "";
	static String stationLastTime = "";
	static String stationRawTimes = "";
	public static String displayText = "";
	public static String statusText = "";

	/**
	 * rowsA is cleared by queryStation and decides its final status; todayTimes holds the
	 * timetable parsed for the current day key.
	 */
	String[] rowsA = null;
	String[] arrivalMinutes = null;
	String[] rowsC = null;
	String[] todayTimes = null;
	
	LoadingDialog loadingDialog;
	TextView prevtxt, centertxt, nexttxt;
	TextView timetxt1, timetxt2, timetxt3, timetxt4, timetxt5, timetxt6, timetxt7, timetxt8, timetxt9, timetxt10;
	/**
	 * The listeners and the handler are built with this activity during field initialization,
	 * before onCreate runs.
	 */
	View.OnClickListener prevListener = new ArrivePrevListener(this);
	View.OnClickListener nextListener = new ArriveNextListener(this);
	Handler uiHandler = new ArriveHandler(this);

	VMMEUN appState;
	ViewFlipper imageFlipper;
	ArrayList adBarItems;
	String[] stationList;
	/**
	 * Set in onResume and used as the Context for StationCache in queryStation, so queryStation
	 * must run after a resume has set it.
	 */
	public static Context activity;

	/**
	 * 대기시간을 추출하는 메소드
	 */
	final String[] fetchArrivalMinutes(String stationcode) {
		// Downloads the station's mobile timetable page decoded as EUC-KR. Each row's first and
		// third cells are read as lists of HH:mm times split on <br>. For each side it returns the
		// smallest non-negative minutes-until as a decimal string: index 0 for the left cell, 1
		// for the right. Example: at 10:03 a left cell of 10:07<br>10:15 gives 4 and 12, so index
		// 0 is "4".
		int leftMinute = 0, rightMinute = 0;
		String url = "http://m.ulrt.co.kr/mobile/sub/101.jsp?station=" + stationcode;
		String[] nRtn = new String[2];

		try {

			int tableIdx = 0;

			if (stationcode == "1") // 역 코드가 "1"인 경우 tableIdx 6을 지정해 준다 
				tableIdx = 6;
			else 
				tableIdx = 2;

			String[] timeList = null;	// 열차 시간이 문자열로 저장된 배열
			ArrayList leftMinutesList = new ArrayList();
			ArrayList rightMinutesList = new ArrayList();
			InputStream in = new URL(url).openStream();
			// Tables are counted in document order. A page with too few tables, or a row with
			// fewer than three cells, throws IndexOutOfBoundsException, which the catch blocks
			// below do not cover.
			Element table = new Source(new InputStreamReader(in, "euc-kr")).getAllElements("table").get(tableIdx);
			int trSize = table.getAllElements("tr").size();
			for (int i = 0; i < trSize; i++) {
				Element tr = table.getAllElements("tr").get(i);
				timeList = tr.getAllElements("td").get(0).getContent().toString().split("<br>"); // 좌측 열차 시간 가져오기
				for (String temp : timeList) {
					int leftTime = minutesUntil(temp);
					// 도착시간까지 남은 시간이 음수이면 줄에서 제외됨..
					if (leftTime >= 0)
						leftMinutesList.add(leftTime);
				}
				timeList = tr.getAllElements("td").get(2).getContent().toString().split("<br>"); // 우측 열차 시간 가져오기
				for (String temp: timeList) {
					int rightTime = minutesUntil(temp);
					// 도착시간까지 남은 시간이 음수이면 줄에서 제외됨..
					if (rightTime >= 0)
						rightMinutesList.add(rightTime);
				}
			}

			in.close();

			// 배열 크기 구하고 그 만큼 순회하며 가장 작은 값 구하기(좌측)
			int arraySize = leftMinutesList.size();
			// If every listed time has already passed the list is empty and the minutes stay 0.
			int smallestMinute = arraySize > 0 ? (Integer) leftMinutesList.get(0) : 0;
			for (int i = 1; i < arraySize; i++) {
				smallestMinute = smallestMinute <= (Integer) leftMinutesList.get(i) ? smallestMinute : (Integer) leftMinutesList.get(i);
			}
			leftMinute = smallestMinute;

			// 배열 크기 구하고 그 만큼 순회하며 가장 작은 값 구하기(우측)
			arraySize = rightMinutesList.size();
			smallestMinute = arraySize > 0 ? (Integer) rightMinutesList.get(0) : 0;
			for (int i = 0; i < arraySize; i++) {
				smallestMinute = smallestMinute <= (Integer) rightMinutesList.get(i) ? smallestMinute : (Integer) rightMinutesList.get(i);
			}
			rightMinute = smallestMinute;
		}

		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Reached both on success and after a caught exception, so a side with no future time or a
		// failed fetch yields "0".
		nRtn[0] = Integer.toString(leftMinute);
		nRtn[1] = Integer.toString(rightMinute);

		return nRtn;
	}

	
	/**
	 * 열차가 오기까지 남은 시간(분)을 구하는 메소드 
	 * @param pTime	지정된 열차 시간
	 * @return		양수 또는 음수
	 */
	private int minutesUntil(String pTime) {

		SimpleDateFormat sdf = null;
		SimpleDateFormat sdfTime = null;
		String strNextTime = null;	// 다음 열차 시간 문자열
		Date nextTime = null;
		long calTime = 0L;
		
		// Today's date is prefixed to the bare HH:mm time, so a train listed just after midnight
		// is compared as today and comes out negative.
		Date now = new Date();
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		// 현재 시간의 날짜
		String nowDateStr = sdf.format(now);
		strNextTime = nowDateStr + " " + pTime;

		// 시, 분 문자열로 생성된 시간을 Data형으로 변환하기
		try {
			// parse may stop before the end of the text, so trailing characters after the minutes
			// do not make it fail.
			nextTime = sdfTime.parse(strNextTime);
		} catch (Exception e) {
			// A time that does not parse counts as passed.
			return -1;
		}

		// 밀리세컨으로 계산된 두 시간의 차를 구하고 분으로 변환함..
		calTime = (nextTime.getTime() - now.getTime())/(60 * 1000);
		// Long division truncates toward zero. With now at 10:03:30, a 10:07 train is 210 seconds
		// away, giving 3. A 10:03 train is -30 seconds, giving 0, which the caller still keeps.
		return (int)calTime;
	}

	/**
	 * 역 이름을 역 코드로 변환하는 메소드
	 * @param pStation	역 이름
	 * @return	역 코드, 해당 역이 없으면 빈 문자열
	 */
	public String stationNameToCode(String pStation) {

		// Exact, case-sensitive match against 15 fixed station names, from "0" for the first to
		// "14" for the last. Any other name returns "", and a null name throws
		// NullPointerException.
		String sCode = "";
		if (pStation.equals("발곡"))
			sCode = "0";
		else if (pStation.equals("회룡"))
			sCode = "1";
		else if (pStation.equals("범골"))
			sCode = "2";
		else if (pStation.equals("경전철의정부"))
			sCode = "3";
		else if (pStation.equals("의정부시청"))
			sCode = "4";
		else if (pStation.equals("흥선"))
			sCode = "5";
		else if (pStation.equals("의정부중앙"))
			sCode = "6";
		else if (pStation.equals("동오"))
			sCode = "7";
		else if (pStation.equals("새말"))
			sCode = "8";
		else if (pStation.equals("경기도청북부청사"))
			sCode = "9";
		else if (pStation.equals("효자"))
			sCode = "10";
		else if (pStation.equals("곤제"))
			sCode = "11";
		else if (pStation.equals("어룡"))
			sCode = "12";
		else if (pStation.equals("송산"))
			sCode = "13";
		else if (pStation.equals("탑석"))
			sCode = "14";

		return sCode;
	}

	/**
	 * 이미지 플리퍼를 구성하는 메소드
	 */
	void showImages() {

		// Each ad bar entry's line value is used as the image file name for decodeBitmap, and its
		// list index as the view tag. A null or empty list leaves imageFlipper null and starts no
		// flipping.
		if (adBarItems != null) {
			int iSize = adBarItems.size();
			if (iSize > 0) {
				imageFlipper = (ViewFlipper) findViewById(R.id.mapactivity_list_flipper);
				for (int i = 0; i < iSize; i++) {
					StationItem ad = (StationItem) adBarItems.get(i);
					addImage(ad.getLine(), i);
				}

				// 5000 ms, so each image stays for five seconds.
				imageFlipper.setFlipInterval(5000);
				imageFlipper.startFlipping();
			}
		}
	}

	/**
	 * 이미지를 로딩하는 메소드
	 * @param pFilename
	 * @param pIdx
	 */
	void addImage(String pFilename, int pIdx) {

		// Needs imageFlipper already set, which showImages does before calling here; each view
		// gets its own ArriveImageListener and carries its list index as tag.
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageBitmap(ApiHelper.decodeBitmap(pFilename));
		imageView.setTag(pIdx);
		imageView.setClickable(true);
		imageView.setOnClickListener(new ArriveImageListener(this));

		imageFlipper.addView(imageView);
	}

	/**
	 * 로딩 메시지 표시하는 메소드
	 */
	void showLoading() {
		// One dialog is kept per activity and reused on every load. It is made non-cancelable, so
		// back presses and outside touches cannot close it.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
	}
	
	/**
	 * 로딩 메시지를 표시하고 thread를 시작하는 메소드
	 */
	public void loadData() {
		// The dialog is shown on the calling UI thread before the thread starts; onResume calls
		// this on every resume.
		showLoading();
		new ArriveLoadThread(this).start();
	}

	/**
	 * Looks up the current stationName and stationLine in StationDatabase and copies one row into
	 * the static station fields. With no rows it closes the cursor and database and returns false,
	 * leaving status and the cache untouched. Otherwise it returns true, even when an exception
	 * was caught and printed partway.
	 */
	public boolean queryStation() {
		rowsA = null;
		try {
			StationDatabase.open();
			Cursor sStation = StationDatabase.query(stationName, stationLine);

			if (sStation.getCount() == 0) {
				sStation.close();
				StationDatabase.close();
				return false;
			}
			while (sStation.moveToNext()) {
				// With several rows, only those whose name, cut before the first "(", equals
				// stationName exactly are used. For example, "Name" keeps "Name(x)" but skips
				// "Name2(x)". A single row is taken as is; when several rows pass, the last one's
				// values remain.
				if (sStation.getCount() > 1) {
					String rawStationName = sStation.getString(0);
					if (rawStationName.indexOf("(") != -1) {
						rawStationName = sStation.getString(0).substring(0,
								rawStationName.indexOf("("));
					}
					if (stationName.compareTo(rawStationName) != 0) {
						continue;
					}
				}
				// stationName is overwritten with the full trimmed column 0 value, bracketed
				// suffix included.
				stationName = sStation.getString(0).trim();
				stationCode = sStation.getString(2);
				stationNote = sStation.getString(4);
				stationPlatform = sStation.getString(3);
				stationFirstTime = sStation.getString(5).trim();
				stationLastTime = sStation.getString(6).trim();
				stationRawTimes = sStation.getString(7);
			}
			sStation.close();
			StationDatabase.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String dayKey = StationLookup.currentKey();
		// Later checks override earlier ones: 33 by default, 34 when no station code was found,
		// and 32 when rowsA is null, which takes precedence.
		status = 33;
		if ("".compareTo(stationCode) == 0) {
			status = 34;
		}
		if (rowsA == null) {
			status = 32;
		}
		// The raw timetable text is parsed for the day key that StationLookup.currentKey returned.
		todayTimes = StationLookup.parseTimes(stationRawTimes, dayKey);
		// Uses the static activity context set in onResume; newlines are stripped from the name
		// before it is cached with the line.
		StationCache.open(activity);
		StationCache.add(stationName.replace("\n", ""), stationLine);
		StationCache.close();
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.train_arrive);

		// An extra that is absent leaves null in the shared static.
		Intent intent = getIntent();
		stationName = intent.getStringExtra("StationName");
		stationLine = intent.getStringExtra("StationLine");
		stationLocal = intent.getStringExtra("StationLocal");

		// The cast requires VMMEUN to be the application class; getAdBarItems returns null until
		// it is set, which showImages tolerates.
		appState = (VMMEUN) getApplicationContext();

		// The ad bar list builds the banner images, as on the other two tabs.
		adBarItems = appState.getAdBarItems();

		showImages();
	}

	@Override
	public void onResume() {
		super.onResume();

		activity = this;

		// Views are looked up on every resume.
		prevtxt = (TextView) findViewById(R.id.txt_pre);
		prevtxt.setOnClickListener(prevListener);
		centertxt = (TextView) findViewById(R.id.txt_center);
		nexttxt = (TextView) findViewById(R.id.txt_next);
		nexttxt.setOnClickListener(nextListener);

		// The ten time fields map to non-consecutive layout ids.
		timetxt1 = (TextView) findViewById(R.id.tv001);
		timetxt2 = (TextView) findViewById(R.id.tv002);
		timetxt3 = (TextView) findViewById(R.id.tv004);
		timetxt4 = (TextView) findViewById(R.id.tv006);
		timetxt5 = (TextView) findViewById(R.id.tv008);
		timetxt6 = (TextView) findViewById(R.id.tv010);
		timetxt7 = (TextView) findViewById(R.id.tv011);
		timetxt8 = (TextView) findViewById(R.id.tv012);
		timetxt9 = (TextView) findViewById(R.id.tv013);
		timetxt10 = (TextView) findViewById(R.id.tv014);

		// Runs last, so the views and the static activity context are set before the loader thread
		// starts.
		loadData();
	}
}
