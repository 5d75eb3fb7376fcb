/*
 * Plain holder of nine strings. They are set once in the constructor, and getters read back the
 * title, excerpt, description, image and link.
 */
package com.mimelio.Objects;

/**
 * A job, scholarship or insurance offer, as get_jobs.php, get_scholarships.php and
 * get_insurance.php return it. Gson passes it between screens as the "job" extra (jobs and
 * insurance) or the "lender" extra (scholarships), so the field names are the JSON keys.
 */
public class Job {

    /**
     * Fields without getters still make the round trip between screens, because Gson writes and
     * reads the fields directly by name.
     */
    private String id;
    private String title;
    private String excerpt;
    private String description;
    private String image;
    private String link;
    private String country;
    private String status;
    /**
     * Snake case matches the JSON key, since Gson maps fields by name and no renaming annotation
     * is used here.
     */
    private String updated_at;

    public Job(String id, String title, String excerpt, String description, String image,
               String link, String country, String status, String updated_at) {
        this.id = id;
        this.title = title;
        this.excerpt = excerpt;
        this.description = description;
        this.image = image;
        this.link = link;
        this.country = country;
        this.status = status;
        this.updated_at = updated_at;
    }

    public String getTitle() {
        return title;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
