package unnamed;

import com.game.gameflow.Task;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Builds all resources for a stage and shows the intro screen.
 */
public final class StageLoader
implements Task, Runnable
{

	/**
	 * Create a new instance of StageLoader.
	 */
	public StageLoader(GameConstants game)
	{
		this.game = game;
	}

	/**
	 * Arms the loader; the actual work starts on the next step() call, so resetting both flags
	 * here lets the same instance be reused for another stage.
	 */
	public final void start2()
	{
		finished = false;
		loaded = false;

		pendingStart = true;
	}

	public final void step()
	{
		// Runs once per start: tears down the previous screen and save data, then shows the intro
		// and starts the background loader thread.
		if (pendingStart)
		{
			game.loadFont(false);

			game.menu.reset();

			if (game.screen != null)
			{
				game.screen.dispose();
				game.screen = null;
			}

			ScoreDisplay.loadImages(false);

			game.reset();

			// Requests a collection after releasing the old screen and images, before the new
			// stage allocates its resources.
			Runtime.getRuntime().gc();

			game.plantSlot = new SaveData();
			game.plantSlot.load();

			game.screen = new GameScreen(9, game.solidTiles);

			// The intro must exist before the thread starts, because step() drives its animation
			// and updateIntroText reads the text buffer it creates.
			StageLoader.showStageIntro(game.lastCol, game.spawnY);

			// Minimum time the intro stays up: each step subtracts game.rowCount, so with a
			// per-frame delta of 0x1000 this lasts 32 steps even if loading ends sooner.
			this.loadBudget = 0x20000;

			new Thread(this).start();

			pendingStart = false;
		}

		game.screen.update(game.rowCount);
		StageLoader.updateIntroText(game.rowCount);

		loadBudget -= game.rowCount;
		if (loadBudget < 0)
		{
			loadBudget = 0;
		}

		// Finishes only when both the loader thread has set loaded and the minimum intro time has
		// run out.
		if ((loaded) && (loadBudget == 0))
		{
			game.background.active = false;

			finished = true;
		}
	}

	public final boolean isDone()
	{
		return finished;
	}

	/**
	 * Returns 2 once finished and -1 while still loading.
	 */
	public final byte nextState()
	{
		if (finished)
		{
			return 2;
		}

		return -1;
	}

	/**
	 * Loads all resources required for a stage.
	 */
	public final void run()
	{
		game.loadFont(true);

		game.option = new ItemShopScreen(game.visible);

		game.loadImages(true);

		DialogBox.loadTiles(true);

		ItemShopScreen.loadImages(true);
		ScoreDisplay.loadImages(true);
		HealthBar.loadImages(true);

		try
		{
			DataInputStream stream = new DataInputStream(
				getClass().getResourceAsStream(
					new StringBuffer()
						.append("/stages/stage")
						.append(game.spawnY)
						.append(".stg")
						.toString()
				)
			);

			// Stage header is three bytes: lastRow, then index (columns), then offsetX (rows); the
			// cell count is index * offsetX.
			game.lastRow = stream.readByte();
			game.index = stream.readByte();
			game.offsetX = stream.readByte();

			game.cardCount = ((game.index) * (game.offsetX));

			byte[] rowData = new byte[game.offsetX];

			stream.readFully(rowData);

			game.menuState = new GameSprites(game.offsetX, game.index, rowData);

			// Extra ground rows needed to fill the screen height below the stage; with coins 320
			// and offsetX 5 this is (274 / 36) - 5 = 2. Clamped to 0 for short screens.
			int extraCols = (((game.coins - 46) / 36) - game.offsetX);
			if (extraCols < 0)
			{
				extraCols = 0;
			}

			byte[] tiles = new byte[game.cardCount + (game.index) * (extraCols)];

			// Only the stage's own cells come from the file; the extra rows after them are filled
			// with a fixed tile that depends on lastRow.
			stream.readFully(tiles, 0, game.cardCount);

			int fillTile = ((game.lastRow == 0) ? 4 : 10);
			for (int k = game.cardCount; k != game.cardCount + (game.index) * (extraCols); ++k)
			{
				tiles[k] = (byte)fillTile;
			}

			GameImage[] groundImages =
				game.imageLoader.loadFrames(
					"/ground.png",
					(short)30,
					(short)36
				);

			game.board = new Board();
			game.board.setTiles(groundImages, tiles, (short)game.index, (short)(game.offsetX + extraCols));

			// On screens wider than 270, a second board is drawn at x 270 to cover the extra
			// width. It is ceil(excess / 30) columns wide; for example, score 300 gives 1 column.
			if (game.score > 270)
			{
				int excess = (game.score - 270);

				int cols;
				if ((excess % 30) == 0)
				{
					cols = (excess / 30);
				}
				else
				{
					cols = (excess / 30);
					++cols;
				}

				byte[] shrunk = new byte[((cols) * (game.offsetX))];

				int dstIndex = 0;

				// Copies the cols tiles of each row starting at column index - 2. After each row
				// the source skips the index - cols cells up to that column of the next row. This
				// assumes cols is at most 2.
				int srcIndex = game.index - 2;
				for (int row = 0; row != game.offsetX; ++row)
				{
					for (int col = 0; col != cols; ++col)
					{
						shrunk[dstIndex++] = tiles[srcIndex++];
					}

					srcIndex += (game.index) - cols;
				}

				Board shrunkBoard = new Board();
				shrunkBoard.setTiles(groundImages, shrunk, (short)cols, (short)game.offsetX);

				shrunkBoard.setPosition((short)270, (short)0);

				SpriteNode.insertAfter(shrunkBoard, game.board);

				// Covers the extra-row area under the wide board, placed 36 pixels per stage row
				// down.
				byte[] fill = new byte[(extraCols) * (cols)];
				for (int k = 0; k != fill.length; ++k)
				{
					fill[k] = (byte)fillTile;
				}

				Board fillBoard = new Board();
				fillBoard.setTiles(groundImages, fill, (short)cols, (short)extraCols);

				fillBoard.setPosition((short)270, (short)(36 * game.offsetX));

				SpriteNode.insertAfter(fillBoard, game.board);
			}

			// Script section: a count and an extra int, then count ints, then count opcodes, types
			// and flags as bytes, then shorts until the end of the stream.
			int count = stream.readInt();
			int extraInt = stream.readInt();

			int[] ints = new int[count];
			byte[] opcodes = new byte[count];
			byte[] types = new byte[count];
			byte[] flags = new byte[count];
			short[] durations = new short[count];

			for (int k = 0; k != count; ++k)
			{
				ints[k] = stream.readInt();
			}

			stream.readFully(opcodes);

			stream.readFully(types);

			stream.readFully(flags);

			int n = 0;
			// Reads shorts until the stream is exhausted, so more than count shorts would overflow
			// the durations array.
			while (stream.available() > 0)
			{
				durations[n] = stream.readShort();

				++n;
			}

			stream.close();

			// The ints of entries whose opcode is -4 become the selection list handed to the
			// HealthBar; a first pass counts them so the array can be sized exactly.
			int selectCount = 0;
			for (int idx = 0; idx != opcodes.length; ++idx)
			{
				if (opcodes[idx] == -4)
				{
					++selectCount;
				}
			}

			int[] selected = new int[selectCount];

			int selIdx = 0;
			for (int i5 = 0; i5 != opcodes.length; ++i5)
			{
				if (opcodes[i5] == -4)
				{
					selected[selIdx++] = ints[i5];
				}
			}

			game.deck =
				new HealthBar(
					selected,
					ints[count - 1],
					(short)(game.score / 3)
				);

			game.deck.setPosition(
				(short)(
					game.score - game.deck.getWidth()
				),
				(short)(game.coins - 16)
			);

			game.deck.active = false;

			SpriteNode.insertAfter(game.deck, game.menu.getLayer(12));

			game.sun =
				new ScriptPlayer(
					opcodes,
					ints,
					types,
					flags,
					durations,
					rowData,
					game,
					count,
					game.index,
					game.offsetX,
					extraInt
				);

			// Number of script entries whose opcode is not -4.
			game.offsetY = count - selIdx;
		}
		catch (IOException e) { }

		// Runs even if stage reading failed, so the scene is built from whatever fields were
		// already set.
		buildScene();

		Runtime.getRuntime().gc();

		updateStageProgress();

		placeActors();

		loaded = true;
	}

	private void buildScene()
	{
		game.nextZombie = new Panel();

		game.pointer = new ImageNode(game.cursorImage);
		game.pointer.visible = false;

		// The roof strip is drawn only when the screen is taller than the 46-pixel header plus the
		// stage rows.
		if (game.coins > 46 + (game.offsetX) * (36))
		{
			try
			{
				GameImage[] sroof =
					game.imageLoader.loadFrames(
						game.sroofImages[game.flags],
						(short)16,
						(short)29
					);

				GameImage[] troof =
					game.imageLoader.loadFrames(
						game.troofImages[game.flags],
						(short)16,
						(short)8
					);

				byte[] tileIdx =
					// @formatter:off
					new byte[]
					{
						0, 0, 0, 0
					};
					// @formatter:on

				byte[] tileKind =
					// @formatter:off
					new byte[]
					{
						0, 0, 0, 0,
						1, 1, 1, 1,
						1, 1, 1, 1,
						1, 1, 1, 1,
						1, 1, 1, 1
					};
					// @formatter:on

				short end;

				if (game.score > 270)
				{
					end = game.score;
				}
				else
				{
					end = (short)(30 * game.index);
				}

				short x = 0;

				int parity = 0;

				game.hudPanel = new ActionList();

				// Alternates 64-pixel segments across the width: even segments are a 4x1 sroof
				// strip at y 11, odd segments a 4x5 troof block at y 0.
				while (x < end)
				{
					Board tile = new Board();

					if (parity != 0)
					{
						tile.setTiles(troof, tileKind, (short)4, (short)5);

						tile.setPosition(x, (short)0);
					}
					else
					{
						tile.setTiles(sroof, tileIdx, (short)4, (short)1);

						tile.setPosition(x, (short)11);
					}

					SpriteNode.insertAfter(tile, game.hudPanel);

					x += 64;

					parity = ((parity == 0) ? 1 : 0);
				}
			}
			catch (IOException e)  { }
		}

		SpriteNode.insertAfter(game.board, game.nextZombie.getContent());

		if (game.hudPanel != null)
		{
			game.hudPanel.setPosition((short)0, (short)(game.coins - 86));
			SpriteNode.insertAfter(game.hudPanel, game.nextZombie.getContent());
		}

		SpriteNode.insertAfter(game.nextZombie, game.menu.getLayer(4));

		// When not visible, the pointer is the node passed to the panel's configure call.
		SpriteNode parent = (!game.visible ? game.pointer : null);

		game.nextZombie.setLayout(
			game.score,
			game.coins,
			(short)0,
			(short)(-46),
			(short)((game.index) * (30)),
			(short)((46) + (game.offsetX) * (36)),
			(short)(game.score >> 2),
			(short)((46) + game.coins / 4),
			(short)(game.score >> 1),
			(short)((game.coins - 62) >> 1),
			(1 << 16) * 2 + (1 << 16) / 2,
			(byte)2,
			parent,
			false
		);

		// 1 << 16 is 1.0 in 16.16 fixed point, the same format as the 2.5 value passed to
		// configure above.
		game.nextZombie.setScale(1 << 16);

		game.menu.getLayer(4).setPosition((short)0, (short)0);
		game.menu.getLayer(15).setPosition((short)0, (short)46);
	}

	/**
	 * Reposition the actor groups.
	 */
	private void placeActors()
	{
		try
		{
			game.option.buildLayout(game.plantSlot, game.plantSlot.key, game.lastCol);
		}
		catch (IOException e) { }

		game.option.rootGroup.setPosition(
			(short)((game.score - game.option.rootGroup.getWidth()) >> 1),
			(short)((game.coins - game.option.rootGroup.getHeight()) >> 1)
		);

		SpriteNode.insertAfter(game.option.rootGroup, game.menu.getLayer(12));

		// Detail and description groups are centred one screen width to the right and left of the
		// root group.
		game.option.detailGroup.setPosition(
			(short)((((game.score - game.option.detailGroup.getWidth()) >> 1) + game.score)),
			(short)((game.coins - game.option.detailGroup.getHeight()) >> 1)
		);

		SpriteNode.insertAfter(game.option.detailGroup, game.menu.getLayer(12));

		game.option.descGroup.setPosition(
			(short)((((game.score - game.option.descGroup.getWidth()) >> 1) - game.score)),
			(short)((game.coins - game.option.descGroup.getHeight()) >> 1)
		);

		SpriteNode.insertAfter(game.option.descGroup, game.menu.getLayer(12));

		for (int i = 0; i != game.option.buyButtons.length; ++i)
		{
			SpriteNode.insertAfter(game.option.buyButtons[i], game.menu.getLayer(13));
		}
	}

	/**
	 * Compute and award stage progress bonuses after the level resources have
	 * been built.
	 */
	private void updateStageProgress()
	{
		game.difficulty =
			LevelState.computeBonus(
				game.plantSlot,
				(byte)game.spawnY,
				game.dragging
			);

		if (game.difficulty != 0)
		{
			if (
					((game.spawnY == 10) || (game.spawnY == 15))
					&&
					(game.plantSlot.soundOn < 10)
				)
			{
				// Stages 10 and 15 add one to soundOn, up to a maximum of 10.
				++game.plantSlot.soundOn;
			}

			byte[] links = LevelState.levelLinks[game.spawnY - 1];

			byte[] key = game.plantSlot.key;
			for (int i = 0; i != links.length; ++i)
			{
				// levelLinks entries are 1-based indices into the save key.
				++key[links[i] - 1];
			}

			game.plantSlot.save();
		}
	}

	/**
	 * Moves the game screen root, a new canvas group and the given layer under
	 * the given parent.
	 */
	public static void attachLayers(SpriteNode parent, SpriteNode layer)
	{
		if (layer.parent != null)
		{
			layer.unlink();
		}

		GameConstants.screen.getRoot().unlink();

		GameConstants.screen.getRoot().setPosition((short)0, (short)0);

		GameConstants.gameCanvas = new ActionList();

		SpriteNode.insertAfter(GameConstants.screen.getRoot(), parent);
		SpriteNode.insertAfter(GameConstants.gameCanvas, parent);
		SpriteNode.insertAfter(layer, parent);
	}

	/**
	 * Render the stage intro overlay while assets continue loading.
	 */
	public static void showStageIntro(byte stageIndex, short stageNumber)
	{
		for (int i = 0; i != 16; ++i)
		{
			GameConstants.menu.getLayer(i).active = false;
		}

		GameConstants.menu.getLayer(10).active = true;

		// Draws 1..21 and maps 5, 10, 12, 14 and 18 to 1, so only the values with a case below are
		// used.
		byte b1 = (byte)(FixedRandom.nextInt(21) + 1);
		if ((b1 == 5) || (b1 == 12) || (b1 == 10) || (b1 == 14) || (b1 == 18))
		{
			b1 = 1;
		}

		GameSprites.loadLevelImages(b1);

		switch (b1)
		{
			case 1:
			case 2:
			case 3:
			case 4:
			{
				GameConstants.screen.add(new Turret2((byte)0, (byte)0, (byte)(b1 - 1), null), 7);
				break;
			}

			case 20:
			{
				GameConstants.screen.add(new BurstEmitter((byte)0, (byte)0, null), 7);
				break;
			}

			case 6:
			{
				GameConstants.screen.add(new KindSixItem((byte)0, (byte)0, null), 7);
				break;
			}

			case 7:
			{
				GameConstants.screen.add(new KindSevenItem((byte)0, (byte)0, null), 7);
				break;
			}

			case 8:
			case 9:
			{
				GameConstants.screen.add(new Shooter((byte)0, (byte)0, (byte)(b1 - 8), null), 7);
				break;
			}

			case 11:
			{
				GameConstants.screen.add(new Turret((byte)0, (byte)0, (byte)1, null), 7);
				break;
			}

			case 13:
			{
				GameConstants.screen.add(new KindThirteenItem((byte)0, (byte)0, (byte)1, null), 7);
				break;
			}

			case 15:
			{
				GameConstants.screen.add(new ZombieWave((byte)0, (byte)0, null), 7);
				break;
			}

			case 16:
			{
				GameConstants.screen.add(new ScrollingBanner((byte)0, (byte)0, null), 7);
				break;
			}

			case 17:
			{
				GameConstants.screen.add(new KindSeventeenItem((byte)0, (byte)0, null), 7);
				break;
			}

			case 19:
			{
				GameConstants.screen.add(new LaunchSprite((byte)0, (byte)0, null), 7);
				break;
			}
		}

		GameConstants.background = new ActionList();

		ImageNode loadingImage = null;

		FillRectNode fillRect = new FillRectNode();
		fillRect.setColorAndSize(0xff000000, GameConstants.score, GameConstants.coins);

		SpriteNode.insertAfter(fillRect, GameConstants.background);

		try
		{
			loadingImage = new ImageNode(GameConstants.imageLoader.loadImage("/waitgrd.png"));

			GameConstants.titleFont = new BitmapFont("/sfont.bmf");
		}
		catch (IOException e) { }

		GameConstants.screen.getRoot().setPosition(
			(short)((GameConstants.score - 30) >> 1),
			(short)((GameConstants.coins - 36) >> 1)
		);

		// Assumes waitgrd.png loaded; if it failed, loadingImage is null here.
		loadingImage.setPosition(
			(short)((GameConstants.score - loadingImage.getWidth()) >> 1),
			(short)((GameConstants.coins - loadingImage.getHeight()) >> 1)
		);

		SpriteNode.insertAfter(loadingImage, GameConstants.background);

		if (GameConstants.screen.getRoot().parent != null)
		{
			GameConstants.screen.getRoot().unlink();
		}

		SpriteNode.insertAfter(GameConstants.screen.getRoot(), GameConstants.background);

		int i;

		String text = LocalizedText.loadingTexts[stageIndex];

		// The text gets three extra slots for the animated dots.
		GameConstants.textBuffer = new char[text.length() + 3];
		for (i = 0; i != text.length(); ++i)
		{
			GameConstants.textBuffer[i] = text.charAt(i);
		}

		for ( ; i != GameConstants.textBuffer.length; ++i)
		{
			GameConstants.textBuffer[i] = '.';
		}

		Label loadingText = new Label();
		loadingText
			.setText(
				GameConstants.titleFont,
				GameConstants.textBuffer,
				GameConstants.rowDeltaA,
				5,
				(short)0,
				(short)0,
				false
			);

		loadingText.setPosition(
			(short)(GameConstants.score - loadingText.getWidth()),
			(short)(GameConstants.coins - loadingText.getHeight())
		);

		SpriteNode.insertAfter(loadingText, GameConstants.background);

		Label stageTitle = new Label();
		stageTitle
			.setText(
				GameConstants.titleFont,
				new StringBuffer()
					.append(LocalizedText.stageTitles[stageIndex])
					.append(" ")
					.append(stageNumber)
					.toString(),
				GameConstants.rowDeltaB,
				5,
				(short)0,
				(short)0,
				false
			);

		stageTitle.setPosition(
			(short)((GameConstants.score - stageTitle.getWidth()) >> 1),
			(short)(loadingImage.y - 40)
		);

		SpriteNode.insertAfter(stageTitle, GameConstants.background);

		SpriteNode.insertAfter(GameConstants.background, GameConstants.menu.getLayer(10));

		GameConstants.sceneIndex = 0;
	}

	/**
	 * Advances the animated dot sequence shown on the loading intro screen.
	 */
	public static void updateIntroText(int delta)
	{
		GameConstants.sceneIndex += delta;

		// A cycle of 81919 units, split into steps of 20480, gives 0 to 3 visible dots. For
		// sceneIndex 45000, (45000 % 81919) / 20480 = 2, so two dots show.
		int stop = GameConstants.textBuffer.length - 3 + (GameConstants.sceneIndex % 81919) / 20480 - 1;

		int pos;
		for (pos = GameConstants.textBuffer.length - 1; pos != stop; --pos)
		{
			GameConstants.textBuffer[pos] = ' ';
		}

		for ( ; pos != GameConstants.textBuffer.length - 4; --pos)
		{
			GameConstants.textBuffer[pos] = '.';
		}
	}

	/**
	 * Remove the loading-intro overlay and restore normal menu layers.
	 */
	public static void clearIntro()
	{
		GameConstants.screen.dispose();

		GameConstants.background.unlink();
		GameConstants.background = null;

		GameConstants.titleFont = null;

		for (int i = 0; i != 16; ++i)
		{
			GameConstants.menu.getLayer(i).active = true;
		}

		GameConstants.menu.getLayer(10).active = false;
	}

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
