package com.adobe.creativesdk.foundation.internal.storage.controllers.commands;

/**
 * base class for commands's data object
 */
public class CommandBase {
}
