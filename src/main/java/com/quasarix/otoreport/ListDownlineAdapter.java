/*
 * Turns a list of downline maps into rows for a ListView. getView fills every text field from the
 * row's map and colours the status text by whether "status" is "1". When "iddata" is "showmore" it
 * shows only the showmore label; otherwise it shows the three panels kiri, tengah and kanan and
 * restyles kodereseller. Both branches set every visibility they rely on, since a recycled row may
 * come from the other kind.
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

public class ListDownlineAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater=null;

    public ListDownlineAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the map; row data is only reachable through the list given to
        // the constructor.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        // A recycled row is reused without resetting, so the branches below must restore whatever
        // the previous row changed.
        if(convertView==null)
            vi = inflater.inflate(R.layout.listdownline_row, null);

        TextView kodereseller   = (TextView) vi.findViewById(R.id.kodereseller);
        TextView showmore       = (TextView) vi.findViewById(R.id.showmore);
        TextView nama           = (TextView) vi.findViewById(R.id.nama); // nama
        TextView saldo          = (TextView) vi.findViewById(R.id.saldo);
        TextView status         = (TextView) vi.findViewById(R.id.status); // status
        TextView upline         = (TextView) vi.findViewById(R.id.upline);
        TextView markup         = (TextView) vi.findViewById(R.id.markup);
        TextView downline         = (TextView) vi.findViewById(R.id.downline);

        TextView iddata         = (TextView) vi.findViewById(R.id.iddata);


        HashMap<String, String> datadownline = new HashMap<String, String>();
        // Every map needs "iddata" and "status", marker rows included, because both are compared
        // with equals before the branch.
        datadownline = data.get(position);

        kodereseller.setText(datadownline.get("kodereseller"));
        // showmore gets the same kodereseller value, and that text is what a marker row displays.
        showmore.setText(datadownline.get("kodereseller"));
        iddata.setText(datadownline.get("iddata"));
        nama.setText(datadownline.get("nama"));
        saldo.setText(datadownline.get("saldo"));
        upline.setText(datadownline.get("upline"));
        markup.setText(datadownline.get("markup"));
        downline.setText(datadownline.get("downline"));

        status.setText(datadownline.get("keterangan"));
        // Only "1" gets the first colour; any other value, such as "0", gets the second.
        if (datadownline.get("status").equals("1")) {
            status.setTextColor(Color.parseColor("#ff8add64"));
        }else{
            status.setTextColor(Color.parseColor("#fffa8686"));
        }
        if (datadownline.get("iddata").equals("showmore"))
        {
            // Marker row: all three panels are hidden, leaving only the centered showmore text.
            RelativeLayout layoutkiri  = (RelativeLayout) vi.findViewById(R.id.kiri);
            layoutkiri.setVisibility(View.GONE);
            RelativeLayout layouttengah  = (RelativeLayout) vi.findViewById(R.id.tengah);
            layouttengah.setVisibility(View.GONE);
            RelativeLayout layoutkanan  = (RelativeLayout) vi.findViewById(R.id.kanan);
            layoutkanan.setVisibility(View.GONE);

            showmore.setVisibility(View.VISIBLE);

            showmore.setGravity(Gravity.CENTER_HORIZONTAL |Gravity.CENTER_VERTICAL);
            showmore.setGravity(Gravity.CENTER_HORIZONTAL |Gravity.CENTER_VERTICAL);
            showmore.setTextColor(Color.parseColor("#f8981c"));
            showmore.setTypeface(null, Typeface.NORMAL);

        }else{
            RelativeLayout layoutkiri  = (RelativeLayout) vi.findViewById(R.id.kiri);
            layoutkiri.setVisibility(View.VISIBLE);
            RelativeLayout layouttengah  = (RelativeLayout) vi.findViewById(R.id.tengah);
            layouttengah.setVisibility(View.VISIBLE);
            RelativeLayout layoutkanan  = (RelativeLayout) vi.findViewById(R.id.kanan);
            layoutkanan.setVisibility(View.VISIBLE);

            showmore.setVisibility(View.GONE);


            // Resets kodereseller's colour, bold style and centering. Passing 0 removes a rule, so
            // the text keeps its normal place whether or not it was centered before.
            kodereseller.setTextColor(Color.parseColor("#ffffff"));
            kodereseller.setTypeface(null, Typeface.BOLD);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)kodereseller.getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL,0);
            lp.addRule(RelativeLayout.CENTER_VERTICAL,0);
            kodereseller.setLayoutParams(lp);

        }


        return vi;
    }
}
