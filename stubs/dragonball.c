/* Stand-in for the game's native engine (library "dragonball"), which is not part of this source.
 * It draws nothing: each call writes one line with android.util.Log under the tag "dragonball",
 * naming the call and its arguments, so a run shows what reached the game. */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *format, ...) {
    char line[4096];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "dragonball"),
                                (*env)->NewStringUTF(env, line));
}

static const char *chars(JNIEnv *env, jstring s) {
    return s ? (*env)->GetStringUTFChars(env, s, NULL) : "null";
}

static void release(JNIEnv *env, jstring s, const char *c) {
    if (s)
        (*env)->ReleaseStringUTFChars(env, s, c);
}

static void sayStrings(JNIEnv *env, const char *name, jstring a, jstring b) {
    const char *ca = chars(env, a), *cb = chars(env, b);
    say(env, "%s %s %s", name, ca, cb);
    release(env, a, ca);
    release(env, b, cb);
}

JNIEXPORT void JNICALL Java_com_game_dragonball_DragonballView_appInputSucceed(JNIEnv *env, jobject view, jstring text, jint len) {
    const char *c = chars(env, text);
    say(env, "appInputSucceed %s %d", c, len);
    release(env, text, c);
}

JNIEXPORT void JNICALL Java_com_game_dragonball_DragonballView_appLoginSucceed(JNIEnv *env, jobject view, jstring userId, jstring info) {
    sayStrings(env, "appLoginSucceed", userId, info);
}

JNIEXPORT void JNICALL Java_com_game_dragonball_DragonballView_onRestart(JNIEnv *env, jobject view, jstring a, jstring b) {
    sayStrings(env, "onRestart", a, b);
}

JNIEXPORT void JNICALL Java_com_game_dragonball_DragonballView_appCallBackLogout(JNIEnv *env, jobject view, jboolean out) {
    say(env, "appCallBackLogout %s", out ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_game_dragonball_DragonballView_appPaySucceed(JNIEnv *env, jobject view, jint state, jstring serial) {
    const char *c = chars(env, serial);
    say(env, "appPaySucceed %d %s", state, c);
    release(env, serial, c);
}

JNIEXPORT void JNICALL Java_com_game_dragonball_DragonballLib_init(JNIEnv *env, jclass lib, jint width, jint height) {
    say(env, "init %d %d", width, height);
}

JNIEXPORT void JNICALL Java_com_game_dragonball_DragonballLib_step(JNIEnv *env, jclass lib) {
    say(env, "step");
}
