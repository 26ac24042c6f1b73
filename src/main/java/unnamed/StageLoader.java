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
	public final void begin()
	{
		finished = false;
		loaded = false;

		pendingStart = true;
	}

	public final void step()
	{
		// Runs once per start: tears down the previous actors and save data, then shows the intro
		// and starts the background loader thread.
		if (pendingStart)
		{
			game.loadFont(false);

			game.tree.reset();

			if (game.actors != null)
			{
				game.actors.dispose();
				game.actors = null;
			}

			ScoreDisplay.loadImages(false);

			game.reset();

			// Requests a collection after releasing the old actors and images, before the new
			// stage allocates its resources.
			Runtime.getRuntime().gc();

			game.saveData = new SaveData();
			game.saveData.load();

			game.actors = new GameScreen(9, game.solidTiles);

			// The intro must exist before the thread starts, because step() drives its animation
			// and updateIntroText reads the text buffer it creates.
			StageLoader.showStageIntro(game.language, game.stageNumber);

			// Minimum time the intro stays up: each step subtracts game.frameTime, so with a
			// per-frame delta of 0x1000 this lasts 32 steps even if loading ends sooner.
			this.minIntroTime = 0x20000;

			new Thread(this).start();

			pendingStart = false;
		}

		game.actors.update(game.frameTime);
		StageLoader.updateIntroText(game.frameTime);

		minIntroTime -= game.frameTime;
		if (minIntroTime < 0)
		{
			minIntroTime = 0;
		}

		// Finishes only when both the loader thread has set loaded and the minimum intro time has
		// run out.
		if ((loaded) && (minIntroTime == 0))
		{
			game.introScreen.active = false;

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

		game.itemShop = new ItemShopScreen(game.touchMode);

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
						.append(game.stageNumber)
						.append(".stg")
						.toString()
				)
			);

			// Stage header is three bytes: timeOfDay, then columnCount, then laneCount; the
			// tile count is columnCount * laneCount.
			game.timeOfDay = stream.readByte();
			game.columnCount = stream.readByte();
			game.laneCount = stream.readByte();

			game.tileCount = ((game.columnCount) * (game.laneCount));

			byte[] laneTypes = new byte[game.laneCount];

			stream.readFully(laneTypes);

			game.lawn = new GameSprites(game.laneCount, game.columnCount, laneTypes);

			// Extra ground rows needed to fill the screen height below the stage; with screenHeight
			// 320 and laneCount 5 this is (274 / 36) - 5 = 2. Clamped to 0 for short screens.
			int extraRows = (((game.screenHeight - 46) / 36) - game.laneCount);
			if (extraRows < 0)
			{
				extraRows = 0;
			}

			byte[] tiles = new byte[game.tileCount + (game.columnCount) * (extraRows)];

			// Only the stage's own cells come from the file; the extra rows after them are filled
			// with a fixed tile that depends on timeOfDay.
			stream.readFully(tiles, 0, game.tileCount);

			int fillTile = ((game.timeOfDay == 0) ? 4 : 10);
			for (int k = game.tileCount; k != game.tileCount + (game.columnCount) * (extraRows); ++k)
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
			game.board.setTiles(groundImages, tiles, (short)game.columnCount, (short)(game.laneCount + extraRows));

			// On screens wider than 270, a second board is drawn at x 270 to cover the extra
			// width. It is ceil(excess / 30) columns wide; for example, screenWidth 300 gives 1 column.
			if (game.screenWidth > 270)
			{
				int excess = (game.screenWidth - 270);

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

				byte[] edgeTiles = new byte[((cols) * (game.laneCount))];

				int dstIndex = 0;

				// Copies the cols tiles of each row starting at column columnCount - 2. After each row
				// the source skips the columnCount - cols cells up to that column of the next row. This
				// assumes cols is at most 2.
				int srcIndex = game.columnCount - 2;
				for (int row = 0; row != game.laneCount; ++row)
				{
					for (int col = 0; col != cols; ++col)
					{
						edgeTiles[dstIndex++] = tiles[srcIndex++];
					}

					srcIndex += (game.columnCount) - cols;
				}

				Board edgeBoard = new Board();
				edgeBoard.setTiles(groundImages, edgeTiles, (short)cols, (short)game.laneCount);

				edgeBoard.setPosition((short)270, (short)0);

				SpriteNode.appendChild(edgeBoard, game.board);

				// Covers the extra-row area under the wide board, placed 36 pixels per stage row
				// down.
				byte[] fill = new byte[(extraRows) * (cols)];
				for (int k = 0; k != fill.length; ++k)
				{
					fill[k] = (byte)fillTile;
				}

				Board fillBoard = new Board();
				fillBoard.setTiles(groundImages, fill, (short)cols, (short)extraRows);

				fillBoard.setPosition((short)270, (short)(36 * game.laneCount));

				SpriteNode.appendChild(fillBoard, game.board);
			}

			// Script section: a count and the intro time, then count times, then count commands, lanes
			// and lookAndPace bytes, then healths as shorts until the end of the stream.
			int count = stream.readInt();
			int introTime = stream.readInt();

			int[] times = new int[count];
			byte[] commands = new byte[count];
			byte[] lanes = new byte[count];
			byte[] lookAndPace = new byte[count];
			short[] healths = new short[count];

			for (int k = 0; k != count; ++k)
			{
				times[k] = stream.readInt();
			}

			stream.readFully(commands);

			stream.readFully(lanes);

			stream.readFully(lookAndPace);

			int n = 0;
			// Reads shorts until the stream is exhausted, so more than count shorts would overflow
			// the healths array.
			while (stream.available() > 0)
			{
				healths[n] = stream.readShort();

				++n;
			}

			stream.close();

			// The times of entries whose command is -4 become the marks handed to the progress
			// bar; a first pass counts them so the array can be sized exactly.
			int markCount = 0;
			for (int idx = 0; idx != commands.length; ++idx)
			{
				if (commands[idx] == -4)
				{
					++markCount;
				}
			}

			int[] markTimes = new int[markCount];

			int markIndex = 0;
			for (int i = 0; i != commands.length; ++i)
			{
				if (commands[i] == -4)
				{
					markTimes[markIndex++] = times[i];
				}
			}

			game.progressBar =
				new HealthBar(
					markTimes,
					times[count - 1],
					(short)(game.screenWidth / 3)
				);

			game.progressBar.setPosition(
				(short)(
					game.screenWidth - game.progressBar.getWidth()
				),
				(short)(game.screenHeight - 16)
			);

			game.progressBar.active = false;

			SpriteNode.appendChild(game.progressBar, game.tree.getLayer(12));

			game.script =
				new ScriptPlayer(
					commands,
					times,
					lanes,
					lookAndPace,
					healths,
					laneTypes,
					game,
					count,
					game.columnCount,
					game.laneCount,
					introTime
				);

			// Number of script entries whose command is not -4.
			game.enemiesLeft = count - markIndex;
		}
		catch (IOException e) { }

		// Runs even if stage reading failed, so the scene is built from whatever fields were
		// already set.
		buildScene();

		Runtime.getRuntime().gc();

		awardGifts();

		placeShopDialogs();

		loaded = true;
	}

	private void buildScene()
	{
		game.lawnView = new Panel();

		game.lawnCursor = new ImageNode(game.cursorImage);
		game.lawnCursor.visible = false;

		// The roof strip is drawn only when the screen is taller than the 46-pixel header plus the
		// stage rows.
		if (game.screenHeight > 46 + (game.laneCount) * (36))
		{
			try
			{
				GameImage[] sroof =
					game.imageLoader.loadFrames(
						game.sroofImages[game.roofColor],
						(short)16,
						(short)29
					);

				GameImage[] troof =
					game.imageLoader.loadFrames(
						game.troofImages[game.roofColor],
						(short)16,
						(short)8
					);

				byte[] sroofTiles =
					// @formatter:off
					new byte[]
					{
						0, 0, 0, 0
					};
					// @formatter:on

				byte[] troofTiles =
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

				if (game.screenWidth > 270)
				{
					end = game.screenWidth;
				}
				else
				{
					end = (short)(30 * game.columnCount);
				}

				short x = 0;

				int parity = 0;

				game.roofTiles = new ActionList();

				// Alternates 64-pixel segments across the width: even segments are a 4x1 sroof
				// strip at y 11, odd segments a 4x5 troof block at y 0.
				while (x < end)
				{
					Board tile = new Board();

					if (parity != 0)
					{
						tile.setTiles(troof, troofTiles, (short)4, (short)5);

						tile.setPosition(x, (short)0);
					}
					else
					{
						tile.setTiles(sroof, sroofTiles, (short)4, (short)1);

						tile.setPosition(x, (short)11);
					}

					SpriteNode.appendChild(tile, game.roofTiles);

					x += 64;

					parity = ((parity == 0) ? 1 : 0);
				}
			}
			catch (IOException e)  { }
		}

		SpriteNode.appendChild(game.board, game.lawnView.getContent());

		if (game.roofTiles != null)
		{
			game.roofTiles.setPosition((short)0, (short)(game.screenHeight - 86));
			SpriteNode.appendChild(game.roofTiles, game.lawnView.getContent());
		}

		SpriteNode.appendChild(game.lawnView, game.tree.getLayer(4));

		// When not in touch mode, the lawn cursor is the node passed to the panel's setLayout call.
		SpriteNode cursor = (!game.touchMode ? game.lawnCursor : null);

		game.lawnView.setLayout(
			game.screenWidth,
			game.screenHeight,
			(short)0,
			(short)(-46),
			(short)((game.columnCount) * (30)),
			(short)((46) + (game.laneCount) * (36)),
			(short)(game.screenWidth >> 2),
			(short)((46) + game.screenHeight / 4),
			(short)(game.screenWidth >> 1),
			(short)((game.screenHeight - 62) >> 1),
			(1 << 16) * 2 + (1 << 16) / 2,
			(byte)2,
			cursor,
			false
		);

		// 1 << 16 is 1.0 in 16.16 fixed point, the same format as the 2.5 value passed to
		// setLayout above.
		game.lawnView.setScale(1 << 16);

		game.tree.getLayer(4).setPosition((short)0, (short)0);
		game.tree.getLayer(15).setPosition((short)0, (short)46);
	}

	/**
	 * Builds the item shop layout and places its dialogs and soft buttons.
	 */
	private void placeShopDialogs()
	{
		try
		{
			game.itemShop.buildLayout(game.saveData, game.saveData.quantities, game.language);
		}
		catch (IOException e) { }

		game.itemShop.cardDialog.setPosition(
			(short)((game.screenWidth - game.itemShop.cardDialog.getWidth()) >> 1),
			(short)((game.screenHeight - game.itemShop.cardDialog.getHeight()) >> 1)
		);

		SpriteNode.appendChild(game.itemShop.cardDialog, game.tree.getLayer(12));

		// The item shop and plant shop dialogs are centred one screen width to the right and left
		// of the card dialog.
		game.itemShop.itemShopDialog.setPosition(
			(short)((((game.screenWidth - game.itemShop.itemShopDialog.getWidth()) >> 1) + game.screenWidth)),
			(short)((game.screenHeight - game.itemShop.itemShopDialog.getHeight()) >> 1)
		);

		SpriteNode.appendChild(game.itemShop.itemShopDialog, game.tree.getLayer(12));

		game.itemShop.plantShopDialog.setPosition(
			(short)((((game.screenWidth - game.itemShop.plantShopDialog.getWidth()) >> 1) - game.screenWidth)),
			(short)((game.screenHeight - game.itemShop.plantShopDialog.getHeight()) >> 1)
		);

		SpriteNode.appendChild(game.itemShop.plantShopDialog, game.tree.getLayer(12));

		for (int i = 0; i != game.itemShop.softButtons.length; ++i)
		{
			SpriteNode.appendChild(game.itemShop.softButtons[i], game.tree.getLayer(13));
		}
	}

	/**
	 * Counts and awards the stage's gifts after the stage resources have
	 * been built.
	 */
	private void awardGifts()
	{
		game.giftCount =
			LevelState.countGifts(
				game.saveData,
				(byte)game.stageNumber,
				game.replaying
			);

		if (game.giftCount != 0)
		{
			if (
					((game.stageNumber == 10) || (game.stageNumber == 15))
					&&
					(game.saveData.slotCount < 10)
				)
			{
				// Stages 10 and 15 add one to slotCount, up to a maximum of 10.
				++game.saveData.slotCount;
			}

			byte[] links = LevelState.stageGifts[game.stageNumber - 1];

			byte[] key = game.saveData.quantities;
			for (int i = 0; i != links.length; ++i)
			{
				// stageGifts entries are plant kinds, 1-based indices into the saved quantities.
				++key[links[i] - 1];
			}

			game.saveData.save();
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

		GameConstants.actors.getRoot().unlink();

		GameConstants.actors.getRoot().setPosition((short)0, (short)0);

		GameConstants.gameCanvas = new ActionList();

		SpriteNode.appendChild(GameConstants.actors.getRoot(), parent);
		SpriteNode.appendChild(GameConstants.gameCanvas, parent);
		SpriteNode.appendChild(layer, parent);
	}

	/**
	 * Render the stage intro overlay while assets continue loading.
	 */
	public static void showStageIntro(byte language, short stageNumber)
	{
		for (int i = 0; i != 16; ++i)
		{
			GameConstants.tree.getLayer(i).active = false;
		}

		GameConstants.tree.getLayer(10).active = true;

		// Draws 1..21 and maps 5, 10, 12, 14 and 18 to 1, so only the values with a case below are
		// used.
		byte kind = (byte)(FixedRandom.nextInt(21) + 1);
		if ((kind == 5) || (kind == 12) || (kind == 10) || (kind == 14) || (kind == 18))
		{
			kind = 1;
		}

		GameSprites.loadKindImages(kind);

		switch (kind)
		{
			case 1:
			case 2:
			case 3:
			case 4:
			{
				GameConstants.actors.add(new Turret2((byte)0, (byte)0, (byte)(kind - 1), null), 7);
				break;
			}

			case 20:
			{
				GameConstants.actors.add(new BurstEmitter((byte)0, (byte)0, null), 7);
				break;
			}

			case 6:
			{
				GameConstants.actors.add(new KindSixItem((byte)0, (byte)0, null), 7);
				break;
			}

			case 7:
			{
				GameConstants.actors.add(new KindSevenItem((byte)0, (byte)0, null), 7);
				break;
			}

			case 8:
			case 9:
			{
				GameConstants.actors.add(new Shooter((byte)0, (byte)0, (byte)(kind - 8), null), 7);
				break;
			}

			case 11:
			{
				GameConstants.actors.add(new Turret((byte)0, (byte)0, (byte)1, null), 7);
				break;
			}

			case 13:
			{
				GameConstants.actors.add(new KindThirteenItem((byte)0, (byte)0, (byte)1, null), 7);
				break;
			}

			case 15:
			{
				GameConstants.actors.add(new ZombieWave((byte)0, (byte)0, null), 7);
				break;
			}

			case 16:
			{
				GameConstants.actors.add(new ScrollingBanner((byte)0, (byte)0, null), 7);
				break;
			}

			case 17:
			{
				GameConstants.actors.add(new KindSeventeenItem((byte)0, (byte)0, null), 7);
				break;
			}

			case 19:
			{
				GameConstants.actors.add(new LaunchSprite((byte)0, (byte)0, null), 7);
				break;
			}
		}

		GameConstants.introScreen = new ActionList();

		ImageNode loadingImage = null;

		FillRectNode fillRect = new FillRectNode();
		fillRect.setColorAndSize(0xff000000, GameConstants.screenWidth, GameConstants.screenHeight);

		SpriteNode.appendChild(fillRect, GameConstants.introScreen);

		try
		{
			loadingImage = new ImageNode(GameConstants.imageLoader.loadImage("/waitgrd.png"));

			GameConstants.introFont = new BitmapFont("/sfont.bmf");
		}
		catch (IOException e) { }

		GameConstants.actors.getRoot().setPosition(
			(short)((GameConstants.screenWidth - 30) >> 1),
			(short)((GameConstants.screenHeight - 36) >> 1)
		);

		// Assumes waitgrd.png loaded; if it failed, loadingImage is null here.
		loadingImage.setPosition(
			(short)((GameConstants.screenWidth - loadingImage.getWidth()) >> 1),
			(short)((GameConstants.screenHeight - loadingImage.getHeight()) >> 1)
		);

		SpriteNode.appendChild(loadingImage, GameConstants.introScreen);

		if (GameConstants.actors.getRoot().parent != null)
		{
			GameConstants.actors.getRoot().unlink();
		}

		SpriteNode.appendChild(GameConstants.actors.getRoot(), GameConstants.introScreen);

		int i;

		String text = LocalizedText.loadingTexts[language];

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
				GameConstants.introFont,
				GameConstants.textBuffer,
				GameConstants.whiteText,
				5,
				(short)0,
				(short)0,
				false
			);

		loadingText.setPosition(
			(short)(GameConstants.screenWidth - loadingText.getWidth()),
			(short)(GameConstants.screenHeight - loadingText.getHeight())
		);

		SpriteNode.appendChild(loadingText, GameConstants.introScreen);

		Label stageTitle = new Label();
		stageTitle
			.setText(
				GameConstants.introFont,
				new StringBuffer()
					.append(LocalizedText.stageTitles[language])
					.append(" ")
					.append(stageNumber)
					.toString(),
				GameConstants.whiteBoldText,
				5,
				(short)0,
				(short)0,
				false
			);

		stageTitle.setPosition(
			(short)((GameConstants.screenWidth - stageTitle.getWidth()) >> 1),
			(short)(loadingImage.y - 40)
		);

		SpriteNode.appendChild(stageTitle, GameConstants.introScreen);

		SpriteNode.appendChild(GameConstants.introScreen, GameConstants.tree.getLayer(10));

		GameConstants.introTime = 0;
	}

	/**
	 * Advances the animated dot sequence shown on the loading intro screen.
	 */
	public static void updateIntroText(int delta)
	{
		GameConstants.introTime += delta;

		// A cycle of 81919 units, split into steps of 20480, gives 0 to 3 visible dots. For
		// introTime 45000, (45000 % 81919) / 20480 = 2, so two dots show.
		int stop = GameConstants.textBuffer.length - 3 + (GameConstants.introTime % 81919) / 20480 - 1;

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
	 * Remove the loading-intro overlay and restore the normal tree layers.
	 */
	public static void clearIntro()
	{
		GameConstants.actors.dispose();

		GameConstants.introScreen.unlink();
		GameConstants.introScreen = null;

		GameConstants.introFont = null;

		for (int i = 0; i != 16; ++i)
		{
			GameConstants.tree.getLayer(i).active = true;
		}

		GameConstants.tree.getLayer(10).active = false;
	}

	/** The owning game instance. */
	private GameConstants game;

	/** Minimum time left before the intro may close. */
	private int minIntroTime;

	/** Whether the state has completed its work. */
	private boolean finished;

	/** Whether asynchronous loading has completed. */
	private volatile boolean loaded;

	/** Whether the next step has to start loading. */
	private boolean pendingStart;
}
