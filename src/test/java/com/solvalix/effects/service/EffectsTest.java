package com.solvalix.effects.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.solvalix.effects.util.SolvalixImageEffectsLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectsTest {
	static final int W = 16;

	/** Hues across, brightness down, with a fine checker so that neighbourhood effects show. */
	static int[] photo() {
		int[] px = new int[W * W];
		for (int i = 0; i < px.length; i++) {
			int x = i % W, y = i / W, d = (x + y) % 2 == 0 ? 20 : -20;
			int c = Color.HSVToColor(new float[] { x * 360f / W, 0.6f, 0.3f + 0.5f * y / W });
			px[i] = Color.rgb(Color.red(c) + d, Color.green(c) + d, Color.blue(c) + d);
		}
		return px;
	}

	/** Means of luma, saturation (max - min), warmth (r - b), green against magenta; spread of luma. */
	static double[] stats(int[] px) {
		double[] s = new double[5];
		double sq = 0;
		for (int p : px) {
			int r = Color.red(p), g = Color.green(p), b = Color.blue(p);
			double l = 0.299 * r + 0.587 * g + 0.114 * b;
			s[0] += l / px.length;
			sq += l * l / px.length;
			s[1] += (Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b))) / (double) px.length;
			s[2] += (r - b) / (double) px.length;
			s[3] += (g - (r + b) / 2.0) / px.length;
		}
		s[4] = Math.sqrt(sq - s[0] * s[0]);
		return s;
	}

	/**
	 * Checks each result against what its letters say: B brighter, D darker, W warmer, C cooler,
	 * Y greener, M more magenta, S more and L less saturated, K more and F less contrast, G gray,
	 * P r >= g >= b everywhere. Id 0 is unchanged, and every two ids differ visibly.
	 */
	static void check(int[][] out, String[] expect) {
		int[] src = photo();
		double[] s0 = stats(src);
		assertArrayEquals(src, out[0]);
		for (int id = 1; id < out.length; id++) {
			double[] s = stats(out[id]);
			for (char e : expect[id].toCharArray()) {
				boolean ok = true;
				for (int p : out[id]) {
					int r = Color.red(p), g = Color.green(p), b = Color.blue(p);
					ok &= e == 'G' ? r == g && g == b : e != 'P' || (r >= g && g >= b);
				}
				ok &= e == 'B' ? s[0] > s0[0] + 15 : e == 'D' ? s[0] < s0[0] - 15
						: e == 'W' ? s[2] > 10 : e == 'C' ? s[2] < -10 : e == 'Y' ? s[3] > 10 : e == 'M' ? s[3] < -10
						: e == 'S' ? s[1] > s0[1] + 15 : e == 'L' ? s[1] < s0[1] - 15
						: e == 'K' ? s[4] > s0[4] * 1.15 : e != 'F' || s[4] < s0[4] * 0.9;
				assertTrue("id " + id + " not " + e, ok);
			}
			for (int j = 0; j < id; j++) {
				double d = 0;
				for (int i = 0; i < src.length; i++)
					for (int sh = 0; sh <= 16; sh += 8)
						d += Math.abs(((out[id][i] >> sh) & 0xff) - ((out[j][i] >> sh) & 0xff));
				assertTrue("ids " + j + " and " + id + " alike", d / (3 * src.length) > 10);
			}
		}
	}

	@Test
	public void csServiceAppliesEachEffect() {
		Bitmap photo = Bitmap.createBitmap(photo(), W, W, Bitmap.Config.ARGB_8888);
		CSImageEffectsService service = new CSImageEffectsService(RuntimeEnvironment.getApplication());
		int[][] out = new int[17][W * W];
		for (int id = 0; id < 17; id++)
			service.getEffectedImageByImage(id, photo).getPixels(out[id], 0, W, 0, 0, W, W);
		// Normal, Clarity, Auto, Flash, Backlit, Darken, Cloudy, Shade, Fluorescent, Sunset, Night,
		// Portrait, Beach, Scenery, Concert, Food, Text
		check(out, new String[] { "", "K", "K", "B", "BS", "D", "WS", "W", "M", "WS", "BCF", "WF", "BC", "SK",
				"SK", "WS", "GK" });
	}

	@Test
	public void shareFxLibAppliesEachEffectKeepingAlpha() {
		SolvalixImageEffectsLib lib = new SolvalixImageEffectsLib();
		int[][] out = new int[20][];
		for (int id = 0; id < 20; id++) {
			out[id] = photo();
			out[id][3] &= 0x80ffffff;
			lib.getEffectedImage(out[id], W, id, 0);
			assertEquals(0x80, out[id][3] >>> 24);
			out[id][3] |= 0xff000000;
		}
		// Normal, HDR, Vintage, ToyCamera, Earlybird, Sepia, XProII, LOMO, MagicHour, CrossProcess,
		// Groovy, BurntColors, OldTV, Vibrant, Sunkiss, PurpleHaze, SoEmo, Redscale, 1970s, Fashion
		check(out, new String[] { "", "K", "WL", "SD", "WL", "PW", "SDK", "SD", "BW", "YK", "S", "SD", "G", "S",
				"BW", "M", "LC", "PW", "BWF", "BL" });
	}

	@Test
	public void fxServiceReturnsNewFilteredBitmap() {
		Bitmap photo = Bitmap.createBitmap(photo(), W, W, Bitmap.Config.ARGB_8888);
		Bitmap result = new FTShareColorFXService(RuntimeEnvironment.getApplication())
				.getEffectedImageByImage(SolvalixImageEffectsLib.Effect_Earlybird, photo);
		int[] expected = photo(), px = new int[W * W];
		new SolvalixImageEffectsLib().getEffectedImage(expected, W, SolvalixImageEffectsLib.Effect_Earlybird, 0);
		assertNotSame(photo, result);
		assertEquals(W, result.getWidth());
		assertEquals(W, result.getHeight());
		result.getPixels(px, 0, W, 0, 0, W, W);
		assertArrayEquals(expected, px);
	}
}
