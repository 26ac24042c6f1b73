package unnamed;

/**
 * This class represents an image node.
 */
public final class ImageNode
extends Entity2
{

	/**
	 * Create a new instance of ImageNode.
	 */
	public ImageNode(Dimensioned image)
	{
		this.image = image;
	}

	public final void render(ImageLoader target)
	{
		target.drawImage(image);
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
	public final void setImage(Dimensioned image)
	{
		this.image = image;
	}

	/** The image of this image node. */
	private Dimensioned image;
}
