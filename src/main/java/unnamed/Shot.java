package unnamed;

// class for a shot
public final class Shot extends Actor {

    public Shot() {
    }

    /**
     * canBeHitBy always returns false: a shot is never hit, it only hits others through onHit.
     */
    public final boolean canBeHitBy(Actor actor) {
        return false;
    }

    /**
     * The actor is cast to Body without a check, so onHit must only receive Body instances.
     */
    public final void onHit(Actor actor) {
        if (finished) {
            return;
        }
        ((Body) actor).takeDamage(damage, type, flags);
        hit = true;
    }

    public final void advance(int time) {
        // ticks only counts while nothing has been hit yet
        if (hit || ++ticks == 2) {
            finished = true;
        }
    }

    /**
     * Resets all per-shot state so a Shot instance can be reused for a new shot.
     */
    public final void init(int x, int y, int z, int width, int height, int depth, 
            short damage, byte type, byte flags) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.width = width;
        this.height = height;
        this.depth = depth;
        hit = false;
        finished = false;
        ticks = 0;
        this.damage = damage;
        this.type = type;
        this.flags = flags;
        node = new ActionList();
    }

    public final boolean isDead() {
        return finished;
    }

    private boolean finished;
    private boolean hit;
    private byte ticks;
    private short damage;
    private byte type;
    private byte flags;
}
