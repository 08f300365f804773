/* Native side of com.solvalix.effects.util.CameraStudioEffectsLib: scene corrections, applied after
   the Java colour pass of CSImageEffectsService. */
#include "../pixfx.h"

static float stretch(float v, float lo, float hi) { return hi > lo ? (v - lo) * 255 / (hi - lo) : v; }
static float gamma_(float v, float g) { return 255 * powf(v / 255, g); }

static rgb cs_effect(rgb c, const ctx *k, int id) {
	float l;
	switch (id) {
	case 1: /* Clarity: local contrast */
		return sharpen(c, k->soft, 1.5f);
	case 2: /* Auto: levels stretched per channel */
		return mk(stretch(c.r, k->lo[0], k->hi[0]), stretch(c.g, k->lo[1], k->hi[1]), stretch(c.b, k->lo[2], k->hi[2]));
	case 3: /* Flash: brighter, shadows lifted */
		return mix(c, gray(255), .3f);
	case 4: /* Backlit: dark tones recovered */
		return mk(gamma_(c.r, .6f), gamma_(c.g, .6f), gamma_(c.b, .6f));
	case 5: /* Darken: darker, a little more contrast */
		return contrast(scale(c, .8f, .8f, .8f), 1.1f);
	case 6: /* Cloudy: warm white balance */
		return scale(c, 1.1f, 1, .86f);
	case 7: /* Shade: warmer white balance */
		return scale(c, 1.2f, 1.05f, .75f);
	case 8: /* Fluorescent: green cast removed */
		return scale(c, 1.08f, .84f, 1.08f);
	case 9: /* Sunset: orange and saturated */
		return sat(scale(c, 1.25f, .95f, .6f), 1.3f);
	case 10: /* Night: noise smoothed, brighter, cool */
		return scale(k->soft, .9f, 1.05f, 1.25f);
	case 11: /* Portrait: soft skin, warm */
		return scale(mix(c, k->soft, .8f), 1.1f, 1.02f, .94f);
	case 12: /* Beach: brighter, blue and cyan, highlights tamed */
		c = add(scale(c, .9f, 1.05f, 1.2f), 25, 25, 25);
		return mk(c.r > 210 ? 210 + (c.r - 210) * .3f : c.r, c.g > 210 ? 210 + (c.g - 210) * .3f : c.g,
				c.b > 210 ? 210 + (c.b - 210) * .3f : c.b);
	case 13: /* Scenery: greens and blues richer, more contrast */
		return contrast(sat(scale(c, .95f, 1.12f, 1.1f), 1.4f), 1.15f);
	case 14: /* Concert: vivid, high contrast */
		return contrast(sat(c, 1.8f), 1.6f);
	case 15: /* Food: warm and saturated */
		return sat(scale(c, 1.15f, 1.05f, .85f), 1.8f);
	case 16: /* Text: gray, near black and white */
		l = luma(c);
		return gray(127.5f + (l - 127.5f) * 4);
	}
	return c;
}

JNIEXPORT void JNICALL Java_com_solvalix_effects_util_CameraStudioEffectsLib_getEffectedImage(JNIEnv *env,
		jobject self, jintArray imagedata, jint width, jint effectId, jint fxType) {
	run(env, imagedata, width, effectId, cs_effect, effectId == 1 || effectId == 10 || effectId == 11);
}
