/*
 * libdcn_encrypt: the SDK's native helpers behind the natives of com.dorrevik.db.DatabaseUtil.
 * Signatures and hashes are SHA-256 (FIPS 180-4, implemented below), written as hex.
 * load/unload/getVersion manage the downloaded libdcn_dynamic.so through dlopen; its version is the
 * string that its exported function dcn_dynamic_version() returns.
 */
#include <jni.h>
#include <dlfcn.h>
#include <stdint.h>
#include <stdio.h>
#include <string.h>

/* ---- SHA-256 ---- */

typedef struct {
    uint32_t h[8];
    uint64_t length;
    uint8_t block[64];
    size_t used;
} sha256_ctx;

static const uint32_t K[64] = {
    0x428a2f98, 0x71374491, 0xb5c0fbcf, 0xe9b5dba5, 0x3956c25b, 0x59f111f1, 0x923f82a4, 0xab1c5ed5,
    0xd807aa98, 0x12835b01, 0x243185be, 0x550c7dc3, 0x72be5d74, 0x80deb1fe, 0x9bdc06a7, 0xc19bf174,
    0xe49b69c1, 0xefbe4786, 0x0fc19dc6, 0x240ca1cc, 0x2de92c6f, 0x4a7484aa, 0x5cb0a9dc, 0x76f988da,
    0x983e5152, 0xa831c66d, 0xb00327c8, 0xbf597fc7, 0xc6e00bf3, 0xd5a79147, 0x06ca6351, 0x14292967,
    0x27b70a85, 0x2e1b2138, 0x4d2c6dfc, 0x53380d13, 0x650a7354, 0x766a0abb, 0x81c2c92e, 0x92722c85,
    0xa2bfe8a1, 0xa81a664b, 0xc24b8b70, 0xc76c51a3, 0xd192e819, 0xd6990624, 0xf40e3585, 0x106aa070,
    0x19a4c116, 0x1e376c08, 0x2748774c, 0x34b0bcb5, 0x391c0cb3, 0x4ed8aa4a, 0x5b9cca4f, 0x682e6ff3,
    0x748f82ee, 0x78a5636f, 0x84c87814, 0x8cc70208, 0x90befffa, 0xa4506ceb, 0xbef9a3f7, 0xc67178f2
};

#define ROTR(x, n) (((x) >> (n)) | ((x) << (32 - (n))))

static void sha256_block(sha256_ctx *c, const uint8_t *p) {
    uint32_t w[64], a, b, d, e, f, g, h, cc, t1, t2;
    int i;
    for (i = 0; i < 16; i++) {
        w[i] = (uint32_t) p[4 * i] << 24 | (uint32_t) p[4 * i + 1] << 16 | (uint32_t) p[4 * i + 2] << 8 | p[4 * i + 3];
    }
    for (i = 16; i < 64; i++) {
        uint32_t s0 = ROTR(w[i - 15], 7) ^ ROTR(w[i - 15], 18) ^ (w[i - 15] >> 3);
        uint32_t s1 = ROTR(w[i - 2], 17) ^ ROTR(w[i - 2], 19) ^ (w[i - 2] >> 10);
        w[i] = w[i - 16] + s0 + w[i - 7] + s1;
    }
    a = c->h[0]; b = c->h[1]; cc = c->h[2]; d = c->h[3];
    e = c->h[4]; f = c->h[5]; g = c->h[6]; h = c->h[7];
    for (i = 0; i < 64; i++) {
        t1 = h + (ROTR(e, 6) ^ ROTR(e, 11) ^ ROTR(e, 25)) + ((e & f) ^ (~e & g)) + K[i] + w[i];
        t2 = (ROTR(a, 2) ^ ROTR(a, 13) ^ ROTR(a, 22)) + ((a & b) ^ (a & cc) ^ (b & cc));
        h = g; g = f; f = e; e = d + t1;
        d = cc; cc = b; b = a; a = t1 + t2;
    }
    c->h[0] += a; c->h[1] += b; c->h[2] += cc; c->h[3] += d;
    c->h[4] += e; c->h[5] += f; c->h[6] += g; c->h[7] += h;
}

static void sha256_init(sha256_ctx *c) {
    static const uint32_t h0[8] = {
        0x6a09e667, 0xbb67ae85, 0x3c6ef372, 0xa54ff53a, 0x510e527f, 0x9b05688c, 0x1f83d9ab, 0x5be0cd19
    };
    memcpy(c->h, h0, sizeof h0);
    c->length = 0;
    c->used = 0;
}

static void sha256_update(sha256_ctx *c, const void *data, size_t n) {
    const uint8_t *p = data;
    c->length += n;
    while (n > 0) {
        size_t take = 64 - c->used < n ? 64 - c->used : n;
        memcpy(c->block + c->used, p, take);
        c->used += take;
        p += take;
        n -= take;
        if (c->used == 64) {
            sha256_block(c, c->block);
            c->used = 0;
        }
    }
}

static void sha256_str(sha256_ctx *c, const char *s) {
    if (s != NULL) {
        sha256_update(c, s, strlen(s));
    }
}

/* Finishes the digest and writes it as 64 hex digits plus NUL. */
static void sha256_hex(sha256_ctx *c, char out[65], int upper) {
    uint8_t pad[72] = {0x80};
    uint64_t bits = c->length * 8;
    size_t padLen = (c->used < 56 ? 56 : 120) - c->used;
    int i;
    for (i = 0; i < 8; i++) {
        pad[padLen + i] = (uint8_t) (bits >> (56 - 8 * i));
    }
    sha256_update(c, pad, padLen + 8);
    for (i = 0; i < 32; i++) {
        sprintf(out + 2 * i, upper ? "%02X" : "%02x", (c->h[i / 4] >> (24 - 8 * (i % 4))) & 0xff);
    }
}

/* ---- Java helpers ---- */

/* Feeds the UTF-8 text of a Java string (nothing for null). */
static void update_jstring(JNIEnv *env, sha256_ctx *c, jstring s) {
    if (s != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
        sha256_str(c, chars);
        (*env)->ReleaseStringUTFChars(env, s, chars);
    }
}

/* Copies a Java string into buf (empty for null). */
static void copy_jstring(JNIEnv *env, jstring s, char *buf, size_t size) {
    buf[0] = '\0';
    if (s != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
        snprintf(buf, size, "%s", chars);
        (*env)->ReleaseStringUTFChars(env, s, chars);
    }
}

static void build_field(JNIEnv *env, const char *cls, const char *name, char *buf, size_t size) {
    jclass c = (*env)->FindClass(env, cls);
    jfieldID f = (*env)->GetStaticFieldID(env, c, name, "Ljava/lang/String;");
    copy_jstring(env, (jstring) (*env)->GetStaticObjectField(env, c, f), buf, size);
}

static jint build_sdk_int(JNIEnv *env) {
    jclass c = (*env)->FindClass(env, "android/os/Build$VERSION");
    return (*env)->GetStaticIntField(env, c, (*env)->GetStaticFieldID(env, c, "SDK_INT", "I"));
}

static void package_name(JNIEnv *env, jobject context, char *buf, size_t size) {
    buf[0] = '\0';
    if (context != NULL) {
        jclass c = (*env)->GetObjectClass(env, context);
        jmethodID m = (*env)->GetMethodID(env, c, "getPackageName", "()Ljava/lang/String;");
        copy_jstring(env, (jstring) (*env)->CallObjectMethod(env, context, m), buf, size);
    }
}

/* Settings.Secure.ANDROID_ID of the device, empty without a context or when it cannot be read. */
static void android_id(JNIEnv *env, jobject context, char *buf, size_t size) {
    buf[0] = '\0';
    if (context != NULL) {
        jclass c = (*env)->GetObjectClass(env, context);
        jmethodID m = (*env)->GetMethodID(env, c, "getContentResolver", "()Landroid/content/ContentResolver;");
        jobject resolver = (*env)->CallObjectMethod(env, context, m);
        jclass secure = (*env)->FindClass(env, "android/provider/Settings$Secure");
        jmethodID get = (*env)->GetStaticMethodID(env, secure, "getString",
                "(Landroid/content/ContentResolver;Ljava/lang/String;)Ljava/lang/String;");
        jstring id = (jstring) (*env)->CallStaticObjectMethod(env, secure, get, resolver,
                (*env)->NewStringUTF(env, "android_id"));
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionClear(env);
            return;
        }
        copy_jstring(env, id, buf, size);
    }
}

/* The device's identifying values, joined by '|'. */
static void device_info(JNIEnv *env, jobject context, sha256_ctx *c) {
    static const char *fields[] = {"BRAND", "MANUFACTURER", "MODEL", "DEVICE"};
    char buf[256];
    size_t i;
    for (i = 0; i < sizeof fields / sizeof fields[0]; i++) {
        build_field(env, "android/os/Build", fields[i], buf, sizeof buf);
        sha256_str(c, buf);
        sha256_str(c, "|");
    }
    android_id(env, context, buf, sizeof buf);
    sha256_str(c, buf);
}

/* The package name (when a context is given) and the strings, joined by '&'. */
static void params(JNIEnv *env, jobject context, jobjectArray strings, sha256_ctx *c) {
    char pkg[256];
    jsize i, n = strings == NULL ? 0 : (*env)->GetArrayLength(env, strings);
    package_name(env, context, pkg, sizeof pkg);
    if (pkg[0] != '\0') {
        sha256_str(c, pkg);
        sha256_str(c, "&");
    }
    for (i = 0; i < n; i++) {
        if (i > 0) {
            sha256_str(c, "&");
        }
        update_jstring(env, c, (jstring) (*env)->GetObjectArrayElement(env, strings, i));
    }
}

static jstring finish(JNIEnv *env, sha256_ctx *c, int upper) {
    char hex[65];
    sha256_hex(c, hex, upper);
    return (*env)->NewStringUTF(env, hex);
}

/* Appends "name":"value" to a JSON object under construction, escaping the value. */
static void json_put(char *out, size_t size, const char *name, const char *value) {
    size_t len = strlen(out);
    len += snprintf(out + len, size - len, "%s\"%s\":\"", len > 1 ? "," : "", name);
    for (; *value != '\0' && len + 8 < size; value++) {
        unsigned char ch = (unsigned char) *value;
        if (ch == '"' || ch == '\\') {
            out[len++] = '\\';
            out[len++] = (char) ch;
        } else if (ch < 0x20) {
            len += snprintf(out + len, size - len, "\\u%04x", ch);
        } else {
            out[len++] = (char) ch;
        }
    }
    snprintf(out + len, size - len, "\"");
}

/* ---- natives of com.dorrevik.db.DatabaseUtil ---- */

static void *dynamicLibrary;

JNIEXPORT jstring JNICALL Java_com_dorrevik_db_DatabaseUtil_hashDeviceInfo(JNIEnv *env, jclass cls, jobject context) {
    sha256_ctx c;
    sha256_init(&c);
    device_info(env, context, &c);
    return finish(env, &c, 0);
}

JNIEXPORT jstring JNICALL Java_com_dorrevik_db_DatabaseUtil_sdkEncrypt(JNIEnv *env, jclass cls, jstring str) {
    sha256_ctx c;
    if (str == NULL) {
        return NULL;
    }
    sha256_init(&c);
    update_jstring(env, &c, str);
    return finish(env, &c, 1);
}

JNIEXPORT jstring JNICALL Java_com_dorrevik_db_DatabaseUtil_getVersion(JNIEnv *env, jclass cls) {
    const char *(*version)(void);
    if (dynamicLibrary == NULL) {
        return NULL;
    }
    version = (const char *(*)(void)) dlsym(dynamicLibrary, "dcn_dynamic_version");
    return version == NULL ? NULL : (*env)->NewStringUTF(env, version());
}

JNIEXPORT jstring JNICALL Java_com_dorrevik_db_DatabaseUtil_signParam(JNIEnv *env, jclass cls, jobject context,
        jobjectArray strings) {
    sha256_ctx c;
    if (strings == NULL) {
        return NULL;
    }
    sha256_init(&c);
    params(env, context, strings, &c);
    return finish(env, &c, 0);
}

JNIEXPORT jboolean JNICALL Java_com_dorrevik_db_DatabaseUtil_load(JNIEnv *env, jclass cls, jstring path) {
    char file[4096];
    if (path == NULL) {
        return JNI_FALSE;
    }
    copy_jstring(env, path, file, sizeof file);
    if (dynamicLibrary != NULL) {
        dlclose(dynamicLibrary);
    }
    dynamicLibrary = dlopen(file, RTLD_NOW | RTLD_LOCAL);
    return dynamicLibrary != NULL ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_dorrevik_db_DatabaseUtil_unload(JNIEnv *env, jclass cls) {
    if (dynamicLibrary != NULL) {
        dlclose(dynamicLibrary);
        dynamicLibrary = NULL;
    }
}

JNIEXPORT jstring JNICALL Java_com_dorrevik_db_DatabaseUtil_getDeviceStats(JNIEnv *env, jclass cls, jobject context) {
    static const char *fields[][2] = {
        {"android/os/Build", "BRAND"}, {"android/os/Build", "MANUFACTURER"}, {"android/os/Build", "MODEL"},
        {"android/os/Build", "DEVICE"}, {"android/os/Build$VERSION", "RELEASE"}
    };
    static const char *names[] = {"brand", "manufacturer", "model", "device", "os_version"};
    char out[2048] = "{", buf[256];
    jstring version;
    size_t i;
    for (i = 0; i < sizeof names / sizeof names[0]; i++) {
        build_field(env, fields[i][0], fields[i][1], buf, sizeof buf);
        json_put(out, sizeof out, names[i], buf);
    }
    snprintf(buf, sizeof buf, "%d", (int) build_sdk_int(env));
    json_put(out, sizeof out, "sdk_int", buf);
    package_name(env, context, buf, sizeof buf);
    json_put(out, sizeof out, "package", buf);
    version = Java_com_dorrevik_db_DatabaseUtil_getVersion(env, cls);
    copy_jstring(env, version, buf, sizeof buf);
    json_put(out, sizeof out, "so_version", buf);
    snprintf(out + strlen(out), sizeof out - strlen(out), "}");
    return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jstring JNICALL Java_com_dorrevik_db_DatabaseUtil_signParam2(JNIEnv *env, jclass cls, jobject context,
        jstring salt, jint tag, jobjectArray strings) {
    sha256_ctx c;
    char buf[16];
    if (strings == NULL) {
        return NULL;
    }
    sha256_init(&c);
    params(env, context, strings, &c);
    sha256_str(&c, "&");
    update_jstring(env, &c, salt);
    snprintf(buf, sizeof buf, "&%d", (int) tag);
    sha256_str(&c, buf);
    return finish(env, &c, 0);
}

JNIEXPORT jstring JNICALL Java_com_dorrevik_db_DatabaseUtil_getUdid(JNIEnv *env, jclass cls, jobject context, jstring salt) {
    sha256_ctx c;
    sha256_init(&c);
    device_info(env, context, &c);
    sha256_str(&c, "|");
    update_jstring(env, &c, salt);
    return finish(env, &c, 0);
}
