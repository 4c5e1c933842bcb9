package com.ralmelor.models;

/**
 * One playlist entry. Duration is in milliseconds.
 */
public class MySong {
    public String name;
    public String path;
    public String artist;
    public long duration;

    /**
     * The XML parsers.MySongParser reads back. The name comes first because its end tag starts the
     * song, and a null artist or path is left out so it reads back as null. Text is written raw:
     * Constants.saveMySongs escapes '&' afterwards, and an apostrophe needs no escape in element
     * text.
     */
    public String parseMeToXML() {
        return "<song><name>" + name + "</name>"
                + (artist != null ? "<artist>" + artist + "</artist>" : "")
                + "<duration>" + duration + "</duration>"
                + (path != null ? "<path>" + path + "</path>" : "")
                + "</song>";
    }
}
