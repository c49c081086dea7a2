/*
 * Binds a list of string maps to ListView rows, one map per position, showing the pengirim value
 * and a label chosen from the tipe_pengirim code. getView reuses the recycled row when one is
 * passed in and otherwise inflates listpengirim_row. On every call it then sets the background,
 * padding, label and text colour, so a recycled row never keeps the previous item's look. The
 * adapter keeps a reference to the caller's list rather than a copy, so getCount and getView read
 * whatever the list holds at the time they run.
 */
package com.quasarix.otoreport;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class ListPengirimAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    /**
     * The inflater of this adapter's own activity.
     */
    private LayoutInflater inflater=null;

    /**
     * The activity must be non-null; its inflater is looked up once here and reused for every row.
     */
    public ListPengirimAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The row count is the list size, so an empty list gives an empty ListView.
     */
    public int getCount() {
        return data.size();
    }

    /**
     * Returns the boxed position, not the map, so a caller that wants the row data must index the
     * list itself.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.listpengirim_row, null);
        TextView pengirim = (TextView)vi.findViewById(R.id.pengirim); 
        TextView jenis = (TextView)vi.findViewById(R.id.jenis); 
        View parentlist = vi.findViewById(R.id.parentlist);
        
        HashMap<String, String> datatrx = new HashMap<String, String>();
        datatrx = data.get(position);
        
        String colortext;
        String tipe;
        int bgparent;
        int l = 0;
         int t = 0;
         int r = 0;
        int b = 0;
        // Padding is read before the background is replaced because setBackgroundResource can take
        // the padding from the new drawable; the setPadding call below puts the saved values back.
        l = parentlist.getPaddingLeft();
        t = parentlist.getPaddingTop();
        r = parentlist.getPaddingRight();
        b = parentlist.getPaddingBottom();
        // Each map needs a tipe_pengirim key, because equals is called on its value. S, Y and G
        // get their own labels and colours, and any other code shows "-". All four branches use
        // the menunggu background.
        if(datatrx.get("tipe_pengirim").equals("S")){
        	colortext = "#E0F5FF";
            bgparent = R.drawable.menunggu;
            tipe = "SMS";
            parentlist.setBackgroundResource(bgparent);
        }else if(datatrx.get("tipe_pengirim").equals("Y")){
        	 colortext = "#EEF695";
        	 tipe = "YM";
             bgparent = R.drawable.menunggu;
             parentlist.setBackgroundResource(bgparent);
        }else if(datatrx.get("tipe_pengirim").equals("G")){
        	colortext = "#95F695";
            bgparent = R.drawable.menunggu;
            parentlist.setBackgroundResource(bgparent);
            // The G label depends on the pengirim address. The "@gmail.com" check comes first, so
            // an address containing both substrings is labelled GTalk/Hangout.
            if(datatrx.get("pengirim").contains("@gmail.com"))
            	tipe = "GTalk/Hangout";
            else if((datatrx.get("pengirim").contains("facebook.com")))
        	 tipe = "Facebook";
            else
            	tipe = "Jabber";
        }else{
        	colortext = "#ff9797";
            bgparent = R.drawable.menunggu;
            parentlist.setBackgroundResource(bgparent);
            tipe = "-";
        }
    parentlist.setPadding(l, t, r, b);
    pengirim.setText(datatrx.get("pengirim"));
    jenis.setText(tipe);
    // The colour is set on every call, so a recycled row always takes the colour of its new item.
    pengirim.setTextColor(Color.parseColor(colortext));
        return vi;
    }
}
