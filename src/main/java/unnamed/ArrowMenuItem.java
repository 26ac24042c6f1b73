package unnamed;

public abstract class ArrowMenuItem extends Entity {
	/**
	 * Per-frame offsets for the bobbing sprite; they must cover every frame index the animator
	 * gives (0 to 3).
	 */
	private static final short[] DX;
	private static final short[] DY;
	
	protected SpriteNode sprite;
	protected SpriteNode pivot;
	private Animation animator;
	private short baseX;
	private short baseY;
	
	static {
		DX = new short[]{0, -3, 0, 2};
		DY = new short[]{0, 2, 0, 1};
	}
	
	protected ArrowMenuItem(byte prop, byte row, GameSprites res) {
		super(prop, row, res);
	}
	
	public final void advance(int dt) {
		animator.advance(dt);
		int frame = animator.getCurrentFrame();
		sprite.setPosition((short)(baseX + DX[frame]), (short)(baseY + DY[frame]));
		onFrame(dt);
	}
	
	protected abstract void onFrame(int dt);
	
	protected final void setBase(short x, short y) {
		// The sprite must already be set, since its position is written here.
		pivot = new ImageNode(GameSprites.leafImage);
		animator = new Animation(GameSprites.leafTrunkFrames);
		animator.configure(0, 0, 3, 500, 0);
		sprite.x = baseX = x;
		sprite.y = baseY = y;
		animator.x = 4;
		animator.y = -3 - 7;
		pivot.x = 0;
		pivot.y = 0;
		node = new ActionList();
		SpriteNode.appendChild(sprite, animator);
		SpriteNode.appendChild(animator, pivot);
		SpriteNode.appendChild(pivot, node);
		this.x = col * 30 + (30 - GameSprites.leafImage.getWidth()) / 2 << 16;
		this.y = row * 36 + 18 << 16;
		z = 0;
		width = pivot.getWidth() << 16;
		height = 327680;
		anchorY = (short)(5 - pivot.getHeight());
		((ActionList)node).height = pivot.getHeight();
	}
}
