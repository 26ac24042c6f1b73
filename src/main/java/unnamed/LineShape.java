/*
 * Draws a one-pixel line from its position across width by height pixels, where negative sizes
 * point left or up; the size getters report the absolute extents.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LineShape extends SpriteNode {
    private int color;
    private short width;
    private short height;
    
    public final void paint(ImageLoader loader) {
        Graphics g = loader.getGraphics2();
        g.setColor(color);
        g.drawLine(x, y, x + width - 1, y + height - 1);
    }
    
    public final short getWidth() {
        return (short)Math.abs(width);
    }
    
    public final short getHeight() {
        return (short)Math.abs(height);
    }
    
    public final void setSize(short width, short height, int color) {
        this.width = width;
        this.height = height;
        this.color = 0xFFFF0000;
    }
}
