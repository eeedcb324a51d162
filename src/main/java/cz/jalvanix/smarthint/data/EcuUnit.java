/*
 * Holds a unit's numeric id and name; toString returns only the name.
 */
package cz.jalvanix.smarthint.data;

public final class EcuUnit {
    private String name;
    public int id;

    public EcuUnit(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public final String toString() {
        return name;
    }
}
