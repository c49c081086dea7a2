/*
 * Binds a list of inbox maps to rows for a list view, showing "idinbox", "pesan" and "tanggal" and
 * deriving a status label and background from "status". A row whose "idinbox" is "showmore" shows
 * the "status" value itself as a centred orange label on a plain background. Other rows show a
 * success label and background for status "20" or "21", and a failure label otherwise.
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

public class DaftarkanAgenAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Held by reference; getCount follows its current size.
     */
    private ArrayList<HashMap<String, String>> data;

    private LayoutInflater inflater = null;

    public DaftarkanAgenAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // Returns the position, not the row map.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.daftarkanagen_row, null);

        TextView idinbox = (TextView) vi.findViewById(R.id.idinbox);
        TextView pesan = (TextView) vi.findViewById(R.id.pesan);
        TextView tanggal = (TextView) vi.findViewById(R.id.tanggal);
        TextView status = (TextView) vi.findViewById(R.id.status);
        View parentlist = vi.findViewById(R.id.parentlist);

        int pL = parentlist.getPaddingLeft();
        int pT = parentlist.getPaddingTop();
        int pR = parentlist.getPaddingRight();
        int pB = parentlist.getPaddingBottom();
        // Re-applied at the end, because setBackgroundResource below may replace it with the
        // drawable's padding.

        HashMap<String, String> datainbox = new HashMap<String, String>();
        datainbox = data.get(position);

        idinbox.setText(datainbox.get("idinbox"));
        pesan.setText(datainbox.get("pesan"));
        tanggal.setText(datainbox.get("tanggal"));

        // Each map needs "idinbox", or this throws NullPointerException; non-showmore maps also
        // need "status".
        if(datainbox.get("idinbox").equals("showmore")) {
            parentlist.setBackgroundResource(R.color.baris);
            // This is 17 here against 14 for normal rows; both branches set the size because row
            // views are recycled.
            status.setTextSize(17);
            status.setText(datainbox.get("status"));
            status.setGravity(Gravity.CENTER);
            status.setGravity(Gravity.CENTER);
            status.setTextColor(Color.parseColor("#f8981c"));
            status.setTypeface(null, Typeface.NORMAL);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) status
                    .getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            status.setLayoutParams(lp);

        }else {
            String warna = "";
            // This starting value is replaced in both branches below.
            int bg = R.drawable.sukses;
            // Example: "20" or "21" gives the success label and sukses background, while "22", an
            // empty string or anything else falls to the failure case.
            if (datainbox.get("status").equals("20") || datainbox.get("status").equals("21")) {
                status.setText(R.string.berhasil);
                warna = "#ff8add64";
                bg = R.drawable.sukses;
                parentlist.setBackgroundResource(bg);
            }else{
                status.setText(R.string.gagal);
                warna = "#fffa8686";
                bg = R.drawable.gagal;
                parentlist.setBackgroundResource(bg);
            }

            // Colour, weight, size and gravity are all set here because a recycled showmore row
            // changed each of them.
            status.setTextColor(Color.parseColor(warna));
            status.setTypeface(null, Typeface.BOLD);
            status.setTextSize(14);
            status.setGravity(Gravity.TOP | Gravity.START);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) status
                    .getLayoutParams();
            // Clears the centring that a recycled showmore row may have left; its text size and
            // gravity are reset above too.
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            lp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            status.setLayoutParams(lp);
        }
        parentlist.setPadding(pL, pT,pR,pB);
        return vi;
    }
}
