/*
 * Grid entity whose trunk of three chained sprites slides between retracted (offsetY 0) and
 * extended (offsetY of -scrollRange pixels), in 16.16 fixed point. onEnemyInRange, from the
 * listener interface, starts the trunk extending for kind 51 and otherwise starts a ground timer.
 * advance moves the trunk, runs the timers, retracts once airTimer runs out, and fires its two
 * missiles in turn while resting with a matching timer. state is -2 at rest retracted, 1
 * extending, 2 at rest extended and -1 retracting.
 */
package unnamed;

public final class ScrollingBanner extends Entity implements Listener {

	/**
	 * Shared by all instances and set by each constructor to three trunk heights in pixels.
	 */
	private static int scrollRange;
	
	private ImageNode headSprite;
	private ImageNode rootSprite;
	private ImageNode[] trunkSprites;
	private FireEmitter emitter;
	private Missile[] needles;
	private int offsetY;
	private int nextNeedle;
	private int reloadTimer;
	private int airTimer;
	private int groundTimer;
	private byte state;
	
	public ScrollingBanner(byte row, byte col, GameSprites res) {
		super(row, col, res);
		scrollRange = GameSprites.cactusTrunkImage.getHeight() * 3;
		node = new ActionList();
		headSprite = new ImageNode(GameSprites.cactusHeadImage);
		rootSprite = new ImageNode(GameSprites.cactusRootImage);
		trunkSprites = new ImageNode[3];
		for(int i = 0; i != 3; i++) {
			trunkSprites[i] = new ImageNode(GameSprites.cactusTrunkImage);
			trunkSprites[i].visible = false;
			if(i == 0) {
				// The first trunk hangs off node at x -1; each later one sits one trunk height
				// below the previous, so moving trunk 0 moves all three and the head.
				trunkSprites[0].setPosition((short)-1, (short)0);
				SpriteNode.appendChild(trunkSprites[0], node);
			}
			else {
				trunkSprites[i].setPosition((short)0, GameSprites.cactusTrunkImage.getHeight());
				SpriteNode.appendChild(trunkSprites[i], trunkSprites[i - 1]);
			}
		}
		headSprite.setPosition((short)-7, (short)-26);
		SpriteNode.appendChild(headSprite, trunkSprites[0]);
		SpriteNode.appendChild(rootSprite, node);
		emitter = new FireEmitter(this, col * 30 << 16, row * 36 << 16, 327680, GameConstants.fieldWidth - (col * 30 << 16), 2359296, 4063232);
		needles = new Missile[2];
		nextNeedle = 0;
		for(int i = 0; i != 2; i++) {
			needles[i] = new Missile();
		}
		health = 14;
		x = col * 30 + (30 - GameSprites.cactusRootImage.getWidth()) / 2 << 16;
		y = row * 36 + 18 << 16;
		z = 0;
		width = GameSprites.cactusRootImage.getWidth() << 16;
		height = 327680;
		// Depth in 16.16 from both image heights less 5: a 20-pixel root and a 10-pixel head give
		// 25 << 16.
		depth = GameSprites.cactusRootImage.getHeight() + GameSprites.cactusHeadImage.getHeight() - 5 << 16;
		anchorY = (short)(5 - GameSprites.cactusRootImage.getHeight());
		offsetY = 0;
		state = -2;
		// The first reload wait is random, below 196608, which is 3.0.
		reloadTimer = FixedRandom.nextInt(196608);
	}

	public final byte getKind() {
		return 16;
	}

	public final void onHit(Actor other) {
	}
	
	public final void advance(int dt) {
		switch(state) {
		case -1:
			// 983040 is 15.0, so the trunk moves 15 pixels per whole unit of dt: dt 0.1 (6554)
			// moves it about 1.5 pixels.
			offsetY += FixedRandom.mulFixed(983040, dt);
			if(offsetY >= 0) {
				offsetY = 0;
				state = -2;
				depth = GameSprites.cactusRootImage.getHeight() + GameSprites.cactusHeadImage.getHeight() - 5 << 16;
			}
			break;
		case 1:
			offsetY -= FixedRandom.mulFixed(983040, dt);
			// Clamped at the extended end: 8-pixel trunks give scrollRange 24 and a limit of -(24
			// << 16).
			if(offsetY <= -(scrollRange << 16)) {
				offsetY = -(scrollRange << 16);
				state = 2;
				depth = GameSprites.cactusRootImage.getHeight() + GameSprites.cactusHeadImage.getHeight() - 5 << 16;
			}
			break;
		}
		if(state != 0) {
			depth = (GameSprites.cactusRootImage.getHeight() + GameSprites.cactusHeadImage.getHeight() - 5 << 16) + offsetY;
		}
		// Trunk 0 is placed at offsetY rounded to whole pixels.
		trunkSprites[0].y = FixedRandom.fixedRound(offsetY);
		// airTimer is reduced twice per advance, so it runs out twice as fast as groundTimer.
		airTimer -= dt;
		if(airTimer <= 0) {
			airTimer = 0;
			setDirection(false);
		}
		groundTimer -= dt;
		if(groundTimer <= 0) {
			groundTimer = 0;
		}
		reloadTimer -= dt;
		if(reloadTimer < 0) reloadTimer = 0;
		// Fires only while at rest and the timer fits that rest: retracted while groundTimer runs,
		// or extended while airTimer runs.
		if(reloadTimer == 0 && ((state == -2 && groundTimer != 0) || (state == 2 && airTimer != 0))) {
			reloadTimer = 0;
			// The needle launches only when the trunk is exactly at either end pixel; otherwise
			// reloadTimer stays 0 and the next advance tries again.
			if(trunkSprites[0].y == 0 || trunkSprites[0].y == -scrollRange) {
				needles[nextNeedle].start(null, x + (GameSprites.cactusRootImage.getWidth() << 16), y + 196608,
					GameSprites.cactusRootImage.getHeight() - 5 - (short)headSprite.positionIn(node) - 13 << 16, 4718592, 0, (byte)3);
				// The extended trunk adds the needle to layer 5 and the retracted one to layer
				// 1.
				GameConstants.actors.add(needles[nextNeedle], trunkSprites[0].y == -scrollRange ? 5 : 1);
				// The two missiles are used in turn: 0, 1, 0 and so on.
				if(++nextNeedle == 2) nextNeedle = 0;
				reloadTimer = 196608;
			}
		}
		airTimer -= dt;
		if(airTimer < 0) {
			airTimer = 0;
		}
		// Counts the 8-pixel steps of extension that have started: y -13 gives 13 >> 3 = 1, and
		// -13 & 7 = 3 adds one, so two trunks show.
		int trunksShown = -trunkSprites[0].y >> 3;
		if((trunkSprites[0].y & 7) != 0) trunksShown++;
		for(int i = 0; i != 3; i++) {
			trunkSprites[i].visible = i < trunksShown;
		}
    }
	
	public final void onEnemyInRange(Object enemy) {
		// Once health drops to zero, any enemy ends the emitter instead of being handled by
		// kind.
		if(health <= 0) {
		    emitter.end();
		} else {
			switch(((TypedEvent)enemy).getKind()) {
			// Kind 51 starts airTimer for half a time unit and extends the trunk; every other kind
			// only starts groundTimer.
			case 51:
				airTimer = 32768;
			    setDirection(true);
			    break;
			default:
				groundTimer = 32768;
				break;
			}
		}
	}
	
	public final FireEmitter getEmitter() {
        return emitter;
    }
	
	/**
	 * Opening moves to state 1 from either negative state, reversing a retraction; closing moves
	 * to state -1 from either positive state.
	 */
	private void setDirection(boolean opening) {
		if(opening) {
			if(state < 0) state = 1;
		}
		else {
			if(state > 0) state = -1;
		}
	}
}
