package com.raldefen.android.fotolrcscommon.camera.dataobject;

import android.content.Context;

import com.raldefen.android.fotolrcscommon.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the camera list from R.raw.camera_list: a JSON array of {"type": id, "downloaded": bool}.
 */
public class ACCameraListLoader {

	/**
	 * Never null; empty when the list cannot be read.
	 */
	public static List<ACCameraInfoBean> getCameraList(Context context) {
		List<ACCameraInfoBean> list = new ArrayList<ACCameraInfoBean>();
		try {
			InputStream in = context.getResources().openRawResource(R.raw.camera_list);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			JSONArray cameras = new JSONArray(out.toString("UTF-8"));
			for (int i = 0; i < cameras.length(); i++) {
				JSONObject camera = cameras.getJSONObject(i);
				list.add(new ACCameraInfoBean(camera.getInt("type"), camera.optBoolean("downloaded", false)));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
