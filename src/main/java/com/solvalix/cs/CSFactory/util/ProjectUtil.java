/*
 * Static helpers with no shared state: storage and memory sizes in megabytes, asset listing and
 * loading, a round colour swatch drawable, reading a text file, and fitting a picture size into a
 * view or target size. The size and rect helpers only shrink what is too large and centre the
 * result in the view.
 */
package com.solvalix.cs.CSFactory.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

public class ProjectUtil {
	
	/**
	 * Free bytes on the data partition divided down to megabytes; integer division truncates, so
	 * 1000 blocks of 4096 bytes (4,096,000 bytes) give 3.
	 */
	public static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize  / 1024 / 1024;
	}
	 
	public static long getTotalMemory() {  
	    String str1 = "/proc/meminfo"; 
	    String str2="";  
	    String[] arrayOfString;  
	    long initial_memory = 0;  
	 
	    try {  
	        FileReader localFileReader = new FileReader(str1);  
	        BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);  
	        // The first line of /proc/meminfo has the form "MemTotal: <n> kB", so token 1 after a
	        // whitespace split is the total in kB and times 1024 gives bytes. An IOException
	        // leaves 0.
	        str2 = localBufferedReader.readLine();
	 
	        arrayOfString = str2.split("\\s+");  
	 
	        initial_memory = Integer.valueOf(arrayOfString[1]).intValue() * 1024L;
	        
	        localBufferedReader.close();  
	 
	    } catch (IOException e) {  
	   }  
	    
	    return initial_memory   / 1024 / 1024;
	}
	
	/**
	 * availMem is in bytes, so it is reduced to megabytes as with the storage sizes.
	 */
	public static long getAvailMemory(Context mContext) {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);   
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();   
        am.getMemoryInfo(mi);   
        return mi.availMem  / 1024 / 1024;
	}
	
	public static long getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize  / 1024 / 1024;
	}
	
	/**
	 * Returns the entry names under dir, or null when listing fails.
	 */
	public static String[] getAssetFilesCountInFolder(Context context, String dir) {
		AssetManager am = context.getAssets(); 
		String[] fontFiles = (String[]) null;
		try {
			fontFiles = am.list(dir);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return fontFiles;
	}
	
	/**
	 * Returns null when the asset cannot be opened or decoded.
	 */
	public static Bitmap getBitmapFromAssetsByName(String fileName, Context context) {
		Bitmap image = null;
		try {
			AssetManager am = context.getAssets(); 
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
		}
		return image;
	}
	
	/**
	 * True only when the asset opens, so it doubles as an existence check.
	 */
	public static boolean isBitmapFromAssetsExits(String fileName, Context context) {
		boolean exit = false;
		try {
			AssetManager am = context.getAssets(); 
			InputStream is = am.open(fileName);
			if (is != null) {
				is.close();
				exit = true;
			}
		} catch (Exception e) {
		}
		return exit;
	}
	
	
	/**
	 * Draws a 50x50 swatch: a dark circle shifted one pixel right and down, then the colour circle
	 * over it. Drawing in this order leaves a one-pixel shadow rim at the lower right.
	 */
	public static Drawable getColorBtnImage(int red, int green, int blue) {
		Bitmap colorBitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(colorBitmap);
		PaintFlagsDrawFilter flagsDrawFilter = new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		canvas.setDrawFilter(flagsDrawFilter);
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		paint.setARGB(200, 0, 0, 0);
		canvas.drawCircle(26, 26, 23, paint);

		paint.setARGB(255, red, green, blue);
		canvas.drawCircle(25, 25, 23, paint);

		BitmapDrawable drawable = new BitmapDrawable(colorBitmap);
		return drawable;
	}
	
	/**
	 * Lines are joined without separators, so "a\nb" reads as "ab". Returns null when opening or
	 * reading fails.
	 */
	public static String readStringFromFile(String filePath) {
		String fileContent = null;
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(filePath));
			StringBuffer buffer = new StringBuffer();
		    while (true) {
		       String line = br.readLine();
		       if( line == null) {
		           break;
		       }
		       buffer.append(line);
		    }
		    
		    fileContent = buffer.toString();
		    
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return fileContent;
	}
	
	/**
	 * dx and dy shrink the space allowed for the picture, but centring uses the full view size, so
	 * they act as a margin split between both sides. The picture is scaled to fit the height and
	 * then the width, never enlarged. Example: a 400x200 picture in a 300x300 view with no margin
	 * becomes 300x150 at (0,75,300,225).
	 */
	public static RectF calcuateRectOfPicture(Bitmap pic, RectF viewRect, float dx, float dy) {
        RectF rect = new RectF();
	    float maxWidth  = viewRect.width() - dx;
	    float maxHeight = viewRect.height() - dy;
	    float picWidth  = pic.getWidth();
	    float picHeight = pic.getHeight();
	
	    if (maxHeight < picHeight) {
	        picWidth  = picWidth * maxHeight / picHeight;
	        picHeight = maxHeight;
	    }
	
	    if(maxWidth < picWidth) {
	        picHeight  = picHeight * maxWidth / picWidth;
	        picWidth   = maxWidth;
	    }
	
	    float left  = (viewRect.width() - picWidth) / 2;
	    float top   = (viewRect.height() - picHeight) / 2;
	    float right = left + picWidth;
	    float bottom = top + picHeight;
	    rect.set(left, top, right, bottom);
	    
	    return rect;
	}
	
	/**
	 * Same fitting as calcuateRectOfPicture, but from a given width and height rather than a
	 * bitmap.
	 */
	public static RectF calcuateRectOfRect(float picWidth, float picHeight, RectF viewRect, float dx, float dy) {
        RectF rect = new RectF();
	    float maxWidth  = viewRect.width() - dx;
	    float maxHeight = viewRect.height() - dy;
	    
	    if (maxHeight < picHeight) {
	        picWidth  = picWidth * maxHeight / picHeight;
	        picHeight = maxHeight;
	    }
	
	    if(maxWidth < picWidth) {
	        picHeight  = picHeight * maxWidth / picWidth;
	        picWidth   = maxWidth;
	    }
	
	    float left  = (viewRect.width() - picWidth) / 2;
	    float top   = (viewRect.height() - picHeight) / 2;
	    float right = left + picWidth;
	    float bottom = top + picHeight;
	    rect.set(left, top, right, bottom);
	    
	    return rect;
	}
	
	/**
	 * Scales down only when a side is too large; the smaller ratio keeps both sides inside.
	 * Example: 400x200 into 200x200 gives ratios 0.5 and 1, so the result is 200x100. Otherwise
	 * the same array comes back.
	 */
	public static float[] AspectFitSizeToSize(float[] fs, float[] dstSize) {
		float width = fs[0];
		float height = fs[1];
		if (width > dstSize[0] || height > dstSize[1]) {
			float zoomw = dstSize[0] / fs[0];
			float zoomh = dstSize[1] / fs[1];
			float zoom = Math.min(zoomw, zoomh);
			float fitedWidth = width * zoom;
			float fitedHeight = height * zoom;
			fs = new float[]{fitedWidth, fitedHeight};
		}
		return fs;
	}
	
	/**
	 * The larger ratio makes the result cover dstSize, so one side may still overflow. Example:
	 * 400x200 into 200x200 gives max(0.5, 1) = 1 and stays 400x200. Sizes that already fit are
	 * returned unchanged, never enlarged.
	 */
	public static float[] AspectFullSizeToSize(float[] fs, float[] dstSize) {
		float width = fs[0];
		float height = fs[1];
		if (width > dstSize[0] || height > dstSize[1]) {
			float zoomw = dstSize[0] / fs[0];
			float zoomh = dstSize[1] / fs[1];
			float zoom = Math.max(zoomw, zoomh);
			float fulledWidth = width * zoom;
			float fulledHeight = height * zoom;
			fs = new float[]{fulledWidth, fulledHeight};
		}
		return fs;
	}
}
