/*
 * On startup, stores the application context and this instance in static fields and creates the
 * database through Anuj. Any exception is printed and swallowed, so launch continues.
 */
package com.velmerex.reflectioneffects;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.velmerex.reflectioneffects.SnuSnu.Anuj;

public class MenuZorNalLanMar extends Application {

	Anuj objDb;
    private static MenuZorNalLanMar mInstance;
    private RequestQueue mRequestQueue;
    private static Context mContext;
    
	@Override
	public void onCreate() {
		super.onCreate();
		try
		{
			mContext = getApplicationContext();
			mInstance = this;

			objDb = new Anuj(getApplicationContext());
			objDb.createDatabase();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

}
