/*
 * Runs as a game-flow task that finishes building a stage's playing screen after the stage loader
 * is done. begin arms the task, and the first step shows the loading intro and starts run on a new
 * thread. run builds the card bar, wall strip, back image and optional shovel, and loads sprite
 * images, then raises the volatile loaded flag. step keeps animating the intro until loaded is set
 * and the minimum intro time has run out. It then removes the intro, moves the actor root under
 * the lawn view, adds the fire emitter and lane guards, and reports next state 0.
 */
package unnamed;

import com.game.gameflow.Task;
import java.io.IOException;

/**
 * Builds gameplay resources for a prepared stage after the stage loader has
 * finished reading the stage data.
 */
public final class BoardLoader
implements Task, Runnable
{

	/**
	 * Create a new instance of BoardLoader.
	 */
	public BoardLoader(GameConstants game, StageController controller)
	{
		this.game = game;
		this.controller = controller;
	}

	/**
	 * Loads and builds the gameplay resources for the stage.
	 */
	public void run()
	{
		game.sunCount = 50;

		game.cards = new Cell(game);

		GameImage[] boxFrames = null;
		try
		{
			boxFrames =
				game.imageLoader.loadFrames(
					"/plantbox.png",
					(short)42,
					(short)34
				);
		}
		catch (IOException e) { }

		game.cardBar = new ActionList();
		SpriteNode.appendChild(game.cardBar, game.tree.getLayer(12));

		// boxFrames is null if plantbox.png fails to load, and the index here would then throw.
		SpriteNode sunBox = new ImageNode(boxFrames[0]);
		sunBox.x = 0;
		sunBox.y = 0;

		SpriteNode.appendChild(sunBox, game.cardBar);

		short slotX = 0;

		// The strip shows at most screenWidth - 45 pixels of the 42-pixel slots; with screenWidth
		// 240 and plantCount 6 it is min(195, 252) = 195.
		game.cardStripWidth = (short)Math.min(game.screenWidth - 45, (game.plantCount * 42));

		game.cardStrip = new Panel();
		SpriteNode.appendChild(game.cardStrip, game.cardBar);

		byte slotCount = game.saveData.slotCount;
		for (int i = 0; i != slotCount; ++i)
		{
			SpriteNode slotNode = new ImageNode(boxFrames[1]);
			slotNode.x = slotX;
			slotNode.y = 0;

			SpriteNode.appendChild(slotNode, game.cardStrip.getContent());

			// Slots are spaced by 42, the frame width passed to loadFrames.
			slotX += 42;

			// Empty slots are drawn up to slotCount, but only the first plantCount slots get a
			// card and a price display.
			if (i < game.plantCount)
			{
				SpriteNode card = game.cards.slotNodes[i];
				card.x = 1;
				card.y = 4;

				SpriteNode.appendChild(card, slotNode);

				ScoreDisplay priceDisplay =
					new ScoreDisplay(3, (byte)2);

				priceDisplay.setPosition((short)13, (short)15);
				priceDisplay.setValue(game.cards.slotPrices[i]);

				SpriteNode.appendChild(priceDisplay, card);
			}
		}

		SpriteNode stripEnd = new ImageNode(boxFrames[2]);

		// The end cap sits after the 42-pixel sun box plus the visible strip; a strip width of 195
		// puts it at x 237.
		stripEnd.x = (short)(42 + game.cardStripWidth);
		stripEnd.y = 0;

		SpriteNode.appendChild(stripEnd, game.cardBar);

		game.sunCounter = new ScoreDisplay(4, (byte)1);
		game.sunCounter.setPosition((short)3, (short)23);

		SpriteNode.appendChild(game.sunCounter, game.cardBar);

		game.cardCursor = new ImageNode(game.cursorImage);
		game.cardCursor.visible = false;

		SpriteNode.appendChild(game.cardCursor, game.cardStrip.getContent());

		SpriteNode cursor =
			(!game.touchMode ? game.cardCursor : null);

		// Touch mode passes no cursor, a zero fixed-point value and false. Otherwise the card
		// cursor, 6.0 in 16.16 fixed point, and true are passed.
		if (game.touchMode)
		{
			game.cardStrip.setLayout(
				game.cardStripWidth,
				(short)34,
				(short)0,
				(short)0,
				(short)(game.plantCount * 42),
				(short)34,
				(short)(game.cardStripWidth >> 2),
				(short)0,
				(short)(game.cardStripWidth >> 1),
				(short)0,
				0,
				(byte)0,
				null,
				false
			);
		}
		else
		{
			game.cardStrip.setLayout(
				game.cardStripWidth,
				(short)34,
				(short)0,
				(short)0,
				(short)(game.plantCount * 42),
				(short)34,
				(short)(game.cardStripWidth >> 2),
				(short)0,
				(short)(game.cardStripWidth >> 1),
				(short)0,
				((1 << 16) * 6),
				(byte)2,
				cursor,
				true
			);
		}

		// Places the strip just right of the 42-pixel sun box.
		game.cardStrip.setPosition((short)42, (short)0);

		try
		{
			game.quickPickPanel = new ImageNode(game.imageLoader.loadImage("/shortcut.png"));
			game.quickPickPanel.setPosition((short)-4, (short)-5);
			SpriteNode.appendChild(game.quickPickPanel, game.lawnCursor);
		}
		catch (IOException e) { }

		Board wallBoard = new Board();

		GameImage[] wallFrames = null;
		try
		{
			wallFrames = new GameImage[1];
			wallFrames[0] =
				game.imageLoader.loadImage(game.wallImages[game.wallColor]);
		}
		catch (IOException e) { }

		short width;

		// On screens wider than 270 the wall spans the screen; otherwise it spans the lawn at 30
		// pixels per column.
		if (game.screenWidth > 270)
		{
			width = game.screenWidth;
		}
		else
		{
			width = (short)(30 * game.columnCount);
		}

		// Takes width divided by frame width, plus one when that quotient is nonzero; width 300
		// with 32-pixel frames gives 9 + 1 = 10.
		short cols = (short)(width / wallFrames[0].getWidth());
		if ((width / wallFrames[0].getWidth()) != 0)
		{
			++cols;
		}

		// Same count for the 46-pixel band; 16-pixel frames give 2 + 1 = 3 rows.
		short rows = (short)(46 / wallFrames[0].getHeight());
		if ((46 / wallFrames[0].getHeight()) != 0)
		{
			++rows;
		}

		// The zeroed tile array makes every cell show the single wall frame.
		wallBoard.setTiles(wallFrames, new byte[(cols) * (rows)], cols, rows);

		SpriteNode.appendChild(wallBoard, game.tree.getLayer(0));

		game.progressBar.active = false;

		try
		{
			ImageNode backImage = new ImageNode(
				game.imageLoader.loadImage("/back.png")
			);

			// Centres the image vertically in the bottom 16 pixels; a height of 10 gives y =
			// screenHeight - 13.
			backImage.setPosition(
				(short)4,
				(short)(game.screenHeight - 16 + (16 - backImage.getHeight()) / 2)
			);

			SpriteNode.appendChild(backImage, game.tree.getLayer(12));
		}
		catch (IOException e) { }

		game.laneMarkers = new LaneMarkers(game);

		if (game.touchMode)
		{
			if ((game.saveData.boughtItems & 2) != 0)
			{
				try
				{
					ImageNode shovel = new ImageNode(game.imageLoader.loadImage("/sshovel.png"));
					shovel.setPosition(
						(short)((game.screenWidth - shovel.getWidth()) >> 1),
						(short)(game.screenHeight - shovel.getHeight())
					);

					SpriteNode.appendChild(shovel, game.tree.getLayer(12));

					game.shovelButton = shovel;
				}
				catch (IOException e) { }
			}
		}

		for (int i = 0; i != game.plantCount; ++i)
		{
			GameSprites.loadKindImages(game.plantIds[i]);
		}

		// Mask 9 tests bits 1 and 8, the two items addLaneGuards checks, so kind 120 images load
		// if either is owned.
		if ((game.saveData.boughtItems & 9) != 0)
		{
			GameSprites.loadKindImages((byte)120);
		}

		game.plantPlaced = new boolean[22];
		for (int i = 0; i <= 21; ++i)
		{
			game.plantPlaced[i] = false;
		}

		Enemy.loadResources(true);

		game.script.reset();

		game.grassCutterUsed = false;
		game.toyShipUsed = false;

		// loaded is volatile and written last, so once step reads true it also sees every field
		// set above.
		loaded = true;
	}

	public final void step()
	{
		if (pendingStart)
		{
			Runtime.getRuntime().gc();

			// Minimum intro time, reduced by frameTime each step and clamped at 0 so the equality
			// test below can match.
			minIntroTime = 0x20000;

			StageLoader.showStageIntro(game.language, game.stageNumber);

			pendingStart = false;

			// run executes on its own thread while step keeps animating the intro each frame.
			new Thread(this).start();
		}

		minIntroTime -= game.frameTime;
		if (minIntroTime < 0)
		{
			minIntroTime = 0;
		}

		game.actors.update(game.frameTime);
		StageLoader.updateIntroText(game.frameTime);

		if ((loaded) && (minIntroTime == 0))
		{
			StageLoader.clearIntro();

			// clearIntro disposes the intro actors first. attachLayers then moves the actor root,
			// a new canvas group and the lawn cursor under the lawn view.
			StageLoader.attachLayers(game.lawnView.getContent(), game.lawnCursor);

			// Values are 16.16 fixed point; the height is (laneCount * 36) << 16, so 5 lanes give
			// 180 << 16.
			game.actors.add(
				new FireEmitter(
					controller,
					-(60 << 16),
					0,
					0,
					30 << 16,
					(game.laneCount) * (36) << 16,
					1 << 24
				),
				6
			);

			addLaneGuards();

			Runtime.getRuntime().gc();

			finished = true;
		}
	}

	public final void begin()
	{
		finished = false;
		loaded = false;

		// Makes the next step start the intro and the loader thread.
		pendingStart = true;
	}

	public final boolean isDone()
	{
		return finished;
	}

	public final byte nextState()
	{
		if (finished)
		{
			return 0;
		}

		return -1;
	}

	/**
	 * Adds a lane guard to each lane of the matching type when its item
	 * has been bought (boughtItems).
	 */
	private void addLaneGuards()
	{
		if ((game.saveData.boughtItems & 1) != 0)
		{
			// laneY starts at 21.0 and rises by 36.0 per lane: lane 0 at 21, lane 1 at 57, lane 2
			// at 93.
			int laneY = (1 << 16) * 21;
			for (int lane = 0; lane != game.laneCount; ++lane)
			{
				if (game.script.getLaneType(lane) == 0)
				{
					game.actors.add(
						new Zombie(
							game,
							-((1 << 16) * 10),
							laneY,
							(byte)0
						),
						1
					);
				}

				laneY += (1 << 16) * 36;
			}
		}

		// The second guard kind also requires stage 13 or later and goes on lanes of type 1,
		// starting further left at x -26.
		if (
				((game.saveData.boughtItems & 8) != 0)
				&&
				(game.stageNumber >= 13)
			)
		{
			int laneY = (1 << 16) * 21;
			for (int lane = 0; lane != game.laneCount; ++lane)
			{
				if (game.script.getLaneType(lane) == 1)
				{
					game.actors.add(
						new Zombie(
							game,
							-((1 << 16) * 26),
							laneY,
							(byte)1
						),
						1
					);
				}

				laneY += (1 << 16) * 36;
			}
		}
	}

	/** The controller passed to the fire emitter. */
	private StageController controller;

	/** The owning game instance. */
	private GameConstants game;

	/** Minimum time left before the intro may be removed. */
	private int minIntroTime;

	/** Whether the state has completed its work. */
	private boolean finished;

	/** Whether asynchronous loading has completed. */
	private volatile boolean loaded;

	/** Whether the next step has to start loading. */
	private boolean pendingStart;
}
