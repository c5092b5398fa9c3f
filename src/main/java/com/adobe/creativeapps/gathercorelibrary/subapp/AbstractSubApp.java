/*
 * Abstract class with no members, usable only as a base for subclasses.
 */
package com.adobe.creativeapps.gathercorelibrary.subapp;

public abstract class AbstractSubApp {
}
