package unnamed;

/**
 * A plant entity whose trunk slides between resting at 0 (state -2) and fully extended at
 * -scrollRange (state 2); states -1 and 1 are the moves in between.
 */
public final class ScrollingBanner extends Entity implements Listener {

	private static int scrollRange;
	
	private ImageNode titleSprite;
	private ImageNode footerSprite;
	private ImageNode[] barSprites;
	private FireEmitter stage;
	private Missile[] particles;
	private int offsetY;
	private int spawnIndex;
	private int spawnTimer;
	private int hideTimer;
	private int showTimer;
	private byte state;
	
	public ScrollingBanner(byte row, byte col, GameSprites res) {
		super(row, col, res);
		scrollRange = GameSprites.cactusTrunkImage.getHeight() * 3;
		node = new ActionList();
		titleSprite = new ImageNode(GameSprites.cactusHeadImage);
		footerSprite = new ImageNode(GameSprites.cactusRootImage);
		barSprites = new ImageNode[3];
		for(int i = 0; i != 3; i++) {
			barSprites[i] = new ImageNode(GameSprites.cactusTrunkImage);
			barSprites[i].visible = false;
			if(i == 0) {
				barSprites[0].setPosition((short)-1, (short)0);
				SpriteNode.appendChild(barSprites[0], node);
			}
			else {
				barSprites[i].setPosition((short)0, GameSprites.cactusTrunkImage.getHeight());
				SpriteNode.appendChild(barSprites[i], barSprites[i - 1]);
			}
		}
		titleSprite.setPosition((short)-7, (short)-26);
		SpriteNode.appendChild(titleSprite, barSprites[0]);
		SpriteNode.appendChild(footerSprite, node);
		// Coordinates are 16.16 fixed point on a 30x36 cell grid.
		stage = new FireEmitter(this, col * 30 << 16, row * 36 << 16, 327680, GameConstants.fieldWidth - (col * 30 << 16), 2359296, 4063232);
		particles = new Missile[2];
		spawnIndex = 0;
		for(int i = 0; i != 2; i++) {
			particles[i] = new Missile();
		}
		health = 14;
		x = col * 30 + (30 - GameSprites.cactusRootImage.getWidth()) / 2 << 16;
		y = row * 36 + 18 << 16;
		z = 0;
		width = GameSprites.cactusRootImage.getWidth() << 16;
		height = 327680;
		depth = GameSprites.cactusRootImage.getHeight() + GameSprites.cactusHeadImage.getHeight() - 5 << 16;
		anchorY = (short)(5 - GameSprites.cactusRootImage.getHeight());
		offsetY = 0;
		state = -2;
		// A random start delay below 3.0 staggers the first shots.
		spawnTimer = FixedRandom.nextInt(196608);
	}

	public final byte getKind() {
		return 16;
	}

	public final void onHit(Actor other) {
	}
	
	public final void advance(int dt) {
		switch(state) {
		case -1:
			// The trunk moves at 15 units per unit of dt, in fixed point.
			offsetY += FixedRandom.mulFixed(983040, dt);
			if(offsetY >= 0) {
				offsetY = 0;
				state = -2;
				depth = GameSprites.cactusRootImage.getHeight() + GameSprites.cactusHeadImage.getHeight() - 5 << 16;
			}
			break;
		case 1:
			offsetY -= FixedRandom.mulFixed(983040, dt);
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
		barSprites[0].y = FixedRandom.fixedRound(offsetY);
		// hideTimer is reduced twice per advance, so it runs out twice as fast as showTimer.
		hideTimer -= dt;
		if(hideTimer <= 0) {
			hideTimer = 0;
			setDirection(false);
		}
		showTimer -= dt;
		if(showTimer <= 0) {
			showTimer = 0;
		}
		spawnTimer -= dt;
		if(spawnTimer < 0) spawnTimer = 0;
		// Fires only while at rest and the timer fits that rest: retracted after a show event, or
		// extended after a hide event.
		if(spawnTimer == 0 && ((state == -2 && showTimer != 0) || (state == 2 && hideTimer != 0))) {
			spawnTimer = 0;
			if(barSprites[0].y == 0 || barSprites[0].y == -scrollRange) {
				particles[spawnIndex].start(null, x + (GameSprites.cactusRootImage.getWidth() << 16), y + 196608,
					GameSprites.cactusRootImage.getHeight() - 5 - (short)titleSprite.positionIn(node) - 13 << 16, 4718592, 0, (byte)3);
				// The extended trunk adds the particle to layer 5 and the retracted one to layer
				// 1.
				GameConstants.actors.add(particles[spawnIndex], barSprites[0].y == -scrollRange ? 5 : 1);
				if(++spawnIndex == 2) spawnIndex = 0;
				spawnTimer = 196608;
			}
		}
		hideTimer -= dt;
		if(hideTimer < 0) {
			hideTimer = 0;
		}
		// Visible trunk segments are offsetY divided by 8, rounded up.
		int num = -barSprites[0].y >> 3;
		if((barSprites[0].y & 7) != 0) num++;
		for(int i = 0; i != 3; i++) {
			barSprites[i].visible = i < num;
		}
    }
	
	public final void onEnemyInRange(Object cause) {
		// Once depth drops to zero, any event starts the fire stage instead of being handled by
		// kind.
		if(health <= 0) {
		    stage.end();
		} else {
			switch(((TypedEvent)cause).getKind()) {
			// Kind 51 extends the trunk for half a time unit; every other kind only starts the
			// show timer.
			case 51:
				hideTimer = 32768;
			    setDirection(true);
			    break;
			default:
				showTimer = 32768;
				break;
			}
		}
	}
	
	public final FireEmitter getStage() {
        return stage;
    }
	
	/**
	 * Only a trunk at rest or moving the other way changes direction.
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
