/*
 * Pairs a failure mode's numeric id with its descriptive text.
 */
package cz.jalvanix.smarthint.data;

public final class FailureMode {
    public int id;
    public String description;

    public FailureMode(int id, String description) {
        this.id = id;
        this.description = description;
    }
}
