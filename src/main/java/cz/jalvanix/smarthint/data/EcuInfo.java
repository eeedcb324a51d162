package cz.jalvanix.smarthint.data;

/**
 * One SPN code of an ECU: its id, its name and its description.
 */
public final class EcuInfo {
    public int id;
    public String name;
    public String description;

    public EcuInfo(int id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }
}
