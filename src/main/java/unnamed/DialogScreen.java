package unnamed;

import com.game.gameflow.Task;

public final class DialogScreen implements Task {
    private static final byte[] SELECTED_COLORS = new byte[]{-1, 0, -1, 0, 1};
    private GameConstants game;
    private SoundTask listener;
    private DialogBox box;
    private Panel scrollView;
    private Label body;
    private Label yesLabel;
    private Label noLabel;
    private Label ticker;
    private int scrollOffset;
    private int tickerX;
    private boolean needsInit;
    private boolean finished;
    private boolean yesSelected;
    private boolean releaseSeen;
    private boolean ownsTiles;

    public DialogScreen(GameConstants game, SoundTask listener) {
        this.game = game;
        this.listener = listener;
    }

    public final void begin() {
        this.needsInit = true;
        this.finished = false;
    }

    public final void step() {
        if (this.needsInit) {
            // Tiles are loaded here only if nothing else has them loaded, and ownsTiles records
            // that so release() unloads only what this screen loaded.
            if (DialogBox.dialogTiles == null) {
                DialogBox.loadTiles(true);
                this.ownsTiles = true;
            } else {
                this.ownsTiles = false;
            }

            // Build body label
            this.body = new Label();
            // The wrap width is four fifths of screenWidth minus 18; with screenWidth 240 that is
            // 192 - 18 = 174 pixels.
            this.body.setText(
                    GameConstants.font,
                    this.game.dialogText,
                    GameConstants.yellowText,
                    0,
                    (short) (((GameConstants.screenWidth << 2) / 5) - 18),
                    (short) 0, true);
            this.body.setPosition((short) 1, (short) 0);

            // 18 pixels of horizontal and 32 of vertical padding match the 8/16 scrollView inset
            // applied below on each side.
            short boxWidth = (short) (this.body.getWidth() + 18);
            short boxHeight = (short) (this.body.getHeight() + 32);
            if (this.game.dialogYesNo != 0) {
                boxHeight += GameConstants.font.getHeight();
                this.yesLabel = new Label();
                this.noLabel = new Label();
                this.yesLabel.setText(
                        GameConstants.font,
                        LocalizedText.yesCharLabels[this.game.language],
                        this.game.touchMode ? GameConstants.whiteBoldText : GameConstants.whiteText,
                        0, (short) 0, (short) 0, false);
                this.noLabel.setText(
                        GameConstants.font,
                        LocalizedText.noCharLabels[this.game.language],
                        this.game.touchMode ? GameConstants.whiteBoldText : SELECTED_COLORS,
                        0, (short) 0, (short) 0, false);
                this.yesSelected = false;
            }

            // Quantise to grid
            if ((boxWidth & 7) != 0) {
                boxWidth = (short) (((boxWidth >> 3) << 3) + 8);
            }
            if ((boxHeight & 15) != 0) {
                boxHeight = (short) (((boxHeight >> 4) << 4) + 16);
            }

            this.box = new DialogBox("", boxWidth, boxHeight);
            // The box is centred: (total - width) >> 1 on each axis, since '-' binds tighter than
            // '>>'.
            this.box.setPosition(
                    (short) (GameConstants.screenWidth - this.box.getWidth() >> 1),
                    (short) (GameConstants.screenHeight - this.box.getHeight() >> 1));

            this.scrollView = new Panel();
            this.scrollView.setLayout(
                    (short) (this.box.getWidth() - 16),
                    (short) (this.box.getHeight() - 32),
                    (short) 0, (short) 0,
                    (short) (this.box.getWidth() - 16),
                    this.body.getHeight(),
                    (short) 0,
                    (short) (this.box.getHeight() - 32 >> 2),
                    (short) (this.box.getWidth() - 16),
                    (short) (this.box.getHeight() - 32 >> 1),
                    0,
                    (byte) 0,
                    null,
                    true);
            this.scrollView.setPosition((short) 8, (short) 16);

            if (this.game.dialogYesNo != 0) {
                // Each choice label is centred within its own half of scrollView.
                this.yesLabel.setPosition(
                        (short) (((this.scrollView.getWidth() / 2) - this.yesLabel.getWidth()) >> 1),
                        this.body.getHeight());
                this.noLabel.setPosition(
                        (short) ((((this.scrollView.getWidth() / 2) - this.noLabel.getWidth()) >> 1)
                                + (this.scrollView.getWidth() >> 1)),
                        this.body.getHeight());
                // Both choices are placed just below the body text at y = body height, so
                // they scroll with it inside scrollView.
                SpriteNode.appendChild(this.yesLabel, this.scrollView.getContent());
                SpriteNode.appendChild(this.noLabel, this.scrollView.getContent());
            }

            FillRectNode backing;
            (backing = new FillRectNode()).setColorAndSize(0xff301000,
                    this.scrollView.getWidth(), this.scrollView.getHeight());
            backing.setPosition((short) 8, (short) 16);
            // The filled backing rectangle is linked before scrollView so it sits under the
            // scrolling content at the same 8,16 offset.
            SpriteNode.appendChild(backing, this.box);

            SpriteNode.appendChild(this.scrollView, this.box);
            SpriteNode.appendChild(this.body, this.scrollView.getContent());
            SpriteNode.appendChild(this.box, GameConstants.tree.getLayer(13));

            if (this.game.dialogTicker != null) {
                this.ticker = new Label();
                this.ticker.setText(
                        GameConstants.font,
                        this.game.dialogTicker,
                        BitmapFont.buildStyleBytes(this.game.messageColor, (byte) 1),
                        0, (short) 0, (short) 0, false);
                this.ticker.setPosition(GameConstants.screenWidth, (short) 0);
                SpriteNode.appendChild(this.ticker, GameConstants.tree.getLayer(3));
                // The ticker starts at the right edge in 16.16 fixed point and scrolls left.
                this.tickerX = GameConstants.screenWidth << 16;
            }

            this.scrollOffset = 0;
            this.releaseSeen = false;
            // Clearing needsInit makes the build block run only on the first call after begin().
            this.needsInit = false;
        }

        if ((GameConstants.config.keyState & 4) != 0) {
            // Scrolling speed is 20 pixels per second, scaled by frameTime in 16.16 fixed point.
            this.scrollOffset +=
                    FixedRandom.mulFixed(this.game.frameTime, (1 << 16) * 20);
            // The offset is clamped so the view's bottom never passes the text end; for text
            // shorter than the view the result goes negative and is reset to 0.
            if (this.scrollOffset + (this.scrollView.getHeight() << 16)
                    >= this.body.getHeight() << 16) {
                this.scrollOffset =
                        (this.body.getHeight() - this.scrollView.getHeight()) << 16;
                if (this.scrollOffset < 0) this.scrollOffset = 0;
            }
            this.scrollView.scrollTo((short) 0, FixedRandom.fixedRound(this.scrollOffset));
        }

        if ((GameConstants.config.keyState & 1) != 0) {
            this.scrollOffset -=
                    FixedRandom.mulFixed(this.game.frameTime, (1 << 16) * 20);
            if (this.scrollOffset < 0) this.scrollOffset = 0;
            this.scrollView.scrollTo((short) 0, FixedRandom.fixedRound(this.scrollOffset));
        }

        if (this.game.dialogTicker != null) {
            this.tickerX -=
                    FixedRandom.mulFixed(this.game.frameTime, (1 << 16) * 32);
            // Once the ticker has fully left the screen on the left it wraps back to the right
            // edge.
            if (FixedRandom.fixedRound(this.tickerX)
                    + this.ticker.getWidth() <= 0) {
                this.tickerX = GameConstants.screenWidth << 16;
            }
            this.ticker.x = FixedRandom.fixedRound(this.tickerX);
        }

        if (!this.game.touchMode) {
            boolean switchChoice = false;
            if (this.game.dialogYesNo != 0) {
                // Key 2 (left) only moves the selection to the left choice and key 8 (right) only
                // back to the right one, so repeated presses of the same key do nothing.
                switchChoice = ((GameConstants.config.keyState & 2) != 0 && !this.yesSelected)
                        || ((GameConstants.config.keyState & 8) != 0 && this.yesSelected);
            }

            if (switchChoice) {
                this.yesSelected = !this.yesSelected;
                byte[] yesColors, noColors;
                if (this.yesSelected) {
                    yesColors = SELECTED_COLORS;
                    noColors = GameConstants.whiteText;
                } else {
                    yesColors = GameConstants.whiteText;
                    noColors = SELECTED_COLORS;
                }
                this.yesLabel.setText(
                        GameConstants.font,
                        LocalizedText.yesCharLabels[this.game.language],
                        yesColors, 0, (short) 0, (short) 0, false);
                this.noLabel.setText(
                        GameConstants.font,
                        LocalizedText.noCharLabels[this.game.language],
                        noColors, 0, (short) 0, (short) 0, false);
            }

            // Key 16 confirms; openShopAt is called only when the yes choice is selected, as a
            // tap on it does, otherwise the dialog just closes.
            if ((GameConstants.config.keyState & 16) != 0) {
                if (this.game.dialogYesNo != 0 && this.yesSelected) {
                    this.listener.openShopAt(this.game.dialogItem,
                            this.game.dialogShopView, !this.listener.isShopOpen());
                }
                this.release();
            }
        } else {
            int packedXY;
            // Without choices, a tap closes the dialog only after a release has been seen first,
            // so the press that opened it cannot close it.
            if (this.game.dialogYesNo == 0) {
                if (this.releaseSeen) {
                    if (GameConstants.input.pollPointer() != -1) {
                        this.release();
                    }
                } else if (GameConstants.input.pollPointer() == -1) {
                    this.releaseSeen = true;
                }
            } else if ((packedXY = GameConstants.input.pollPointer()) != -1) {
                if (this.releaseSeen) {
                    int touchX = packedXY >> 16;
                    short touchY = (short) packedXY;

                    // Offsets are summed up to the root because positionIn(null) walks all
                    // parents; the hit box height uses width, so it is square.
                    int iconXY = this.yesLabel.positionIn(null);
                    short iconL = (short) (iconXY >> 16);
                    short iconT = (short) iconXY;
                    short iconR = (short) (iconL + this.yesLabel.getWidth());
                    short iconBot = (short) (iconT + this.yesLabel.getWidth());

                    if (touchX >= iconL && touchX < iconR
                            && touchY >= iconT && touchY < iconBot) {
                        this.listener.openShopAt(this.game.dialogItem,
                                this.game.dialogShopView, !this.listener.isShopOpen());
                        this.release();
                        return;
                    }

                    iconXY = this.noLabel.positionIn(null);
                    iconL = (short) (iconXY >> 16);
                    iconT = (short) iconXY;
                    iconR = (short) (iconL + this.noLabel.getWidth());
                    iconBot = (short) (iconT + this.noLabel.getWidth());

                    if (touchX >= iconL && touchX < iconR
                            && touchY >= iconT && touchY < iconBot) {
                        this.release();
                    }
                }
            } else {
                this.releaseSeen = true;
            }
        }
    }

    public final boolean isDone() {
        return this.finished;
    }

    public final byte nextState() {
        return -1;
    }

    /**
     * Drops every node reference and the shared text, unloads tiles only when this screen loaded
     * them, then marks the screen finished.
     */
    private void release() {
        this.box.unlink();
        this.box = null;
        this.scrollView = null;
        this.body = null;
        this.yesLabel = null;
        this.noLabel = null;
        this.game.dialogText = null;
        if (this.game.dialogTicker != null) {
            this.ticker.unlink();
            this.ticker = null;
            this.game.dialogTicker = null;
        }
        if (this.ownsTiles) {
            DialogBox.loadTiles(false);
        }
        Runtime.getRuntime().gc();
        this.finished = true;
    }
}
