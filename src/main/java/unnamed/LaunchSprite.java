/*
 * An entity standing in one grid cell that waits for an enemy of kind 50 to come within reach. It
 * then plays a wind-up animation, rises while drifting toward that enemy and falls back. Where it
 * lands it spawns a Shot, and it removes itself one time unit later. phase steps from 0 to 4
 * through advance and onEnemyInRange, and positions use 16.16 fixed point.
 */
package unnamed;

public final class LaunchSprite extends Entity implements Listener
{
	private FireEmitter emitter;
	private TypedEvent target;
	private int removeTimer;
	private int approachTimer;
	private byte phase;
	
	public LaunchSprite(byte row, byte column, GameSprites sprites) {
		super(row, column, sprites);
		Animation anim;
		(anim = new Animation(GameSprites.splashImages)).configure(
				1, 0, 1, 2000, 0);
		this.node = anim;
		// Centres the sprite in a 30-pixel column: column 2 with a 20-pixel-wide sprite gives 60 +
		// 5 = 65 before the shift.
		this.x = (column * 30 + (30 - GameSprites.splashImages[0].getWidth()) / 2) << 16;
		this.y = (row * 36 + 18) << 16;
		this.width = GameSprites.splashImages[0].getWidth() << 16;
		this.height = 3 << 16;
		this.depth = (GameSprites.splashImages[0].getHeight() - 3) << 16;
		this.anchorY = (short)(3 - GameSprites.splashImages[0].getHeight());
		this.health = 12;
		this.emitter = new FireEmitter(this, x + width, row * 36 << 16, 2 << 16,
				Math.min(0x3c << 16, GameConstants.fieldWidth - (x + width)), 0x24 << 16, 0x26 << 16);
	}
	
	public final byte getKind() {
		return 19;
	}
	
	public final boolean canBeHitBy(Actor caller) {
		// The sprite can be hit only before it rises, in phases 0 and 1.
		if(phase < 2) return super.canBeHitBy(caller);
		return false;
	}
	
	public final void onHit(Actor other) {
	}
	
	public final void advance(int delta) {
		switch(phase) {
		case 1: {
			if(!((Animation)this.node).isPlaying()) {
				phase = 2;
				Animation anim;
				(anim = (Animation)this.node).setFrame(1);
				anim.configure(7, 1, 3, 300, 2);
				approachTimer = 1 << 16;
			}
			break;
		}
		case 2:
			// z climbs at 200 units per unit of delta, capped at 50, and phase 3 begins on the
			// next call after the cap is reached.
			if(z == 0x32 << 16) {
				phase = 3;
			} else {
				z += FixedRandom.mulFixed(delta, 0xc8 << 16);
				if(z > 0x32 << 16) z = 0x32 << 16;
			}
			break;
		
		case 3:
			if(z == 0) {
				phase = 4;
				removeTimer = 1 << 16;
				Animation anim;
				(anim = (Animation)this.node).setFrame(1);
				anim.configure(5, 1, 3, 300, 2);
				Shot shot;
				(shot = new Shot()).init(x, y, z, width, height, depth, (short)100, (byte)0, (byte)-128);
				GameConstants.actors.add(shot, 6);
			} else {
				z -= FixedRandom.mulFixed(delta, 0xc8 << 16);
				if(z < 0) z = 0;
			}
			break;
		
		case 4:
		{
			if((removeTimer -= delta) <= 0) {
				kill();
			}
		}}
		
		// While charging or discharging, x eases toward the target for as long as approachTimer stays
		// positive; the last step takes only the time that is left and ends on the target.
		if(phase != 2 && phase != 3 || approachTimer <= 0)
			return;
		if(delta > approachTimer) delta = approachTimer;
		approachTimer -= delta;
		
		int approachSpeed;
		// Aims at the target's centre, or, for kind 50, at the centre of the part beyond its first
		// 20 pixels.
		if(((Body)target).getKind() != 50) {
			approachSpeed = FixedRandom.divFixed(
					target.x - x + (target.width >> 1),
					approachTimer + delta);
		} else {
			approachSpeed = FixedRandom.divFixed(
					target.x - x + (0x14 << 16) + ((target.width - (0x14 << 16)) >> 1),
					approachTimer + delta);
		}
		x += FixedRandom.mulFixed(delta, approachSpeed);
	}
	
	public final void onEnemyInRange(Object other) {
		TypedEvent event;
		// The target is in range when its x plus 20 is at most 45 pixels ahead of this sprite's x.
		if(((Body)(event = (TypedEvent)other)).getKind() == 50 && event.x - x + (0x14 << 16) <= (0x2d << 16)) {
			target = (TypedEvent)other;
			emitter.end();
			phase = 1;
			Animation anim;
			(anim = (Animation)this.node).setFrame(1);
			anim.configure(5, 1, 3, 300, 2);
		}
	}

	public final FireEmitter getEmitter() {
		return emitter;
	}
}
