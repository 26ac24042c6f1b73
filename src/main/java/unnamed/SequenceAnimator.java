package unnamed;

public final class SequenceAnimator extends TrackedEntity {
    private SpriteNode target;
    private ScrollAnimator timeline;
    private short[] frames;
    private int duration;
    private int mode;
    private int index;
    private int lastIndex;
    private int axis;
    private int frameCounter;
    private boolean reverse;
    private boolean finishedFlag;

    public SequenceAnimator() {
        this.timeline = new ScrollAnimator();
    }

    public final void paint(ImageLoader loader) {
        if (this.target != null && this.duration != 0) {
            // The next waypoint is picked only when the previous move has finished.
            if (!this.timeline.isMoving()) {
                if (this.reverse) {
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
                        this.reverse = true;
                    } else if (this.index > this.lastIndex) {
                        this.index = this.lastIndex - 1;
                        this.reverse = false;
                    }
                } else if ((this.mode & 1) != 0) {
                    if (this.index < 0) {
                        this.index = this.lastIndex;
                    } else if (this.index > this.lastIndex) {
                        this.index = 0;
                    }
                }

                // frames holds x,y pairs, so pair i is at 2i and 2i + 1.
                this.timeline.start(this.target, this.axis, this.frames[this.index
                        << 1], this.frames[
                        (this.index << 1) + 1]);

                // A duration of -2 means count waypoints instead of time; frameCounter started at
                // count + 1.
                if (this.duration == -2) {
                    --frameCounter;
                    if (this.frameCounter <= 0) {
                        stop();
                    }
                }
            }

            // A positive duration counts down by elapsed time and stops once it goes below zero.
            if (this.duration > 0) {
                this.duration -= loader.getCamera().cost;
                if (this.duration < 0) {
                    stop();
                }
            }

            if (this.duration != 0) {
                this.timeline.paint(loader);
            }
        }
    }

    public final SpriteNode getTarget() {
        return this.target;
    }

    public final void start(SpriteNode target, short[] frames, int axis,
                            int duration, int mode, int count, boolean flag) {
        this.target = target;
        this.frames = frames;
        this.axis = axis;
        this.duration = duration;
        this.mode = mode;
        this.frameCounter = count + 1;
        this.finishedFlag = flag;
        // With six shorts, lastIndex is 2.
        this.lastIndex = (frames.length >> 1) - 1;

        // Mode bit 65536 starts playback at the last waypoint moving backwards; otherwise it
        // starts at the first moving forwards.
        if ((this.mode & 65536) != 0) {
            this.index = this.lastIndex;
            this.reverse = false;
        } else {
            this.index = 0;
            this.reverse = true;
        }

        target.setPosition(frames[this.index << 1], frames[
                (this.index << 1) + 1]);
        // Resetting the timeline makes the first paint choose a waypoint at once.
        this.timeline.start(null, 0, (short) 0, (short) 0);
    }

    public final boolean isMoving() {
        return this.target != null && this.duration != 0;
    }

    public final void stop() {
        this.duration = 0;
        if (this.finishedFlag) {
            this.target.setPosition(this.frames[this.lastIndex << 1],
                    this.frames[(this.lastIndex << 1) + 1]);
        }
    }
}
