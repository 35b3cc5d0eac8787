package com.solvano.subwayinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.solvano.subwayinfo.data.StationDatabase;
import com.solvano.subwayinfo.db.StationListAdapter;
import com.solvano.subwayinfo.ui.Station;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MainSubwayinfoActivity extends ListActivity implements View.OnClickListener,Runnable
{	
	/* Path to application data 
	 * 
	 * 
	 """""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""" */
	String appFolder = "/vmm"; 
	
	
	/* Reference to the application object 
	 * 
	 * 
	 """""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""" */
	VMMEUN application; 
	
	
	/* Reference to main activity 
	 * 
	 * 
	 """""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""" */
	public static Activity activeInstance;
		
	
	/* variables for application loading 
	 * 
	 * 
	 """""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""" */
	int loadState;
	int pendingTask;
	  
	
	Thread worker = null;
	LoadingDialog loadingDialog;
	
	private static String storedVersion;
	private SharedPreferences preferences;
	
	
	/* Variables for holding a reference to views 
	 * 
	 * 
	 """""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""" */
	
	ViewFlipper classListFlipper;
	
	
	//balgok
	View balgok1View;
	View balgok2View;
	
	//heryong
	View heryong1View;
	View heryong2View;
	
	//bumgol
	View bumgol1View;
	View bumgol2View;
	
	//uijeongbu
	View uijeongbu1View;
	View uijeongbu2View;
	
	//cityhall
	View cityhall1View;
	View cityhall2View;
	
	//heungsun
	View heungsun1View;
	View heungsun2View;

	//joongang
	View joongang1View;
	View joongang2View;
	
	//dongO
	View dongO1View;
	View dongO2View;
	
	//seamal
	View seamal1View;
	View seamal2View;
	
	//bukbuHall
	View bukbuHall1View;
	View bukbuHall2View;
	
	//hyoja
	View hyoja1View;
	View hyoja2View;
	
	//gonjae	
	View gonjae1View;
	View gonjae2View;
	
	//auRyong
	View auRyong1View;
	View auRyong2View;
	
	//songsan	
	View songsan1View;
	View songsan2View;
	
	//topsuk	
	View topsuk1View;
	View topsuk2View;
	
	Spinner stationSpinner;
	ArrayAdapter stationAdapter;	
	
	/* station name list
	 * 
	 * 
	 * 
	 * 
	 """""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""" */
	
	static final String[] stationNames = 
	{"의정부경전철노선 선택","발곡","회룡","범골","경전철의정부","의정부시청","흥선","의정부중앙","동오","새말","경기도청북부청사",
		"효자","곤제","어룡","송산","탑석"};

	
	/* Fields for license checking
	 * 
	 * 
	 """""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""" */
	
	// placeholder salt
	private static final byte[] licenseSalt = new byte[]
	    { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	
	private LicenseChecker licenseChecker;
	private LicenseCheckerCallback licenseCallback;	
	
	
	// Set up variables for the station list 
	private StationListAdapter rowAdapter = null;
	private ArrayList listItems = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
    	
    	
    	// Hide the title bar and show the main layout.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	// requestWindowFeature must be called before setContentView, otherwise Android throws an
    	// exception.
    	setContentView(R.layout.active_main);	    	
    	
    	
    	// Expose this activities handle 
    	activeInstance = this;
    	
    	
    	/* copy database if not copied *******************
    	 * 
    	 * 
    	 """""""""""""""""""""""""""""""""""""""""""""""""""""""""" */
    	
    	// If the application data is not loaded, we proceed with loading it.
    	preferences = getPreferences(Context.MODE_PRIVATE); 
    	// An empty default means a first run never matches the app version string, so the copy
    	// task runs on first launch.
    	storedVersion = preferences.getString("VERSION","");
    	
    	// if present version is unequal to the stored version then main data is to be loaded
    	if (getString(R.string.appversion).compareTo(storedVersion) != 0)
    	{
    		// The copy needs mounted external storage; without it a dialog is shown instead and
    		// the copy is tried again on the next start, since the version is stored only after a copy.
    		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
    		{
            	startCopyTask();    
    		}
    		else
    		{
    			showDialog(4);
    		}
    	}
		
		
		/* spinner *******************
		 * 
		 * 
		 """""""""""""""""""""""""""""""""""""""""""""""""""""""""" */
		
		stationSpinner = (Spinner)   findViewById(R.id.spinner_stationname);		
		stationAdapter = new ArrayAdapter(this, R.layout.spinner_textcolor, stationNames);
		stationAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		stationSpinner.setAdapter(stationAdapter);		
		// The listener is a field initialised at construction, so it already exists when it is
		// attached here.
		stationSpinner.setOnItemSelectedListener(spinnerListener);
		
		// view binds---------------------------
		bindStationViews();
		//---------------------------------------
		 		 
		 startService(new Intent(this, LoginCheckService.class)); 
	    	
	    	
	     // Before we begin loading any of the main data associated with our app we must first
    	 // check the license.
    	 
    	 // Check if the device is currently connected to the network, if so check the license.
    	 // If offline then tell the user and close the activity.
		 	if (ApiHelper.isNetworkConnected(this) == true) {				
    	
		 		// initiate license check--------
		 		initLicenseCheck();   //--------
		 		
		 	} else {   
		 		// The toast is built from the application context flow before finish, so it still
		 		// shows after the activity closes.
		 		Toast.makeText(this, getString(R.string.message_no_network), Toast.LENGTH_SHORT).show();
		 		finish();
		 	}   	   									
		
	}
	
	
	
	/**
    * Starts the license check for this app.
    */
	
	void initLicenseCheck()
	{
		String deviceUniqueId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
    	licenseCallback = new LicenseCallback(this);    	
    	licenseChecker = new LicenseChecker(this, new ServerManagedPolicy(this, 
    			new AESObfuscator(licenseSalt, getPackageName(), deviceUniqueId)), 
    			"YOUR_BASE64_PUBLIC_KEY");    	    	
    	// The result is delivered asynchronously to the callback; onCreate continues without
    	// waiting for it.
    	licenseChecker.checkAccess(licenseCallback);
    	
	}
	
	/**
     * Setup our working environment.
     * Creates the app folder on the external storage and starts loading the main data.
     *
     */
    void setUpAppDirectory ()
    {
    	// get the application object
    	application = (VMMEUN) getApplicationContext();
    	   	    	
    	// Setup the app directory if it hasn't been created already.
    	appDirPath = Environment.getExternalStorageDirectory().getPath() + appFolder;
    	File app = new File(appDirPath);
    	
    	if (app.exists() == false)
    	{	    	
    		app.mkdir();
    	}
    	
    	// Show a loading dialog window
    	showLoadingDialog();	    		    	
		
		// Load up any main data
    	(new DataLoadThread(this)).start();
   	
    }
    
    
    /**
     * Fetch the data lists and hand them to the application object.
     * 
     */
    void loadDataLists()
    {
    	String language = ApiHelper.getLanguageCode(this);
	    	
	    // First, get the main screen's banners
		ArrayList bannerList = ApiHelper.fetchAdList(appDirPath, getString(R.string.present_packagename), language);
		// The three lists are fetched in sequence on the calling thread; each fetch may block, so
		// callers should not run this on the UI thread.
		application.setBannerItems(bannerList);
				
	    // get ad bar list
		ArrayList adBarList = ApiHelper.fetchAdBarList(appDirPath, getString(R.string.present_packagename), language);
		application.setAdBarItems(adBarList);		
		
		// get exit ad list
		ArrayList exitAdList = ApiHelper.fetchExitAdList(appDirPath, getString(R.string.present_packagename), language);
		application.setExitAdItems(exitAdList);				
    }

    /**
     * Start a task that will copy the bundled asset resources to the external media.
     */
    public void startCopyTask()
    {    	
    	worker = new Thread(this);
    	// run() dispatches on pendingTask, so it must be set before the thread runs; 10 selects
    	// copyDatabaseFromAssets.
    	pendingTask = 10;
    	        	    	
    	try {
			// Thread.start throws IllegalStateException (IllegalThreadStateException) if this
			// thread object was already started; a new Thread is created on each call, so that
			// only happens if start is repeated on the same object.
			worker.start();
		} catch (IllegalStateException ise) {
			ise.printStackTrace();
		}		
    }	
    
    
    
    void openStation( int stationOrdinal )
    {
    	// Only ordinals 1 to 15 come from onClick; 0 would yield the spinner prompt as a station
    	// name, and anything above 15 throws ArrayIndexOutOfBoundsException.
    	String stationName = stationNames[stationOrdinal];
    	
    	// create an action log task
    	new ActionLogTask(ApiHelper.getCountryIso(this),
    				ApiHelper.getUserKey(this),"맵클릭-도착정보-"+stationName).start();
    	
    	Intent intent = new Intent(MainSubwayinfoActivity.this, Station.class);									
    	
    	// put info
    	intent.putExtra("StationName", stationName);
    	intent.putExtra("StationLine", "경전철");
    	intent.putExtra("StationLocal", stationLocalCode);
		
		// start Station
		startActivity(intent);
    	
    }
    
    
    
  /**
	    * Search the database for stations matching the query and show them in the list.
	    */
	   public void searchStation(String query) {
		   
		   hasSearched = true;
		   
			// An empty query does nothing, though hasSearched is already set to true.
			if (!"".equals(query)) {
				// drop the "station" suffix from the query
				if(query.contains("역")){
					// Removes every occurrence of the character, not just a trailing one.
					query = query.replace("역", "");
				}
				try {
					// Open the database
					StationDatabase.open();
					// get the cursor that refers to the rows that match the query
					Cursor cursor = StationDatabase.search(query);
					populateList(cursor);
					
					// unload the cursor and close the database			
					cursor.close();
					// If search or populateList throws, the database and cursor are not closed on
					// that path.
					StationDatabase.close();
				} catch (Exception e) {
					e.printStackTrace();
				}			
			}			
		}
	   
	   private void populateList(Cursor cursor)
	   {
		   listItems.clear();
			// Column 0 holds the id and column 1 the name; populateList relies on this order of
			// the search result.
			while (cursor.moveToNext()) {
				// get the name and id of the current item
				String currentItemName = cursor.getString(1);
				String currentItemId = cursor.getString(0);
				// create new list item
				StationItem currentItem = new StationItem();
				currentItem.setName(currentItemName);
				currentItem.setLine(currentItemId);
				// add to list of currently displayed items
				listItems.add(currentItem);
			}			
			rowAdapter = new StationListAdapter(this, R.layout.row, listItems);			
			this.setListAdapter(rowAdapter);
			// populateList also closes the cursor, so searchStation closes it a second time;
			// closing a cursor twice is harmless.
			loadState = 21;
			rowAdapter.notifyDataSetChanged();
			
			// unload the cursor			
			cursor.close();						
	   }
	   
	   String appDirPath;
	   boolean hasSearched = false;
	   
	   /**
	    * Sent as "StationLocal" by both openStation and onListItemClick, so both paths give
	    * Station the same region code.
	    */
	   String stationLocalCode = "2000";
	   
	   AdapterView.OnItemSelectedListener spinnerListener = new SpinnerSelectionListener(this);	   
	   
	   Handler handler = new MainHandler(this);
	   
	   void addBannerImage(String imgPath, int num)
		{
	    	ImageView iv = new ImageView(this);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageBitmap(ApiHelper.decodeBitmap(imgPath));
			
			// The tag holds the banner index, so the click listener can tell which ad was tapped.
			iv.setTag(Integer.valueOf(num));
			iv.setClickable(true);
			iv.setOnClickListener(new ItemClickListener(this));			
			
			classListFlipper.addView(iv);		
		}
	   
	   /**
	    * Fill the flipper with the banner images and start flipping.
	    */
	   void showBannerImages()
	   {
		   ArrayList bannerList = application.getBannerItems();
		   if (bannerList != null)
		   {
			   int count = bannerList.size();
			   if (count > 0)
			   {
				   // The flipper is looked up only when there are banners; with none it stays null
				   // and nothing flips.
				   classListFlipper = (ViewFlipper) findViewById(R.id.class_list_flipper);
				   for (int index = 0; index < count; index++)
				   {
					   addBannerImage(((StationItem) bannerList.get(index)).getLine(), index);
				   }
				   // Each banner stays on screen for 3000 ms, i.e. 3 seconds, before the next one
				   // shows.
				   classListFlipper.setFlipInterval(3000);
				   classListFlipper.startFlipping();
				   return;
			   }
		   }
	   }
	
	   
	 public void copyDatabaseFromAssets()
	 {
		 // If the SDCard is mounted, is writeable, get a reference to the SD card
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{

			// The database goes into a fixed folder under external storage, created with parents
			// by mkdirs; createNewFile below leaves an existing file in place and the stream then
			// overwrites it.
			File fDir = new File(StoragePaths.externalStorageDir + "/Android/data/com.androidside.subway/databases/");
			fDir.mkdirs();

	        InputStream in1 = null;
	        FileOutputStream out1 = null;
	       
	        // Buffer for copying the database asset a piece at a time.
	        byte[] buf;
	        
	        File f = new File (fDir, "subway.db");	        
	    	
	        try {
	        	// Open a stream to read the bundled database from
	        	in1 = getAssets().open("subway.db");
	        	
	        	// Set a byte array to handle the incoming input stream.
	        	buf = new byte[ 8192 ];	        

	        	// Create a new writable file where we will write the incoming stream
				f.createNewFile();

				// Open the new file as the out stream
				out1 = new FileOutputStream(f);
				
				// Read the asset and write it out to the new file created on the SD card.
				int len = 0;
				while ((len = in1.read(buf)) > 0) {
					out1.write(buf, 0, len);
				}
				
				// Close output and input streams
        		in1.close();
        		// The streams are closed again in finally; closing an already closed stream has no
        		// effect.
        		out1.close();	
        		// The copy is done for this version, so later starts skip it.
        		preferences.edit().putString("VERSION", getString(R.string.appversion)).commit();
	        	

		    } catch (Exception e) {
	    		   	e.printStackTrace();
	    	} finally {
	    		// Close output and input streams
        		try {
					// If open or the FileOutputStream constructor failed, in1 or out1 is still null.
					if (in1 != null) in1.close();
					if (out1 != null) out1.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
	    			    		
	    	}
	    	
		
		}			
		

	 }
	 
	 void bindStationViews()
	 {
		
		//balgok
		balgok1View = findViewById(R.id.station_balgok1);
		balgok1View.setOnClickListener(this);		
		balgok2View = findViewById(R.id.station_balgok2);
		balgok2View.setOnClickListener(this);
		
		//heryong
		heryong1View = findViewById(R.id.station_heryong1);
		heryong1View.setOnClickListener(this);		
		heryong2View = findViewById(R.id.station_heryong2);
		heryong2View.setOnClickListener(this);
		
		//bumgol
		bumgol1View = findViewById(R.id.station_bumgol1);
		bumgol1View.setOnClickListener(this);		
		bumgol2View = findViewById(R.id.station_bumgol2);
		bumgol2View.setOnClickListener(this);
		
		//uijeongbu
		uijeongbu1View = findViewById(R.id.station_uijeongbu1);
		uijeongbu1View.setOnClickListener(this);		
		uijeongbu2View = findViewById(R.id.station_uijeongbu2);
		uijeongbu2View.setOnClickListener(this);
		
		//cityhall
		cityhall1View = findViewById(R.id.station_cityhall1);
		cityhall1View.setOnClickListener(this);		
		cityhall2View = findViewById(R.id.station_cityhall2);
		cityhall2View.setOnClickListener(this);
		
		//heungsun
		heungsun1View = findViewById(R.id.station_heungsun1);
		heungsun1View.setOnClickListener(this);		
		heungsun2View = findViewById(R.id.station_heungsun2);
		heungsun2View.setOnClickListener(this);
		
		//joongang
		joongang1View = findViewById(R.id.station_joongang1);
		joongang1View.setOnClickListener(this);		
		joongang2View = findViewById(R.id.station_joongang2);
		joongang2View.setOnClickListener(this);
		
		//dongO
		dongO1View = findViewById(R.id.station_dong_o1);
		dongO1View.setOnClickListener(this);		
		dongO2View = findViewById(R.id.station_dong_o2);
		dongO2View.setOnClickListener(this);
		
		//seamal
		seamal1View = findViewById(R.id.station_seamal1);
		seamal1View.setOnClickListener(this);		
		seamal2View = findViewById(R.id.station_seamal2);
		seamal2View.setOnClickListener(this);
		
		//bukbuHall
		bukbuHall1View = findViewById(R.id.station_bukbu_hall1);
		bukbuHall1View.setOnClickListener(this);		
		bukbuHall2View = findViewById(R.id.station_bukbu_hall2);
		bukbuHall2View.setOnClickListener(this);
		
		//hyoja
		hyoja1View = findViewById(R.id.station_hyoja1);
		hyoja1View.setOnClickListener(this);		
		hyoja2View = findViewById(R.id.station_hyoja2);
		hyoja2View.setOnClickListener(this);
		
		//gonjae
		gonjae1View = findViewById(R.id.station_gonjae1);
		gonjae1View.setOnClickListener(this);		
		gonjae2View = findViewById(R.id.station_gonjae2);
		gonjae2View.setOnClickListener(this);
		
		//auRyong
		auRyong1View = findViewById(R.id.station_au_ryong1);
		auRyong1View.setOnClickListener(this);		
		auRyong2View = findViewById(R.id.station_au_ryong2);
		auRyong2View.setOnClickListener(this);
		
		//songsan
		songsan1View = findViewById(R.id.station_songsan1);
		songsan1View.setOnClickListener(this);		
		songsan2View = findViewById(R.id.station_songsan2);
		songsan2View.setOnClickListener(this);
		
		//topsuk
		topsuk1View = findViewById(R.id.station_topsuk1);
		topsuk1View.setOnClickListener(this);		
		topsuk2View = findViewById(R.id.station_topsuk2);
		topsuk2View.setOnClickListener(this);
		
	}
	
	 /**
	    * Show a dialog that is shown while the data is loading
	    */
	void showLoadingDialog()
	{		
		// The dialog is created once and reused, so repeated calls show the same instance.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
	}
	
	
	// Handle click events on station images
	
	@Override
	public void onClick(View view) 
	{
		// Each station on the map has two clickable areas; open the arrival info of the clicked station.
		
		//balgok
		if (view == balgok1View || view == balgok2View)
		{
			// Ordinal 1 skips the prompt at stationNames[0]; each branch below passes the index of
			// its station in stationNames, up to 15 for the last entry.
			openStation(1);
		}
		//heryong
		else if (view == heryong1View || view == heryong2View)
		{
			openStation(2);
		}
		//bumgol
		else if (view == bumgol1View || view == bumgol2View)
		{
			openStation(3);
		}
		//uijeongbu
		else if (view == uijeongbu1View || view == uijeongbu2View)
		{
			openStation(4);
		}
		//cityhall
		else if (view == cityhall1View || view == cityhall2View)
		{
			openStation(5);
		}
		//heungsun
		else if (view == heungsun1View || view == heungsun2View)
		{
			openStation(6);
		}
		//joongang
		else if (view == joongang1View || view == joongang2View)
		{
			openStation(7);
		}
		//dongO
		else if (view == dongO1View || view == dongO2View)
		{
			openStation(8);
		}
		//seamal
		else if (view == seamal1View || view == seamal2View)
		{
			openStation(9);
		}
		//bukbuHall
		else if (view == bukbuHall1View || view == bukbuHall2View)
		{
			openStation(10);
		}
		//hyoja
		else if (view == hyoja1View || view == hyoja2View)
		{
			openStation(11);
		}
		//gonjae
		else if (view == gonjae1View || view == gonjae2View)
		{
			openStation(12);
		}
		//auRyong
		else if (view == auRyong1View || view == auRyong2View)
		{
			openStation(13);
		}
		//songsan
		else if (view == songsan1View || view == songsan2View)
		{
			openStation(14);
		}
		//topsuk
		else if (view == topsuk1View || view == topsuk2View)
		{
			openStation(15);
		}
		
	}
	    
	    
	    
	@Override
	protected Dialog onCreateDialog(int id)
	{
		if (id == 4)
		{
			return new AlertDialog.Builder(this).setMessage(R.string.message_no_storage)
					.setPositiveButton(android.R.string.ok, null).create();
		}
		return super.onCreateDialog(id);
	}
	
	@Override
	public void onBackPressed()
	{
		// Back opens the exit screen and closes this activity instead of the default back
		// behaviour.
		startActivity(new Intent(this, ExitActivity.class));
		finish();   
	}	
	    
	    
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) 
	{
		super.onListItemClick(l, v, position, id);
		
		// Get the ListView's selected item
		StationItem selection = (StationItem)l.getItemAtPosition(position);
	    	    	
		String stationName = selection.getName(); 
        String stationLine = selection.getLine();
        
        // create an action log task
    	new ActionLogTask(ApiHelper.getCountryIso(this),
    					ApiHelper.getUserKey(this),"버튼클릭-도착정보-"+stationName).start();
    	
    	Intent intent = new Intent(MainSubwayinfoActivity.this, Station.class);									
    	
    	// put info
    	intent.putExtra("StationName", stationName);
    	intent.putExtra("StationLine", stationLine);
    	intent.putExtra("StationLocal", stationLocalCode);
		
		// start Station
		startActivity(intent);
	    	
	}


	@Override
	public void run() 
	{
		// Start a task--silently to move the supporting data files from the bundled assets section
		// to the fixed external storage location
		switch (pendingTask)
		{
		// Runs on the worker thread, off the UI thread, so the file copy does not block the
		// interface; it touches no views.
		case 10:
			copyDatabaseFromAssets();
			break;
		default:
			break;
		} 
	} 

}
