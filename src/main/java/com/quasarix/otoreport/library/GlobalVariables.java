/*
 * Keeps state shared across the app's components in the Application object: several on/off flags,
 * a registered SMS BroadcastReceiver, a Timer and a static Context. Each getter returns what the
 * matching setter last stored; flags start false and references start null.
 */
package com.quasarix.otoreport.library;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;

import java.util.Timer;

public class GlobalVariables extends Application {
	private boolean settglhistorytrx;
	private boolean settglhistorymutasi;
	private boolean globalTimer;
	private boolean sembunyikanDialog;
	private boolean serviceSMS;
	private BroadcastReceiver SmsReceiver;
	
	private Timer timer; 
	
	/**
	 * Static, so getAppContext works without a GlobalVariables reference, but it returns null
	 * until setAppContext has been called.
	 */
	private static Context context;
	
	private boolean isrunningapp;
	
	public boolean getIsRunningApp() {
		return isrunningapp;
	}

	/**
	 * Boolean parameters are unboxed on assignment, so passing null to this or any other flag
	 * setter throws a NullPointerException.
	 */
	public void setIsRunningApp(Boolean runningapp) {
		this.isrunningapp = runningapp;
	}

	public boolean getSearchRangeTrx() {
		return settglhistorytrx;
	}

	public void setSearchRangeTrx(Boolean tglhistorytrx) {
		this.settglhistorytrx = tglhistorytrx;
	}

	public boolean getSearchRangeMutasi() {
		return settglhistorymutasi;
	}

	public void setSearchRangeMutasi(Boolean settglhistorymutasi) {
		this.settglhistorymutasi = settglhistorymutasi;
	}

	public boolean getSembunyikanDialog() {
		return sembunyikanDialog;
	}

	public void setSembunyikanDialog(Boolean sembunyikan) {
		this.sembunyikanDialog = sembunyikan;
	}
	
	public void setServiceSMS(Boolean ssms) {
		this.serviceSMS = ssms;
	}

	public boolean getServiceSMS() {
		return serviceSMS;
	}
	
	public void setSmsReceiver(final BroadcastReceiver SmsRec) {
		this.SmsReceiver = SmsRec;
	}

	public BroadcastReceiver getSmsReceiver() {
		return SmsReceiver;
	}
	
	/**
	 * Returns only a flag; the Timer itself comes from getNewGlobalTimer.
	 */
	public boolean getGlobalTimer() {
		return globalTimer;
    }
    
    public Timer getNewGlobalTimer() {
		return timer;
    }
	
	public void setGlobalTimer(Boolean timer) {
		this.globalTimer = timer;
    }
	
	public Timer setNewGlobalTimer() {
		// Each call replaces the stored reference with a fresh Timer; the previous one is not
		// cancelled here.
		this.timer = new Timer();
		return this.timer;
    }

    public void setAppContext(Context appContext) {
        context=appContext;
    }

    public static Context getAppContext() {
        return context;
    }
}
