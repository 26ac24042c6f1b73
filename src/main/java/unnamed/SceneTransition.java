/*
 * Runs as a Task at the end of a level. The first step after begin builds the result banner on
 * layer 12, starts a ScrollAnimator that slides it down to the middle of the screen, and stores
 * progress on a win. Once the scroll stops, a 2.5-second timer runs; it is not rearmed, so each
 * later step takes the next stage at once. A loss first spends used items and raises event 14,
 * then an optional tip raises event 12, and finally the game is saved, the banner removed, level
 * resources freed and done set.
 */
package unnamed;

public final class SceneTransition
    implements com.game.gameflow.Task
{
    private static byte[] bannerStyle;
    private GameConstants game;
    private boolean initPending;
    private boolean done;
    /**
     * Read and cleared by nextState, so each event is reported once.
     */
    private byte pendingEvent;
    private int timer;
    private ScrollAnimator bannerScroll;
    private Label banner;
    /**
     * True from the start on a win; a loss sets it after spending used items, so spendUsedItems
     * runs once per transition either way.
     */
    private boolean cardsReleased;
    // true once the tip check has been passed
    private boolean tipChecked;
    /**
     * 0 while the banner scrolls, 1 while the timer runs.
     */
    private byte phase;

    public final void begin()
    {
        initPending = true;
        done = false;
        pendingEvent = -1;
    }

    public final void step()
    {
        if (initPending)
        {
            bannerStyle = BitmapFont.buildStyleBytes(game.messageColor, (byte)1);
            banner = new Label();
            bannerScroll = new ScrollAnimator();

            if (this.game.enemiesLeft == 0)
            {
                banner.setText(GameConstants.font, LocalizedText.congratulationTitles[game.language],
                    bannerStyle, 20, GameConstants.screenWidth, (short)0, false);
                Label label = new Label();
                label.setText(GameConstants.font, LocalizedText.levelPassedTexts[game.language],
                    bannerStyle, 20, GameConstants.screenWidth, (short)0, false);
                label.setPosition((short)0, (short)GameConstants.font.getHeight());
                SpriteNode.appendChild(label, banner);
            }
            else
            {
                banner.setText(GameConstants.font, LocalizedText.lostTexts[game.language],
                    bannerStyle, 20, GameConstants.screenWidth, (short)0, false);
            }
            // Starts one font line above the top edge, off screen, and scrolls down to y =
            // (screenHeight - fontHeight) / 2.
            banner.setPosition((short)0, (short)-GameConstants.font.getHeight());
            SpriteNode.appendChild(banner, GameConstants.tree.getLayer(12));
            bannerScroll.start(banner, 2621440,
                (short)0, (short)((GameConstants.screenHeight - GameConstants.font.getHeight()) / 2));
            SpriteNode.appendChild(bannerScroll, GameConstants.tree.getLayer(-1));

            // Progress is stored only on a win and when not replaying; unlockedStages is capped at 40.
            if (game.enemiesLeft == 0 && !game.replaying)
            {
                game.saveData.lastStage = game.stageNumber;
                game.saveData.points += game.sunCount + game.plantingPoints;
                // Increments first, then caps: 40 becomes 41 and is set back to 40.
                if (++game.saveData.unlockedStages > 40)
                {
                    game.saveData.unlockedStages = 40;
                }
            }
            phase = 0;
            cardsReleased = game.enemiesLeft == 0;

            if (cardsReleased)
                game.spendUsedItems();
            tipChecked = false;
            initPending = false;
        }
        if (phase == 0)
        {
            if (!bannerScroll.isMoving())
            {
                phase = 1;
                // 163840 is 2.5 seconds in 16.16; each frame takes off the step in frameTime.
                timer = 163840;
            }
        }
        else
        {
            timer -= game.frameTime;
            if (timer <= 0)
            {
                if (cardsReleased)
                {
                    if (tipChecked)
                    {
                        this.game.saveData.save();

                        banner.unlink();
                        bannerScroll.unlink();

                        banner = null;
                        bannerScroll = null;

                        // Frees level resources before the animators are reset and done is reported.
                        GameConstants.loadImages(false);
                        DialogBox.loadTiles(false);
                        HealthBar.loadImages(false);
                        GameSprites.releaseImages();
                        Enemy.loadResources(false);

                        GameConstants.animators.reset();

                        // Copies replaying, so a normal win leaves backToMenu false.
                        game.backToMenu = game.replaying;
                        done = true;
                    }
                    else
                    {
                        // The tip shows once: bit 0 of unlocked must be clear and purchaseCount at
                        // least 5, and the bit is then set and saved. tipChecked stays false, so
                        // the next step checks again and passes.
                        if ((game.saveData.unlocked &
                             1) == 0 &&
                             game.saveData.purchaseCount >= 5)
                        {
                            game.dialogText = LocalizedText.tipMessages[game.language];
                            game.dialogTicker = null;
                            game.dialogYesNo = 0;
                            game.saveData.unlocked |= 1;
                            game.saveData.save();

                            pendingEvent = 12;
                        }
                        else
                        {
                            tipChecked = true;
                        }
                    }
                }
                else
                {
                    game.spendUsedItems();
                    DialogBox.loadTiles(true);
                    game.tick = 1;
                    pendingEvent = 14;
                    cardsReleased = true;
                }
            }
        }
    }

    public final boolean isDone()
    {
        return done;
    }

    /**
     * Returns 4 once done; until then, it hands out the pending event and resets it to -1.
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
