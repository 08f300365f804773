/* Native side of com.solvalix.effects.util.SolvalixImageEffectsLib: photo filters. */
#include "../pixfx.h"

/* Stable pseudo-random value in -1..1 for a pixel. */
static float noise(int x, int y) {
	unsigned n = (unsigned) x * 73856093u ^ (unsigned) y * 19349663u;
	n = (n ^ (n >> 13)) * 1274126177u;
	return ((n >> 8) & 0xffff) / 32767.5f - 1;
}

static float scurve(float v, float k) { return 127.5f + 127.5f * tanhf(k * (v - 127.5f) / 127.5f) / tanhf(k); }

static rgb fx_effect(rgb c, const ctx *k, int id) {
	float l = luma(c), t;
	switch (id) {
	case 1: /* HDR: local detail boosted, overall range compressed */
		return contrast(sharpen(c, k->soft, 2.5f), .75f);
	case 2: /* Vintage: faded, warm, vignette */
		return vignette(scale(fade(c, 40, .7f), 1.1f, 1, .8f), k, .35f);
	case 3: /* ToyCamera: saturated, heavy vignette */
		return vignette(sat(c, 1.8f), k, .75f);
	case 4: /* Earlybird: warm sepia-yellow, faded, vignette */
		return vignette(fade(mix(c, scale(sepia(c), 1.05f, 1, .8f), .6f), 30, .8f), k, .3f);
	case 5: /* Sepia */
		return sepia(c);
	case 6: /* XProII: S-curve, yellow highlights, blue shadows, vignette */
		c = mk(scurve(c.r, 2), scurve(c.g, 2), scurve(c.b, 2));
		return vignette(add(c, 0, 0, 40 - 80 * l / 255), k, .4f);
	case 7: /* LOMO: saturated, hard, dark vignette */
		return vignette(contrast(sat(c, 1.5f), 1.4f), k, .6f);
	case 8: /* MagicHour: golden glow */
		c = mix(c, k->soft, .6f);
		return mk(255 - (255 - c.r) * .6f, 255 - (255 - c.g) * .75f, c.b * .85f);
	case 9: /* CrossProcess: per-channel curves, yellow-green cast */
		return mk(scurve(c.r, 2), scurve(c.g, 1.5f) + 15, 30 + c.b * .5f);
	case 10: /* Groovy: colours turned round, saturated */
		return sat(mix(c, mk(c.b, c.r, c.g), .6f), 2.6f);
	case 11: /* BurntColors: oversaturated, darker */
		return contrast(scale(sat(c, 2.2f), .75f, .75f, .75f), 1.2f);
	case 12: /* OldTV: gray, noise, scan lines */
		return gray((l + 30 * noise(k->x, k->y)) * (k->y & 1 ? .7f : 1));
	case 13: /* Vibrant */
		return sat(c, 1.6f);
	case 14: /* Sunkiss: warm light leaking in from the top left corner */
		t = 1 - ((float) k->x / k->w + (float) k->y / k->h) / 2;
		return add(c, 110 * t, 60 * t, 10 * t);
	case 15: /* PurpleHaze */
		return mix(c, mk(170, 60, 210), .4f);
	case 16: /* SoEmo: muted, cool, faded */
		return scale(fade(sat(c, .35f), 35, .75f), .9f, 1, 1.15f);
	case 17: /* Redscale: red-orange monochrome */
		return mk(l * 1.1f + 20, l * .5f, l * .12f);
	case 18: /* 1970s: faded, yellow-orange, lifted blacks */
		return scale(fade(c, 50, .7f), 1.15f, 1.02f, .72f);
	case 19: /* Fashion: bright, soft, pastel pink */
		return mix(sat(add(c, 30, 30, 30), .7f), mk(255, 190, 215), .3f);
	}
	return c;
}

JNIEXPORT void JNICALL Java_com_solvalix_effects_util_SolvalixImageEffectsLib_getEffectedImage(JNIEnv *env,
		jobject self, jintArray imagedata, jint width, jint effectId, jint fxType) {
	run(env, imagedata, width, effectId, fx_effect, effectId == 1 || effectId == 8);
}
