/*
 * Plant that shakes for one second and then explodes. It spawns a Shot covering the three by three
 * cells around it and swaps the cherry for a grid of flame animations. After 2.5 seconds it sets
 * its health to 0 so Entity.isDead removes it. state moves from 0 (charging) to 1 (flames) to 2
 * (done), and the plant can be hit only while charging.
 */
package unnamed;

public final class PlantSprite extends Entity {
    private static final short shakeOffsets[] = new short[] {
        -2, -1,
        2, 1
    };
    
    private ImageNode cherry = new ImageNode(GameSprites.cherryImage);
    private SequenceAnimator shaker;
    private int timer;
    private byte state;
    
    public PlantSprite(byte row, byte col, GameSprites board) {
        super(row, col, board);
        node = new ActionList();
        ((ActionList) node).width = cherry.getWidth();
        ((ActionList) node).height = cherry.getHeight();
        SpriteNode.appendChild(cherry, node);
        shaker = new SequenceAnimator();
        // Makes the cherry shake between the offsets (-2,-1) and (2,1).
        shaker.start(cherry, shakeOffsets, 1 << 22, -1, 2, 0, false);
        SpriteNode.appendChild(shaker, GameConstants.tree.getLayer(-1));
        // x centres the cherry in its 30-pixel column and y places it mid-row in 36-pixel rows,
        // and both are then shifted into 16.16 fixed point.
        x = col * 30;
        x += (30 - node.getWidth()) / 2;
        x <<= 16;
        y = row * 36 + 18;
        y <<= 16;
        z = 0;
        width = node.getWidth() << 16;
        height = 5 << 16;
        depth = 19 << 16;
        anchorY = (short)(5 - node.getHeight());
        health = 8;
        // Timers count 16.16 seconds, so 1 << 16 is one second of charging.
        timer = 1 << 16;
        state = 0;
    }
    
    public final byte getKind() {
        return 21;
    }
    
    public final void onHit(Actor other) {}
    
    public final void advance(int elapsed) {
        timer -= elapsed;
        if(timer <= 0) {
            if(state == 0 /* charging */) {
                Shot shot = new Shot();
                shot.init(
                    (col - 1) * 30 << 16, (row - 1) * 36 << 16,
                    0, 90 << 16, 108 << 16,
                    256 << 16, (short)100, (byte)1, (byte)2
                );
                GameConstants.actors.add(shot, 6);
                shaker.stop();
                cherry.visible = false;
                Animation flame;
                // Moving the actor one cell left and 32 pixels up lets the 3 by 3 flame grid cover
                // the neighbouring cells, since the grid is laid out in 30 by 36 steps from the
                // node origin.
                x -= 30 << 16; y -= 32 << 16;
                anchorY = (short)(5 - GameSprites.chiliFlameImages[0].getHeight());
                ((ActionList) node).width = GameSprites.chiliFlameImages[0].getWidth();
                ((ActionList) node).height = GameSprites.chiliFlameImages[0].getHeight();
                short ox, oy;
                int rowsLeft, colsLeft;
                rowsLeft = 3; oy = 0;
                while(rowsLeft-- != 0) {
                    colsLeft = 3; ox = 0;
                    while(colsLeft-- != 0) {
                        flame = new Animation(GameSprites.chiliFlameImages);
                        flame.setFrame(FixedRandom.nextInt(3));
                        flame.configure(1, 0, 2, 250, 0);
                        flame.setPosition(ox, oy);
                        SpriteNode.appendChild(flame, node);
                        ox += 30;
                    }
                    oy += 36;
                }
                state = 1;
                // Flames last 2.5 s in 16.16 fixed point; after that the plant sets its health to
                // 0.
                timer = 5 << 15;
            }
            else if(state == 1) {
                // Once state is 2 no branch matches, so advance does nothing more while isDead
                // removes the plant.
                health = 0;
                state = 2;
            }
        }
    }
    
    public final boolean canBeHitBy(Actor caller) {
        return (state == 0 /* charging */)? super.canBeHitBy(caller) : false;
    }
}
