package unnamed;

public final class KeyHandler implements SelectionListener {
    private GameConstants game;

    public KeyHandler(GameConstants game) {
        this.game = game;
    }

    public final void onKey(int type, int key) {
        // Type 0 is a one-time unlock by item index; each unlock sets its own flag bit and removes
        // the item from sale.
        if (type == 0) {
            switch (key) {
                case 0:
                    game.plantSlot.musicOn |= 0x01;
                    game.option.statFlags[0] = false;
                    break;
                case 1:
                    game.plantSlot.musicOn |= 0x02;
                    game.option.statFlags[2] = false;
                    break;
                case 2:
                    game.plantSlot.musicOn |= 0x04;
                    game.option.statFlags[3] = false;
                    break;
                case 3:
                    // This item can be bought ten times before it is taken off sale.
                    if (++game.plantSlot.soundOn == 10) {
                        game.option.statFlags[4] = false;
                    }
                    break;
                case 4:
                    game.plantSlot.musicOn |= 0x08;
                    game.option.statFlags[1] = false;
                    break;
                default:
                    break;
            }
            // Every purchase is counted and saved straight away.
            game.plantSlot.timestamp++;
            game.plantSlot.save();
        } else if (type == 1) {
            // Type 1 raises an upgrade level by the table entry one past its index; levels are
            // capped at 99.
            game.plantSlot.key[key] += Cell.bonuses[key + 1];
            if (game.plantSlot.key[key] > 99) {
                game.plantSlot.key[key] = 99;
            }
            game.plantSlot.timestamp++;
            game.plantSlot.save();
        }
        Runtime.getRuntime().gc();
    }
}
