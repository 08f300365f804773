package com.raldefen.android.fotolrcs.fisheyecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.Button;
import android.widget.TextView;

import com.raldefen.android.cs.R;
import com.raldefen.android.fotolrcs.fisheyecamera.view.DistortView;
import com.raldefen.android.photoalbum.common.define.AppDefineConst;
import com.raldefen.android.photoalbum.dataobject.album.AlbumEventBean;
import com.raldefen.android.photoalbum.service.album.AlbumLogicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FishEyePreviewTest {

    /** A 600x300 white shot with a 40 px red square in the middle, as camera JPEG bytes. */
    static byte[] shotJpeg() {
        Bitmap b = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        Paint p = new Paint();
        p.setColor(Color.RED);
        c.drawRect(280, 130, 320, 170, p);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    static boolean isRed(int px) { return Color.red(px) > 200 && Color.green(px) < 80; }
    static boolean isBlack(int px) { return Color.red(px) < 40 && Color.green(px) < 40 && Color.blue(px) < 40; }
    static boolean isWhite(int px) { return Color.red(px) > 200 && Color.green(px) > 200 && Color.blue(px) > 200; }

    /** The bulge, the oval mask of an unturned shot: corners black, left middle still white. */
    static void assertWarped(Bitmap b) {
        assertEquals(600, b.getWidth());
        assertTrue(isRed(b.getPixel(300 + 30, 150)));
        assertTrue(isBlack(b.getPixel(2, 2)));
        assertTrue(isBlack(b.getPixel(597, 297)));
        assertTrue(isWhite(b.getPixel(50, 150)));
    }

    private ActivityController<FishEyeCameraPreviewActivity> openPreview(String path) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FishEyeCameraPreviewActivity.class);
        i.putExtra("FILE_PATH", path);
        return Robolectric.buildActivity(FishEyeCameraPreviewActivity.class, i).setup();
    }

    static String writeTmp() throws Exception {
        new File(AppDefineConst.SDCARD_APP_TMPFOLDER_NAME).mkdirs();
        String path = AppDefineConst.SDCARD_APP_TMPFOLDER_NAME + "/fishcamera_tmp1.png";
        FileOutputStream out = new FileOutputStream(path);
        out.write(shotJpeg());
        out.close();
        return path;
    }

    @Test
    public void backDiscardsTheShotAndDeletesTheTemporaryFile() throws Exception {
        String path = writeTmp();
        ActivityController<FishEyeCameraPreviewActivity> c = openPreview(path);
        FishEyeCameraPreviewActivity a = c.get();
        assertEquals(a.getString(R.string.preview),
                ((TextView) a.findViewById(R.id.topbar_title_view_title_textview)).getText().toString());
        assertWarped(((DistortView) a.findViewById(R.id.fec_preview_distortView)).saveCurrentImage());

        ((Button) a.findViewById(R.id.back_button)).performClick();
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
        assertFalse(new File(path).exists());
        for (AlbumEventBean e : new AlbumLogicService(a).getAllEvents(true, false)) {
            assertTrue(e.getPhotos().isEmpty());
        }
    }
}
