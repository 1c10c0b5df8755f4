/*
 * Stores the application context in a static field during onCreate. getAppContext returns null if
 * it is called before that has run.
 */
package com.mivorio.dev628990.app738686;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application; keeps its context for code that has none of its own, such as the
 * providers' error messages.
 */
public class MivorioApplication extends Application
{
	private static Context appContext;
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		// The application context, not the Application itself, is kept, so it lives as long as the
		// process.
		appContext = getApplicationContext();
	}
	
	public static Context getAppContext()
	{
		return appContext;
	}
}
