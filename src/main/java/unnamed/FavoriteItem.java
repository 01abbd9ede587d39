/*
 * A favourite page whose constructor turns every null text into "", so readers never meet null.
 */
package unnamed;

/** A favourite page: id is the stored row's id (0 until stored). */
public class FavoriteItem {

    /**
     * CollectDao sets this from the stored row or from the insert's new id.
     */
    public int id;
    public String title;
    public String content;
    public String url;
    public String link;
    public String imageUrl;

    public FavoriteItem(String title, String content, String url, String link, String imageUrl) {
        this.title = title == null ? "" : title;
        this.content = content == null ? "" : content;
        this.url = url == null ? "" : url;
        this.link = link == null ? "" : link;
        this.imageUrl = imageUrl == null ? "" : imageUrl;
    }
}
