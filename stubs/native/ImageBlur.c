/*
 * Stand-in for the native library JNI_ImageBlur (libJNI_ImageBlur.so) that
 * com.tencent.qqlivetv.utils.ImageBlur loads: blurBitMap(Bitmap, radius) blurs the bitmap in
 * place. The pixels are read and written through Bitmap.getPixels/setPixels, and blurred with
 * three passes of a horizontal and a vertical box blur of the given radius (close to a Gaussian).
 * Built by the Maven build with gcc into target/native.
 */
#include <jni.h>
#include <stdlib.h>

static void box_pass(const jint *src, jint *dst, int len, int stride, int count, int step, int r)
{
    for (int line = 0; line < count; line++) {
        const jint *in = src + line * step;
        jint *out = dst + line * step;
        int sum[4] = {0, 0, 0, 0};
        for (int i = -r; i <= r; i++) {
            int k = i < 0 ? 0 : (i >= len ? len - 1 : i);
            unsigned int p = (unsigned int) in[k * stride];
            for (int c = 0; c < 4; c++) sum[c] += (p >> (c * 8)) & 0xff;
        }
        int n = 2 * r + 1;
        for (int i = 0; i < len; i++) {
            unsigned int v = 0;
            for (int c = 0; c < 4; c++) v |= (unsigned int) (sum[c] / n) << (c * 8);
            out[i * stride] = (jint) v;
            int add = i + r + 1 >= len ? len - 1 : i + r + 1;
            int sub = i - r < 0 ? 0 : i - r;
            unsigned int pa = (unsigned int) in[add * stride], ps = (unsigned int) in[sub * stride];
            for (int c = 0; c < 4; c++) sum[c] += (int) ((pa >> (c * 8)) & 0xff) - (int) ((ps >> (c * 8)) & 0xff);
        }
    }
}

JNIEXPORT void JNICALL Java_com_tencent_qqlivetv_utils_ImageBlur_blurBitMap(JNIEnv *env, jclass cls, jobject bitmap, jint radius)
{
    if (bitmap == NULL || radius < 1) return;
    jclass bc = (*env)->GetObjectClass(env, bitmap);
    jint w = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bc, "getWidth", "()I"));
    jint h = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bc, "getHeight", "()I"));
    if (w <= 0 || h <= 0) return;
    jintArray arr = (*env)->NewIntArray(env, w * h);
    if (arr == NULL) return;
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, bc, "getPixels", "([IIIIIII)V"), arr, 0, w, 0, 0, w, h);
    if ((*env)->ExceptionCheck(env)) return;
    jint *px = (*env)->GetIntArrayElements(env, arr, NULL);
    jint *tmp = malloc(sizeof(jint) * (size_t) w * (size_t) h);
    if (tmp != NULL) {
        for (int pass = 0; pass < 3; pass++) {
            box_pass(px, tmp, w, 1, h, w, radius);
            box_pass(tmp, px, h, w, w, 1, radius);
        }
        free(tmp);
    }
    (*env)->ReleaseIntArrayElements(env, arr, px, 0);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, bc, "setPixels", "([IIIIIII)V"), arr, 0, w, 0, 0, w, h);
}
