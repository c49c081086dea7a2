/*
 * Fills listmutasi_row rows from a list of string maps, one per position, showing idmutasi,
 * jumlah, keterangan, tanggal and saldo. The jenis code chooses the row background and the
 * keterangan colour. An idmutasi of "showmore" turns the jumlah field into a centred marker row.
 * Each styling attribute is set in both branches on every getView call, because a recycled view
 * carries whatever the last item left on it.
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

public class MutasiAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    /**
     * The inflater of this adapter's own activity.
     */
    private LayoutInflater inflater=null;

    /**
     * The activity must be non-null; its inflater is fetched once and shared by every getView
     * call.
     */
    public MutasiAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the boxed position rather than the map; the row data is reachable only through the
     * list passed in.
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
            vi = inflater.inflate(R.layout.listmutasi_row, null);
        
        TextView idmutasi = (TextView)vi.findViewById(R.id.idmutasi); 
        TextView jumlah = (TextView)vi.findViewById(R.id.jumlah); 
        TextView keterangan = (TextView)vi.findViewById(R.id.keterangan);
        TextView tanggal = (TextView)vi.findViewById(R.id.tanggal);
        TextView saldo = (TextView)vi.findViewById(R.id.saldo);
        View parentlist = vi.findViewById(R.id.parentlist);
        
        HashMap<String, String> datamutasi = new HashMap<String, String>();
        // After this assignment datamutasi is the list's own map for this position, not a copy.
        datamutasi = data.get(position);
        
        //Set Value Item
        idmutasi.setText(datamutasi.get("idmutasi"));
        jumlah.setText(datamutasi.get("jumlah"));
        keterangan.setText(datamutasi.get("keterangan"));
        tanggal.setText(datamutasi.get("tanggal"));
        saldo.setText(datamutasi.get("saldo"));
        
        // jenis must be present because equals is called on it. G gives the gagal background, T
        // gives sukses, and any other value gives menunggu.
        String jenis = datamutasi.get("jenis");
        int bgparent;
        // Padding is saved before the background changes, because a new background drawable can
        // reset it; the setPadding call below restores it.
        int l = parentlist.getPaddingLeft();
        int t = parentlist.getPaddingTop();
        int r = parentlist.getPaddingRight();
        int b = parentlist.getPaddingBottom();
        
        String colortext;
        if(jenis.equals("G")){
            colortext = "#fffa8686";
            bgparent = R.drawable.gagal;
            parentlist.setBackgroundResource(bgparent);
        }else if(jenis.equals("T")){
            colortext = "#ff8add64";
            bgparent = R.drawable.sukses;
            parentlist.setBackgroundResource(bgparent);
        }else{
            colortext = "#ffbddbff";
            bgparent = R.drawable.menunggu;
            parentlist.setBackgroundResource(bgparent);
        }
        parentlist.setPadding(l, t, r, b);
        keterangan.setTextColor(Color.parseColor(colortext));
        
        // idmutasi must be present as well. Only the exact string "showmore" takes the marker
        // styling.
        if(datamutasi.get("idmutasi").equals("showmore")){
        	jumlah.setGravity(Gravity.CENTER);
        	jumlah.setGravity(Gravity.CENTER);
        	jumlah.setTextColor(Color.parseColor("#f8981c"));
        	jumlah.setTypeface(null, Typeface.NORMAL);
        	// The cast needs jumlah's parent to be a RelativeLayout. addRule with one argument
        	// switches the rule on, and the params are passed back through setLayoutParams so the
        	// layout is redone.
        	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) jumlah.getLayoutParams();
    		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
    		lp.addRule(RelativeLayout.CENTER_VERTICAL);
    		jumlah.setLayoutParams(lp);
        }else{
        	// Normal rows show jumlah bold and white, aligned top-start.
        	jumlah.setGravity(Gravity.TOP | Gravity.START);
        	jumlah.setTextColor(Color.parseColor("#ffffff"));
        	jumlah.setTypeface(null, Typeface.BOLD);
        	// Recycled rows may keep the centring from a "showmore" row, so the gravity is reset and
        	// the rules are cleared with 0 here.
        	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) jumlah.getLayoutParams();
    		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
    		lp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
    		jumlah.setLayoutParams(lp);
        }
        
        return vi;
    }
}
