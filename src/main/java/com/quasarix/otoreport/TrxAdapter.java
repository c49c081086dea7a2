/*
 * Fills listtrx_row rows from a list of string maps, showing the destination numbers, keterangan,
 * waktu, saldo and idtrx. The status string chooses the row background and the keterangan colour,
 * while padding is saved and restored around the background change. An idtrx of "showmore" turns
 * notujuan into a centred orange marker. The normal branch resets every attribute the marker
 * branch changes, so recycled rows are restyled each time.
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

public class TrxAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    /**
     * The inflater of this adapter's own activity.
     */
    private LayoutInflater inflater=null;

    /**
     * The activity must be non-null; the inflater is looked up once and kept for all rows.
     */
    public TrxAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the boxed position, not the transaction map.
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
            vi = inflater.inflate(R.layout.listtrx_row, null);
        
        TextView notujuan = (TextView)vi.findViewById(R.id.notujuan); 
        TextView notujuancp = (TextView)vi.findViewById(R.id.notujuancp); 
        TextView keterangan = (TextView)vi.findViewById(R.id.keterangan);
        TextView waktu = (TextView)vi.findViewById(R.id.waktu);
        View parentlist = vi.findViewById(R.id.parentlist); 
        
        TextView idtrx = (TextView)vi.findViewById(R.id.idtrx); 
        TextView saldo = (TextView)vi.findViewById(R.id.saldo);
        
        HashMap<String, String> datatrx = new HashMap<String, String>();
        datatrx = data.get(position);
        
        // status must be present, because equals is called on it below.
        String statustrx = datatrx.get("status");
        String colortext;
        int bgparent;
        // Padding is saved before setBackgroundResource, which can take the padding of the new
        // drawable, and is restored by the setPadding call below.
        int l = parentlist.getPaddingLeft();
        int t = parentlist.getPaddingTop();
        int r = parentlist.getPaddingRight();
        int b = parentlist.getPaddingBottom();
        // The status strings "0" to "3" map to menunggu and exactly "20" to sukses. Anything else
        // takes the last branch; for example, "21" or "4" gets gagal.
        if(statustrx.equals("0") || statustrx.equals("1") || statustrx.equals("2") || statustrx.equals("3")){
            colortext = "#ffbddbff";
            bgparent = R.drawable.menunggu;
            parentlist.setBackgroundResource(bgparent);
        }else if(statustrx.equals("20")){
            colortext = "#ff8add64";
            bgparent = R.drawable.sukses;
            parentlist.setBackgroundResource(bgparent);
        }else{
            colortext = "#fffa8686";
            bgparent = R.drawable.gagal;
            parentlist.setBackgroundResource(bgparent);
        }
    parentlist.setPadding(l, t, r, b);
        //Set Value Item
        notujuan.setText(datatrx.get("notujuan"));
        notujuancp.setText(datatrx.get("notujuancp"));
        keterangan.setText(datatrx.get("keterangan"));
        waktu.setText(datatrx.get("waktu"));
        saldo.setText(datatrx.get("saldo"));
        idtrx.setText(datatrx.get("idtrx"));
        // The colour chosen from status is applied only to keterangan.
        keterangan.setTextColor(Color.parseColor(colortext));
     
        // The "showmore" entry centres the destination number in orange. Normal rows reset the
        // gravity and remove those rules with 0 because list views recycle rows.
        if(datatrx.get("idtrx").equals("showmore")){
        	notujuan.setGravity(Gravity.CENTER);
        	notujuan.setGravity(Gravity.CENTER);
        	notujuan.setTextColor(Color.parseColor("#f8981c"));
        	notujuan.setTypeface(null, Typeface.NORMAL);
        	// The cast needs notujuan's parent to be a RelativeLayout; the changed params are
        	// applied again with setLayoutParams.
        	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) notujuan.getLayoutParams();
    		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
    		lp.addRule(RelativeLayout.CENTER_VERTICAL);
    		notujuan.setLayoutParams(lp);
        }else{
        	// Normal rows show notujuan bold and white, aligned top-start.
        	notujuan.setGravity(Gravity.TOP | Gravity.START);
        	notujuan.setTextColor(Color.parseColor("#ffffff"));
        	notujuan.setTypeface(null, Typeface.BOLD);
        	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) notujuan.getLayoutParams();
    		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
    		lp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
    		notujuan.setLayoutParams(lp);
        }
        
        return vi;
    }
}
