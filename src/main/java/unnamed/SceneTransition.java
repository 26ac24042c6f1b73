package unnamed;

/**
 * Shows the end-of-level banner. It then either checks for a one-time tip and tears the level
 * down, or, when the level was lost, first opens the dialog through event 14.
 */
public final class SceneTransition
    implements com.game.gameflow.Task
{
    private static byte[] introText;
    private GameConstants game;
    private boolean initPending;
    private boolean done;
    private byte pendingEvent;
    private int timer;
    private ScrollAnimator titleBanner;
    private Label logo;
    private boolean skipIntro;
    // true once the tip check has been passed
    private boolean confirmed;
    private byte phase;

    public final void start2()
    {
        initPending = true;
        done = false;
        pendingEvent = -1;
    }

    public final void step()
    {
        if (initPending)
        {
            // The byte array is built before either label is set up, because both use it.
            introText = BitmapFont.buildStyleBytes(game.seed, (byte)1);
            logo = new Label();
            titleBanner = new ScrollAnimator();

            if (this.game.offsetY == 0)
            {
                logo.setText(GameConstants.font, LocalizedText.congratulationTitles[game.lastCol],
                    introText, 20, GameConstants.score, (short)0, false);
                Label label = new Label();
                label.setText(GameConstants.font, LocalizedText.levelPassedTexts[game.lastCol],
                    introText, 20, GameConstants.score, (short)0, false);
                label.setPosition((short)0, (short)GameConstants.font.getHeight());
                SpriteNode.insertAfter(label, logo);
            }
            else
            {
                logo.setText(GameConstants.font, LocalizedText.lostTexts[game.lastCol],
                    introText, 20, GameConstants.score, (short)0, false);
            }
            logo.setPosition((short)0, (short)-GameConstants.font.getHeight());
            SpriteNode.insertAfter(logo, GameConstants.menu.getLayer(12));
            titleBanner.start(logo, 2621440,
                (short)0, (short)((GameConstants.coins - GameConstants.font.getHeight()) / 2));
            SpriteNode.insertAfter(titleBanner, GameConstants.menu.getLayer(-1));

            // Progress is stored only on a win and when dragging is off; level is capped at 40.
            if (game.offsetY == 0 && !game.dragging)
            {
                game.plantSlot.coinCount = game.spawnY;
                game.plantSlot.level += game.sunCount + game.startTime;
                if (++game.plantSlot.sunCount > 40)
                {
                    game.plantSlot.sunCount = 40;
                }
            }
            phase = 0;
            skipIntro = game.offsetY == 0;

            if (skipIntro)
                game.releaseCard();
            confirmed = false;
            initPending = false;
        }
        if (phase == 0)
        {
            if (!titleBanner.isMoving())
            {
                phase = 1;
                // 163840 is 2.5 seconds in 16.16; each frame takes off the step in rowCount.
                timer = 163840;
            }
        }
        else
        {
            timer -= game.rowCount;
            if (timer <= 0)
            {
                if (skipIntro)
                {
                    if (confirmed)
                    {
                        this.game.plantSlot.save();

                        logo.unlink();
                        titleBanner.unlink();

                        logo = null;
                        titleBanner = null;

                        // Frees level resources before the map is reset and done is reported.
                        GameConstants.loadImages(false);
                        DialogBox.loadTiles(false);
                        HealthBar.loadImages(false);
                        GameSprites.releaseImages();
                        Enemy.loadResources(false);

                        GameConstants.mapState.reset();

                        game.gameOver = game.dragging;
                        done = true;
                    }
                    else
                    {
                        // The tip appears once: flag bit 1 is set along with it, and the check
                        // then passes on the next timeout.
                        if ((game.plantSlot.unlocked &
                             1) == 0 &&
                             game.plantSlot.timestamp >= 5)
                        {
                            game.playerName = LocalizedText.tipMessages[game.lastCol];
                            game.levelName = null;
                            game.speed = 0;
                            game.plantSlot.unlocked |= 1;
                            game.plantSlot.save();

                            pendingEvent = 12;
                        }
                        else
                        {
                            confirmed = true;
                        }
                    }
                }
                else
                {
                    game.releaseCard();
                    DialogBox.loadTiles(true);
                    game.tick = 1;
                    pendingEvent = 14;
                    skipIntro = true;
                }
            }
        }
    }

    public final boolean isDone()
    {
        return done;
    }

    /**
     * Once done, always returns 4. Otherwise it returns the pending event once and then clears it
     * to -1.
     */
    public final byte nextState()
    {
        if (done)
        {
            return 4;
        }
        else
        {
            byte e = pendingEvent;
            pendingEvent = -1;
            return e;
        } 
    }

    public SceneTransition(GameConstants game)
    {
        this.game = game;
    }
}
