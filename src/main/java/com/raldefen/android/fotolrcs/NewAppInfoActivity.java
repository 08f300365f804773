package com.raldefen.android.fotolrcs;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.solvalix.lib.sharekit.util.SKInterfaceUtility;

import jp.oblato.android.sdk.R;

/**
 * 此类用于显示新版本新应用信息页面 
 * */
@TargetApi(11)
public class NewAppInfoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//设置全屏、无标题
		// Both window settings are applied before setContentView, because title features cannot be
		// requested once content is set.
		SKInterfaceUtility.setToFullScreen(this);
		
		setContentView(R.layout.newapp_info);
		
		TextView appName = (TextView) findViewById(R.id.textview_title_appname);
		TextView appInfo = (TextView) findViewById(R.id.textview_content_appinfo);

		// Kept only when the package lookup below throws NameNotFoundException, which is then only
		// logged.
		String versionName = "1.0.0";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// The same text as the older preference screen builds: "%s: %s" becomes, for example,
		// "Version: 2.1", followed by three fixed lines.
		appInfo.setText(String.format("%s: %s\nCopyright \u00a9 2012 Example Studio.\nAll Rights Reserved.\nhttp://www.photostudio.example", getString(R.string.version), versionName));
		
		
	}
	
	
	
}
