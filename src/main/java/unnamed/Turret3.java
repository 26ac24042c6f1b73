/*
 * Pumpkin entity of kind 10 with 48 health, placed in a board cell. advance shows damage through
 * frames 1..3 and copies the depth of whatever entity board.getCell returns for its cell, falling
 * back to its own depth when the cell is empty. It owns a separate CountdownSprite front actor
 * placed two pixels above it; onHit does nothing.
 */
package unnamed;

public final class Turret3
extends Entity
{
    private CountdownSprite front;

    public final byte getKind()
    {
        return 10;
    }

    public Turret3(byte row, byte col, GameSprites grid)
    {
        super(row, col, grid);
        node = new Animation(GameSprites.pumpkinImages);
        ((Animation)node).setFrame(0);
        ((Animation)node).configure(0, 0, 0, 0, 0);

        this.x = (((30) * col + (30 - GameSprites.pumpkinImages[0].getWidth()) /
            2) << 16);
        this.y = ((36) * row + 18 + 1) << 16;
        this.z = 0;

        this.width = GameSprites.pumpkinImages[0].getWidth() << 16;

        this.height = 5 << 16;
        this.depth = (GameSprites.pumpkinImages[0].getHeight() - 5) << 16;
        this.anchorY = (short)(5 - node.getHeight());
        health = 48;

        front = new CountdownSprite(this,
            this.x, this.y - (1 << 16) * 2);
    }

    public final void onHit(Actor other)
    {
    } 

    public final void advance(int dt)
    {
        if (health >= 0)
        {
            // health counts down from 48 and maps to frames 1..3, clamped at 3.
            int frame = ((48 - health) * 3 / 48) + 1;
            if (frame > 3)
            {
                frame = 3;
            }
            ((Animation)node).setFrame(frame);

            Entity inner = board.getCell(row, col);
            if (inner == null)
            {
                this.depth = (GameSprites.pumpkinImages[0].getHeight() - 5) << 16;
            }
            else
            {
                this.depth = inner.depth;
            }
        }
    }

    /**
     * Returns the front pumpkin image, a separate actor from this one.
     */
    public final Actor getFront()
    {
        return front;
    }
}
