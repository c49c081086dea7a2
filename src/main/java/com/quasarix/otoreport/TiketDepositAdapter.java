/*
 * Fills tiketdeposit_row rows from a list of string maps, showing iddata, kode as the ticket
 * number, waktu, status and jumlah. The status text chooses its own colour and weight. An iddata
 * of "showmore" turns the ticket-number field into a centred marker. Both choices set every
 * attribute they touch in each branch, so a recycled row never keeps another item's styling.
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

public class TiketDepositAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    /**
     * The inflater of this adapter's own activity.
     */
    private LayoutInflater inflater=null;

    /**
     * The activity must be non-null; its inflater is fetched once here.
     */
    public TiketDepositAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the boxed position, not the ticket map.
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
            vi = inflater.inflate(R.layout.tiketdeposit_row, null);
        
        TextView iddata = (TextView)vi.findViewById(R.id.iddata); 
        TextView nomortiket = (TextView)vi.findViewById(R.id.nomortiket); 
        TextView tanggal = (TextView)vi.findViewById(R.id.tanggal);
        TextView status = (TextView)vi.findViewById(R.id.status);
        TextView jumlah = (TextView)vi.findViewById(R.id.jumlah);
        
        HashMap<String, String> datatiketdepo = new HashMap<String, String>();
        datatiketdepo = data.get(position);
        
        //Set Value Item
        iddata.setText(datatiketdepo.get("iddata"));
        nomortiket.setText(datatiketdepo.get("kode"));
        tanggal.setText(datatiketdepo.get("waktu"));
        status.setText(datatiketdepo.get("status"));
        jumlah.setText(datatiketdepo.get("jumlah"));
     
        // status must be present. Only the exact strings Open and Cancel are shown in bold with
        // their own colours. Any other value, including a different letter case, falls to the
        // plain-weight default branch.
        if(datatiketdepo.get("status").equals("Open")){
        	 status.setTextColor(Color.parseColor("#ff8add64"));
        	 status.setTypeface(null, Typeface.BOLD);
        }else if(datatiketdepo.get("status").equals("Cancel")){
        	 status.setTextColor(Color.parseColor("#fffa8686"));
        	 status.setTypeface(null, Typeface.BOLD);
        }else{
        	 status.setTextColor(Color.parseColor("#FFFFFF"));
        	 status.setTypeface(null, Typeface.NORMAL);
        }
        
        // iddata must be present. For the showmore row, gravity centres the text inside the field
        // and the two addRule calls centre the field within its parent, so the cast needs that
        // parent to be a RelativeLayout.
        if(datatiketdepo.get("iddata").equals("showmore")){
        	nomortiket.setGravity(Gravity.CENTER);
        	nomortiket.setGravity(Gravity.CENTER);
        	nomortiket.setTextColor(Color.parseColor("#f8981c"));
        	nomortiket.setTypeface(null, Typeface.NORMAL);
        	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) nomortiket.getLayoutParams();
    		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
    		lp.addRule(RelativeLayout.CENTER_VERTICAL);
    		nomortiket.setLayoutParams(lp);
        }else{
        	// Passing 0 to addRule removes a rule, which undoes the centring a recycled showmore
        	// row may have left behind.
        	nomortiket.setGravity(Gravity.TOP | Gravity.START);
        	nomortiket.setTextColor(Color.parseColor("#ffffff"));
        	nomortiket.setTypeface(null, Typeface.BOLD);
        	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) nomortiket.getLayoutParams();
    		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
    		lp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
    		nomortiket.setLayoutParams(lp);
        }
        
        return vi;
    }
}
