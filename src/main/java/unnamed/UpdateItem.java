package unnamed;

/** One release note: a title and its details. */
public class UpdateItem {

    private final String title;
    private final String details;

    public UpdateItem(String title, String details) {
        this.title = title;
        this.details = details;
    }

    public String getTitle() {
        return title;
    }

    public String getDetails() {
        return details;
    }
}
