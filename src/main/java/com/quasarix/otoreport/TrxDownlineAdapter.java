/*
 * Binds a list of string maps, one per downline reseller, to rows of the listtrxdownline_row
 * layout for a ListView. getCount reports the list size. getView reads the map at each position
 * and fills ten TextViews from fixed keys. It then switches the row between the full data layout
 * and a single centered label when the map's iddata is "showmore". The list is held by reference,
 * so rows change only after its owner edits the list and notifies the adapter.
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

public class TrxDownlineAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * One map per row. Every map needs "status" and "iddata" keys, because getView calls equals on
	 * both and a missing key throws a NullPointerException.
	 */
	private ArrayList<HashMap<String, String>> data;
	/**
	 * The inflater of this adapter's own activity.
	 */
	private LayoutInflater inflater = null;

	public TrxDownlineAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		// Returns the index itself rather than the map, so callers that need the row data must
		// read it from the list they passed in.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Inflates only when no recycled row is offered. A reused row keeps the visibility and
		// layout rules its previous item left, which is why the branches below set visibility
		// again.
		if (convertView == null)
			vi = inflater.inflate(R.layout.listtrxdownline_row, null);

		TextView kodereseller = (TextView) vi.findViewById(R.id.kodereseller);
		TextView showmore = (TextView) vi.findViewById(R.id.showmore);
		TextView nama = (TextView) vi.findViewById(R.id.nama); // Nama
		TextView saldo = (TextView) vi.findViewById(R.id.saldo);
		TextView status = (TextView) vi.findViewById(R.id.status);
		TextView upline = (TextView) vi.findViewById(R.id.upline);
		TextView trxsukses = (TextView) vi.findViewById(R.id.trxsukses);
		TextView trxgagal = (TextView) vi.findViewById(R.id.trxgagal);
		TextView downline = (TextView) vi.findViewById(R.id.downline);
		TextView iddata = (TextView) vi.findViewById(R.id.iddata);

		HashMap<String, String> datadownline = new HashMap<String, String>();
		datadownline = data.get(position);
		kodereseller.setText(datadownline.get("kodereseller"));
		kodereseller.setText(datadownline.get("kodereseller"));
		showmore.setText(datadownline.get("kodereseller"));
		
		iddata.setText(datadownline.get("iddata"));
		nama.setText(datadownline.get("nama"));
		saldo.setText(datadownline.get("saldo"));
		upline.setText(datadownline.get("upline"));
		trxsukses.setText(datadownline.get("trxtoday"));
		trxgagal.setText(datadownline.get("trxgagaltoday"));
		downline.setText(datadownline.get("downline"));
		status.setText(datadownline.get("keterangan"));
		// The status text takes one color when status is exactly "1" and the other for any other
		// value, including "0" or an empty string.
		if(datadownline.get("status").equals("1")) {
			status.setTextColor(Color.parseColor("#ff8add64"));
		} else {
			status.setTextColor(Color.parseColor("#fffa8686"));
		}
		
		// Baris dengan iddata "showmore" hanya menampilkan tombol showmore
		if (datadownline.get("iddata").equals("showmore")) {
			// In a show-more row all three column panels are hidden, so only the showmore label,
			// which holds the kodereseller text, fills the row.
			RelativeLayout layoutkiri = (RelativeLayout) vi.findViewById(R.id.kiri);
			layoutkiri.setVisibility(View.GONE);
			RelativeLayout layouttengah = (RelativeLayout) vi.findViewById(R.id.tengah);
			layouttengah.setVisibility(View.GONE);
			RelativeLayout layoutkanan = (RelativeLayout) vi.findViewById(R.id.kanan);
			layoutkanan.setVisibility(View.GONE);
			
			showmore.setVisibility(View.VISIBLE);
			showmore.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			showmore.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

			showmore.setTextColor(Color.parseColor("#f8981c"));
			showmore.setTypeface(null, Typeface.NORMAL);
		} else {
			// Restores the three panels and hides the label; without this, a row recycled from a
			// show-more item would stay collapsed.
			RelativeLayout layoutkiri = (RelativeLayout) vi.findViewById(R.id.kiri);
			layoutkiri.setVisibility(View.VISIBLE);
			RelativeLayout layouttengah = (RelativeLayout) vi.findViewById(R.id.tengah);
			layouttengah.setVisibility(View.VISIBLE);
			RelativeLayout layoutkanan = (RelativeLayout) vi.findViewById(R.id.kanan);
			layoutkanan.setVisibility(View.VISIBLE);
			
			showmore.setVisibility(View.GONE);
			kodereseller.setTextColor(Color.parseColor("#ffffff"));
			kodereseller.setTypeface(null, Typeface.BOLD);
			

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) kodereseller.getLayoutParams();
			// An anchor of 0 removes a RelativeLayout rule, so these two calls drop any horizontal
			// and vertical centering on kodereseller.
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
			lp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
			// Setting the params back makes the view apply the changed rules on the next layout
			// pass.
			kodereseller.setLayoutParams(lp);
				
		}

		return vi;
	}

}
