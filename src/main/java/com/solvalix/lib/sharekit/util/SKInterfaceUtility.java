/*
 * Provides static Android UI helpers: full-screen window setup, the last known position as a
 * "lat,lng" string, a one-button dialog, reading a content URI's first row, reverse geocoding to
 * "country locality", and theming views from the Application object. The methods share no state
 * and do not call each other, so each can be used alone. setUIDrawable asks the Application for
 * its theme values by reflection and applies them to views found by fixed ids in the activity's
 * current layout.
 */
package com.solvalix.lib.sharekit.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvalix.lib.sharekit.R;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class SKInterfaceUtility {

	/**
	 * requestWindowFeature only takes effect before the activity's content view is set, so call
	 * this before setContentView.
	 */
	public static void setToFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	public static String getLocationInfo(Activity activity) {
		  // Acquire a reference to the system Location Manager
		  LocationManager locationManager = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);
		  
		  // GPS is tried first; the network provider is used only when GPS has no cached fix, and
		  // "" is returned when neither has one.
		  Location lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		  if (lastLocation == null)
              lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

		  if (lastLocation == null)
              return "";

		  // The numbers use default double formatting, for example latitude 48.5 and longitude
		  // 2.25 give "48.5,2.25".
		  return lastLocation.getLatitude()+","+lastLocation.getLongitude();
	}

	
    public static void simpleDialog(Context context, String title, String message) {
    	AlertDialog.Builder ad = new AlertDialog.Builder(context);
    	ad.setTitle(title);
    	ad.setMessage(message);
    	ad.setPositiveButton(context.getString(android.R.string.ok), null);
    	ad.show(); 
	}       
    
	public static String uriToPath(Activity activity, Uri uri) {
		// All columns of the query are returned, so the value read depends on the provider's
		// column order.
		Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
		try {
			cursor.moveToFirst();
			// Reads column index 1 of the first row; the finally block closes the cursor even if
			// this read throws.
			return cursor.getString(1);
		} finally {
			cursor.close();
		}
	}

	
	public static String getLocality(double lat, double lng, Context context) {
		String latLongString = "";
		List<Address> addList = null;

		  Geocoder ge = new Geocoder(context);
		try {
			// At most one result is requested; an IOException is only printed, which leaves
			// addList null and makes the method return "".
			addList =ge.getFromLocation(lat, lng,1);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		  if(addList!=null&&addList.size()>0){
		    for(int i=0;i<addList.size();i++){
		      Address ad = addList.get(i);  
		      		// Each address adds its country and locality joined by one space with no
		      		// separator between entries, e.g. "France Paris".
		      		latLongString += ad.getCountryName()+" "+ad.getLocality();
		    }
		  }
		  return latLongString;
	}
	
	// Applies theme drawables and text color supplied by the application class via reflection
	public static void setUIDrawable(Activity activity) {
		Application app = activity.getApplication();
		Class c = app.getClass();
		Method method;
		try {
			// getMethod throws NoSuchMethodException instead of returning null when the
			// Application lacks the method, so the first missing getter ends the whole method and
			// skips every later step.
			method = c.getMethod("getTopbarBGDrawable", new Class[0]);
			if (method != null) {
				LinearLayout topbar = (LinearLayout) activity.findViewById(R.id.topbar);
		    	Drawable d = (Drawable)method.invoke(app, new Object[0]);
		    	if (d != null && topbar != null) {
		    		topbar.setBackgroundDrawable(d);
		    	}
			}
			method = c.getMethod("getTextColor", new Class[0]);
			// The colour is read before any button or title is styled, because the right button,
			// both title views and the left button all use it; the Integer is unboxed when passed
			// to setTextColor.
			Integer color = (Integer)method.invoke(app, new Object[0]);
			method = c.getMethod("getTopbarRightButtonDrawable", new Class[0]);
			if (method != null) {
				Button rightButton = (Button)activity.findViewById(R.id.button_submit);
		    	Drawable d = (Drawable)method.invoke(app, new Object[0]);
		    	if (d != null && rightButton != null) {
		    		rightButton.setBackgroundDrawable(d);
		    		rightButton.setTextColor(color);
		    	}
			}
			
			final TextView sharekit_title = (TextView)activity.findViewById(R.id.frame_activity_title_textview);
			if (sharekit_title != null) {
				sharekit_title.setTextColor(color);
			}
			final TextView title = (TextView)activity.findViewById(R.id.title_textview);
			if (title != null) {
					title.setTextColor(color);
			}
			
			method = c.getMethod("getTopbarLeftButtonDrawable", new Class[0]);
			if (method != null) {
				Button leftButton = (Button)activity.findViewById(R.id.button_back);
		    	Drawable d = (Drawable)method.invoke(app, new Object[0]);
		    	if (d != null) {
		    		leftButton.setBackgroundDrawable(d);
		    		leftButton.setTextColor(color);
		    	}
			}
			method = c.getMethod("getMainBGDrawable", new Class[0]);
			if (method != null) {
				ViewGroup main =  (ViewGroup)activity.findViewById(R.id.root_layout);
		    	Drawable d = (Drawable)method.invoke(app, new Object[0]);
		    	if (d != null) {
		    		main.setBackgroundDrawable(d);
		    	}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
	}

}
