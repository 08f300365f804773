package com.raldefen.android.fotolrcs;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.solvalix.lib.sharekit.util.SKInterfaceUtility;

import jp.oblato.android.sdk.R;

public class AppInfoActivity extends PreferenceActivity {

    protected Preference appInfoPreference;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SKInterfaceUtility.setToFullScreen(this);
        // Called before super.onCreate and before any preferences are added, so the window
        // settings it applies are in place before content exists.
        super.onCreate(savedInstanceState);
        
        addPreferencesFromResource(R.xml.app_info);
        
        // The key must exist in R.xml.app_info, or findPreference returns null and the next line
        // throws.
        appInfoPreference = findPreference("software_info");
        appInfoPreference.setTitle(getString(R.string.cs_app_name));

        // Fallback shown only if looking up this app's own package fails.
        String versionName = "1.0.0";
        try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        // With a version label of "Version" and versionName "2.1", the first summary line reads
        // "Version: 2.1", followed by three fixed lines.
        appInfoPreference.setSummary(String.format("%s: %s\nCopyright \u00a9 2012 Example Studio.\nAll Rights Reserved.\nhttp://www.photostudio.example", getString(R.string.version), versionName));
    }

}
