package unnamed;

// class for a shot
public final class Shot extends Actor {

    public Shot() {
    }

    /**
     * canHit always returns false, so whatever decides contact must not rely on this method to
     * select targets.
     */
    public final boolean canHit(Actor actor) {
        return false;
    }

    /**
     * The actor is cast to Body without a check, so onHit must only receive Body instances.
     */
    public final void onHit(Actor actor) {
        if (finished) {
            return;
        }
        ((Body) actor).takeHit(damage, cellRow, cellCol);
        hit = true;
    }

    public final void tick(int time) {
        // hits only counts while nothing has been hit yet
        if (hit || ++hits == 2) {
            finished = true;
        }
    }

    /**
     * Resets every per-shot flag so a Shot instance can be reused for a new shot.
     */
    public final void init(int x, int y, int w, int h, int dx, int dy, 
            short damage, byte cellRow, byte cellCol) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        this.dx = dx;
        this.dy = dy;
        hit = false;
        finished = false;
        hits = 0;
        this.damage = damage;
        this.cellRow = cellRow;
        this.cellCol = cellCol;
        actions = new ActionList();
    }

    public final boolean isFinished() {
        return finished;
    }

    private boolean finished;
    private boolean hit;
    private byte hits;
    private short damage;
    private byte cellRow;
    private byte cellCol;
}
