package unnamed;

import com.game.gameflow.Task;

public final class DialogScreen implements Task {
    private static final byte[] ALT_FRAME = new byte[]{-1, 0, -1, 0, 1};
    private GameConstants game;
    private SoundTask listener;
    private DialogBox panel;
    private Panel frame;
    private Label background;
    private Label leftIcon;
    private Label rightIcon;
    private Label extraIcon;
    private int scrollOffset;
    private int extraScroll;
    private boolean initialized;
    private boolean finished;
    private boolean toggled;
    private boolean fireHeld;
    private boolean ownsPanel;

    public DialogScreen(GameConstants game, SoundTask listener) {
        this.game = game;
        this.listener = listener;
    }

    public final void begin() {
        this.initialized = true;
        this.finished = false;
    }

    public final void step() {
        if (this.initialized) {
            // Tiles are loaded here only if nothing else has them loaded, and ownsPanel records
            // that so release() unloads only what this screen loaded.
            if (DialogBox.dialogTiles == null) {
                DialogBox.loadTiles(true);
                this.ownsPanel = true;
            } else {
                this.ownsPanel = false;
            }

            // Build body label
            this.background = new Label();
            // The wrap width is four fifths of the score value minus 18; with score 240 that is
            // 192 - 18 = 174 pixels.
            this.background.setText(
                    GameConstants.font,
                    this.game.dialogText,
                    GameConstants.yellowText,
                    0,
                    (short) (((GameConstants.screenWidth << 2) / 5) - 18),
                    (short) 0, true);
            this.background.setPosition((short) 1, (short) 0);

            // 18 pixels of horizontal and 32 of vertical padding match the 8/16 frame inset
            // applied below on each side.
            short contentPadH = (short) (this.background.getWidth() + 18);
            short contentPadV = (short) (this.background.getHeight() + 32);
            if (this.game.dialogYesNo != 0) {
                contentPadV += GameConstants.font.getHeight();
                this.leftIcon = new Label();
                this.rightIcon = new Label();
                this.leftIcon.setText(
                        GameConstants.font,
                        LocalizedText.yesCharLabels[this.game.language],
                        this.game.touchMode ? GameConstants.whiteBoldText : GameConstants.whiteText,
                        0, (short) 0, (short) 0, false);
                this.rightIcon.setText(
                        GameConstants.font,
                        LocalizedText.noCharLabels[this.game.language],
                        this.game.touchMode ? GameConstants.whiteBoldText : ALT_FRAME,
                        0, (short) 0, (short) 0, false);
                this.toggled = false;
            }

            // Quantise to grid
            if ((contentPadH & 7) != 0) {
                contentPadH = (short) (((contentPadH >> 3) << 3) + 8);
            }
            if ((contentPadV & 15) != 0) {
                contentPadV = (short) (((contentPadV >> 4) << 4) + 16);
            }

            this.panel = new DialogBox("", contentPadH, contentPadV);
            // The box is centred: (total - width) >> 1 on each axis, since '-' binds tighter than
            // '>>'.
            this.panel.setPosition(
                    (short) (GameConstants.screenWidth - this.panel.getWidth() >> 1),
                    (short) (GameConstants.screenHeight - this.panel.getHeight() >> 1));

            this.frame = new Panel();
            this.frame.setLayout(
                    (short) (this.panel.getWidth() - 16),
                    (short) (this.panel.getHeight() - 32),
                    (short) 0, (short) 0,
                    (short) (this.panel.getWidth() - 16),
                    this.background.getHeight(),
                    (short) 0,
                    (short) (this.panel.getHeight() - 32 >> 2),
                    (short) (this.panel.getWidth() - 16),
                    (short) (this.panel.getHeight() - 32 >> 1),
                    0,
                    (byte) 0,
                    null,
                    true);
            this.frame.setPosition((short) 8, (short) 16);

            if (this.game.dialogYesNo != 0) {
                // Each choice label is centred within its own half of the frame.
                this.leftIcon.setPosition(
                        (short) (((this.frame.getWidth() / 2) - this.leftIcon.getWidth()) >> 1),
                        this.background.getHeight());
                this.rightIcon.setPosition(
                        (short) ((((this.frame.getWidth() / 2) - this.rightIcon.getWidth()) >> 1)
                                + (this.frame.getWidth() >> 1)),
                        this.background.getHeight());
                // Both choices are placed just below the body text at y = background height, so
                // they scroll with it inside the frame.
                SpriteNode.insertAfter(this.leftIcon, this.frame.getContent());
                SpriteNode.insertAfter(this.rightIcon, this.frame.getContent());
            }

            FillRectNode cb1;
            (cb1 = new FillRectNode()).setColorAndSize(0xff301000,
                    this.frame.getWidth(), this.frame.getHeight());
            cb1.setPosition((short) 8, (short) 16);
            // The filled backing rectangle is linked before the frame so it sits under the
            // scrolling content at the same 8,16 offset.
            SpriteNode.insertAfter(cb1, this.panel);

            SpriteNode.insertAfter(this.frame, this.panel);
            SpriteNode.insertAfter(this.background, this.frame.getContent());
            SpriteNode.insertAfter(this.panel, GameConstants.tree.getLayer(13));

            if (this.game.dialogTicker != null) {
                this.extraIcon = new Label();
                this.extraIcon.setText(
                        GameConstants.font,
                        this.game.dialogTicker,
                        BitmapFont.buildStyleBytes(this.game.messageColor, (byte) 1),
                        0, (short) 0, (short) 0, false);
                this.extraIcon.setPosition(GameConstants.screenWidth, (short) 0);
                SpriteNode.insertAfter(this.extraIcon, GameConstants.tree.getLayer(3));
                // The ticker starts at the right edge in 16.16 fixed point and scrolls left.
                this.extraScroll = GameConstants.screenWidth << 16;
            }

            this.scrollOffset = 0;
            this.fireHeld = false;
            // Clearing initialized makes the build block run only on the first call after start2().
            this.initialized = false;
        }

        if ((GameConstants.config.keyState & 4) != 0) {
            // Scrolling speed is 20 pixels per unit of rowCount, in 16.16 fixed point.
            this.scrollOffset +=
                    FixedRandom.mulFixed(this.game.frameTime, (1 << 16) * 20);
            // The offset is clamped so the frame bottom never passes the text end; for text
            // shorter than the frame the result goes negative and is reset to 0.
            if (this.scrollOffset + (this.frame.getHeight() << 16)
                    >= this.background.getHeight() << 16) {
                this.scrollOffset =
                        (this.background.getHeight() - this.frame.getHeight()) << 16;
                if (this.scrollOffset < 0) this.scrollOffset = 0;
            }
            this.frame.scrollTo((short) 0, FixedRandom.fixedRound(this.scrollOffset));
        }

        if ((GameConstants.config.keyState & 1) != 0) {
            this.scrollOffset -=
                    FixedRandom.mulFixed(this.game.frameTime, (1 << 16) * 20);
            if (this.scrollOffset < 0) this.scrollOffset = 0;
            this.frame.scrollTo((short) 0, FixedRandom.fixedRound(this.scrollOffset));
        }

        if (this.game.dialogTicker != null) {
            this.extraScroll -=
                    FixedRandom.mulFixed(this.game.frameTime, (1 << 16) * 32);
            // Once the ticker has fully left the screen on the left it wraps back to the right
            // edge.
            if (FixedRandom.fixedRound(this.extraScroll)
                    + this.extraIcon.getWidth() <= 0) {
                this.extraScroll = GameConstants.screenWidth << 16;
            }
            this.extraIcon.x = FixedRandom.fixedRound(this.extraScroll);
        }

        if (!this.game.touchMode) {
            boolean hitTick = false;
            if (this.game.dialogYesNo != 0) {
                // Key 2 (left) only moves the selection to the left choice and key 8 (right) only
                // back to the right one, so repeated presses of the same key do nothing.
                hitTick = ((GameConstants.config.keyState & 2) != 0 && !this.toggled)
                        || ((GameConstants.config.keyState & 8) != 0 && this.toggled);
            }

            if (hitTick) {
                this.toggled = !this.toggled;
                byte[] onAnim, offAnim;
                if (this.toggled) {
                    onAnim = ALT_FRAME;
                    offAnim = GameConstants.whiteText;
                } else {
                    onAnim = GameConstants.whiteText;
                    offAnim = ALT_FRAME;
                }
                this.leftIcon.setText(
                        GameConstants.font,
                        LocalizedText.yesCharLabels[this.game.language],
                        onAnim, 0, (short) 0, (short) 0, false);
                this.rightIcon.setText(
                        GameConstants.font,
                        LocalizedText.noCharLabels[this.game.language],
                        offAnim, 0, (short) 0, (short) 0, false);
            }

            // Key 16 confirms; the listener is toggled only when the left choice is selected, as a
            // tap on it does, otherwise the dialog just closes.
            if ((GameConstants.config.keyState & 16) != 0) {
                if (this.game.dialogYesNo != 0 && this.toggled) {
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
                if (this.fireHeld) {
                    if (GameConstants.input.pollPointer() != -1) {
                        this.release();
                    }
                } else if (GameConstants.input.pollPointer() == -1) {
                    this.fireHeld = true;
                }
            } else if ((packedXY = GameConstants.input.pollPointer()) != -1) {
                if (this.fireHeld) {
                    int touchX = packedXY >> 16;
                    short touchY = (short) packedXY;

                    // Offsets are summed up to the root because distanceTo(null) walks all
                    // parents; the hit box height uses width, so it is square.
                    int iconXY = this.leftIcon.distanceTo(null);
                    short iconL = (short) (iconXY >> 16);
                    short iconT = (short) iconXY;
                    short iconR = (short) (iconL + this.leftIcon.getWidth());
                    short iconBot = (short) (iconT + this.leftIcon.getWidth());

                    if (touchX >= iconL && touchX < iconR
                            && touchY >= iconT && touchY < iconBot) {
                        this.listener.openShopAt(this.game.dialogItem,
                                this.game.dialogShopView, !this.listener.isShopOpen());
                        this.release();
                        return;
                    }

                    iconXY = this.rightIcon.distanceTo(null);
                    iconL = (short) (iconXY >> 16);
                    iconT = (short) iconXY;
                    iconR = (short) (iconL + this.rightIcon.getWidth());
                    iconBot = (short) (iconT + this.rightIcon.getWidth());

                    if (touchX >= iconL && touchX < iconR
                            && touchY >= iconT && touchY < iconBot) {
                        this.release();
                    }
                }
            } else {
                this.fireHeld = true;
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
        this.panel.unlink();
        this.panel = null;
        this.frame = null;
        this.background = null;
        this.leftIcon = null;
        this.rightIcon = null;
        this.game.dialogText = null;
        if (this.game.dialogTicker != null) {
            this.extraIcon.unlink();
            this.extraIcon = null;
            this.game.dialogTicker = null;
        }
        if (this.ownsPanel) {
            DialogBox.loadTiles(false);
        }
        Runtime.getRuntime().gc();
        this.finished = true;
    }
}
