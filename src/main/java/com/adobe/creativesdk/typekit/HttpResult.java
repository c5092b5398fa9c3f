/*
 * A Runnable whose status code and message request tasks fill before posting it.
 */
package com.adobe.creativesdk.typekit;

abstract class HttpResult implements Runnable {
    int statusCode;
    String message;
}
