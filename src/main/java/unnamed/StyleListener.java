package unnamed;

/**
 * Hears the color grid of the appearance settings: a color picked, or the edit cell tapped.
 */
public interface StyleListener {

    void onSelected(StyleItem styleItem);

    void onColorChanged();
}
