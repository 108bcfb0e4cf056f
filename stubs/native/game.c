/*
 * Stand-in for the native game library (libgame.so) so the project's code can run in its host
 * (Robolectric); not the real game. It implements the four static natives of
 * com.calratra.game.proxy.JniHelper and only writes what it received to android.util.Log
 * (tag "game"). Never print to stdout/stderr here: it would corrupt the test runner's stream.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

/* Growable byte buffer holding the log line (modified UTF-8). */
typedef struct { char *p; size_t len, cap; } buf_t;

static void buf_add(buf_t *b, const char *s) {
    size_t n = strlen(s);
    if (b->len + n + 1 > b->cap) {
        size_t cap = (b->len + n + 1) * 2;
        char *p = realloc(b->p, cap);
        if (!p) return;
        b->p = p;
        b->cap = cap;
    }
    memcpy(b->p + b->len, s, n + 1);
    b->len += n;
}

/* Appends String.valueOf(obj): "null" for null; "<exception>" if toString throws. */
static void buf_add_obj(JNIEnv *env, buf_t *b, jobject obj) {
    if (obj == NULL) { buf_add(b, "null"); return; }
    jclass cls = (*env)->FindClass(env, "java/lang/String");
    if (cls == NULL) { (*env)->ExceptionClear(env); buf_add(b, "<exception>"); return; }
    jmethodID valueOf = (*env)->GetStaticMethodID(env, cls, "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;");
    jstring s = valueOf ? (jstring)(*env)->CallStaticObjectMethod(env, cls, valueOf, obj) : NULL;
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        buf_add(b, "<exception>");
    } else if (s == NULL) {
        buf_add(b, "null");
    } else {
        const char *c = (*env)->GetStringUTFChars(env, s, NULL);
        if (c) { buf_add(b, c); (*env)->ReleaseStringUTFChars(env, s, c); }
    }
    if (s) (*env)->DeleteLocalRef(env, s);
    (*env)->DeleteLocalRef(env, cls);
}

/* Calls a no-arg String getter on obj (NULL if obj is null or the call fails). */
static jobject call_getter(JNIEnv *env, jobject obj, const char *name) {
    if (obj == NULL) return NULL;
    jclass cls = (*env)->GetObjectClass(env, obj);
    jmethodID m = (*env)->GetMethodID(env, cls, name, "()Ljava/lang/String;");
    jobject r = m ? (*env)->CallObjectMethod(env, obj, m) : NULL;
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); r = NULL; }
    (*env)->DeleteLocalRef(env, cls);
    return r;
}

/* Sends the line to android.util.Log.i("game", line) and frees it. */
static void log_buf(JNIEnv *env, buf_t *b) {
    if (b->p == NULL) return;
    jclass log = (*env)->FindClass(env, "android/util/Log");
    if (log != NULL) {
        jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
        if (i != NULL) {
            jstring tag = (*env)->NewStringUTF(env, "game");
            jstring msg = (*env)->NewStringUTF(env, b->p);
            if (tag && msg) (*env)->CallStaticIntMethod(env, log, i, tag, msg);
            if (tag) (*env)->DeleteLocalRef(env, tag);
            if (msg) (*env)->DeleteLocalRef(env, msg);
        }
        (*env)->DeleteLocalRef(env, log);
    }
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    free(b->p);
}

JNIEXPORT void JNICALL
Java_com_calratra_game_proxy_JniHelper_prepared(JNIEnv *env, jclass clazz, jobject stub) {
    buf_t b = {0};
    (void)clazz;
    buf_add(&b, "prepared ");
    buf_add_obj(env, &b, stub);
    log_buf(env, &b);
}

/* What onLoginSuccess writes of the user: label, then the XMUser getter. */
static const char *const USER_FIELDS[][2] = {
    {"user=", "getUserID"}, {" token=", "getToken"}, {" channel=", "getChannelID"},
    {" name=", "getUsername"}, {" label=", "getChannelLabel"}, {" cuid=", "getChannelUserId"},
};

JNIEXPORT void JNICALL
Java_com_calratra_game_proxy_JniHelper_onLoginSuccess(JNIEnv *env, jclass clazz, jobject user,
                                                      jobject customParams) {
    buf_t b = {0};
    size_t i;
    (void)clazz;
    buf_add(&b, "onLoginSuccess ");
    for (i = 0; i < sizeof(USER_FIELDS) / sizeof(USER_FIELDS[0]); i++) {
        jobject value = call_getter(env, user, USER_FIELDS[i][1]);
        buf_add(&b, USER_FIELDS[i][0]);
        buf_add_obj(env, &b, value);
        if (value) (*env)->DeleteLocalRef(env, value);
    }
    buf_add(&b, " params=");
    buf_add_obj(env, &b, customParams);
    log_buf(env, &b);
}

JNIEXPORT void JNICALL
Java_com_calratra_game_proxy_JniHelper_onLoginFailed(JNIEnv *env, jclass clazz, jstring reason,
                                                     jobject customParams) {
    buf_t b = {0};
    (void)clazz;
    buf_add(&b, "onLoginFailed reason=");
    buf_add_obj(env, &b, reason);
    buf_add(&b, " params=");
    buf_add_obj(env, &b, customParams);
    log_buf(env, &b);
}

JNIEXPORT void JNICALL
Java_com_calratra_game_proxy_JniHelper_onLogout(JNIEnv *env, jclass clazz, jobject customParams) {
    buf_t b = {0};
    (void)clazz;
    buf_add(&b, "onLogout params=");
    buf_add_obj(env, &b, customParams);
    log_buf(env, &b);
}
