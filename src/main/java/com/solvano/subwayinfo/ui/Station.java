/*
 * Shows one station as three tabs (arrival, exit, transfer), each hosting its own activity, and
 * highlights the selected tab in orange. The station name, line and local extras from the
 * launching intent are forwarded only to the arrival tab. onCreate builds the tabs and registers
 * this class as listener; onTabChanged then repaints every tab white and the current one orange.
 */
package com.solvano.subwayinfo.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TabHost;

import com.solvano.subwayinfo.R;
import com.solvano.subwayinfo.StationArrive;
import com.solvano.subwayinfo.StationExit;
import com.solvano.subwayinfo.StationTransfer;

public class Station extends TabActivity implements TabHost.OnTabChangeListener{
	TabHost tabHost;
	 /** Called when the activity is first created. */  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
         
        Intent i = getIntent();
        String stationName = i.getExtras().getString("StationName");
        String stationLine = i.getExtras().getString("StationLine");
        String stationLocal = i.getExtras().getString("StationLocal");
 
        // Only the arrival tab gets the three station values; the exit and transfer intents carry
        // no extras.
        Intent intent1 = new Intent(this,StationArrive.class); 
        intent1.putExtra("StationName", stationName);  
        intent1.putExtra("StationLine", stationLine);
        intent1.putExtra("StationLocal", stationLocal);
        tabHost = getTabHost();  
         
          
        tabHost.addTab(tabHost.newTabSpec("StationArrive")  
                .setIndicator("도착정보",getResources().getDrawable(R.drawable.stationarrive))  
                .setContent(intent1));  
        
        Intent intent2 = new Intent(this,StationExit.class);
        tabHost.addTab(tabHost.newTabSpec("StationExit")  
               .setIndicator("출구정보",getResources().getDrawable(R.drawable.exit))  
               .setContent(intent2));  
        
        Intent intent3 = new Intent(this,StationTransfer.class);
        tabHost.addTab(tabHost.newTabSpec("BusTransfer")  
               .setIndicator("환승정보",getResources().getDrawable(R.drawable.bustrasfer))  
               .setContent(intent3));  
        
        
        // Tab 0 is current after the first addTab, so it starts orange, matching what onTabChanged
        // would paint.
        tabHost.setOnTabChangedListener(this);
        tabHost.getTabWidget().getChildAt(0).setBackgroundColor(Color.parseColor("#fd8d00"));
        tabHost.getTabWidget().getChildAt(1).setBackgroundColor(Color.parseColor("#ffffff"));
        tabHost.getTabWidget().getChildAt(2).setBackgroundColor(Color.parseColor("#ffffff"));
        
    }
	/**
	 * Assumes exactly three tabs at indexes 0 to 2; a fourth tab needs its own reset line here and
	 * in onCreate, or it stays orange after being left.
	 */
	public void onTabChanged(String tabId){
		tabHost.getTabWidget().getChildAt(0).setBackgroundColor(Color.parseColor("#ffffff"));
        tabHost.getTabWidget().getChildAt(1).setBackgroundColor(Color.parseColor("#ffffff"));
        tabHost.getTabWidget().getChildAt(2).setBackgroundColor(Color.parseColor("#ffffff"));
		// Runs after the reset so only the selected tab ends orange; selecting the exit tab gives
		// index 1 orange and indexes 0 and 2 white.
		tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundColor(Color.parseColor("#fd8d00"));
	}
	      	
}
