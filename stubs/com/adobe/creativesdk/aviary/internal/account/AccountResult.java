/*
 * Stand-in for the account service's setup result (owner: start).
 */
package com.adobe.creativesdk.aviary.internal.account;

public class AccountResult {
}
