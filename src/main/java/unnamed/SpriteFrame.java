package unnamed;

import java.io.IOException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 *	A class storing a region height and width on an image/texture.
 */
final class SpriteFrame implements GameImage {
	
	/**
	 *	The image representing this region. 
	 */
	private Image image;
	
	/**
	 *	The region coordinates and size for {@link #image}
	 */
	private short srcX, srcY, width, height;
	
	/**
	 *	The transform to be applied to the image when drawing.
	 */
	private int transform;
	
	/**
	 *	Constructs a SpriteFrame covering the whole image loaded from the given resource.
	 */
	public SpriteFrame(String filename) throws IOException {
		Image image = Image.createImage(filename);
		setRegion(image, (short) 0, (short) 0, (short) image.getWidth(), (short) image.getHeight(), Sprite.TRANS_NONE);
	}
	
	/**
	 *	Constructs a SpriteFrame with the specified region dimensions 
	 *  from a referenced SpriteFrame.
	 */
	public SpriteFrame(
		final SpriteFrame src,
		short sx, short sy,
		final short w, final short h,
		int rotation, byte facing
	) { 
		boolean flip = false;
		
		//facing bit 1 mirrors, bit 2 mirrors and turns by 180 degrees, both bits together only turn by 180 degrees
		if(facing != 0) {
			if((facing & 3) == 3) {
				// Rotation is in 16.16 degrees, so 180 * 65536 means 180 degrees.
				rotation += 180 * 65536;
			} else {
				if((facing & 2) != 0) rotation += 180 * 65536;
				flip = true;
			}
		}
		
		//split the source's transform into srcMirrored and srcRotation, and combine them with the requested ones
		if(src.transform != Sprite.TRANS_NONE) {
			boolean srcMirrored = false;
			int srcRotation = 0;
			switch(src.transform) {
			case Sprite.TRANS_MIRROR_ROT180: 
				srcMirrored = true; srcRotation = 180 * 65536; 
				break;
			case Sprite.TRANS_MIRROR: 
				srcMirrored = true; 
				break;
			case Sprite.TRANS_ROT180: 
				srcRotation = 180 * 65536; 
				break;
			case Sprite.TRANS_MIRROR_ROT270: 
				srcMirrored = true; srcRotation = 90 * 65536; 
				break;
			case Sprite.TRANS_MIRROR_ROT90: 
				srcMirrored = true; 
			case Sprite.TRANS_ROT90: 
				srcRotation = 270 * 65536; 
				break;
			case Sprite.TRANS_ROT270: 
				srcRotation = 90 * 65536; 
				break;
			default: break;
			}
			
			// This XOR combines srcMirrored with the requested flip, so two mirrors
			// cancel out.
			flip = (srcMirrored && !flip) || (!srcMirrored && flip);
			
			// The source's own rotation is added, so the sub-frame is turned as its source is and
			// then by the requested angle.
			rotation += srcRotation;
		}
		
		//bring the angle into [0, 360)
		while(rotation >= (360 * 65536)) rotation -= (360 * 65536);
		while(rotation < 0) rotation += (360 * 65536);
		
		int newTransform = Sprite.TRANS_NONE;
		
		//convert angle and flip to newTransform
		if(flip) {
			// An angle that is not a multiple of 90 matches no case and falls back to TRANS_NONE.
			switch(rotation) {
			case 0           : newTransform = Sprite.TRANS_MIRROR; break;
			case 90 * 65536  : newTransform = Sprite.TRANS_MIRROR_ROT270; break;
			case 180 * 65536 : newTransform = Sprite.TRANS_MIRROR_ROT180; break;
			case 270 * 65536 : newTransform = Sprite.TRANS_MIRROR_ROT90; break;
			default: break;
			}
		} else {
			switch(rotation) {
			case 0	         : newTransform = Sprite.TRANS_NONE; break; 		
			case 90 * 65536  : newTransform = Sprite.TRANS_ROT270; break;
			case 180 * 65536 : newTransform = Sprite.TRANS_ROT180; break; 
			case 270 * 65536 : newTransform = Sprite.TRANS_ROT90; break;
			default: break;
			}
		}
		
		// The offsets are relative to the source region, so a sub-frame of a sub-frame points into
		// the same image.
		setRegion(src.image, (short) (sx + src.srcX), (short) (sy + src.srcY), w, h, newTransform);
	}
	
	/**
	 *	Sets all values to the corresponding user inputs.
	 */
	private void setRegion(
		final Image image, short srcX, short srcY, 
		short width, short height, int transform
	) {
		this.image 		= image;
		this.srcX 		= srcX;
		this.srcY 		= srcY;
		this.width 		= width;
		this.height 	= height;
		this.transform  = transform;
	}
	
	/**
	 *	Draws this SpriteFrame at the given coordinates.
	 */
	public final void draw(Graphics g, short x, short y) {
		// (x, y) is the top-left corner of the drawn region.
		g.drawRegion(image, srcX, srcY, width, height, transform, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public final short getWidth() { return width; }
	
	public final short getHeight() { return height; }

}
