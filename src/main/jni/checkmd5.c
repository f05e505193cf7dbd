/* libsoulgame_checkmd5: MD5 of the app's signing certificate for com.cynevel.record.RecordAgent. */
#include <jni.h>

/* Clears a pending Java exception; returns non-zero when there was one. */
static int failed(JNIEnv *env) {
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return 1;
    }
    return 0;
}

/* Any exception or missing object makes the result null. */
#define CHECK(x) do { if (failed(env) || !(x)) return NULL; } while (0)

static jobject call_object(JNIEnv *env, jobject obj, const char *name, const char *sig, jobject arg) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    jmethodID m = (*env)->GetMethodID(env, cls, name, sig);
    if (failed(env) || !m) return NULL;
    return arg ? (*env)->CallObjectMethod(env, obj, m, arg) : (*env)->CallObjectMethod(env, obj, m);
}

/* Lowercase hex MD5 of getPackageInfo(getPackageName(), GET_SIGNATURES).signatures[0].toByteArray(), or null. */
JNIEXPORT jstring JNICALL
Java_com_cynevel_record_RecordAgent_nativeGetMD5Value(JNIEnv *env, jclass clazz, jobject context) {
    static const char digits[] = "0123456789abcdef";
    const jint GET_SIGNATURES = 0x40; /* PackageManager.GET_SIGNATURES */
    jobject pm, name, info, sig, bytes, digest, hash;
    jclass cls;
    jmethodID m;
    jfieldID f;
    jobjectArray sigs;
    jbyte md5[16];
    char hex[33];
    int i;

    CHECK(context);
    pm = call_object(env, context, "getPackageManager", "()Landroid/content/pm/PackageManager;", NULL);
    CHECK(pm);
    name = call_object(env, context, "getPackageName", "()Ljava/lang/String;", NULL);
    CHECK(name);

    cls = (*env)->GetObjectClass(env, pm);
    m = (*env)->GetMethodID(env, cls, "getPackageInfo", "(Ljava/lang/String;I)Landroid/content/pm/PackageInfo;");
    CHECK(m);
    info = (*env)->CallObjectMethod(env, pm, m, name, GET_SIGNATURES);
    CHECK(info);

    f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, info), "signatures", "[Landroid/content/pm/Signature;");
    CHECK(f);
    sigs = (jobjectArray)(*env)->GetObjectField(env, info, f);
    CHECK(sigs && (*env)->GetArrayLength(env, sigs) > 0);
    sig = (*env)->GetObjectArrayElement(env, sigs, 0);
    CHECK(sig);
    bytes = call_object(env, sig, "toByteArray", "()[B", NULL);
    CHECK(bytes);

    cls = (*env)->FindClass(env, "java/security/MessageDigest");
    CHECK(cls);
    m = (*env)->GetStaticMethodID(env, cls, "getInstance", "(Ljava/lang/String;)Ljava/security/MessageDigest;");
    CHECK(m);
    name = (*env)->NewStringUTF(env, "MD5");
    CHECK(name);
    digest = (*env)->CallStaticObjectMethod(env, cls, m, name);
    CHECK(digest);
    hash = call_object(env, digest, "digest", "([B)[B", bytes);
    CHECK(hash && (*env)->GetArrayLength(env, hash) == 16);
    (*env)->GetByteArrayRegion(env, (jbyteArray)hash, 0, 16, md5);
    CHECK(1);

    for (i = 0; i < 16; i++) {
        hex[2 * i] = digits[(md5[i] >> 4) & 0xf];
        hex[2 * i + 1] = digits[md5[i] & 0xf];
    }
    hex[32] = '\0';
    return (*env)->NewStringUTF(env, hex);
}
