package com.bradebex.leledometrostratou;

/**
 * The shared text kept under "text" in the database: its node id and the text itself.
 */
public class Text {
    private String id;
    private String title;

    public Text(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
