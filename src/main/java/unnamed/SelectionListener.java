package unnamed;

/**
 * Told what the player chose in a shop: type 0 an item by its index, type 1 a plant by kind - 1.
 */
public interface SelectionListener {
    /**
     * index counts from 0; a plant's kind is index + 1.
     */
    void onBuy(int type, int index);
}
