/*
 * Mutable holder for one promoted app, filled field by field through its setters; the grid adapter
 * reads the name and description as text, the image as a Glide source and the play string as a URI
 * to open.
 */
package koi.live.fishwallpaper.more_apps345;

/**
 * One app of the promo grid: its name, icon URL, description and store link.
 */
public class PromoItem435 {

    private String name, image, description, play;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPlay() {
        return play;
    }

    public void setPlay(String play) {
        this.play = play;
    }
}
