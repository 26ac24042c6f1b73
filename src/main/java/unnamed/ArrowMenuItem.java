/*
 * Abstract grid entity whose head sways on a looping stem animation. buildStem builds the leaves
 * and the stem, nests head inside stem, stem inside leaves and leaves inside node, and places the
 * entity in its 30-by-36 cell in 16.16 fixed point. Each advance steps the stem, moves the head to
 * its rest point plus the current frame's sway offsets, then calls onFrame.
 */
package unnamed;

public abstract class ArrowMenuItem extends Entity {
	/**
	 * Per-frame offsets for the swaying head; they must cover every frame index the stem
	 * gives (0 to 3).
	 */
	private static final short[] SWAY_DX;
	private static final short[] SWAY_DY;
	
	protected SpriteNode head;
	protected SpriteNode leaves;
	private Animation stem;
	private short headRestX;
	private short headRestY;
	
	static {
		SWAY_DX = new short[]{0, -3, 0, 2};
		SWAY_DY = new short[]{0, 2, 0, 1};
	}
	
	protected ArrowMenuItem(byte row, byte col, GameSprites res) {
		super(row, col, res);
	}
	
	public final void advance(int dt) {
		stem.advance(dt);
		int frame = stem.getCurrentFrame();
		head.setPosition((short)(headRestX + SWAY_DX[frame]), (short)(headRestY + SWAY_DY[frame]));
		onFrame(dt);
	}
	
	protected abstract void onFrame(int dt);
	
	protected final void buildStem(short headX, short headY) {
		// The head must already be set, since its position is written here.
		leaves = new ImageNode(GameSprites.leafImage);
		stem = new Animation(GameSprites.leafTrunkFrames);
		stem.configure(0, 0, 3, 500, 0);
		head.x = headRestX = headX;
		head.y = headRestY = headY;
		stem.x = 4;
		stem.y = -3 - 7;
		leaves.x = 0;
		leaves.y = 0;
		node = new ActionList();
		SpriteNode.appendChild(head, stem);
		SpriteNode.appendChild(stem, leaves);
		SpriteNode.appendChild(leaves, node);
		// The shift binds last, so the whole centered x becomes 16.16: col 2 with a 20-pixel-wide
		// leaf image gives (60 + 5) << 16.
		this.x = col * 30 + (30 - GameSprites.leafImage.getWidth()) / 2 << 16;
		this.y = row * 36 + 18 << 16;
		z = 0;
		width = leaves.getWidth() << 16;
		height = 327680;
		anchorY = (short)(5 - leaves.getHeight());
		((ActionList)node).height = leaves.getHeight();
	}
}
