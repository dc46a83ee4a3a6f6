package com.kit.utils.media;

/**
 * An entry of a playlist: the file to play and the name to show for it.
 */
public class MusicInfo {
    private String path;
    private String name;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
