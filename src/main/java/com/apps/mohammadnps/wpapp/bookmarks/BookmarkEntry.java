/*
 * Holds one bookmarked post as plain fields, with a getter and a setter for each. The tests build
 * entries with the full constructor and pass 0 as id, while postId carries the post's own id.
 * Entries are then read back from Database by that post id.
 */
package com.apps.mohammadnps.wpapp.bookmarks;

/**
 * One row of the bookmarks table: the post's id, title, link, the local path of its saved image,
 * its date, author and categories. id is the row's own key.
 */
public class BookmarkEntry {

    /**
     * Key of the row in the table. The tests always pass 0 when adding and look entries up by
     * postId instead.
     */
    private int id;
    private int postId;
    private String title;
    private String link;
    /**
     * Local path of the saved image. It may name a file that does not exist, as for a post without
     * a featured image, and the bookmarks screen then shows no image for that row.
     */
    private String path;
    /**
     * Kept as text; in the tests its first ten characters are the day, and the bookmarks screen
     * turns it into a relative age.
     */
    private String date;
    private String author;
    /**
     * For a post in several categories, the names are joined with a comma and a space, as in
     * "News, Science".
     */
    private String category;

    /**
     * No-argument form for filling the fields one at a time through the setters.
     */
    public BookmarkEntry() {
    }

    public BookmarkEntry(int id, int postId, String title, String link, String path, String date,
                         String author, String category) {
        this.id = id;
        this.postId = postId;
        this.title = title;
        this.link = link;
        this.path = path;
        this.date = date;
        this.author = author;
        this.category = category;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
