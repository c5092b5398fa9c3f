/*
 * Stand-in for the in-app billing setup result (owner: start).
 */
package com.adobe.creativesdk.aviary.internal.cds.util;

public class IabResult {
}
