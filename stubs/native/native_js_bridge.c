/*
 * Stand-in for the SDK's native hub, libnative_js_bridge (its own code is not in this project).
 * It only relays, the hub's rendering logic lives in the placeholder pages of assets/web/:
 *  - page -> SDK: the page posts {"type": <BridgeEvent code>, "payload": <string or JSON value>};
 *    bridgeDidReceiveWebviewEvent hands it to NativeJsBridge.send_native_event(type, payload).
 *  - SDK -> page: every other external call becomes send_webview_event({"type": "<function name>",
 *    "payload": <value>}); a string that holds JSON goes in as it is, another string quoted.
 * Built by Maven with the host's gcc for the JVM tests; an Android build needs it cross-compiled.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define SLOTS 256

static jobject bridges[SLOTS];

typedef struct {
    char *data;
    size_t length, size;
} buffer;

static void put(buffer *b, const char *s, size_t n) {
    if (b->length + n + 1 > b->size) {
        b->size = (b->length + n + 1) * 2;
        b->data = realloc(b->data, b->size);
    }
    memcpy(b->data + b->length, s, n);
    b->length += n;
    b->data[b->length] = 0;
}

static void puts_(buffer *b, const char *s) {
    put(b, s, strlen(s));
}

static jobject bridge_of(jlong handle) {
    return handle > 0 && handle <= SLOTS ? bridges[handle - 1] : NULL;
}

static void to_page(JNIEnv *env, jlong handle, const char *name, const char *payload, int quote) {
    jobject bridge = bridge_of(handle);
    if (bridge == NULL) return;
    buffer b = {0};
    puts_(&b, "{\"type\":\"");
    puts_(&b, name);
    puts_(&b, "\"");
    if (payload != NULL) {
        puts_(&b, ",\"payload\":");
        const char *p = payload;
        while (*p == ' ' || *p == '\n' || *p == '\t' || *p == '\r') p++;
        if (quote && *p != '{' && *p != '[') {
            puts_(&b, "\"");
            for (p = payload; *p; p++) {
                if (*p == '"' || *p == '\\') put(&b, "\\", 1);
                if (*p == '\n') puts_(&b, "\\n");
                else put(&b, p, 1);
            }
            puts_(&b, "\"");
        } else {
            puts_(&b, payload);
        }
    }
    puts_(&b, "}");
    jclass type = (*env)->GetObjectClass(env, bridge);
    jmethodID send = (*env)->GetMethodID(env, type, "send_webview_event", "(Ljava/lang/String;)V");
    jstring text = (*env)->NewStringUTF(env, b.data);
    free(b.data);
    (*env)->CallVoidMethod(env, bridge, send, text);
    (*env)->DeleteLocalRef(env, text);
}

static void string_to_page(JNIEnv *env, jlong handle, const char *name, jstring value) {
    if (value == NULL) {
        to_page(env, handle, name, "null", 0);
        return;
    }
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    to_page(env, handle, name, chars, 1);
    (*env)->ReleaseStringUTFChars(env, value, chars);
}

#define NAME(f) Java_at_privatra_sdk_bluecodesdk_rust_NativeJsBridge_##f
#define NONE(f) JNIEXPORT void JNICALL NAME(f)(JNIEnv *env, jclass c, jlong h) { to_page(env, h, #f, NULL, 0); }
#define TEXT(f) JNIEXPORT void JNICALL NAME(f)(JNIEnv *env, jclass c, jlong h, jstring v) { string_to_page(env, h, #f, v); }
#define FLAG(f) JNIEXPORT void JNICALL NAME(f)(JNIEnv *env, jclass c, jlong h, jboolean v) { to_page(env, h, #f, v ? "true" : "false", 0); }

TEXT(setLegalConfig) TEXT(setWelcomeConfig) TEXT(setSettings) TEXT(setCustomTheme) TEXT(setPrivatraRenderer)
TEXT(setPrivatraRendererCustomContent) TEXT(setCustomLayoutProvider) TEXT(setCustomTextProvider)
TEXT(setCustomLoadingProvider) TEXT(setExtendedCustomTextProvider) TEXT(setTutorial) TEXT(setCustomSettings)
FLAG(setTutorialVisibility) NONE(settingsWillClose) TEXT(bottomsheetOpened) TEXT(bottomsheetClosed)
NONE(onboardingWillClose) TEXT(setComponentLayoutPosition) TEXT(setNetworkConnectivityType)
NONE(applicationDidEnterForeground) NONE(applicationWillEnterBackground) TEXT(didReceiveRemotePushNotification)
FLAG(hasPaymentViewExpired) TEXT(paymentConfirmation) NONE(paymentInProgress) TEXT(paymentFailed)
TEXT(paymentSuccessful) NONE(paymentCanceled) TEXT(setupPinComplete) NONE(setupPinFailed) TEXT(setDeepLink)
TEXT(setDeepLinkResult) NONE(executeDeepLinkIfAny) TEXT(didConnectToVendingMachine)
NONE(didDisconnectFromVendingMachine) TEXT(didFindVendingMachine) TEXT(didReceiveVendingMachinePaymentRequest)
TEXT(didReceiveVendingMachinePaymentResult) TEXT(didReceiveVendingMachineError) TEXT(setOfflineCards)
TEXT(setOnlineCards) FLAG(resetPrivatraSuccessful) TEXT(setCurrentCardIndex) TEXT(initialiseVasPayment)
FLAG(setSdkUnlocked) FLAG(setVasFullscreen) TEXT(setQrCodeContent) TEXT(setMerchantTokenState)
TEXT(setMerchantTokenRequest) TEXT(setMerchantTokenConfirmationResult) TEXT(setQrCodeProcessingResult)
TEXT(tokenBurned) FLAG(setResumeOnboarding) TEXT(setNewPinResult) FLAG(setInitialised) NONE(requestCanPay)
NONE(unlockSuccessful) NONE(unlockFailed) NONE(vasDidMount) FLAG(isActionAuthorized) TEXT(authorizeAction)
NONE(requestSdkUnlockFromVas) NONE(getLegalConfigFailed) NONE(requestOpenSettings) NONE(requestOpenQrcodeScanner)
TEXT(setSdkHostConfig) TEXT(setRequestedPermissionResult) NONE(failedToFetchOnlineCards) NONE(requestStartBluebuy)
NONE(navigateToPaymentView) TEXT(applyDebugState) NONE(navigateToPinView)
FLAG(resetPrivatraForSecurityReasonSuccessful)

JNIEXPORT jlong JNICALL NAME(createNativeJsBridge)(JNIEnv *env, jclass c, jobject bridge) {
    for (int i = 0; i < SLOTS; i++) {
        if (bridges[i] == NULL) {
            bridges[i] = (*env)->NewGlobalRef(env, bridge);
            return i + 1;
        }
    }
    return -1;
}

JNIEXPORT void JNICALL NAME(disposeBridge)(JNIEnv *env, jclass c, jlong h) {
    jobject bridge = bridge_of(h);
    if (bridge != NULL) {
        (*env)->DeleteGlobalRef(env, bridge);
        bridges[h - 1] = NULL;
    }
}

JNIEXPORT void JNICALL NAME(dispose)(JNIEnv *env, jclass c, jlong h) {
    NAME(disposeBridge)(env, c, h);
}

/* The end of the JSON value starting at p: a string, an object or array (nesting counted) or a bare word. */
static const char *value_end(const char *p) {
    if (*p == '"') {
        for (p++; *p && *p != '"'; p++) if (*p == '\\' && p[1]) p++;
        return *p ? p + 1 : p;
    }
    if (*p == '{' || *p == '[') {
        int depth = 0;
        for (; *p; p++) {
            if (*p == '"') { p = value_end(p) - 1; continue; }
            if (*p == '{' || *p == '[') depth++;
            if ((*p == '}' || *p == ']') && --depth == 0) return p + 1;
        }
        return p;
    }
    while (*p && *p != ',' && *p != '}' && *p != ']') p++;
    return p;
}

/* The value of a top-level key of a JSON object, or NULL. */
static const char *find_key(const char *json, const char *key, const char **end) {
    const char *p = json;
    while (*p && *p != '{') p++;
    if (*p) p++;
    while (*p) {
        while (*p == ' ' || *p == ',' || *p == '\n' || *p == '\t' || *p == '\r') p++;
        if (*p != '"') return NULL;
        const char *name = p + 1, *name_end = value_end(p) - 1;
        p = name_end + 1;
        while (*p == ' ' || *p == ':') p++;
        *end = value_end(p);
        if ((size_t) (name_end - name) == strlen(key) && strncmp(name, key, name_end - name) == 0) return p;
        p = *end;
    }
    return NULL;
}

JNIEXPORT void JNICALL NAME(bridgeDidReceiveWebviewEvent)(JNIEnv *env, jclass c, jlong h, jstring json) {
    jobject bridge = bridge_of(h);
    if (bridge == NULL || json == NULL) return;
    const char *chars = (*env)->GetStringUTFChars(env, json, NULL);
    const char *end, *type = find_key(chars, "type", &end), *payload = find_key(chars, "payload", &end);
    buffer b = {0};
    puts_(&b, "");
    if (payload != NULL && *payload == '"') {
        for (const char *p = payload + 1; p < end - 1; p++) {
            if (*p == '\\' && p[1] == 'u' && p + 5 < end) {
                unsigned u = (unsigned) strtoul((char[]) {p[2], p[3], p[4], p[5], 0}, NULL, 16);
                char utf[3] = {(char) (0xE0 | u >> 12), (char) (0x80 | (u >> 6 & 0x3F)), (char) (0x80 | (u & 0x3F))};
                if (u > 0 && u < 0x80) put(&b, (char[]) {(char) u}, 1);
                else if (u < 0x800) put(&b, (char[]) {(char) (0xC0 | u >> 6), (char) (0x80 | (u & 0x3F))}, 2);
                else put(&b, utf, 3);
                p += 5;
            } else if (*p == '\\') {
                p++;
                put(&b, *p == 'n' ? "\n" : *p == 't' ? "\t" : p, 1);
            } else {
                put(&b, p, 1);
            }
        }
    } else if (payload != NULL && strncmp(payload, "null", 4) != 0) {
        put(&b, payload, end - payload);
    }
    int code = type == NULL ? 1 : atoi(type);
    (*env)->ReleaseStringUTFChars(env, json, chars);
    jclass bridgeType = (*env)->GetObjectClass(env, bridge);
    jmethodID send = (*env)->GetMethodID(env, bridgeType, "send_native_event", "(ILjava/lang/String;)V");
    jstring text = (*env)->NewStringUTF(env, b.data);
    free(b.data);
    (*env)->CallVoidMethod(env, bridge, send, code, text);
    (*env)->DeleteLocalRef(env, text);
}
