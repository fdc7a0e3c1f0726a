package com.tencent.tauth;

/**
 * Stand-in for the QQ sign-in SDK's error value (a sign-in service, not rebuilt here). The stand-in
 * never reports an error, so nothing constructs it.
 */
public class UiError {
}
