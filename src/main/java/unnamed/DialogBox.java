/*
 * Builds a hidden, framed box from border tiles plus a title label; loadTiles(true) must have
 * filled dialogTiles before any box is built. The constructor rounds the requested size down to
 * whole 8 by 16 pixel tiles, with a minimum of two tiles each way. It then adds corners, top and
 * bottom edges, side edges and the label as children.
 */
package unnamed;

import java.io.IOException;

public final class DialogBox extends SpriteNode {
    private static final byte titleColors[] = new byte[] {
        (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0x00, (byte)0x00
    };
    
    public static GameImage dialogTiles[] = null;
    
    private short columns;
    private short rows;
    private short width;
    private short height;
    
    public DialogBox(String text, short width, short height) {
        // A request of 45 by 40 gives 40 by 32, which is 5 columns and 2 rows: three top and three
        // bottom edge tiles, and no side tiles.
        this.width = (short)((width >> 3) << 3);
        this.height = (short)((height >> 4) << 4);
        if(this.width < (8 << 1)) {
            this.width = (8 << 1);
        }
        if(this.height < (16 << 1)) {
            this.height = (16 << 1);
        }
        columns = (short)(this.width >> 3);
        rows = (short)(this.height >> 4);
        ImageNode frame;
        int remaining;
        short x, y;
        // Tile frames 0, 2, 5 and 7 are the corners, 1 and 6 the top and bottom edges, and 3 and 4
        // the left and right edges.
        appendChild(frame = new ImageNode(dialogTiles[0]), this);
        frame = new ImageNode(dialogTiles[2]);
        frame.setPosition((short)(this.width - 8), (short)0);
        appendChild(frame, this);
        frame = new ImageNode(dialogTiles[5]);
        frame.setPosition((short)0, (short)(this.height - 16));
        appendChild(frame, this);
        frame = new ImageNode(dialogTiles[7]);
        frame.setPosition((short)(this.width - 8), (short)(this.height - 16));
        appendChild(frame, this);
        // The minimum sizes keep columns and rows at 2 or more, so these countdown loops end.
        remaining = columns - 2;
        x = 8; y = (short)(this.height - 16);
        while(remaining != 0) {
            frame = new ImageNode(dialogTiles[1]);
            frame.setPosition(x, (short)0);
            appendChild(frame, this);
            frame = new ImageNode(dialogTiles[6]);
            frame.setPosition(x, y);
            appendChild(frame, this);
            x += 8;
            --remaining;
        }
        remaining = rows - 2;
        x = (short)(this.width - 8); y = 16;
        while(remaining != 0) {
            frame = new ImageNode(dialogTiles[3]);
            frame.setPosition((short)0, y);
            appendChild(frame, this);
            frame = new ImageNode(dialogTiles[4]);
            frame.setPosition(x, y);
            appendChild(frame, this);
            y += 16;
            --remaining;
        }
        Label lbl = new Label();
        lbl.setText(GameConstants.font, text, titleColors, 16, this.width, (short)0, false);
        appendChild(lbl, this);
        visible = false;
    }
    
    public final void paint(ImageLoader gfx) {}
    
    public final short getWidth() {
        return width;
    }
    
    public final short getHeight() {
        return height;
    }
    
    public static void loadTiles(boolean load) {
        if(load) {
            if(dialogTiles != null) {
                return;
            }
            try {
                // A repeated load is skipped while tiles are held; a read error is swallowed and
                // leaves dialogTiles null.
                dialogTiles = GameConstants.imageLoader.loadFrames("/dialgbox.png", (short)8, (short)16);
            }
            catch(IOException e) {}
        }
        else {
            dialogTiles = null;
        }
    }
}
