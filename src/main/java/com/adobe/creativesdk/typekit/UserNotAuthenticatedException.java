/*
 * Checked exception type that adds no fields or behaviour to Exception.
 */
package com.adobe.creativesdk.typekit;

public class UserNotAuthenticatedException extends Exception {

}
