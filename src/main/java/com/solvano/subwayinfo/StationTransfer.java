/*
 * Transfer-information screen for the station held in StationArrive's static fields. onResume
 * copies location, platform and note from StationArrive, takes StationArrive.stationLastTime as
 * transferLine, and binds the views. It then calls loadData, which shows a blocking loading dialog
 * and starts LoadTransferThread. fetchTransfers scrapes bus transfer rows for a station code into
 * BusTransferItem objects, transferCode maps 15 station names to numeric codes, and queryTransfer
 * repeats the local database lookup. The prev and next listeners change StationArrive.stationName
 * and call loadData again.
 */
package com.solvano.subwayinfo;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.solvano.subwayinfo.data.BusTransferItem;
import com.solvano.subwayinfo.data.StationCache;
import com.solvano.subwayinfo.data.StationDatabase;
import com.solvano.subwayinfo.data.StationLookup;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;

public class StationTransfer extends Activity {
	static int status = 0;
	/**
	 * Per-class statics filled from StationArrive in onResume and by queryTransfer; stationName
	 * and stationLine themselves stay in StationArrive.
	 */
	static String stationLocal = "";
	static String stationCode = "";
	static String stationPlatform = "";
	static String stationNote = "";
	static String stationFirstTime = "";
	static String stationLastTime = "";
	static String stationRawTimes = "";
	public static String transferStationName = "";
	public static String transferLineName = "";

	String[] rowsA = null;
	String[] rowsB = null;
	String[] rowsC = null;
	String[] todayTimes = null;

	TextView prevtxt, centertxt, nexttxt;
	
	ListView transferListview;
	TransferAdapter transferAdapter;
	ArrayList transferItems;
	LoadingDialog loadingDialog;
	
	View.OnClickListener prevListener = new TransferPrevListener(this);
	View.OnClickListener nextListener = new TransferNextListener(this);
	Handler uiHandler = new TransferHandler(this);

	VMMEUN appState;
	ViewFlipper imageFlipper;
	ArrayList<StationItem> adBarItems;
	/**
	 * Set in onResume from StationArrive.stationLastTime.
	 */
	String transferLine;
	public static Context activity;

	/**
	 * These codes differ from StationArrive.stationNameToCode, which runs 0 to 14. Here 116 is skipped.
	 */
	public String transferCode(String pStation) {
		// Exact match on the same 15 names as StationArrive.stationNameToCode, e.g. the second
		// name gives "111". Unknown names return "", and null throws NullPointerException.
		String sCode = "";
		if (pStation.equals("발곡"))
			sCode = "110";
		else if (pStation.equals("회룡"))
			sCode = "111";
		else if (pStation.equals("범골"))
			sCode = "112";
		else if (pStation.equals("경전철의정부"))
			sCode = "113";
		else if (pStation.equals("의정부시청"))
			sCode = "114";
		else if (pStation.equals("흥선"))
			sCode = "115";
		else if (pStation.equals("의정부중앙"))
			sCode = "117";
		else if (pStation.equals("동오"))
			sCode = "118";
		else if (pStation.equals("새말"))
			sCode = "119";
		else if (pStation.equals("경기도청북부청사"))
			sCode = "120";
		else if (pStation.equals("효자"))
			sCode = "121";
		else if (pStation.equals("곤제"))
			sCode = "122";
		else if (pStation.equals("어룡"))
			sCode = "123";
		else if (pStation.equals("송산"))
			sCode = "124";
		else if (pStation.equals("탑석"))
			sCode = "125";
		return sCode;
	}


	/**
	 * Same banner setup as in StationArrive, but adBarItems is typed, so no cast is needed. Each
	 * image gets a TransferItemClickListener and its index as tag.
	 */
	void showImages() {

		if (adBarItems != null) {
			int iSize = adBarItems.size();
			if (iSize > 0) {
				imageFlipper = (ViewFlipper) findViewById(R.id.mapactivity_list_flipper);
				for (int i = 0; i < iSize; i++) {
					StationItem ad = adBarItems.get(i);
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
		imageView.setOnClickListener(new TransferItemClickListener(this));

		imageFlipper.addView(imageView);
	}

	/**
	 * 역의 환승 정보를 가져오는 메서드
	 * @param pCode	역 코드
	 * @return	환승 정보 목록
	 */
	public ArrayList fetchTransfers(String pCode){
		// Fetches the transfer page for pCode decoded as UTF-8 and reads the first tbody. Each
		// row's first four cells fill the BusExit, Bus, BusLine and BusTransfer fields of one
		// BusTransferItem, as raw cell content with any inner markup kept.
		String url = "https://www.ulrt.co.kr/info/viewTransfer.do?wr_id=&station_code="+pCode+"&station_name="; 

		ArrayList rslt = new ArrayList();
		try {
			Element table = null;
			InputStream in = new URL(url).openStream();
			// A page without a tbody, or a row with fewer than four cells, throws
			// IndexOutOfBoundsException, which the catch blocks do not cover.
			table = new Source(new InputStreamReader(in, "UTF-8")).getAllElements("tbody").get(0);
			int trSize = table.getAllElements("tr").size();
			for (int i = 0; i < trSize; i++)
			{
				BusTransferItem busTransfer = new BusTransferItem();
				
				Element tr = table.getAllElements("tr").get(i);
				busTransfer.setBusExit(tr.getAllElements("td").get(0).getContent().toString());
				busTransfer.setBus(tr.getAllElements("td").get(1).getContent().toString());
				busTransfer.setBusLine(tr.getAllElements("td").get(2).getContent().toString());
				busTransfer.setBusTransfer(tr.getAllElements("td").get(3).getContent().toString());
				rslt.add(busTransfer);
	}
			in.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The list is created before the try, so after a caught I/O failure it holds the rows read
		// so far, possibly none.
		return rslt;
	}

	/**
	 * Single reusable dialog per activity that back presses and outside touches cannot dismiss.
	 */
	void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
	}

	/**
	 * Called from onResume and from both listeners, so each station change shows the dialog again
	 * before starting the thread.
	 */
	public void loadData() {
		showLoading();
		new LoadTransferThread(this).start();
	}

	/**
	 * Same lookup as StationExit.queryExit. It reads StationArrive.stationName and stationLine and
	 * writes the matched full name back there, with the other columns going into this class's
	 * statics. It returns false when there are no rows and true otherwise.
	 */
	public boolean queryTransfer() {
		rowsA = null;
		try {
			StationDatabase.open();
			Cursor sStation = StationDatabase.query(StationArrive.stationName, StationArrive.stationLine);

			if (sStation.getCount() == 0) {
				sStation.close();
				StationDatabase.close();
				return false;
			}
			while (sStation.moveToNext()) {
				if (sStation.getCount() > 1) {
					String rawStationName = sStation.getString(0);
					if (rawStationName.indexOf("(") != -1) {
						rawStationName = sStation.getString(0).substring(0, rawStationName.indexOf("("));
					}
					if (StationArrive.stationName.compareTo(rawStationName) != 0) {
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
			StationDatabase.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		String dayKey = StationLookup.currentKey();
		// Later checks override earlier ones, so 32 wins over 34 and 34 over 33.
		status = 33;
		if ("".compareTo(stationCode) == 0) {
			status = 34;
		}
		if (rowsA == null) {
			status = 32;
		}
		todayTimes = StationLookup.parseTimes(stationRawTimes, dayKey);

		// Uses the static activity context set in onResume.
		StationCache.open(activity);
		StationCache.add(StationArrive.stationName.replace("\n", ""), StationArrive.stationLine);
		StationCache.close();

		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.train_transfer);

		appState = (VMMEUN) getApplicationContext();

		adBarItems = appState.getAdBarItems();
		showImages();
		// Starts an ActionLogTask with the country code, the user key and a fixed prefix joined to
		// the station name.
		new ActionLogTask(ApiHelper.getCountryIso(this), ApiHelper.getUserKey(this), "환승정보-"+StationArrive.stationName).start();
		
	}

	@Override
	public void onResume() {
		super.onResume();

		activity = this;

		// Copied from StationArrive's statics on each resume; queryTransfer overwrites platform
		// and note when it runs.
		stationLocal = StationArrive.stationLocal;
		stationPlatform = StationArrive.stationPlatform;
		stationNote = StationArrive.stationNote;

		transferLine = StationArrive.stationLastTime;
		prevtxt = (TextView) findViewById(R.id.txt_pre);
		prevtxt.setOnClickListener(prevListener);
		centertxt = (TextView) findViewById(R.id.txt_center);
		nexttxt = (TextView) findViewById(R.id.txt_next);
		nexttxt.setOnClickListener(nextListener);

		transferListview = (ListView) findViewById(R.id.lv_list001);

		// Runs last, so the list view, labels and activity context are set before the thread
		// starts.
		loadData();
	}
}
