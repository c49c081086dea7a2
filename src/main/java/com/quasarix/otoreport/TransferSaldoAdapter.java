/*
 * Fills transfersaldo_row rows from a list of string maps, showing iddata, pesan and tanggal, and
 * turns the status value into a result label with a matching colour and background. The padding of
 * parentlist is saved first and restored at the end, around every background change. The
 * "showmore" entry shows its raw status text as a centred marker on the baris colour instead. Each
 * attribute changed there is set again in the other branch, so recycled rows stay consistent.
 */
package com.quasarix.otoreport;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class TransferSaldoAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    /**
     * The inflater of this adapter's own activity.
     */
    private LayoutInflater inflater=null;

    /**
     * The activity must be non-null; its inflater is obtained once and reused.
     */
    public TransferSaldoAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the boxed position rather than the row map.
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
            vi = inflater.inflate(R.layout.transfersaldo_row, null);
        
        TextView iddata = (TextView)vi.findViewById(R.id.iddata); 
        TextView pesan = (TextView)vi.findViewById(R.id.pesan); 
        TextView tanggal = (TextView)vi.findViewById(R.id.tanggal);
        TextView status = (TextView)vi.findViewById(R.id.status);
        
        View parentlist = vi.findViewById(R.id.parentlist); 
        // Padding is captured before any background change and set back after it, because
        // setBackgroundResource can replace it with the drawable's padding.
        int l = parentlist.getPaddingLeft();
        int t = parentlist.getPaddingTop();
        int r = parentlist.getPaddingRight();
        int b = parentlist.getPaddingBottom();
        HashMap<String, String> datainbox = new HashMap<String, String>();
        datainbox = data.get(position);
        
        //Set Value Item
        iddata.setText(datainbox.get("iddata"));
        pesan.setText(datainbox.get("pesan"));
        tanggal.setText(datainbox.get("tanggal"));
        int bgparent;
        
        
         // The "showmore" row shows its own status text at 17 sp, centred in orange, on the row's
         // own background; ordinary rows set the size and gravity back.
         if(datainbox.get("iddata").equals("showmore")){
        	// setBackgroundResource also accepts a colour resource id such as R.color.baris.
        	parentlist.setBackgroundResource(R.color.baris);
        	// The one-argument setTextSize is in scaled pixels; the normal branch sets 14 again.
        	status.setTextSize(17);
        	status.setText(datainbox.get("status"));
        	status.setGravity(Gravity.CENTER);
        	status.setGravity(Gravity.CENTER);
        	status.setTextColor(Color.parseColor("#f8981c"));
        	status.setTypeface(null, Typeface.NORMAL);
        	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) status.getLayoutParams();
    		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
    		lp.addRule(RelativeLayout.CENTER_VERTICAL);
    		status.setLayoutParams(lp);
        }else{   
        	 String colortext;
        	// status must be present. Only the exact strings "20" and "21" get the berhasil text
        	// and the sukses background; any other value, for example "22", gets gagal.
        	if((datainbox.get("status").equals("20")) || (datainbox.get("status").equals("21"))){
        		status.setText(R.string.berhasil);
                colortext = "#ff8add64";
                bgparent = R.drawable.sukses;
                parentlist.setBackgroundResource(bgparent);
            }else{
            	status.setText(R.string.gagal);
            	colortext = "#fffa8686";
                bgparent = R.drawable.gagal;
                parentlist.setBackgroundResource(bgparent);
            }
       	 status.setTextSize(14);
       	 status.setGravity(Gravity.TOP | Gravity.START);
       	 status.setTextColor(Color.parseColor(colortext));
       	 status.setTypeface(null, Typeface.BOLD);
       	 // A second argument of 0 removes the centring rules, and setLayoutParams applies the
       	 // change.
       	 RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) status.getLayoutParams();
   		 lp.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
   		 lp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
   		 status.setLayoutParams(lp);
         }
    // This runs after both branches, so the padding saved before any background change is put back
    // in every case.
    parentlist.setPadding(l, t, r, b);
        
        
        
        return vi;
    }
}
