/*
 * Holds one alarm page of the manual in three mutable fields set by the constructor, without
 * checks for null or format.
 */
package cz.jalvanix.smarthint.data;

/**
 * One alarm page of the manual: its name, its normalized key and the absolute path of its file.
 */
public final class AlarmEntry {
    public String name;
    public String key;
    public String path;

    public AlarmEntry(String name, String key, String path) {
        this.name = name;
        this.key = key;
        this.path = path;
    }
}
