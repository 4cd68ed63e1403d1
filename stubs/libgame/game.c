/*
 * Stand-in for libgame, the game's native engine and renderer (not rebuilt here): one function
 * per native method of the Java layer. Each call it receives shows as one line in the log
 * (tag "libgame"); it keeps the text being entered for the text-entry calls.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

#define MAX_TEXT_LENGTH 20

static char text[4 * MAX_TEXT_LENGTH + 1];

static void show(JNIEnv *env, const char *format, ...)
{
    char line[512];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);

    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "libgame"), (*env)->NewStringUTF(env, line));
}

static void append_ints(char *line, size_t size, JNIEnv *env, const char *name, jintArray array)
{
    jsize n = (*env)->GetArrayLength(env, array);
    jint *values = (*env)->GetIntArrayElements(env, array, NULL);
    snprintf(line + strlen(line), size - strlen(line), " %s=", name);
    for (jsize i = 0; i < n; i++)
        snprintf(line + strlen(line), size - strlen(line), i ? ",%d" : "%d", values[i]);
    (*env)->ReleaseIntArrayElements(env, array, values, JNI_ABORT);
}

static void append_floats(char *line, size_t size, JNIEnv *env, const char *name, jfloatArray array)
{
    jsize n = (*env)->GetArrayLength(env, array);
    jfloat *values = (*env)->GetFloatArrayElements(env, array, NULL);
    snprintf(line + strlen(line), size - strlen(line), " %s=", name);
    for (jsize i = 0; i < n; i++)
        snprintf(line + strlen(line), size - strlen(line), i ? ",%.1f" : "%.1f", values[i]);
    (*env)->ReleaseFloatArrayElements(env, array, values, JNI_ABORT);
}

static void show_touches(JNIEnv *env, const char *name, jintArray ids, jfloatArray xs, jfloatArray ys)
{
    char line[400] = "";
    append_ints(line, sizeof line, env, "ids", ids);
    append_floats(line, sizeof line, env, "xs", xs);
    append_floats(line, sizeof line, env, "ys", ys);
    show(env, "%s%s", name, line);
}

/* GF2GLSurfaceView */

JNIEXPORT jint JNICALL Java_org_bradero_lib_GF2GLSurfaceView_nativeGetGLContextVersion(JNIEnv *env, jclass cls)
{
    show(env, "nativeGetGLContextVersion 2");
    return 2;
}

/* GF2Renderer */

JNIEXPORT void JNICALL Java_org_bradero_lib_GF2Renderer_nativeInit(JNIEnv *env, jclass cls, jint width, jint height)
{
    show(env, "nativeInit %d %d", width, height);
}

JNIEXPORT void JNICALL Java_org_bradero_lib_GF2Renderer_nativeRender(JNIEnv *env, jclass cls)
{
    show(env, "nativeRender");
}

JNIEXPORT void JNICALL Java_org_bradero_lib_GF2Renderer_nativeTouchesBegin(JNIEnv *env, jclass cls, jint id, jfloat x, jfloat y)
{
    show(env, "nativeTouchesBegin %d:%.1f,%.1f", id, x, y);
}

JNIEXPORT void JNICALL Java_org_bradero_lib_GF2Renderer_nativeTouchesEnd(JNIEnv *env, jclass cls, jint id, jfloat x, jfloat y)
{
    show(env, "nativeTouchesEnd %d:%.1f,%.1f", id, x, y);
}

JNIEXPORT void JNICALL Java_org_bradero_lib_GF2Renderer_nativeTouchesMove(JNIEnv *env, jclass cls, jintArray ids, jfloatArray xs, jfloatArray ys)
{
    show_touches(env, "nativeTouchesMove", ids, xs, ys);
}

JNIEXPORT void JNICALL Java_org_bradero_lib_GF2Renderer_nativeTouchesCancel(JNIEnv *env, jclass cls, jintArray ids, jfloatArray xs, jfloatArray ys)
{
    show_touches(env, "nativeTouchesCancel", ids, xs, ys);
}

JNIEXPORT jboolean JNICALL Java_org_bradero_lib_GF2Renderer_nativeKeyDown(JNIEnv *env, jclass cls, jint keyCode)
{
    show(env, "nativeKeyDown %d", keyCode);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_org_bradero_lib_GF2Renderer_nativeOnPause(JNIEnv *env, jclass cls)
{
    show(env, "nativeOnPause");
}

JNIEXPORT void JNICALL Java_org_bradero_lib_GF2Renderer_nativeOnResume(JNIEnv *env, jclass cls)
{
    show(env, "nativeOnResume");
}

JNIEXPORT void JNICALL Java_org_bradero_lib_GF2Renderer_nativeToggleDebugMenu(JNIEnv *env, jclass cls)
{
    show(env, "nativeToggleDebugMenu");
}

/* A newline ends the entry; other text is added while it fits. */
JNIEXPORT void JNICALL Java_org_bradero_lib_GF2Renderer_nativeInsertText(JNIEnv *env, jclass cls, jstring jtext)
{
    const char *insert = (*env)->GetStringUTFChars(env, jtext, NULL);
    if (strcmp(insert, "\n") == 0) {
        show(env, "nativeInsertText (end of entry) text=%s", text);
    } else {
        if (strlen(text) + strlen(insert) < sizeof text)
            strcat(text, insert);
        show(env, "nativeInsertText %s text=%s", insert, text);
    }
    (*env)->ReleaseStringUTFChars(env, jtext, insert);
}

/* Removes the last character, with all the bytes of its UTF-8 sequence. */
JNIEXPORT void JNICALL Java_org_bradero_lib_GF2Renderer_nativeDeleteBackward(JNIEnv *env, jclass cls)
{
    size_t length = strlen(text);
    while (length > 0 && (text[--length] & 0xC0) == 0x80)
        ;
    text[length] = '\0';
    show(env, "nativeDeleteBackward text=%s", text);
}

JNIEXPORT jstring JNICALL Java_org_bradero_lib_GF2Renderer_nativeGetContentText(JNIEnv *env, jclass cls)
{
    show(env, "nativeGetContentText %s", text);
    return (*env)->NewStringUTF(env, text);
}

JNIEXPORT jint JNICALL Java_org_bradero_lib_GF2Renderer_nativeGetMaxTextLength(JNIEnv *env, jclass cls)
{
    return MAX_TEXT_LENGTH;
}

/* GF2Activity */

JNIEXPORT void JNICALL Java_org_bradero_lib_GF2Activity_nativeSetAssetManager(JNIEnv *env, jclass cls, jobject assetManager)
{
    show(env, "nativeSetAssetManager %s", assetManager ? "set" : "null");
}

JNIEXPORT void JNICALL Java_org_bradero_lib_GF2Activity_nativeOnFacebookLoginSuccess(JNIEnv *env, jclass cls)
{
    show(env, "nativeOnFacebookLoginSuccess");
}

JNIEXPORT void JNICALL Java_org_bradero_lib_GF2Activity_nativeOnFacebookLoginCancel(JNIEnv *env, jclass cls)
{
    show(env, "nativeOnFacebookLoginCancel");
}

JNIEXPORT void JNICALL Java_org_bradero_lib_GF2Activity_nativeOnFacebookLoginError(JNIEnv *env, jclass cls)
{
    show(env, "nativeOnFacebookLoginError");
}

JNIEXPORT void JNICALL Java_org_bradero_lib_GF2Activity_nativeOnFacebookShareSuccess(JNIEnv *env, jclass cls)
{
    show(env, "nativeOnFacebookShareSuccess");
}
