package unnamed;

/**
 * A projectile that flies until it hits, leaves the playfield or runs out of range, then plays a
 * hit animation until it is done.
 */
public final class Missile
    extends TypedEvent
{
    static final byte ICE_PEA_SHOT = 0;
    static final byte PEA_SHOT = 1;
    static final byte FIRE_PEA_SHOT = 2;
    static final byte SPIKE_SHOT = 3;
    static final byte POWDER_SHOT = 4;
    static final byte PUMPKIN_SHOT = 5;
    static final byte STAR_SHOT = 6;

    /**
     * Both tables are indexed by the shot type 0..6; the values go to takeDamage() as its first
     * and third arguments.
     */
    private static final short[] shotDamages = new short[]
    {
        1, 1, 2, 1, 1, 100, 2
    };
    private static final byte[] shotFlags = new byte[]
    {
        1, 0, 2, 0, 0, 8, 0
    };

    private Actor owner;
    private byte shotType;

    private ImageNode shadow;
    private Shot splash;
    private int rangeLeft;

    public final byte getKind()
    {
        // The +100 keeps projectile type ids apart from the small ids used by entities.
        return (byte)(shotType + 100);
    }

    static final byte AIRBORNE = 1;
    static final byte EXPLODING = 2;
    private byte phase;

    private int dx;
    private int dy;

    /**
     * Runs only while the shot is in flight, so one projectile hits at most once.
     */
    public final void onHit(Actor other)
    {
        if (phase != AIRBORNE)
        {
            return;
        }

        if (shotType == FIRE_PEA_SHOT)
        {
            if (splash == null)
            {
                splash = new Shot();
            }
            // Snaps the flame splash to the top of the 36-pixel row that holds the shot, in 16.16.
            splash.init(x, (y >> 16) / 36 * 36 << 16,
                0, 1966080,
                2359296,
                2228224,
                shotDamages[shotType], (byte)0, (byte)2);
            GameConstants.actors.add(splash, 1);
        }
        else
        {
            ((Body)other).takeDamage(shotDamages[shotType], (byte)0, shotFlags[shotType]);
        }
        // Type 3 (SPIKE_SHOT, the cactus spike) has no case here and keeps its animation settings.
        if (shotType == FIRE_PEA_SHOT)
        {
            ((Animation)node).configure(
                5,
                3, 5, 250, 3);
        }
        else if (shotType < FIRE_PEA_SHOT)
        {
            ((Animation)node).configure(5, 1, 1, 200, 1);
        }
        else if (shotType > SPIKE_SHOT)
        {
            ((Animation)node).configure(0, 0, 0, 0, 0);
        }
        phase = EXPLODING;
        shadow.visible = false;
    }

    public Missile()
    {
        this.node = new Animation(null);
        this.shadow = new ImageNode(GameSprites.nutShadow);
        SpriteNode.appendChild(shadow, node);
        this.splash = null;
    }

    /**
     * Only ice pea and pea shots still in flight can be touched, and not by their owner (whoever
     * shot or last heated them).
     */
    public final boolean canBeHitBy(Actor other)
    {
        return shotType < FIRE_PEA_SHOT && other != owner && phase == AIRBORNE;
    }

    public final boolean isDead()
    {
        return !((phase != IDLE) && (x < GameConstants.fieldWidth) &&
            (x > (-width << 16)) && (y < 14155776) &&
            (y > (-depth << 16)));
    }

    private static final byte IDLE = 0;

    public final void advance(int dt)
    {
        if (phase == AIRBORNE)
        {
            int stepX = FixedRandom.mulFixed(dx, dt);
            x = x + stepX;
            y = y + FixedRandom.mulFixed(dy, dt);
            // Range is spent on horizontal distance alone; it limits only the powder shot, since
            // the others get Integer.MAX_VALUE.
            rangeLeft -= Math.abs(stepX);
            if (rangeLeft <= 0)
            {
                phase = IDLE;
            }
            if (x + width < 0 || y + depth < 0)
            {
                phase = IDLE;
            }
        } 
        else if (phase == EXPLODING)
        {
            if (!((Animation)node).isPlaying())
            {
                phase = IDLE;
            }
        }
    }

    public final void heatUp(Actor source)
    {
        // Only types 0 and 1 go on to the next type (ice pea to pea, pea to fire pea), started
        // again from the same position and with the same velocity.
        if (shotType < FIRE_PEA_SHOT)
        {
            start(source, x, y, z, dx, dy,
                    (byte)(shotType + 1));
        }
    }

    public final void start(Actor source, int worldX, int worldY, int worldZ, int vX, int vY,
        byte shotType)
    {
        this.width = GameSprites.nutShadow.getWidth() << 16;
        this.height = 1;
        this.dx = vX;
        this.dy = vY;
        this.x = worldX;
        this.y = worldY;
        this.z = worldZ;
        this.phase = AIRBORNE;
        this.shotType = shotType;
        this.node.visible = true;
        this.shadow.visible = true;
        this.owner = source;

        Animation animation = ((Animation)this.node);

        if (shotType == FIRE_PEA_SHOT)
        {
            animation.setFrames(GameSprites.flameNutFrames);
            animation.setFrame(0);
            animation.configure(1, 0, 2, 50, 0);
        }
        else if (shotType == POWDER_SHOT)
        {
            animation.setFrames(GameSprites.powderImages);
            animation.setFrame(0);
            animation.configure(1, 0, 1, 50, 0);
            this.shadow.visible = false;
        }
        else if (shotType == PUMPKIN_SHOT)
        {
            animation.setFrames(ProjectileSprite.shotFrames);
            animation.setFrame(0);
            animation.configure(0, 0, 0, 0, 0);
            this.shadow.visible = true;
        }
        else if (shotType == STAR_SHOT)
        {
            animation.setFrames(GameSprites.starBulletImages);
            animation.setFrame(0);
            animation.configure(0, 0, 0, 0, 0);
            this.shadow.visible = false;
        }
        else
        {
            switch (shotType)
            {
                case ICE_PEA_SHOT:
                    animation.setFrames(GameSprites.iceNutFrames);
                    break;
                case PEA_SHOT:
                    animation.setFrames(GameSprites.peanutFrames);
                    break;
                case SPIKE_SHOT:
                    animation.setFrames(GameSprites.needleImages);
                    break;
            }
            animation.setFrame(0);
            animation.configure(0, 0, 0, 0, 0);
        }
        // Centres the shadow under the shot horizontally and places it just below the shot's
        // base, lifted by z.
        this.shadow.setPosition(
            (short)((this.node.getWidth() - this.shadow.getWidth()) >> 1),
            (short)((this.z >> 16) + this.node.getHeight() - 4 +
            this.shadow.getHeight() / 2));
        // 5898240 is 90 pixels in 16.16.
        this.rangeLeft = this.shotType == POWDER_SHOT ?
            5898240 :
            Integer.MAX_VALUE;
        this.depth = this.node.getHeight() << 16;
        // The shot image is drawn upward from y by its full height.
        this.anchorY = (short)-this.node.getHeight();
    }

    public final boolean isReusable()
    {
        // An idle shot must also have been unlinked from the scene before it can be reused.
        return phase == IDLE && node.parent == null;
    }
}
