package com.tools.netgel.netx;

/**
 * A row of the file chooser: a folder, a file, or the way up. Entries sort by name, ignoring case.
 */
public class FileEntry implements Comparable<FileEntry> {
    private final String name;
    private final String description;
    private final String path;
    private final int iconResource;
    private final Kind type;

    public FileEntry(String name, String description, String path, int iconResource, Kind type) {
        this.name = name;
        this.description = description;
        this.path = path;
        this.iconResource = iconResource;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPath() {
        return path;
    }

    public int getIconResource() {
        return iconResource;
    }

    public Kind getType() {
        return type;
    }

    @Override
    public int compareTo(FileEntry other) {
        return name.compareToIgnoreCase(other.name);
    }
}
