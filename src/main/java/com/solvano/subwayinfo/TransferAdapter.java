/*
 * List adapter that shows bus transfer rows for a station. Each row inflates train_transfer_row
 * and fills four text views from one BusTransferItem. TransferHandler builds it with the transfer
 * activity and the fetched item list, then attaches it to the list view.
 */
package com.solvano.subwayinfo;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvano.subwayinfo.data.BusTransferItem;

import java.util.ArrayList;

public class TransferAdapter extends BaseAdapter {
    /**
     * This is a raw list. getView casts each element to BusTransferItem, so an element of any
     * other type fails there.
     */
    ArrayList items;
    Activity activity;

    public TransferAdapter(Activity activity, ArrayList items) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows instead of failing.
        return items==null? 0:items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list view passes one, and inflates a new row only when
        // none is given.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.train_transfer_row, null);
        }
        if(items != null) {
            BusTransferItem item = (BusTransferItem) items.get(position);
            TextView busexit = (TextView) convertView.findViewById(R.id.txt_busexit);
            TextView bus = (TextView) convertView.findViewById(R.id.txt_bus);
            TextView busline = (TextView) convertView.findViewById(R.id.txt_busline);
            TextView bustrans = (TextView) convertView.findViewById(R.id.txt_bustransfer);


            busexit.setText(item.getBusExit());
            bus.setText(item.getBus());
            busline.setText(item.getBusLine());
            bustrans.setText(item.getBusTransfer());
        }
        return convertView;
    }
}
