package unnamed;

public final class KeyHandler implements SelectionListener {
    private GameConstants game;

    public KeyHandler(GameConstants game) {
        this.game = game;
    }

    public final void onBuy(int type, int index) {
        // Type 0 buys item index from the item shop; most items set their own bit in boughtItems
        // and go off sale.
        if (type == 0) {
            switch (index) {
                case 0:
                    game.saveData.boughtItems |= 0x01;
                    game.itemShop.onSale[0] = false;
                    break;
                case 1:
                    game.saveData.boughtItems |= 0x02;
                    game.itemShop.onSale[2] = false;
                    break;
                case 2:
                    game.saveData.boughtItems |= 0x04;
                    game.itemShop.onSale[3] = false;
                    break;
                case 3:
                    // Item 3 is a plant slot: each buy adds one to slotCount, off sale at 10.
                    if (++game.saveData.slotCount == 10) {
                        game.itemShop.onSale[4] = false;
                    }
                    break;
                case 4:
                    game.saveData.boughtItems |= 0x08;
                    game.itemShop.onSale[1] = false;
                    break;
                default:
                    break;
            }
            // Every purchase is counted and saved straight away.
            game.saveData.purchaseCount++;
            game.saveData.save();
        } else if (type == 1) {
            // Type 1 adds Cell.unitsPerPurchase[index + 1] to the saved quantity of plant index,
            // capped at 99.
            game.saveData.quantities[index] += Cell.unitsPerPurchase[index + 1];
            if (game.saveData.quantities[index] > 99) {
                game.saveData.quantities[index] = 99;
            }
            game.saveData.purchaseCount++;
            game.saveData.save();
        }
        Runtime.getRuntime().gc();
    }
}
