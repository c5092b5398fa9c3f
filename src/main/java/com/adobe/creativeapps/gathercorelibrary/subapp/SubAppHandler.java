/*
 * Class with no members; SubAppConfig holds one in its handler field.
 */
package com.adobe.creativeapps.gathercorelibrary.subapp;

public class SubAppHandler {
}
