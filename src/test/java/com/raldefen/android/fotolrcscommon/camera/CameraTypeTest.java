/*
 * Robolectric tests for the camera type data. They check three things: the camera list loader
 * returns three downloaded entries whose type ids map to NORMAL, FX and FISHEYE in that order; the
 * stored default type starts as NORMAL and then follows setDefaultCameraType; and each album code
 * maps back to its type, with unknown codes falling back to NORMAL.
 */
package com.raldefen.android.fotolrcscommon.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.raldefen.android.fotolrcscommon.camera.dataobject.ACCameraInfoBean;
import com.raldefen.android.fotolrcscommon.camera.dataobject.ACCameraListLoader;
import com.raldefen.android.fotolrcscommon.camera.dataobject.ACCameraType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraTypeTest {

    @Test
    public void cameraListComesFromTheRawFileWithAllThreeBuiltIn() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        List<ACCameraInfoBean> list = ACCameraListLoader.getCameraList(activity);
        assertEquals(3, list.size());
        ACCameraType[] expected = {ACCameraType.NORMAL, ACCameraType.FX, ACCameraType.FISHEYE};
        // Entry i is compared with expected[i], so the loader must return the entries in exactly
        // this order.
        for (int i = 0; i < 3; i++) {
            assertTrue(list.get(i).isDownloaded());
            assertEquals(expected[i], ACCameraType.cameraTypeFromId(list.get(i).getType()));
        }
    }

    @Test
    public void defaultTypeIsNormalUntilAnotherIsChosen() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Nothing has been chosen yet in this test, so the getter must yield NORMAL.
        assertEquals(ACCameraType.NORMAL, ACCameraType.getDefaultCameraType(activity));
        ACCameraType.setDefaultCameraType(activity, ACCameraType.FISHEYE);
        assertEquals(ACCameraType.FISHEYE, ACCameraType.getDefaultCameraType(activity));
    }

    @Test
    public void albumCodesMapBackToTheirTypeAndUnknownCodesToNormal() {
        for (ACCameraType type : ACCameraType.values()) {
            assertEquals(type, ACCameraType.ACCameraTypeByAlbumCode(type.getCameraTypeAlbumCode()));
        }
        // A code that matches no type yields NORMAL rather than null or an exception.
        assertEquals(ACCameraType.NORMAL, ACCameraType.ACCameraTypeByAlbumCode("unknown"));
    }
}
