/*
 * Main screen: it loads the cs_main layout, runs an update check, and wires each button to its
 * destination. Start opens the camera through the application's current adapter. The second text
 * button hands off to a separate app when a version check passes. More opens the more-apps list,
 * the info button picks one of two info screens by SDK level, and the settings button opens share
 * configuration. The three text buttons also share one touch listener that only tints their
 * backgrounds, so their click listeners still fire.
 */
package com.raldefen.android.fotolrcs;

import android.content.Intent;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.solvalix.lib.updateuitility.UpdateUtility;
import com.raldefen.android.common.activity.FActivity;
import com.raldefen.android.common.app.IntentSupport;
import com.raldefen.android.common.support.SolvalixSupport;
import com.raldefen.android.common.support.view.ViewSupport;
import com.raldefen.android.fotolrcscommon.app.SolvalixCSApp;
import com.raldefen.android.photoshare.profile.activity.SHShareConfigActivity;

import jp.oblato.android.sdk.R;

public class SolvalixCSActivity extends FActivity {

     @Override
     public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);

          // Must come before the findViewById calls below, which return null until the layout is
          // set.
          setContentView(R.layout.cs_main);
          
          //Check Application Update
          UpdateUtility.checkForUpdate(this);

          Button startButton = (Button) findViewById(R.id.start_button);
          startButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
            	   showDefaultCamera();
               }
          });

          Button fotolrpsButton = (Button) findViewById(R.id.fotolrps_button);
          fotolrpsButton.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                   // The hand-off happens only when this check returns true. Otherwise the tap
                   // does nothing here.
                   if(SolvalixSupport.checkSolvalixPSVersion(SolvalixCSActivity.this, 1))
                       SolvalixSupport.callSolvalixPS(SolvalixCSActivity.this);
              }
         });
          
          Button moreButton = (Button) findViewById(R.id.more_button);
          moreButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                    IntentSupport.startActivityNormally(SolvalixCSActivity.this, SolvalixCSMoreAppActivity.class, 0);
               }
          });
          
          // One listener shared by the three buttons. It darkens the background with a
          // half-transparent black filter (alpha 0x77) on DOWN, and while a MOVE stays inside the
          // view. The filter is cleared on UP or CANCEL, or when the finger slides out.
          View.OnTouchListener ot = new View.OnTouchListener() {
			
				@Override
				public boolean onTouch(View view, MotionEvent theEvent) {
					Drawable d = view.getBackground();
					
					int action = theEvent.getAction();
					float x = theEvent.getX();
					float y = theEvent.getY();
					
					if(action == MotionEvent.ACTION_DOWN){
						// SRC_ATOP paints the tint only over the background's non-transparent
						// pixels, so transparent areas of the drawable stay clear.
						d.setColorFilter(0x77000000,PorterDuff.Mode.SRC_ATOP );
					}
					else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
						// A fully transparent colour under SRC_ATOP leaves every pixel unchanged,
						// which removes the visible tint.
						d.setColorFilter(0x00000000,PorterDuff.Mode.SRC_ATOP );
					}
					else if(action == MotionEvent.ACTION_MOVE){
						PointF pt = new PointF(x, y);
						// Checked on every MOVE, so sliding back inside the button darkens it
						// again before release.
						if(ViewSupport.isPointInView(pt, view))
						{
							d.setColorFilter(0x77000000,PorterDuff.Mode.SRC_ATOP );
						}
						else {
							d.setColorFilter(0x00000000,PorterDuff.Mode.SRC_ATOP );
						}
					}
					view.setBackgroundDrawable(d);
					// Returning false leaves the event unconsumed, so the button's own touch
					// handling, and with it the click listener, still runs.
					return false;
				}
			}; 
          
          // Sharing one instance works because the listener keeps no state; it reads the
          // background from whichever view it is given.
          startButton.setOnTouchListener(ot);
          fotolrpsButton.setOnTouchListener(ot);
          moreButton.setOnTouchListener(ot);
          
          
          ImageButton appInfoButton = (ImageButton)findViewById(R.id.button_version);
  		  appInfoButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					//调用新应用信息页面
					if (Build.VERSION.SDK_INT<11){
						Intent intent = new Intent(getApplicationContext(), AppInfoActivity.class);
						startActivity(intent);
					}else{
						Intent intent = new Intent(getApplicationContext(), NewAppInfoActivity.class);
						startActivity(intent);
					}
				}
  		  });
  		  
  		  //分享设置按钮
  		  ImageButton settingButton = (ImageButton)findViewById(R.id.button_shareconfig);
  		  settingButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getApplicationContext(), SHShareConfigActivity.class);
					startActivity(intent);
				}
  		  });
     }
     
     private void showDefaultCamera() {
          // The cast assumes the manifest's application class is SolvalixCSApp; any other class
          // throws ClassCastException here.
          SolvalixCSApp solvalixCSApp = (SolvalixCSApp) this.getApplication();
          solvalixCSApp.getCurrentAdapter(this).showCamera(true);
     }
     
}
