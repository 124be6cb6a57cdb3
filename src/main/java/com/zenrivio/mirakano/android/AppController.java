/*
 * Publishes itself through a static instance on creation and loads stored data through
 * MirakanoUtil. getTracker builds one Analytics tracker lazily and returns the same one
 * afterwards.
 */
package com.zenrivio.mirakano.android;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AppController extends Application {
	private static AppController instance;
	private Tracker				 tracker;

	/**
	 * Returns null until onCreate has run.
	 */
	public static synchronized AppController getInstance() {
		return instance;
	}

	public synchronized Tracker getTracker() {
		if (tracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			tracker = analytics.newTracker("UA-00000000-0");
		}
		return tracker;
	}

	@Override public void onCreate() {
		super.onCreate();
		instance = this;
		MirakanoUtil.getInstance(getApplicationContext()).getStorage().load();
	}
}
