/*
 * Turns a list of message maps into chat-style rows for a ListView. getView reuses a recycled row
 * when one is given and fills in the id, date and text. It then picks one of three looks: a
 * centered label for "showmore" rows, an outbox bubble aligned left, or an inbox bubble aligned
 * right, with the failed background and strip for status "9". Because rows are recycled, each
 * branch resets the visibility and alignment rules it depends on instead of trusting the row's
 * earlier state.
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

public class InboxAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * The list is stored by reference, not copied, and getCount follows its current size.
     */
    private ArrayList<HashMap<String, String>> data;
    /**
     * The inflater of this adapter's own activity.
     */
    private LayoutInflater inflater=null;

    public InboxAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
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
        // Returns the position itself, not the row map; row data is only reachable through the
        // list given to the constructor.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        // Rows are inflated with no parent. A recycled row is reused as it is, so every view it
        // shows gets its state set below.
        if(convertView==null)
            vi = inflater.inflate(R.layout.listinbox_row, null);

        TextView idpesan        = (TextView) vi.findViewById(R.id.idpesan);
        TextView infotgl        = (TextView) vi.findViewById(R.id.infotgl); // tgl
        TextView isipesan       = (TextView) vi.findViewById(R.id.isipesan); // isi
        TextView title          = (TextView) vi.findViewById(R.id.title);
        LinearLayout content    = (LinearLayout) vi.findViewById(R.id.content);
        LinearLayout pesan    = (LinearLayout) vi.findViewById(R.id.pesan);


        HashMap<String, String> datainbox = new HashMap<String, String>();
        // Every map needs "iddata". Other rows also need "jenis", and non-outbox rows need
        // "status", because calling equals on a missing value throws NullPointerException.
        datainbox = data.get(position);

        idpesan.setText(datainbox.get("iddata"));
        infotgl.setText(datainbox.get("tgl"));
        isipesan.setText(datainbox.get("pesan"));

        // Marker row: "kode" supplies the label text, and the message content is hidden.
        if (datainbox.get("iddata").equals("showmore")) {
            title.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            title.setText(datainbox.get("kode"));
            title.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            title.setTextColor(Color.parseColor("#f8981c"));
            title.setTypeface(null, Typeface.NORMAL);
            // These centering rules are never removed, but other rows hide title, so the rules
            // don't affect them.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)title.getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            title.setLayoutParams(lp);
            title.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
        }else {
            title.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            // Outbox rows always hide the failed strip, whatever their status.
            if (datainbox.get("jenis").equals("outbox") ) {
                LinearLayout layoutfailed    = (LinearLayout) vi.findViewById(R.id.layoutfailed);
                layoutfailed.setVisibility(View.GONE);
                pesan.setBackgroundResource( R.drawable.out_message_bg );

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)pesan.getLayoutParams();
                lp.gravity = Gravity.LEFT;
                pesan.setLayoutParams(lp);
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams)content.getLayoutParams();
                // Passing 0 removes ALIGN_PARENT_RIGHT, which an earlier inbox use of this
                // recycled row may have added, before the left rule is applied.
                lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
                lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                content.setLayoutParams(lp2);

                LinearLayout.LayoutParams lpInfotgl = (LinearLayout.LayoutParams)infotgl.getLayoutParams();
                lpInfotgl.gravity = Gravity.LEFT;
                infotgl.setLayoutParams(lpInfotgl);

                LinearLayout.LayoutParams lpIsipesan = (LinearLayout.LayoutParams)isipesan.getLayoutParams();
                lpIsipesan.gravity = Gravity.LEFT;
                isipesan.setLayoutParams(lpIsipesan);

            }else{
                // Status "9" gets the failed background and shows layoutfailed; any other status
                // gets the normal inbox background with the strip hidden.
                if (datainbox.get("status").equals("9") ) {
                    pesan.setBackgroundResource( R.drawable.failed_message_bg );
                    LinearLayout layoutfailed    = (LinearLayout) vi.findViewById(R.id.layoutfailed);
                    layoutfailed.setVisibility(View.VISIBLE);
                }else{
                    pesan.setBackgroundResource( R.drawable.in_message_bg );
                    LinearLayout layoutfailed    = (LinearLayout) vi.findViewById(R.id.layoutfailed);
                    layoutfailed.setVisibility(View.GONE);
                }

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)pesan.getLayoutParams();
                lp.gravity = Gravity.RIGHT;
                pesan.setLayoutParams(lp);
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams)content.getLayoutParams();
                // Mirror of the outbox case: the left rule is removed before the right one is
                // added.
                lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT,0);
                lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                content.setLayoutParams(lp2);


                LinearLayout.LayoutParams lpInfotgl = (LinearLayout.LayoutParams)infotgl.getLayoutParams();
                lpInfotgl.gravity = Gravity.RIGHT;
                infotgl.setLayoutParams(lpInfotgl);

                LinearLayout.LayoutParams lpIsipesan = (LinearLayout.LayoutParams)isipesan.getLayoutParams();
                lpIsipesan.gravity = Gravity.RIGHT;
                isipesan.setLayoutParams(lpIsipesan);

            }
        }

        return vi;
    }
}
