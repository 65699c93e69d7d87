package com.tools.netgel.netx;

/**
 * A well-known TCP port with its service name and description.
 */
public class Port {
    /** The port's row in the Ports table. */
    public int index;
    private final int number;
    private final String name;
    private final String description;

    public Port(int number, String name, String description) {
        this.number = number;
        this.name = name;
        this.description = description;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
