/*
 * Fills listnews_row rows from a list of string maps with the news id, title, cropped text and
 * date, and loads each item's picture from the server named in setting.host. A non-empty img value
 * starts a DownloadImageTask, which fetches the bitmap on a background thread. The task sets the
 * picture only if the ImageView's tag still points at that task. Rows without a picture shrink the
 * image to 0 by 0. The title is styled as a centred marker for the "showmore" entry and reset to
 * bold white otherwise, because rows are recycled.
 */
package com.quasarix.otoreport;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasarix.otoreport.library.setting;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class NewsAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    /**
     * The inflater of this adapter's own activity.
     */
    private LayoutInflater inflater=null;
    /**
     * Only its host field is read here, as the base of each image URL.
     */
    setting setting = new setting();

    /**
     * The activity must be non-null; the inflater taken from it is kept for all rows.
     */
    public NewsAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Gives back the boxed position, not the news map.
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
            vi = inflater.inflate(R.layout.listnews_row, null);
        
        int width;
        int height;
        TextView idnews = (TextView)vi.findViewById(R.id.idnews); 
        TextView judul = (TextView)vi.findViewById(R.id.judul); 
        TextView isi = (TextView)vi.findViewById(R.id.isi);
        TextView tanggal = (TextView)vi.findViewById(R.id.tanggal);
        ImageView img = (ImageView) vi.findViewById(R.id.img);
        
        HashMap<String, String> datanews = new HashMap<String, String>();
        datanews = data.get(position);
        
        //Set Value Item
        idnews.setText(datanews.get("idnews"));
        // The body field shows the isicrop value.
        isi.setText(datanews.get("isicrop"));
        tanggal.setText(datanews.get("tanggal"));
        judul.setText(datanews.get("judul"));
        
        // The "showmore" entry centres the title in orange; normal rows clear the gravity and rules
        // again because views are recycled.
        if(datanews.get("idnews").equals("showmore")){
        	judul.setGravity(Gravity.CENTER);
        	judul.setGravity(Gravity.CENTER);
        	judul.setTextColor(Color.parseColor("#f8981c"));
        	judul.setTypeface(null, Typeface.NORMAL);
        	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) judul.getLayoutParams();
    		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
    		lp.addRule(RelativeLayout.CENTER_VERTICAL);
    		judul.setLayoutParams(lp);
        }else{
        	judul.setGravity(Gravity.TOP | Gravity.START);
        	judul.setTextColor(Color.parseColor("#ffffff"));
        	judul.setTypeface(null, Typeface.BOLD);
        	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) judul.getLayoutParams();
    		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
    		lp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
    		judul.setLayoutParams(lp);
        }
        // img must be present. A non-empty name is appended to host plus "/images/news/" to form
        // the URL; for example, the name a.jpg gives host + "/images/news/a.jpg".
        if(!(datanews.get("img").equals(""))){
        	DownloadImageTask downloadimage = new DownloadImageTask(img);
        	// The view shows only the picture of the last download started for it.
        	img.setTag(downloadimage);
        	downloadimage.execute(setting.host+"/images/news/"+datanews.get("img"));
        	// These sizes are raw pixels passed to LinearLayout.LayoutParams, so the picture box
        	// is 200 by 200 pixels with 10-pixel side margins.
        	width = 200;
        	height = 200;
        	LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(width, height);
        	parms.setMargins(10, 0, 10, 0);
        	img.setLayoutParams(parms);
        }else{
        	// Clearing the tag first makes any download still running for this recycled view drop
        	// its result. Emptying the image keeps the previous item's picture from showing, and
        	// the 0 by 0 params remove the view's space.
        	img.setTag(null);
        	img.setImageResource(0);
            img.setImageDrawable(null);
            img.setImageBitmap(null);
        	width = 0;
        	height = 0;
        	LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(width, height);
        	parms.setMargins(0, 0, 0, 0);
        	img.setLayoutParams(parms);
        }
        return vi;
    }
	/**
	 * Loads one bitmap off the main thread and sets it on the given view when done, unless the
	 * view has been reused for another item by then.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
	    /**
	     * The view that receives the bitmap; onPostExecute compares this view's tag with the task
	     * before writing to it.
	     */
	    ImageView bmImage;

	    public DownloadImageTask(ImageView bmImage) {
	        this.bmImage = bmImage;
	    }

	    /**
	     * Only urls[0] is used. Any exception while opening, reading or decoding is logged and
	     * yields null, and decodeStream itself returns null for data it cannot decode.
	     */
	    protected Bitmap doInBackground(String... urls) {
	        String urldisplay = urls[0];
	        Bitmap mIcon11 = null;
	        try {
	            InputStream in = new URL(urldisplay).openStream();
	            mIcon11 = BitmapFactory.decodeStream(in);
	            in.close();
	        } catch (Exception e) {
	            Log.e("Error", String.valueOf(e.getMessage()));
	            e.printStackTrace();
	        }
	        return mIcon11;
	    }

	    /**
	     * Runs on the main thread. If another task or null has been set as the tag since, the
	     * result is dropped; a null result clears the image.
	     */
	    protected void onPostExecute(Bitmap result) {
	        if (bmImage.getTag() == this)
	            bmImage.setImageBitmap(result);
	    }
	}
}
