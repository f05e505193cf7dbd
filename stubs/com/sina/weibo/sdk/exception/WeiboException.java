/* Stand-in for the Weibo SDK's WeiboException: an authorization or request failure. */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
