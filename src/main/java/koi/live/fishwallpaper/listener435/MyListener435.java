package koi.live.fishwallpaper.listener435;

/**
 * Told by the promo grid once it shows an item.
 */
public interface MyListener435 {
    void promoShown();
}
