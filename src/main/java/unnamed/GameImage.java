/*
 * Width and height in pixels of a drawable image, as shorts.
 */
package unnamed;

public interface GameImage
{
    short getWidth();
    short getHeight();
}
