package unnamed;

public final class SequenceAnimator extends TrackedEntity {
    private SpriteNode target;
    private ScrollAnimator mover;
    private short[] waypoints;
    private int timeLeft;
    private int mode;
    private int index;
    private int lastIndex;
    private int speed;
    private int waypointsLeft;
    private boolean forward;
    private boolean snapToEnd;

    public SequenceAnimator() {
        this.mover = new ScrollAnimator();
    }

    public final void paint(ImageLoader loader) {
        if (this.target != null && this.timeLeft != 0) {
            // The next waypoint is picked only when the previous move has finished.
            if (!this.mover.isMoving()) {
                if (this.forward) {
                    this.index++;
                } else {
                    this.index--;
                }

                // Mode bit 2 bounces at the ends and mode bit 1 wraps around.
                if ((this.mode & 2) != 0) {
                    if (this.index < 0) {
                        // Bouncing turns at each end: below 0 goes to 1, past the end goes to
                        // lastIndex - 1.
                        this.index = 1;
                        this.forward = true;
                    } else if (this.index > this.lastIndex) {
                        this.index = this.lastIndex - 1;
                        this.forward = false;
                    }
                } else if ((this.mode & 1) != 0) {
                    if (this.index < 0) {
                        this.index = this.lastIndex;
                    } else if (this.index > this.lastIndex) {
                        this.index = 0;
                    }
                }

                // waypoints holds x,y pairs, so pair i is at 2i and 2i + 1.
                this.mover.start(this.target, this.speed, this.waypoints[this.index
                        << 1], this.waypoints[
                        (this.index << 1) + 1]);

                // A timeLeft of -2 means count waypoints instead of time; waypointsLeft started at
                // waypointCount + 1.
                if (this.timeLeft == -2) {
                    --waypointsLeft;
                    if (this.waypointsLeft <= 0) {
                        stop();
                    }
                }
            }

            // A positive timeLeft counts down by elapsed time and stops once it goes below zero.
            if (this.timeLeft > 0) {
                this.timeLeft -= loader.getCamera().elapsed;
                if (this.timeLeft < 0) {
                    stop();
                }
            }

            if (this.timeLeft != 0) {
                this.mover.paint(loader);
            }
        }
    }

    public final SpriteNode getTarget() {
        return this.target;
    }

    public final void start(SpriteNode target, short[] waypoints, int speed,
                            int duration, int mode, int waypointCount, boolean snapToEnd) {
        this.target = target;
        this.waypoints = waypoints;
        this.speed = speed;
        this.timeLeft = duration;
        this.mode = mode;
        this.waypointsLeft = waypointCount + 1;
        this.snapToEnd = snapToEnd;
        // With six shorts, lastIndex is 2.
        this.lastIndex = (waypoints.length >> 1) - 1;

        // Mode bit 65536 starts playback at the last waypoint moving backwards; otherwise it
        // starts at the first moving forwards.
        if ((this.mode & 65536) != 0) {
            this.index = this.lastIndex;
            this.forward = false;
        } else {
            this.index = 0;
            this.forward = true;
        }

        target.setPosition(waypoints[this.index << 1], waypoints[
                (this.index << 1) + 1]);
        // Resetting the mover makes the first paint choose a waypoint at once.
        this.mover.start(null, 0, (short) 0, (short) 0);
    }

    public final boolean isMoving() {
        return this.target != null && this.timeLeft != 0;
    }

    public final void stop() {
        this.timeLeft = 0;
        if (this.snapToEnd) {
            this.target.setPosition(this.waypoints[this.lastIndex << 1],
                    this.waypoints[(this.lastIndex << 1) + 1]);
        }
    }
}
