/*
 * Shows an integer as a row of 9x9 digit images in a fixed number of slots. setValue clamps the
 * value, counts its digits and stores them right-aligned at the end of digits. paint draws only
 * those stored digits from the camera origin, shifted by the alignment. The digit frames are
 * static, so every instance shares them, and paint needs loadImages(true) to have run first.
 */
package unnamed;

import java.io.IOException;

public final class ScoreDisplay extends SpriteNode {
    private static GameImage[] digitImages = null;
    private byte[] digits;
    private int value;
    private int digitCount;
    private int maxValue;
    /**
     * 1 centres the digits within the full slot width, 2 right-aligns them, and any other value
     * starts them at the origin.
     */
    private byte alignment;

    public ScoreDisplay(int capacity, byte alignment) {
        this.digits = new byte[capacity];
        this.alignment = alignment;
        this.digitCount = 0;
        this.value = 0;
        this.maxValue = 1;

        // maxValue becomes 10^capacity - 1, e.g. capacity 3 gives 999, the largest value that fits
        // the slots.
        for(int remaining = capacity; remaining != 0; --remaining) {
            this.maxValue *= 10;
        }

        --this.maxValue;
    }

    public final void paint(ImageLoader target) {
        GridPoint origin;
        short startColumn = (origin = target.getCamera()).x;
        switch(this.alignment) {
            case 1:
                // Worked example: with 5 slots holding 2 digits, alignment 1 shifts (3*9)>>1 = 13
                // pixels and alignment 2 shifts 27.
                origin.x = (short)(origin.x + (short)((this.digits.length - this.digitCount) * 9 >> 1));
                break;
            case 2:
                origin.x = (short)(origin.x + (short)((this.digits.length - this.digitCount) * 9));
        }

        for(int i = this.digits.length - this.digitCount; i != this.digits.length; ++i) {
            target.draw(digitImages[this.digits[i]]);
            origin.x = (short)(origin.x + 9);
        }

        // Restores the shared origin x changed for drawing.
        origin.x = startColumn;
    }

    public final short getWidth() {
        // The width covers only the digits shown, not the full capacity.
        return (short)(this.digitCount * 9);
    }

    public final short getHeight() {
        return 9;
    }

    public final void setValue(int value) {
        if (value > this.maxValue) {
            value = this.maxValue;
        }

        this.value = value;
        // Zero still counts as one digit, so a 0 is drawn rather than nothing.
        if (value != 0) {
            this.digitCount = 0;

            for(int rest = value; rest != 0; rest /= 10) {
                ++this.digitCount;
            }
        } else {
            this.digitCount = 1;
        }

        int rest = this.value;

        // Digits fill from the last slot backwards, e.g. 407 with 5 slots writes 4, 0, 7 into
        // indexes 2 to 4. Earlier slots keep old bytes, but paint skips them.
        for(int i = this.digits.length - 1; i != this.digits.length - this.digitCount - 1; --i) {
            this.digits[i] = (byte)(rest % 10);
            rest /= 10;
        }

    }

    /**
     * true loads the frames once and ignores later calls while they are loaded. false releases
     * them so that the next true reloads.
     */
    public static void loadImages(boolean load) {
        if (load) {
            if (digitImages != null) {
                return;
            }

            try {
                digitImages = GameConstants.imageLoader.loadFrames("/numbers.png", (short)9, (short)9);
            } catch (IOException e) {
                // digits stay unloaded
            }
        } else {
            digitImages = null;
        }

    }
}
