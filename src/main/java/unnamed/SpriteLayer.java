package unnamed;

public final class SpriteLayer extends SpriteNode
{
	private ActionList content;
	private ClipRectNode clipRestore;
	private short width, height;
	
	public SpriteLayer()
	{
		content = new ActionList();
		clipRestore = new ClipRectNode(this);
		SpriteNode.appendChild(content, this);
		SpriteNode.appendChild(clipRestore, this);
	}
	
	public final void paint(ImageLoader loader)
	{		
		long clip = loader.packClip();
		GridPoint camera = loader.getCamera();
		short clipX, clipY, visibleWidth, visibleHeight;
		short clipLeft, clipTop, clipWidth, clipHeight, clipRight, clipBottom;
		short left, top, right, bottom;
		
		// The clip long packs four 16-bit fields, high to low: left, top, width, height; each is
		// cut back to a short.
		clipLeft = (short)(clip>>>48);
		clipTop = (short)((clip>>>32)&0xFFFF);
		clipWidth = (short)((clip>>>16)&0xFFFF);
		clipHeight = (short)((clip)&0xFFFF);
		
		left = camera.x;
		top = camera.y;
		right = (short)(camera.x + width - 1);
		bottom = (short)(camera.y + height - 1);
		
		// Right and bottom edges are inclusive, so a width of 10 starting at 0 ends at 9.
		clipRight = (short)(clipLeft + clipWidth - 1);
		clipBottom = (short)(clipTop + clipHeight - 1);
		
		// check to see whether the two intersect
		if(!(clipLeft > right || clipTop > bottom || left > clipRight || top > clipBottom))
		{
			// get the clip rectangle
			clipX = (short)Math.max(camera.x, clipLeft);
			clipY = (short)Math.max(camera.y, clipTop);
			// Uses exclusive edges here, so the visible size is the overlap length: camera at 0
			// width 100, clip 40..139 gives 100-40 = 60.
			visibleWidth = (short)(Math.min(camera.x + width, clipLeft + clipWidth) - clipX);
			visibleHeight = (short)(Math.min(camera.y + height, clipTop + clipHeight) - clipY);
		}
		else
		{
			// No overlap means an empty clip rectangle rather than a negative size.
			clipX = clipY = visibleWidth = visibleHeight = 0;
		}
		
		loader.setClip(clipX, clipY, visibleWidth, visibleHeight);
		// clipRestore always gets the full clip rectangle, not the intersected one.
		ClipRectNode.setBounds(clipRestore, clipLeft, clipTop, clipWidth, clipHeight);
	}
	
	public final short getWidth() { return width; }
	public final short getHeight() { return height; }
	
	public final void setView(short x, short y, short width, short height)
	{
		// content is offset by the negated view origin so drawing at (x, y) lands at
		// the layer's top-left.
		content.x = (short)-x;
		content.y = (short)-y;
		this.width = width;
		this.height = height;
	}
	
	public final SpriteNode getContent()
	{
		return content;
	}
}
