package unnamed;

final class ClipRectNode extends SpriteNode {
	private short left;
	private short top;
	private short right;
	private short bottom;
	
	public ClipRectNode(SpriteLayer owner) {
	}
	
	public final void paint(ImageLoader r) {
	    // The right and bottom values go to setClip, which takes a width and height.
	    r.setClip(left, top, right, bottom);
	}
	
	public final short getWidth() {
		return right;
	}
	
	public final short getHeight() {
		return bottom;
	}
	
	static void setBounds(ClipRectNode mask, short left, short top, short right, short bottom) {
		mask.left = left;
		mask.top = top;
		mask.right = right;
		mask.bottom = bottom;
	}
}
