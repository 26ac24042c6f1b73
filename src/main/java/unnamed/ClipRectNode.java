/*
 * Scene node that draws nothing itself: painting sets the loader's clip to its rectangle, which
 * setBounds writes and the width and height getters report.
 */
package unnamed;

final class ClipRectNode extends SpriteNode {
	private short left;
	private short top;
	private short width;
	private short height;
	
	public ClipRectNode(SpriteLayer owner) {
	}
	
	public final void paint(ImageLoader loader) {
	    loader.setClip(left, top, width, height);
	}
	
	public final short getWidth() {
		return width;
	}
	
	public final short getHeight() {
		return height;
	}
	
	static void setBounds(ClipRectNode node, short left, short top, short width, short height) {
		node.left = left;
		node.top = top;
		node.width = width;
		node.height = height;
	}
}
