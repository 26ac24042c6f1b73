package unnamed;

/**
 * Size in pixels of something that can be drawn.
 */
public interface Dimensioned
{
    short getWidth();
    short getHeight();
}
