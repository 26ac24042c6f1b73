/*
 * Transition task that covers the screen with 16-pixel black squares that grow from nothing. The
 * first step links a grid of FillRectNodes into layer 12. Each step, that one included, adds the
 * frame time and sizes every square from the elapsed time, and once the size would pass 16 pixels
 * the task is done. nextState returns the -1 set by begin.
 */
package unnamed;

import com.game.gameflow.Task;

public final class TileBackground implements Task {
    private GameConstants mGame;
    private FillRectNode[] mTiles;
    private int mElapsed;
    private boolean mInitPending;
    private boolean mDone;
    private byte mNextState;

    public TileBackground(GameConstants game) {
        mGame = game;
    }

    public final void begin() {
        mDone = false;
        mNextState = -1;
        mInitPending = true;
    }

    public final void step() {
        if (mInitPending) {
            mElapsed = 0;
            // Partial tiles round up: a 240 by 320 screen takes 15 by 20 tiles, and a 176-pixel
            // width takes 11 columns.
            int cols = GameConstants.screenWidth / 16;
            int rows = GameConstants.screenHeight / 16;
            if (GameConstants.screenWidth % 16 != 0) {
                cols++;
            }
            if (GameConstants.screenHeight % 16 != 0) {
                rows++;
            }
            mTiles = new FillRectNode[cols * rows];
            int i = 0;
            short y = 0;
            int r = 0;
            while (r != rows) {
                short x = 0;
                int c = 0;
                while (c != cols) {
                    mTiles[i] = new FillRectNode();
                    mTiles[i].setPosition(x, y);
                    SpriteNode.appendChild(mTiles[i], GameConstants.tree.getLayer(12));
                    i++;
                    x = (short)(x + 16);
                    c++;
                }
                y = (short)(y + 16);
                r++;
            }
            mInitPending = false;
        }
        // The elapsed counter is advanced by mGame.frameTime on every step, including the first.
        mElapsed += mGame.frameTime;
        int size;
        // 524288 is 8.0, so the size grows 8 pixels per unit of elapsed time: elapsed 1.0 gives 8
        // pixels, and past 2.0 the size exceeds 16.0 (1048576).
        if ((size = FixedRandom.mulFixed(mElapsed, 524288)) > 1048576) {
            // The tiles are dropped here but stay linked into layer 12 of the tree.
            mTiles = null;
            mDone = true;
            return;
        }
        int i = 0;
        while (i != mTiles.length) {
            // The color is 0xFF000000, which Graphics.setColor draws as black.
            mTiles[i].setColorAndSize(-16777216, FixedRandom.fixedRound(size), FixedRandom.fixedRound(size));
            i++;
        }
    }

    public final boolean isDone() {
        return mDone;
    }

    public final byte nextState() {
        return mNextState;
    }
}
