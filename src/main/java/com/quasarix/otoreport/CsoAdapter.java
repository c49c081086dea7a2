/*
 * Binds a list of message maps to chat-style rows for a list view, reusing recycled row views.
 * Each map supplies "iddata", "tgl" and "pesan" for the text fields. An "iddata" of "showmore"
 * turns the row into a centred label read from "kode", with the message block hidden. Other rows
 * are placed by "jenis": "outbox" rows sit on the left with the outgoing background. The rest sit
 * on the right and use the failed background and marker when "status" is "9". Because views are
 * reused, every branch sets visibility, backgrounds and alignment rules explicitly instead of
 * relying on the inflated defaults.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class CsoAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Held by reference, so changes to the caller's list show once the adapter is told its data
     * changed.
     */
    private ArrayList<HashMap<String, String>> data;

    /**
     * The inflater of this adapter's own activity.
     */
    private LayoutInflater inflater = null;

    public CsoAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() { return data.size(); }

    /**
     * Returns the position itself, not the row map; callers needing the data must index the list
     * themselves.
     */
    public Object getItem(int position) { return position; }

    public long getItemId(int position) { return position; }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Inflates only when no recycled view is offered; a reused view still carries the state
        // left by its previous row.
        if (convertView == null)
            vi = inflater.inflate(R.layout.komplencso_row, null);

        TextView idpesan = (TextView) vi.findViewById(R.id.idpesan);
        TextView infotgl = (TextView) vi.findViewById(R.id.infotgl);
        TextView isipesan = (TextView) vi.findViewById(R.id.isipesan);
        TextView title = (TextView) vi.findViewById(R.id.title);
        LinearLayout content = (LinearLayout) vi.findViewById(R.id.content);
        LinearLayout pesan = (LinearLayout) vi.findViewById(R.id.pesan);

        HashMap<String, String> datapesan = new HashMap<String, String>();

        datapesan = data.get(position);
        idpesan.setText(datapesan.get("iddata"));
        infotgl.setText(datapesan.get("tgl"));
        isipesan.setText(datapesan.get("pesan"));

        // Every map needs "iddata", or this throws NullPointerException; non-showmore maps also
        // need "jenis", and non-outbox maps need "status".
        if(datapesan.get("iddata").equals("showmore")) {
            title.setGravity(Gravity.CENTER);
            title.setText(datapesan.get("kode"));
            title.setGravity(Gravity.CENTER);
            title.setTextColor(Color.parseColor("#f8981c"));
            title.setTypeface(null, Typeface.NORMAL);
            // These centring rules are never removed later, which does no harm because title is
            // hidden on every other row.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) title
                    .getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            title.setLayoutParams(lp);
            title.setVisibility(View.VISIBLE);

            // With content gone, only the label shows in a showmore row.
            content.setVisibility(View.GONE);

        }else {
            // Undoes what a recycled showmore row hid or showed.
            title.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);

            if (datapesan.get("jenis").equals("outbox")) {
                LinearLayout layoutfailed = (LinearLayout) vi
                        .findViewById(R.id.layoutfailed);
                // Outgoing rows never show the failed marker, whatever their status.
                layoutfailed.setVisibility(View.GONE);
                pesan.setBackgroundResource(R.drawable.out_message_bg);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pesan
                        .getLayoutParams();
                layoutParams.gravity = Gravity.LEFT;
                pesan.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) content
                        .getLayoutParams();
                // addRule with 0 removes a rule. Dropping ALIGN_PARENT_RIGHT first matters because
                // a recycled incoming row may still hold it, and with both parent rules the block
                // would span the row instead of hugging the left.
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                content.setLayoutParams(lp);

                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) infotgl
                        .getLayoutParams();
                layoutParams2.gravity = Gravity.LEFT;
                infotgl.setLayoutParams(layoutParams2);

                LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) isipesan
                        .getLayoutParams();
                layoutParams3.gravity = Gravity.LEFT;
                isipesan.setLayoutParams(layoutParams3);

            } else {
                // Only "9" selects the failed styling; any other status, including an empty
                // string, gets the normal incoming background.
                if (datapesan.get("status").equals("9")) {
                    pesan.setBackgroundResource(R.drawable.failed_message_bg);
                    LinearLayout layoutfailed = (LinearLayout) vi
                            .findViewById(R.id.layoutfailed);
                    layoutfailed.setVisibility(View.VISIBLE);
                } else {
                    pesan.setBackgroundResource(R.drawable.in_message_bg);
                    LinearLayout layoutfailed = (LinearLayout) vi
                            .findViewById(R.id.layoutfailed);
                    layoutfailed.setVisibility(View.GONE);
                }

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pesan
                        .getLayoutParams();
                layoutParams.gravity = Gravity.RIGHT;
                pesan.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) content
                        .getLayoutParams();
                // Mirror of the outbox case: it clears the left rule a recycled outgoing row may
                // carry before aligning right.
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                content.setLayoutParams(lp);

                // Date and text follow the bubble to the right edge.
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) infotgl
                        .getLayoutParams();
                layoutParams2.gravity = Gravity.RIGHT;
                infotgl.setLayoutParams(layoutParams2);

                LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) isipesan
                        .getLayoutParams();
                layoutParams3.gravity = Gravity.RIGHT;
                isipesan.setLayoutParams(layoutParams3);
            }

        }
        return vi;
    }

}
