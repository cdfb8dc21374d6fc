package talnevia.nightowlsafe.models;

/**
 * A page for ShowWebsiteActivity: the action bar title and the address to load.
 */
public class Website {
    private final String title;
    private final String url;

    public Website(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
