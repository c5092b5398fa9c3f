/*
 * Generic payload of four independent strings (name, label, path and value) for commands that need
 * only text. Each is stored as given and read back unchanged, and each stays null until its setter
 * runs.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.commands;

public class NamedCommand extends CommandBase {
    private String name;
    private String label;
    private String path;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
