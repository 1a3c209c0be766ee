/*
 * Stand-in for the game's native engine, libaisystem (the engine is not rebuilt here).
 * It implements every native method of com.ixvivia.libraries.Linkage, draws nothing and keeps
 * what it was handed; stringFromJNI returns all of it as one line, so that a run can see what
 * reached the engine.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define TOUCH_KEEP 8

static struct {
    char doc[512];
    int width, height;
    float density;
    int init_width, init_height;
    int restore_width, restore_height;
    long frames;
    long touches;
    int touch[TOUCH_KEEP];
    int touch_len, touch_action, touch_pointer;
    int update_slot;
    jlong update_time;
    int inapp_status;
    int textbox_status;
    char textbox_text[256];
    int license_status;
} engine;

static void keep_string(JNIEnv *env, jstring str, char *to, size_t size)
{
    const char *chars;
    to[0] = '\0';
    if (str == NULL) return;
    chars = (*env)->GetStringUTFChars(env, str, NULL);
    snprintf(to, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, str, chars);
}

static void keep_touch(JNIEnv *env, jintArray touch)
{
    engine.touch_len = 0;
    if (touch == NULL) return;
    engine.touch_len = (*env)->GetArrayLength(env, touch);
    if (engine.touch_len > TOUCH_KEEP) engine.touch_len = TOUCH_KEEP;
    (*env)->GetIntArrayRegion(env, touch, 0, engine.touch_len, engine.touch);
}

JNIEXPORT void JNICALL Java_com_ixvivia_libraries_Linkage_setup(JNIEnv *env, jclass cls, jobject assets,
        jstring doc, jint width, jint height, jfloat density)
{
    keep_string(env, doc, engine.doc, sizeof engine.doc);
    engine.width = width;
    engine.height = height;
    engine.density = density;
}

JNIEXPORT void JNICALL Java_com_ixvivia_libraries_Linkage_init(JNIEnv *env, jclass cls, jint width, jint height)
{
    engine.init_width = width;
    engine.init_height = height;
}

JNIEXPORT void JNICALL Java_com_ixvivia_libraries_Linkage_restore(JNIEnv *env, jclass cls, jint width, jint height)
{
    engine.restore_width = width;
    engine.restore_height = height;
}

JNIEXPORT void JNICALL Java_com_ixvivia_libraries_Linkage_main(JNIEnv *env, jclass cls)
{
    engine.frames++;
}

JNIEXPORT void JNICALL Java_com_ixvivia_libraries_Linkage_MainAndTouch(JNIEnv *env, jclass cls, jintArray touch,
        jint num, jintArray result)
{
    if (num > 0) {
        engine.touches += num;
        keep_touch(env, touch);
    }
    engine.frames++;
}

JNIEXPORT void JNICALL Java_com_ixvivia_libraries_Linkage_touch(JNIEnv *env, jclass cls, jintArray touch,
        jint action, jint pointer)
{
    engine.touches++;
    keep_touch(env, touch);
    engine.touch_action = action;
    engine.touch_pointer = pointer;
}

JNIEXPORT void JNICALL Java_com_ixvivia_libraries_Linkage_dealloc(JNIEnv *env, jclass cls)
{
    memset(&engine, 0, sizeof engine);
}

JNIEXPORT void JNICALL Java_com_ixvivia_libraries_Linkage_CallbackUpdateDate(JNIEnv *env, jclass cls, jint slot,
        jlong time)
{
    engine.update_slot = slot;
    engine.update_time = time;
}

JNIEXPORT void JNICALL Java_com_ixvivia_libraries_Linkage_CallbackInappStatus(JNIEnv *env, jclass cls, jint status)
{
    engine.inapp_status = status;
}

JNIEXPORT void JNICALL Java_com_ixvivia_libraries_Linkage_CallbackTextbox(JNIEnv *env, jclass cls, jint status,
        jstring text)
{
    engine.textbox_status = status;
    keep_string(env, text, engine.textbox_text, sizeof engine.textbox_text);
}

JNIEXPORT void JNICALL Java_com_ixvivia_libraries_Linkage_CallbackLicenseStatus(JNIEnv *env, jclass cls, jint status)
{
    engine.license_status = status;
}

JNIEXPORT jstring JNICALL Java_com_ixvivia_libraries_Linkage_stringFromJNI(JNIEnv *env, jclass cls)
{
    char line[2048], touch[128] = "";
    int i, at = 0;
    for (i = 0; i < engine.touch_len; i++) {
        at += snprintf(touch + at, sizeof touch - at, i ? ",%d" : "%d", engine.touch[i]);
    }
    snprintf(line, sizeof line,
            "setup=%s %dx%d density=%.2f init=%dx%d restore=%dx%d frames=%ld touches=%ld"
            " touch=[%s] action=%d pointer=%d update=%d:%lld inapp=%d textbox=%d:%s license=%d",
            engine.doc, engine.width, engine.height, engine.density, engine.init_width, engine.init_height,
            engine.restore_width, engine.restore_height, engine.frames, engine.touches,
            touch, engine.touch_action, engine.touch_pointer, engine.update_slot, (long long) engine.update_time,
            engine.inapp_status, engine.textbox_status, engine.textbox_text, engine.license_status);
    return (*env)->NewStringUTF(env, line);
}
