package koi.live.fishwallpaper.more_apps345;

/**
 * One app of the promo grid: its name, icon URL, description and store link.
 */
public class PromoItem435 {

    private String name435, image435, description435, play435;

    public String getName435() {
        return name435;
    }

    public void setName435(String name435) {
        this.name435 = name435;
    }

    public String getImage435() {
        return image435;
    }

    public void setImage435(String image435) {
        this.image435 = image435;
    }

    public String getDescription435() {
        return description435;
    }

    public void setDescription435(String description435) {
        this.description435 = description435;
    }

    public String getPlay435() {
        return play435;
    }

    public void setPlay435(String play435) {
        this.play435 = play435;
    }
}
