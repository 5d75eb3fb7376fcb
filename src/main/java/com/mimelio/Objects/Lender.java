/*
 * Plain holder of six strings set in the constructor; getters expose the name, image, link and
 * description.
 */
package com.mimelio.Objects;

/**
 * A lender from get_lenders.php. Gson passes it to DetailsActivity as the "lender" extra, so the
 * field names are the JSON keys.
 */
public class Lender {

    /**
     * The id and excerpt have no getters, but they still round-trip through Gson, which reads the
     * fields directly by name.
     */
    private String id;
    private String name;
    private String image;
    private String link;
    private String description;
    private String excerpt;

    public Lender(String id, String name, String image, String link, String description,
                  String excerpt) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.link = link;
        this.description = description;
        this.excerpt = excerpt;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public String getDescription() {
        return description;
    }
}
