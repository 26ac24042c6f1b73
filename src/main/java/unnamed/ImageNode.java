package unnamed;

/**
 * This class represents an image node.
 */
public final class ImageNode
extends SpriteNode
{

	/**
	 * Create a new instance of ImageNode.
	 */
	public ImageNode(GameImage image)
	{
		this.image = image;
	}

	public final void paint(ImageLoader loader)
	{
		loader.draw(image);
	}

	/**
	 * Size always comes from the current image, so it changes after setImage.
	 */
	public final short getWidth()
	{
		return image.getWidth();
	}

	public final short getHeight()
	{
		return image.getHeight();
	}

	/**
	 * Sets the image of this image node.
	 */
	public final void setImage(GameImage image)
	{
		this.image = image;
	}

	/** The image of this image node. */
	private GameImage image;
}
