/*
 * Holds one SPN code in three mutable fields set by the constructor, without validating the id or
 * the strings.
 */
package cz.jalvanix.smarthint.data;

/**
 * One SPN code of an ECU: its id (the SPN), its name and its description.
 */
public final class SpnCode {
    public int id;
    public String name;
    public String description;

    public SpnCode(int id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }
}
