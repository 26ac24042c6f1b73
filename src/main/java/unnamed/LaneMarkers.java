/*
 * Covers the whole field as one hit area and shows a row of small lane markers near the bottom of
 * the screen, one per lane. When onHit is called for an actor, each lane that the actor's rows
 * overlap turns red. advance counts each red lane's timer down and turns it green again.
 * canBeHitBy and isDead always return false.
 */
package unnamed;

public final class LaneMarkers extends Actor {
    private GameConstants game;
    private FillRectNode[] markers;
    private int[] markerTimers;

    public LaneMarkers(GameConstants game) {
        this.node = new ActionList();
        this.x = -30 * 65536;
        this.z = 0;
        this.y = 0;
        // The area starts 30 pixels left of the screen and spans laneCount rows of 36 pixels each,
        // so it catches any actor in any lane.
        this.width = GameConstants.fieldWidth + 30 * 65536;
        this.height = 36 * game.laneCount << 16;
        this.depth = 1 * 65536 * 256;
        this.game = game;
        this.markers = new FillRectNode[this.game.laneCount];
        this.markerTimers = new int[this.game.laneCount];
        // Markers are 4 pixels wide and 6 apart, starting at x = 24 and 12 pixels above the bottom
        // edge.
        short x = 24;
        short y = (short) (GameConstants.screenHeight - 12);

        for (int n = 0; n != this.game.laneCount; n++) {
            this.markerTimers[n] = 0;
            this.markers[n] = new FillRectNode();
            this.markers[n].setColorAndSize(0xff00ff00, (short) 4, (short) 10);
            this.markers[n].setPosition(x, y);
            SpriteNode.appendChild(
                    this.markers[n], GameConstants.tree.getLayer(12));
            x += 6;
        }
    }

    public final void onHit(Actor target) {
        // Dividing the fixed-point y by 36 and then shifting gives the pixel row index. For
        // example, y of 80 pixels with height 5 gives first = 2, and last = 85 / 36 = 2.
        int first = (target.y / 36 >> 16);
        int last = (target.y + target.height) / 36 >> 16;
        if (first < 0) {
            first = 0;
        } else if (first >= this.game.laneCount) {
            // A first row past the end is set to laneCount, which leaves the loop below empty.
            first = this.game.laneCount;
        }
        if (last < 0) {
            last = 0;
        } else if (last >= this.game.laneCount) {
            last = this.game.laneCount - 1;
        }

        for (int k = first; k <= last; k++) {
            // 32768 is half of 65536, so a hit lane stays red for half a unit of elapsed time.
            this.markerTimers[k] = 32768;
            this.markers[k].setColorAndSize(0xffff0000, (short) 4, (short) 10);
        }
    }

    public final void advance(int elapsed) {
        for (int k = 0; k != this.game.laneCount; k++) {
            if (this.markerTimers[k] != 0) {
                this.markerTimers[k] -= elapsed;
                if (this.markerTimers[k] <= 0) {
                    this.markerTimers[k] = 0;
                    this.markers[k].setColorAndSize(
                            0xff00ff00, (short) 4, (short) 10);
                }
            }
        }
    }

    public final boolean canBeHitBy(Actor actor) {
        return false;
    }

    public final boolean isDead() {
        return false;
    }
}
