package unnamed;

/**
 * A clipped view of a content node. The view scrolls over the content bounds so that a target
 * point (content coordinates) stays inside a margin box (view coordinates), closing speed times
 * scale of the gap per second (16.16); a speed of 0 leaves scrolling to scrollTo. With a cursor
 * node the target is the cursor's position. A self-driven panel steps on each paint, any other
 * one when its owner calls advance.
 */
public final class Panel extends SpriteNode {
    private SpriteLayer layer;
    private SpriteNode cursor;
    private short width;
    private short height;
    private short minX;
    private short minY;
    private short maxX;
    private short maxY;
    private short boxX;
    private short boxY;
    private short boxWidth;
    private short boxHeight;
    private short targetX;
    private short targetY;
    private int speed;
    private int scale;
    private int scrollX;
    private int scrollY;
    private boolean selfDriven;

    public Panel() {
        layer = new SpriteLayer();
        appendChild(layer, this);
    }

    /**
     * The mode is not read: the cursor alone decides where the target comes from.
     */
    public final void setLayout(short width, short height, short minX, short minY,
            short contentWidth, short contentHeight, short boxX, short boxY, short boxWidth,
            short boxHeight, int speed, byte mode, SpriteNode cursor, boolean selfDriven) {
        this.width = width;
        this.height = height;
        this.minX = minX;
        this.minY = minY;
        // Never below minX. Content narrower than the view does not scroll: min 0, content 100,
        // width 240 gives max 0.
        this.maxX = (short)Math.max(minX, minX + contentWidth - width);
        this.maxY = (short)Math.max(minY, minY + contentHeight - height);
        this.boxX = boxX;
        this.boxY = boxY;
        this.boxWidth = boxWidth;
        this.boxHeight = boxHeight;
        this.speed = speed;
        this.scale = 1 << 16;
        this.cursor = cursor;
        this.selfDriven = selfDriven;
        // Starts at the content's top left with no easing.
        scrollTo(minX, minY);
    }

    public final void paint(ImageLoader loader) {
        if (selfDriven) {
            advance(loader.getCamera().elapsed);
        }
    }

    /**
     * One step of delta (16.16 seconds) towards the scroll that brings the target into the box.
     */
    public final void advance(int delta) {
        // With speed 0 nothing moves here; only scrollTo scrolls.
        if (speed == 0) {
            return;
        }
        if (cursor != null) {
            targetX = cursor.x;
            targetY = cursor.y;
        }
        // The share of the gap closed this step. It is capped at one, so the scroll never
        // overshoots. Speed 4.0, scale 1 and delta 0.05 s close 0.2 of the gap.
        int part = FixedRandom.mulFixed(FixedRandom.mulFixed(speed, scale), delta);
        if (part > 1 << 16) {
            part = 1 << 16;
        }
        scrollX = follow(scrollX, targetX, boxX, boxWidth, minX, maxX, part);
        scrollY = follow(scrollY, targetY, boxY, boxHeight, minY, maxY, part);
        layer.setView(getScrollX(), getScrollY(), width, height);
    }

    private static int follow(int scroll, short target, short box, short size, short min,
            short max, int part) {
        // goal starts at the current scroll, so a target already inside the box leaves the scroll
        // unchanged.
        int goal = scroll >> 16;
        // target - goal is the target's place in the view. Before the box it lands on the box's
        // near edge; past it, on the far edge.
        if (target - goal < box) {
            goal = target - box;
        } else if (target - goal > box + size) {
            goal = target - box - size;
        }
        // Kept within the content's bounds, then turned back to 16.16.
        goal = Math.min(Math.max(goal, min), max) << 16;
        // Eases by the share: a 100 px gap with part 0.25 moves 25 px.
        return scroll + FixedRandom.mulFixed(goal - scroll, part);
    }

    public final void scrollTo(short x, short y) {
        scrollX = x << 16;
        scrollY = y << 16;
        layer.setView(x, y, width, height);
    }

    public final void setTarget(short x, short y) {
        targetX = x;
        targetY = y;
    }

    public final void setScale(int scale) {
        this.scale = scale;
    }

    /**
     * The scroll: the content point shown at the view's top left.
     */
    public final short getScrollX() {
        return FixedRandom.fixedRound(scrollX);
    }

    public final short getScrollY() {
        return FixedRandom.fixedRound(scrollY);
    }

    public final SpriteNode getContent() {
        return layer.getContent();
    }

    public final short getWidth() {
        return width;
    }

    public final short getHeight() {
        return height;
    }
}
