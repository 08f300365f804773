/* Pixel helpers shared by the two effect libraries (CSEffectsJNILib, SolvalixShareFXJNILib). */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

typedef struct { float r, g, b; } rgb;

/* What an effect may read about a pixel: its 3x3 average, its vignette radius (0 centre, 1 corner),
   its place, and the per-channel range of the image. */
typedef struct { rgb soft; float v; int x, y, w, h; float lo[3], hi[3]; } ctx;

static float cl(float v) { return v < 0 ? 0 : v > 255 ? 255 : v; }
static rgb mk(float r, float g, float b) { rgb c = { r, g, b }; return c; }
static float luma(rgb c) { return .299f * c.r + .587f * c.g + .114f * c.b; }
static rgb scale(rgb c, float r, float g, float b) { return mk(c.r * r, c.g * g, c.b * b); }
static rgb add(rgb c, float r, float g, float b) { return mk(c.r + r, c.g + g, c.b + b); }
static rgb mix(rgb c, rgb d, float t) { return mk(c.r + (d.r - c.r) * t, c.g + (d.g - c.g) * t, c.b + (d.b - c.b) * t); }
static rgb sat(rgb c, float s) { float l = luma(c); return mk(l + (c.r - l) * s, l + (c.g - l) * s, l + (c.b - l) * s); }
static rgb contrast(rgb c, float k) { return mk(127.5f + (c.r - 127.5f) * k, 127.5f + (c.g - 127.5f) * k, 127.5f + (c.b - 127.5f) * k); }
/* Lifts the blacks to lo and brings the whites down to lo + 255 * k. */
static rgb fade(rgb c, float lo, float k) { return mk(lo + c.r * k, lo + c.g * k, lo + c.b * k); }
static rgb gray(float l) { return mk(l, l, l); }
static rgb sharpen(rgb c, rgb soft, float k) { return mk(c.r + (c.r - soft.r) * k, c.g + (c.g - soft.g) * k, c.b + (c.b - soft.b) * k); }
static rgb vignette(rgb c, const ctx *k, float s) { float f = 1 - s * k->v; return scale(c, f, f, f); }
static rgb sepia(rgb c) {
	return mk(.393f * c.r + .769f * c.g + .189f * c.b, .349f * c.r + .686f * c.g + .168f * c.b,
			.272f * c.r + .534f * c.g + .131f * c.b);
}

typedef rgb (*effect_fn)(rgb c, const ctx *k, int id);

/* Applies fn to every pixel of the packed ARGB array in place (stride = width), keeping alpha.
   fxType 0 is the whole image, the only value the callers pass. */
static void run(JNIEnv *env, jintArray arr, jint width, jint id, effect_fn fn, int blurred) {
	jint len = (*env)->GetArrayLength(env, arr);
	if (id == 0 || width <= 0 || len < width) return;
	int w = width, h = len / width, x, y, i, j;
	jint *px = (*env)->GetIntArrayElements(env, arr, NULL);
	jint *src = blurred ? malloc(sizeof(jint) * w * h) : NULL;
	ctx k = { { 0, 0, 0 }, 0, 0, 0, w, h, { 255, 255, 255 }, { 0, 0, 0 } };
	if (src) memcpy(src, px, sizeof(jint) * w * h);
	for (i = 0; i < w * h; i++)
		for (j = 0; j < 3; j++) {
			float v = (px[i] >> (16 - 8 * j)) & 0xff;
			if (v < k.lo[j]) k.lo[j] = v;
			if (v > k.hi[j]) k.hi[j] = v;
		}
	for (y = 0; y < h; y++)
		for (x = 0; x < w; x++) {
			jint p = px[y * w + x];
			rgb c = mk((p >> 16) & 0xff, (p >> 8) & 0xff, p & 0xff);
			float dx = (x - (w - 1) / 2.f) / (w / 2.f), dy = (y - (h - 1) / 2.f) / (h / 2.f);
			k.soft = c;
			if (src) {
				int n = 0, u, v;
				k.soft = mk(0, 0, 0);
				for (v = y - 1; v <= y + 1; v++)
					for (u = x - 1; u <= x + 1; u++)
						if (u >= 0 && v >= 0 && u < w && v < h) {
							jint q = src[v * w + u];
							k.soft = add(k.soft, (q >> 16) & 0xff, (q >> 8) & 0xff, q & 0xff);
							n++;
						}
				k.soft = scale(k.soft, 1.f / n, 1.f / n, 1.f / n);
			}
			k.v = (dx * dx + dy * dy) / 2;
			k.x = x;
			k.y = y;
			c = fn(c, &k, id);
			px[y * w + x] = (p & 0xff000000) | ((int) (cl(c.r) + .5f) << 16) | ((int) (cl(c.g) + .5f) << 8)
					| (int) (cl(c.b) + .5f);
		}
	free(src);
	(*env)->ReleaseIntArrayElements(env, arr, px, 0);
}
