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
	public BoardLoader(GameConstants game, StageController source)
	{
		this.game = game;
		this.source = source;
	}

	/**
	 * Loads and builds the gameplay resources for the stage.
	 */
	public void run()
	{
		game.sunCount = 50;

		game.cell = new Cell(game);

		GameImage[] images = null;
		try
		{
			images =
				game.imageLoader.loadFrames(
					"/plantbox.png",
					(short)42,
					(short)34
				);
		}
		catch (IOException e) { }

		game.gridPanel = new ActionList();
		SpriteNode.insertAfter(game.gridPanel, game.menu.getLayer(12));

		// images is null if plantbox.png fails to load, and the index here would then throw.
		SpriteNode plotBase = new ImageNode(images[0]);
		plotBase.x = 0;
		plotBase.y = 0;

		SpriteNode.insertAfter(plotBase, game.gridPanel);

		short cellX = 0;

		// Visible slot width, capped to leave 45 pixels of the screen free.
		game.spawnX = (short)Math.min(game.score - 45, (game.plantCount * 42));

		game.activeZombie = new Panel();
		SpriteNode.insertAfter(game.activeZombie, game.gridPanel);

		byte slotCount = game.plantSlot.soundOn;
		for (int i = 0; i != slotCount; ++i)
		{
			SpriteNode cellNode = new ImageNode(images[1]);
			cellNode.x = cellX;
			cellNode.y = 0;

			SpriteNode.insertAfter(cellNode, game.activeZombie.getContent());

			cellX += 42;

			// Empty cells are drawn for every unlocked slot (soundOn), but only the first
			// plantCount cells get a plant and a counter.
			if (i < game.plantCount)
			{
				SpriteNode plantNode = game.cell.slotNodes[i];
				plantNode.x = 1;
				plantNode.y = 4;

				SpriteNode.insertAfter(plantNode, cellNode);

				ScoreDisplay counter =
					new ScoreDisplay(3, (byte)2);

				counter.setPosition((short)13, (short)15);
				counter.setValue(game.cell.slotCounts[i]);

				SpriteNode.insertAfter(counter, plantNode);
			}
		}

		SpriteNode lastCell = new ImageNode(images[2]);

		lastCell.x = (short)(42 + game.spawnX);
		lastCell.y = 0;

		SpriteNode.insertAfter(lastCell, game.gridPanel);

		game.wave = new ScoreDisplay(4, (byte)1);
		game.wave.setPosition((short)3, (short)23);

		SpriteNode.insertAfter(game.wave, game.gridPanel);

		game.cardPanel = new ImageNode(game.cursorImage);
		game.cardPanel.visible = false;

		SpriteNode.insertAfter(game.cardPanel, game.activeZombie.getContent());

		SpriteNode parent =
			(!game.visible ? game.cardPanel : null);

		if (game.visible)
		{
			game.activeZombie.setLayout(
				game.spawnX,
				(short)34,
				(short)0,
				(short)0,
				(short)(game.plantCount * 42),
				(short)34,
				(short)(game.spawnX >> 2),
				(short)0,
				(short)(game.spawnX >> 1),
				(short)0,
				0,
				(byte)0,
				null,
				false
			);
		}
		else
		{
			game.activeZombie.setLayout(
				game.spawnX,
				(short)34,
				(short)0,
				(short)0,
				(short)(game.plantCount * 42),
				(short)34,
				(short)(game.spawnX >> 2),
				(short)0,
				(short)(game.spawnX >> 1),
				(short)0,
				((1 << 16) * 6),
				(byte)2,
				parent,
				true
			);
		}

		game.activeZombie.setPosition((short)42, (short)0);

		try
		{
			game.sunPanel = new ImageNode(game.imageLoader.loadImage("/shortcut.png"));
			game.sunPanel.setPosition((short)-4, (short)-5);
			SpriteNode.insertAfter(game.sunPanel, game.pointer);
		}
		catch (IOException e) { }

		Board boardTiles = new Board();

		GameImage[] tileImages = null;
		try
		{
			tileImages = new GameImage[1];
			tileImages[0] =
				game.imageLoader.loadImage(game.wallImages[game.stage]);
		}
		catch (IOException e) { }

		short width;

		if (game.score > 270)
		{
			width = game.score;
		}
		else
		{
			width = (short)(30 * game.index);
		}

		// One tile is added whenever the quotient is non-zero, so full coverage relies on that
		// extra tile even when the width divides exactly.
		short cols = (short)(width / tileImages[0].getWidth());
		if ((width / tileImages[0].getWidth()) != 0)
		{
			++cols;
		}

		short rows = (short)(46 / tileImages[0].getHeight());
		if ((46 / tileImages[0].getHeight()) != 0)
		{
			++rows;
		}

		boardTiles.setTiles(tileImages, new byte[(cols) * (rows)], cols, rows);

		SpriteNode.insertAfter(boardTiles, game.menu.getLayer(0));

		game.deck.active = false;

		try
		{
			ImageNode backImage = new ImageNode(
				game.imageLoader.loadImage("/back.png")
			);

			backImage.setPosition(
				(short)4,
				(short)(game.coins - 16 + (16 - backImage.getHeight()) / 2)
			);

			SpriteNode.insertAfter(backImage, game.menu.getLayer(12));
		}
		catch (IOException e) { }

		game.level = new LaneMarkers(game);

		if (game.visible)
		{
			if ((game.plantSlot.musicOn & 2) != 0)
			{
				try
				{
					ImageNode shovel = new ImageNode(game.imageLoader.loadImage("/sshovel.png"));
					shovel.setPosition(
						(short)((game.score - shovel.getWidth()) >> 1),
						(short)(game.coins - shovel.getHeight())
					);

					SpriteNode.insertAfter(shovel, game.menu.getLayer(12));

					game.overlay = shovel;
				}
				catch (IOException e) { }
			}
		}

		for (int i = 0; i != game.plantCount; ++i)
		{
			GameSprites.loadLevelImages(game.plantIds[i]);
		}

		if ((game.plantSlot.musicOn & 9) != 0)
		{
			GameSprites.loadLevelImages((byte)120);
		}

		// Always 22 entries, all cleared at the start of each stage.
		game.plantPlaced = new boolean[22];
		for (int i = 0; i <= 21; ++i)
		{
			game.plantPlaced[i] = false;
		}

		Enemy.loadResources(true);

		game.sun.reset();

		game.hasShovel = false;
		game.hasCursor = false;

		loaded = true;
	}

	public final void step()
	{
		if (pendingStart)
		{
			Runtime.getRuntime().gc();

			loadBudget = 0x20000;

			StageLoader.showStageIntro(game.lastCol, game.spawnY);

			pendingStart = false;

			new Thread(this).start();
		}

		loadBudget -= game.rowCount;
		if (loadBudget < 0)
		{
			loadBudget = 0;
		}

		game.screen.update(game.rowCount);
		StageLoader.updateIntroText(game.rowCount);

		// Only after loading finishes and the minimum intro time has passed is the intro removed
		// and the game layers attached.
		if ((loaded) && (loadBudget == 0))
		{
			StageLoader.clearIntro();

			StageLoader.attachLayers(game.nextZombie.getContent(), game.pointer);

			game.screen.add(
				new FireEmitter(
					source,
					-(60 << 16),
					0,
					0,
					30 << 16,
					(game.offsetX) * (36) << 16,
					1 << 24
				),
				6
			);

			addHazards();

			Runtime.getRuntime().gc();

			finished = true;
		}
	}

	public final void start2()
	{
		finished = false;
		loaded = false;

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
			// Returns 0 once finished and -1 while still loading.
			return 0;
		}

		return -1;
	}

	/**
	 * Adds a zombie to each lane of the matching type when the save flags
	 * enable it.
	 */
	private void addHazards()
	{
		if ((game.plantSlot.musicOn & 1) != 0)
		{
			// Lanes are 36 pixels apart, starting at 21, in 16.16 fixed point. Zombies are placed
			// only on lanes whose script type matches.
			int laneX = (1 << 16) * 21;
			for (int lane = 0; lane != game.offsetX; ++lane)
			{
				if (game.sun.getType(lane) == 0)
				{
					game.screen.add(
						new Zombie(
							game,
							-((1 << 16) * 10),
							laneX,
							(byte)0
						),
						1
					);
				}

				laneX += (1 << 16) * 36;
			}
		}

		if (
				((game.plantSlot.musicOn & 8) != 0)
				&&
				(game.spawnY >= 13)
			)
		{
			int laneX = (1 << 16) * 21;
			for (int lane = 0; lane != game.offsetX; ++lane)
			{
				if (game.sun.getType(lane) == 1)
				{
					game.screen.add(
						new Zombie(
							game,
							-((1 << 16) * 26),
							laneX,
							(byte)1
						),
						1
					);
				}

				laneX += (1 << 16) * 36;
			}
		}
	}

	/** The controller passed to the fire emitter. */
	private StageController source;

	/** The owning game instance. */
	private GameConstants game;

	/** The remaining loading work budget. */
	private int loadBudget;

	/** Whether the state has completed its work. */
	private boolean finished;

	/** Whether asynchronous loading has completed. */
	private volatile boolean loaded;

	/** Whether the next step has to start loading. */
	private boolean pendingStart;
}
