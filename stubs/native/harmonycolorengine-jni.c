/*
 * Stands in for the native library "harmonycolorengine-jni" behind
 * com.adobe.creativesdk.color.internal.controller.harmony.HarmonyEngine, which the first commit
 * loads but does not hold. Written from HarmonyEngine's native declarations and its callers.
 *
 * A controller keeps a global reference to the Java HarmonyColorSet (five HsvColor objects whose
 * hue, saturation and value fields hold fractions 0-1, a base index and a rule) and its own copy
 * of the five colours. Under a harmony rule every colour is computed from the base colour and the
 * colour's distance d = index - baseIndex:
 *   ANALOGOUS      hue + d * 20 degrees
 *   MONOCHROMATIC  same hue, saturation - d * 0.1 and value + d * 0.15
 *   TRIAD          hue + d * 120 degrees, the outer pair darker
 *   COMPLEMENTARY  odd distances take the opposite hue, left side darker, outer pair less saturated
 *   COMPOUND       +30 degrees, the complement's two neighbours (+150/+210) and -30 degrees
 *   SHADES         same hue and saturation, value + d * 0.18
 *   CUSTOM         colours are left as the user set them.
 * Under a harmony rule, editing a colour that is not the base moves the base by the same change,
 * so the whole harmony follows, and the edited colour keeps the user's value. Under CUSTOM the
 * base stays, so a theme whose five colours are set keeps its own base for the next rule.
 *
 * ExtractColorFromImage reads RGBA pixels, groups them in a 16x16x16 histogram and picks five
 * distinct colours that best fit the mood harmGroup (0 colourful, 1 bright, 2 muted, 3 deep,
 * 4 dark), weighting each by how much of the image it covers. They go to HarmonyResult.colors as
 * ARGB ints, the most fitting first.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define COLORS 5
#define PKG "com/adobe/creativesdk/color/internal/controller/harmony/"

enum { ANALOGOUS, MONOCHROMATIC, TRIAD, COMPLEMENTARY, COMPOUND, SHADES, CUSTOM };

typedef struct { double h, s, v; } hsv_t;

typedef struct {
    jobject set;
    int rule;
    int base_index;
    hsv_t base;
    hsv_t colors[COLORS];
} controller_t;

static double reflect(double x) {
    if (x > 1.0) x = 2.0 - x;
    if (x < 0.0) x = -x;
    return x < 0.0 ? 0.0 : (x > 1.0 ? 1.0 : x);
}

static double wrap_hue(double h) {
    return h - floor(h);
}

static hsv_t harmony_color(int rule, hsv_t base, int d) {
    hsv_t c = base;
    int ad = abs(d);
    switch (rule) {
    case ANALOGOUS:
        c.h = base.h + d * 20.0 / 360.0;
        break;
    case MONOCHROMATIC:
        c.s = reflect(base.s - 0.1 * d);
        c.v = reflect(base.v + 0.15 * d);
        break;
    case TRIAD:
        c.h = base.h + d / 3.0;
        if (ad >= 2) c.v = reflect(base.v - 0.25);
        break;
    case COMPLEMENTARY:
        if (ad % 2 == 1) c.h = base.h + 0.5;
        if (d < 0) c.v = reflect(base.v - 0.2);
        if (ad >= 2) c.s = reflect(base.s - 0.2);
        break;
    case COMPOUND:
        if (ad % 2 == 1) c.h = base.h + (d > 0 ? 30.0 : 210.0) / 360.0;
        else if (ad > 0) c.h = base.h + (d > 0 ? 150.0 : -30.0) / 360.0;
        break;
    case SHADES:
        c.v = reflect(base.v + 0.18 * d);
        break;
    default:
        break;
    }
    c.h = wrap_hue(c.h);
    return c;
}

static void compute(controller_t *ctl) {
    if (ctl->rule == CUSTOM) return;
    for (int i = 0; i < COLORS; i++) {
        ctl->colors[i] = i == ctl->base_index ? ctl->base : harmony_color(ctl->rule, ctl->base, i - ctl->base_index);
    }
}

static jobject color_object(JNIEnv *env, jobject set, int index) {
    jclass cls = (*env)->GetObjectClass(env, set);
    jfieldID fid = (*env)->GetFieldID(env, cls, "m_colors", "[L" PKG "HsvColor;");
    jobjectArray arr = (jobjectArray) (*env)->GetObjectField(env, set, fid);
    return (*env)->GetObjectArrayElement(env, arr, index);
}

static void read_set(JNIEnv *env, controller_t *ctl) {
    jclass cls = (*env)->GetObjectClass(env, ctl->set);
    ctl->base_index = (*env)->GetIntField(env, ctl->set, (*env)->GetFieldID(env, cls, "m_baseIndex", "I"));
    if (ctl->base_index < 0 || ctl->base_index >= COLORS) ctl->base_index = 0;
    for (int i = 0; i < COLORS; i++) {
        jobject color = color_object(env, ctl->set, i);
        jclass ccls = (*env)->GetObjectClass(env, color);
        ctl->colors[i].h = (*env)->GetDoubleField(env, color, (*env)->GetFieldID(env, ccls, "hue", "D"));
        ctl->colors[i].s = (*env)->GetDoubleField(env, color, (*env)->GetFieldID(env, ccls, "saturation", "D"));
        ctl->colors[i].v = (*env)->GetDoubleField(env, color, (*env)->GetFieldID(env, ccls, "value", "D"));
        (*env)->DeleteLocalRef(env, color);
    }
}

static void write_set(JNIEnv *env, controller_t *ctl) {
    for (int i = 0; i < COLORS; i++) {
        jobject color = color_object(env, ctl->set, i);
        jclass ccls = (*env)->GetObjectClass(env, color);
        (*env)->SetDoubleField(env, color, (*env)->GetFieldID(env, ccls, "hue", "D"), ctl->colors[i].h);
        (*env)->SetDoubleField(env, color, (*env)->GetFieldID(env, ccls, "saturation", "D"), ctl->colors[i].s);
        (*env)->SetDoubleField(env, color, (*env)->GetFieldID(env, ccls, "value", "D"), ctl->colors[i].v);
        (*env)->DeleteLocalRef(env, color);
    }
}

#define JNI(name) Java_com_adobe_creativesdk_color_internal_controller_harmony_HarmonyEngine_##name

JNIEXPORT jlong JNICALL JNI(createHarmonyControllerJNI)(JNIEnv *env, jclass clazz, jobject set) {
    controller_t *ctl = calloc(1, sizeof(controller_t));
    ctl->set = (*env)->NewGlobalRef(env, set);
    jclass cls = (*env)->GetObjectClass(env, set);
    jobject rule = (*env)->GetObjectField(env, set, (*env)->GetFieldID(env, cls, "m_rule", "L" PKG "HarmonyEngine$Rule;"));
    ctl->rule = CUSTOM;
    if (rule != NULL) {
        jclass rcls = (*env)->GetObjectClass(env, rule);
        ctl->rule = (*env)->GetIntField(env, rule, (*env)->GetFieldID(env, rcls, "_val", "I"));
    }
    read_set(env, ctl);
    ctl->base = ctl->colors[ctl->base_index];
    return (jlong) (intptr_t) ctl;
}

JNIEXPORT void JNICALL JNI(setHarmonyRuleJNI)(JNIEnv *env, jclass clazz, jlong handle, jint rule) {
    controller_t *ctl = (controller_t *) (intptr_t) handle;
    ctl->rule = rule;
    compute(ctl);
}

JNIEXPORT void JNICALL JNI(resetBaseColorJNI)(JNIEnv *env, jclass clazz, jlong handle) {
    controller_t *ctl = (controller_t *) (intptr_t) handle;
    read_set(env, ctl);
    ctl->base = ctl->colors[ctl->base_index];
    compute(ctl);
}

JNIEXPORT void JNICALL JNI(updateRegionJNI)(JNIEnv *env, jclass clazz, jlong handle, jint region) {
    controller_t *ctl = (controller_t *) (intptr_t) handle;
    if (region < 0 || region >= COLORS) return;
    hsv_t before = ctl->colors[region];
    read_set(env, ctl);
    hsv_t edited = ctl->colors[region];
    if (region == ctl->base_index) {
        ctl->base = edited;
    } else if (ctl->rule != CUSTOM) {
        ctl->base.h = wrap_hue(ctl->base.h + edited.h - before.h);
        ctl->base.s = reflect(ctl->base.s + edited.s - before.s);
        ctl->base.v = reflect(ctl->base.v + edited.v - before.v);
    }
    compute(ctl);
    ctl->colors[region] = edited;
}

JNIEXPORT void JNICALL JNI(updateFromHarmonyJNI)(JNIEnv *env, jclass clazz, jlong handle) {
    write_set(env, (controller_t *) (intptr_t) handle);
}

JNIEXPORT void JNICALL JNI(destroyHarmonyControllerJNI)(JNIEnv *env, jclass clazz, jlong handle) {
    controller_t *ctl = (controller_t *) (intptr_t) handle;
    (*env)->DeleteGlobalRef(env, ctl->set);
    free(ctl);
}

/* ---- colours of an image ---- */

typedef struct { double count, r, g, b; } bin_t;

static hsv_t rgb_to_hsv(double r, double g, double b) {
    double max = fmax(r, fmax(g, b)), min = fmin(r, fmin(g, b)), delta = max - min;
    hsv_t c = { 0.0, max > 0.0 ? delta / max : 0.0, max };
    if (delta > 0.0) {
        if (max == r) c.h = fmod((g - b) / delta + 6.0, 6.0) / 6.0;
        else if (max == g) c.h = ((b - r) / delta + 2.0) / 6.0;
        else c.h = ((r - g) / delta + 4.0) / 6.0;
    }
    return c;
}

static double mood_score(int mood, hsv_t c) {
    switch (mood) {
    case 1: return c.v * (0.4 + 0.6 * c.s);                              /* bright */
    case 2: return (1.0 - fabs(c.s - 0.3)) * (1.0 - fabs(c.v - 0.6));     /* muted */
    case 3: return c.s * (1.0 - fabs(c.v - 0.45));                        /* deep */
    case 4: return 1.0 - c.v;                                             /* dark */
    default: return c.s * (0.3 + 0.7 * c.v);                              /* colourful */
    }
}

JNIEXPORT void JNICALL JNI(ExtractColorFromImage)(JNIEnv *env, jclass clazz, jobject pixels, jint width, jint height, jobject result, jint mood) {
    jbyteArray array = NULL;
    unsigned char *data = (*env)->GetDirectBufferAddress(env, pixels);
    if (data == NULL) {
        jclass bcls = (*env)->GetObjectClass(env, pixels);
        array = (jbyteArray) (*env)->CallObjectMethod(env, pixels, (*env)->GetMethodID(env, bcls, "array", "()[B"));
        data = (unsigned char *) (*env)->GetByteArrayElements(env, array, NULL);
    }
    bin_t *bins = calloc(4096, sizeof(bin_t));
    long total = (long) width * height;
    long step = total > 200000 ? total / 200000 : 1;
    double counted = 0;
    for (long p = 0; p < total; p += step) {
        unsigned char *px = data + p * 4;
        if (px[3] < 128) continue;
        bin_t *bin = &bins[(px[0] >> 4) << 8 | (px[1] >> 4) << 4 | (px[2] >> 4)];
        bin->count++;
        bin->r += px[0];
        bin->g += px[1];
        bin->b += px[2];
        counted++;
    }
    if (array != NULL) (*env)->ReleaseByteArrayElements(env, array, (jbyte *) data, JNI_ABORT);

    jint colors[COLORS];
    double picked[COLORS][3];
    int found = 0;
    for (double min_distance = 48.0; found < COLORS && min_distance >= 0.0; min_distance -= 16.0) {
        while (found < COLORS) {
            int best = -1;
            double best_score = -1.0;
            for (int i = 0; i < 4096; i++) {
                if (bins[i].count == 0) continue;
                double r = bins[i].r / bins[i].count, g = bins[i].g / bins[i].count, b = bins[i].b / bins[i].count;
                int near = 0;
                for (int k = 0; k < found && !near; k++) {
                    double dr = r - picked[k][0], dg = g - picked[k][1], db = b - picked[k][2];
                    near = sqrt(dr * dr + dg * dg + db * db) <= min_distance;
                }
                if (near) continue;
                double score = mood_score(mood, rgb_to_hsv(r / 255.0, g / 255.0, b / 255.0)) * sqrt(bins[i].count / counted);
                if (score > best_score) {
                    best_score = score;
                    best = i;
                }
            }
            if (best < 0) break;
            picked[found][0] = bins[best].r / bins[best].count;
            picked[found][1] = bins[best].g / bins[best].count;
            picked[found][2] = bins[best].b / bins[best].count;
            colors[found] = (jint) (0xFF000000u | (unsigned) lround(picked[found][0]) << 16 | (unsigned) lround(picked[found][1]) << 8 | (unsigned) lround(picked[found][2]));
            found++;
        }
    }
    free(bins);
    for (int i = found; i < COLORS; i++) colors[i] = found > 0 ? colors[found - 1] : (jint) 0xFF000000u;

    jclass rcls = (*env)->GetObjectClass(env, result);
    jintArray out = (jintArray) (*env)->GetObjectField(env, result, (*env)->GetFieldID(env, rcls, "colors", "[I"));
    (*env)->SetIntArrayRegion(env, out, 0, COLORS, colors);
}
