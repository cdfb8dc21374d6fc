package talnevia.nightowlsafe.models;

/**
 * One page of the tutorial: string resource ids of its title and hint, and the drawable id of its
 * image.
 */
public class TutorialPage {
    private final int title;
    private final int image;
    private final int hint;

    public TutorialPage(int title, int image, int hint) {
        this.title = title;
        this.image = image;
        this.hint = hint;
    }

    public int getTitle() {
        return title;
    }

    public int getHint() {
        return hint;
    }

    public int getImageResId() {
        return image;
    }
}
