/*
 * Exit-information screen for the station held in StationArrive's static fields. onResume copies
 * location, platform and note from StationArrive, binds the views, starts ExitLoader and then
 * calls showExitInfo. The loader runs queryExit on its own thread and then sends message 0 to
 * uiHandler. queryExit repeats StationArrive's database lookup, writes the row into this class's
 * statics and the shared stationName, and records the visit in StationCache. showExitInfo splits
 * the stored exit text into up to four labels.
 */
package com.solvano.subwayinfo;

import android.app.Activity;
import android.content.Context;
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

import java.util.ArrayList;

public class StationExit extends Activity {
	static int status = 0;
	static String stationLocal = "";
	static String stationCode = "";
	static String stationPlatform = "";
	static String stationNote = "";
	static String stationFirstTime = "";
	static String stationLastTime = "";
	static String stationRawTimes = "";
	public static String exitStationName = "";
	public static String exitLineName = "";

	String[] rowsA = null;
	String[] rowsB = null;
	String[] rowsC = null;
	String[] todayTimes = null;

	TextView prevtxt, centertxt, nexttxt;
	TextView exittxt1, exittxt2, exittxt3, exittxt4;
	String exitInfo;
	String[] exitList;
	int exitTotal;
	View.OnClickListener prevListener = new ExitPrevListener(this);
	View.OnClickListener nextListener = new ExitNextListener(this);
	Handler uiHandler = new ExitHandler(this);

	VMMEUN appState;
	ArrayList adBarItems;
	ViewFlipper imageFlipper;
	public static Context activity;

	/**
	 * Turns each comma into a line break, e.g. "A,B" becomes "A\nB". Text without commas comes
	 * back unchanged, and null throws NullPointerException.
	 */
	public String commaToNewline(String pStation) {
		String sRtn = "";	// 리턴값이 될 문자열

		if (pStation.contains(",")) {
			sRtn = pStation.replace(",", "\n");
		}
		else {
			sRtn = pStation;	
		}

		return sRtn;
	}

	/**
	 * Same banner setup as StationArrive.showImages, with an ExitImageListener on each image.
	 */
	void showImages() {

		if (adBarItems != null) {
			int iSize = adBarItems.size();
			if (iSize > 0) {
				imageFlipper = (ViewFlipper) findViewById(R.id.mapactivity_list_flipper);
				for (int i = 0; i < iSize; i++) {
					StationItem ad = (StationItem) adBarItems.get(i);
					addImage(ad.getLine(), i);
				}

				imageFlipper.setFlipInterval(5000);
				imageFlipper.startFlipping();
			}
		}

	}

	void addImage(String pFilename, int pIdx) {

		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageBitmap(ApiHelper.decodeBitmap(pFilename));
		imageView.setTag(pIdx);
		imageView.setClickable(true);
		imageView.setOnClickListener(new ExitImageListener(this));

		imageFlipper.addView(imageView);
	}

	/**
	 * Reads the exit list from stationLastTime (column 6 of the looked-up row) and splits it on
	 * "//", one label per part. Example: "1,2//3" fills the first label with "1\n2" and the second
	 * with "3", and clears the other two. split drops trailing empty parts, and an empty string
	 * gives one empty part. More than four parts matches no case and leaves all four labels
	 * unchanged.
	 */
	public void showExitInfo(){	// 출구 정보 표시
		exitInfo = stationLastTime;
		exitList = exitInfo.split("//");
		exitTotal = exitList.length;
		switch (exitTotal) {
		case 1: 
			exittxt1.setText(commaToNewline(exitList[0]));
			exittxt2.setText("");
			exittxt3.setText("");
			exittxt4.setText("");
			break;

		case 2: 
			exittxt1.setText(commaToNewline(exitList[0]));
			exittxt2.setText(commaToNewline(exitList[1]));
			exittxt3.setText("");
			exittxt4.setText("");
			break;

		case 3: 
			exittxt1.setText(commaToNewline(exitList[0]));
			exittxt2.setText(commaToNewline(exitList[1]));
			exittxt3.setText(commaToNewline(exitList[2]));
			exittxt4.setText("");
			break;

		case 4: 
			exittxt1.setText(commaToNewline(exitList[0]));
			exittxt2.setText(commaToNewline(exitList[1]));
			exittxt3.setText(commaToNewline(exitList[2]));
			exittxt4.setText(commaToNewline(exitList[3]));
			break;
		}

	}

	/**
	 * Starts only the loader thread; unlike the other two tabs, no loading dialog is shown.
	 */
	public void loadData() {

		new ExitLoader(this).start();
	}

	/**
	 * 로컬 데이터베이스를 기반으로 역을 검색하는 메소드
	 */
	public boolean queryExit() {

		// Same lookup as StationArrive.queryStation, but it reads StationArrive.stationName and
		// stationLine and writes the matched name back into StationArrive.stationName. The other
		// columns go to this class's statics.
		rowsA = null;
		try{
			StationDatabase.open();	// DB 핸들러 열기
			Cursor sStation = StationDatabase.query(StationArrive.stationName, StationArrive.stationLine);
			
			if (sStation.getCount()==0)
			{
				sStation.close();
				StationDatabase.close();
				return false;
			}
			while (sStation.moveToNext())
			{
				if (sStation.getCount()>1)
				{
					String rawStationName = sStation.getString(0);
					if (rawStationName.indexOf("(") != -1) {
						rawStationName = sStation.getString(0).substring(0, rawStationName.indexOf("("));
					}
					if (StationArrive.stationName.compareTo(rawStationName)!=0)
					{
						continue;
					}
				}

				StationArrive.stationName = sStation.getString(0).trim();
				stationCode = sStation.getString(2);
				stationNote = sStation.getString(4);
				stationPlatform = sStation.getString(3);
				stationFirstTime = sStation.getString(5).trim();
				stationLastTime = sStation.getString(6).trim();
				stationRawTimes = sStation.getString(7);
			}
			sStation.close();	
			StationDatabase.close();	// DB 핸들러 닫기. cursor를 닫은 다음에 DB 핸들러를 닫아야 함..

		} catch (Exception e) {
			e.printStackTrace();
		}

		String dayKey = StationLookup.currentKey();
		// Status precedence as in StationArrive.queryStation: 32 over 34 over 33.
		status = 33;
		if ("".compareTo(stationCode) == 0) {
			status = 34;
		}
		if (rowsA == null) {
			status = 32;
		}
		todayTimes = StationLookup.parseTimes(stationRawTimes, dayKey);

		// Needs the static activity context set in onResume.
		StationCache.open(activity);
		StationCache.add(StationArrive.stationName.replace("\n", ""), StationArrive.stationLine);
		StationCache.close();
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.train_exit);

		appState = (VMMEUN) getApplicationContext();

		adBarItems = appState.getAdBarItems();

		showImages();
		// Starts an ActionLogTask with the country code, the user key and a fixed prefix joined to
		// the current station name.
		new ActionLogTask(ApiHelper.getCountryIso(this), ApiHelper.getUserKey(this), "출구정보-"+StationArrive.stationName).start();
	}

	@Override
	public void onResume() {

		super.onResume();

		activity = this;

		// Platform and note are copied from StationArrive here; queryExit overwrites them when it
		// runs on the loader thread.
		stationLocal = StationArrive.stationLocal;
		stationPlatform = StationArrive.stationPlatform;
		stationNote = StationArrive.stationNote;

		prevtxt = (TextView) findViewById(R.id.txt_pre);
		prevtxt.setOnClickListener(prevListener);
		centertxt = (TextView) findViewById(R.id.txt_center);
		nexttxt = (TextView) findViewById(R.id.txt_next);
		nexttxt.setOnClickListener(nextListener);

		exittxt1 = (TextView) findViewById(R.id.tv_exit001);
		exittxt2 = (TextView) findViewById(R.id.tv_exit002);
		exittxt3 = (TextView) findViewById(R.id.tv_exit003);
		exittxt4 = (TextView) findViewById(R.id.tv_exit004);

		// showExitInfo is called directly here as well, after the loader thread has been started.
		loadData();
		showExitInfo();
	}
}
