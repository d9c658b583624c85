/*
 * A plain holder of one guide page. The constructor sets all three fields and the getters return
 * them, but the fields are also public and can be changed after construction.
 */
package app.guide.card.model;

/**
 * One page of a restore guide: the step's title, the caption under it and the picture shown for it.
 */
public class StepCard {

    public String title;

    public String text;

    public String imageUrl;

    public StepCard(String title, String text, String imageUrl) {
        this.title = title;
        this.text = text;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
