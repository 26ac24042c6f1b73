/*
 * Scene node that paints a filled rectangle in its color and size at the camera point, which the
 * tree walk has moved to the node's absolute position; setColorAndSize sets all three.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class FillRectNode extends SpriteNode {
	private int color;
	private short width;
	private short height;
	
	public final void paint(ImageLoader loader) {
	    Graphics g = loader.getGraphics2();
		g.setColor(color);
		g.fillRect(loader.getCamera().x, loader.getCamera().y, width, height);
	}
	
	public final short getWidth() {
		return width;
	}
	
	public final short getHeight() {
		return height;
	}
	
	public final void setColorAndSize(int argb, short width, short height) {
		color = argb;
		this.width = width;
		this.height = height;
	}
}
