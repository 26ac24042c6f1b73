/*
 * Runs one stage as a Task. begin() resets per-round state, then step() is called once per frame
 * until isDone() is true, after which nextState() hands back the exit code. The first step() after
 * begin() sets input modes, cursors and touch overlays. Each step reads touch or key input to move
 * the grid and card cursors, pick a card, and place it or dig a cell. It then advances script,
 * actors and animators, drops sun, blinks the wave alert and scrolls layer 0. finish() tears the
 * stage down once an end condition holds.
 */
package unnamed;

import com.game.gameflow.Task;

public final class StageController implements Listener, Task {
    /**
     * Two corners of the shovel wiggle: x,y one pixel up-left of the button's resting spot, then
     * x,y one pixel down-right. Built in touch setup and passed to every shovelWiggle.start call.
     */
    private static short[] wigglePoints;
    private GameConstants world;
    private Animation fallingSun;
    private Label alertLabel;
    private ScrollAnimator sunFall;
    private LineShape horizontalLine;
    private LineShape verticalLine;
    private SequenceAnimator shovelWiggle;
    /**
     * Counts down by frameTime while timeOfDay is not 1, and a sun drops on the frame it reaches
     * 0.
     */
    private int sunDropTimer;
    /**
     * Nonzero while the wave alert blinks. It counts down by frameTime to 0, and the label ends
     * hidden.
     */
    private int alertTimer;
    /**
     * Touch position from the last frame. A release reports -1 in both halves, so the release
     * branch places using these instead of the current touch.
     */
    private short lastX;
    private short lastY;
    /**
     * grabScrollX is the strip scroll and grabTouchX the touch x at the moment a strip press
     * began. grabTouchX -1 means the strip is not being dragged.
     */
    private short grabScrollX;
    private short grabTouchX;
    private boolean finished;
    private boolean houseReached;
    private boolean setupPending;
    /**
     * True while the key-mode quick-pick panel is open. Number keys pick a slot only then.
     */
    private boolean quickPickOpen;
    /**
     * In touch mode, true from the first pressed frame through the release frame.
     */
    private boolean dragging;
    /**
     * -1 means no next state. step() sets 9 on key bit 32, finish() sets 3 on a normal end, and
     * nextState() clears it after reading.
     */
    private byte exitCode;
    private byte keyFocus;
    /**
     * 0 places the held card and 1 digs up the target cell. The touch button or key bit 1024
     * toggles it.
     */
    private byte shovelMode;
    /**
     * 0 when idle and 1 for a press that began below the card strip.
     */
    private byte dragOrigin;

    public StageController(GameConstants world) {
        this.world = world;
        // plantingPoints is cleared here, once per controller, and not in begin().
        this.world.plantingPoints = 0L;
    }

    public final void step() {
        // Set by begin(), so this setup runs only on the first frame after each start.
        if (this.setupPending) {
            // Modes 256 and 1024 are switched on here and set back to 0 in finish(). They use the
            // same values as the key bits that open the card row and toggle the shovel.
            GameConstants.input.setMode(256, (byte)1);
            GameConstants.input.setMode(1024, (byte)1);
            GameConstants.actors.add(this.world.laneMarkers, 6);
            this.keyFocus = 0;
            this.exitCode = -1;
            this.world.backToMenu = false;
            this.quickPickOpen = false;
            if (this.world.touchMode) {
                this.world.lawnCursor.active = false;
                this.world.cardCursor.active = false;
                // No strip grab exists until a press lands on the strip.
                this.grabTouchX = -1;
            } else {
                this.world.lawnCursor.active = true;
                this.world.cardCursor.active = true;
                this.world.lawnCursor.visible = true;
                this.world.cardCursor.visible = false;
            }

            if (this.world.touchMode) {
                // Two 1-pixel lines spanning the screen form a crosshair that tracks the touch.
                // They stay hidden until a press.
                this.horizontalLine = new LineShape();
                this.verticalLine = new LineShape();
                this.horizontalLine.setSize(GameConstants.screenWidth, (short)1, -65536);
                this.verticalLine.setSize((short)1, GameConstants.screenHeight, -65536);
                this.verticalLine.visible = false;
                this.horizontalLine.visible = false;
                SpriteNode.appendChild(this.verticalLine, GameConstants.tree.getLayer(15));
                SpriteNode.appendChild(this.horizontalLine, GameConstants.tree.getLayer(15));
                // The shovel wiggle and its points exist only when bit 2 of boughtItems is set.
                // The touch and key shovel toggles test the same bit.
                if ((this.world.saveData.boughtItems & 2) != 0) {
                    this.shovelWiggle = new SequenceAnimator();
                    SpriteNode.appendChild(this.shovelWiggle, GameConstants.tree.getLayer(-1));
                    // Centres the shovel button horizontally at the bottom edge. wigglePoints spans
                    // one pixel either side of that spot, e.g. screen 240 and button 32 gives x 104
                    // and points 103..105.
                    short overlayX = (short)(GameConstants.screenWidth - this.world.shovelButton.getWidth() >> 1);
                    short overlayY = (short)(GameConstants.screenHeight - this.world.shovelButton.getHeight());
                    wigglePoints = new short[]{(short)(overlayX - 1), (short)(overlayY - 1), (short)(overlayX + 1), (short)(overlayY + 1)};
                }
            }

            this.setupPending = false;
        }

        // backToMenu ends the stage at once: finish() sees it set and tears down, and no input or
        // actors run this frame.
        if (this.world.backToMenu) {
            this.finish();
            return;
        }

        // Key bit 32 sets exit code 9 and skips the rest of the frame, finish() included, so
        // finished stays false.
        if ((GameConstants.config.keyState & 32) != 0) {
            this.exitCode = 9;
            return;
        }

        if (this.world.touchMode) {
            // touch position packed as x in the high and y in the low 16 bits, -1 when released
            int touch = GameConstants.input.pollPointer();
            short touchX = (short)(touch >> 16);
            short touchY = (short)touch;
            // positionIn packs x in the high and y in the low 16 bits, the same as the touch.
            short stripX = (short)(this.world.cardStrip.positionIn((SpriteNode)null) >> 16);
            short stripY = (short)this.world.cardStrip.positionIn((SpriteNode)null);
            short lawnX = (short)(this.world.lawnView.positionIn((SpriteNode)null) >> 16);
            short lawnY = (short)this.world.lawnView.positionIn((SpriteNode)null);
            // Adding these offsets turns a screen point into content coordinates. Example: a lawn
            // at y 46 scrolled to 0 gives lawnOffsetY -46, so touch y 100 maps to content y 54,
            // which is row 1.
            short stripOffsetX = (short)(this.world.cardStrip.getScrollX() - stripX);
            short stripOffsetY = (short)(this.world.cardStrip.getScrollY() - stripY);
            short lawnOffsetX = (short)(this.world.lawnView.getScrollX() - lawnX);
            short lawnOffsetY = (short)(this.world.lawnView.getScrollY() - lawnY);
            // The crosshair tracks every held touch. Its visibility changes only on press and on
            // release.
            if (touch != -1) {
                this.horizontalLine.setPosition((short)0, touchY);
                this.verticalLine.setPosition(touchX, (short)0);
            }

            if (this.dragging) {
                if (touch == -1) {
                    // On release, a carried card lands on the grid cell under the last touch. This
                    // needs a real card (not 0 or -1), a release below the 42-pixel card strip,
                    // and shovel mode off.
                    if (this.world.heldKind != -1 && this.world.heldKind != 0 && this.lastY > 42 && this.shovelMode == 0) {
                        // Integer division by the 30x36 cell size, e.g. content point 95,80
                        // selects column 3, row 2.
                        this.world.cursorCol = (this.lastX + lawnOffsetX) / 30;
                        this.world.cursorRow = (this.lastY + lawnOffsetY) / 36;
                        if (this.world.cursorCol >= 0 && this.world.cursorCol < this.world.columnCount && this.world.cursorRow >= 0 && this.world.cursorRow < this.world.laneCount) {
                            this.useCell();
                        }
                    }

                    // Release always clears the drag, the strip grab and the held card, placed or
                    // not, so a card let go off the grid is dropped.
                    this.dragging = false;
                    this.dragOrigin = 0;
                    this.grabTouchX = -1;
                    this.world.heldKind = 0;
                    this.verticalLine.visible = false;
                    this.horizontalLine.visible = false;
                } else if (this.grabTouchX != -1) {
                    if (touchY <= 42) {
                        // Moving the finger left raises the scroll: a grab at x 100 with scroll 40
                        // and the finger now at 70 gives 70. The upper clamp runs first, so the
                        // lower clamp still ends at 0 when the cards are narrower than the strip.
                        short scroll = (short)(this.grabScrollX - touchX + this.grabTouchX);
                        short maxScroll = (short)(this.world.plantCount * 42 - this.world.cardStrip.getWidth());
                        if (scroll > maxScroll) {
                            scroll = maxScroll;
                        }

                        if (scroll < 0) {
                            scroll = 0;
                        }

                        this.world.cardStrip.scrollTo(scroll, (short)0);
                    } else {
                        // Leaving the strip area ends the grab for the rest of this press, and
                        // coming back up does not resume it.
                        this.grabTouchX = -1;
                    }
                }
            } else if (touch != -1) {
                // dragOrigin 2 marks a drag that began on the card strip. Only then does the
                // strip follow the finger further down.
                this.dragOrigin = (byte)(touchY <= 42 ? 2 : 1);
                this.dragging = true;
                if (touchY <= 42 && this.world.plantCount != 0) {
                    // Card slots are 42 pixels wide. An unaffordable or out-of-range slot leaves
                    // heldKind unchanged, so nothing is picked up.
                    this.world.selectedCard = (touchX + stripOffsetX) / 42;
                    // Example: touch x 100 on an unscrolled strip at x 0 gives slot 2, which is
                    // taken only if it is below plantCount and affordable.
                    if (this.world.selectedCard >= 0 && this.world.selectedCard < this.world.plantCount && this.world.cards.canAfford(this.world.selectedCard)) {
                        this.world.heldKind = this.world.plantIds[this.world.selectedCard];
                    }

                    // The strip grab starts even when the slot was out of range or unaffordable,
                    // so a press on the strip can still scroll it.
                    this.grabTouchX = touchX;
                    this.grabScrollX = this.world.cardStrip.getScrollX();
                } else if (touchY >= GameConstants.screenHeight - 16 && (this.world.saveData.boughtItems & 2) != 0 && touchX >= GameConstants.screenWidth - 32 >> 1 && touchX < (GameConstants.screenWidth - 32 >> 1) + 32) {
                    this.shovelMode = (byte)(1 - this.shovelMode);
                    if (this.shovelMode == 1) {
                        this.shovelWiggle.start(this.world.shovelButton, wigglePoints, 786432, -1, 1, 0, false);
                    } else {
                        // Turning shovel mode off puts the button back at its resting spot before
                        // restarting the wiggle with zero arguments.
                        this.world.shovelButton.setPosition((short)(GameConstants.screenWidth - this.world.shovelButton.getWidth() >> 1), (short)(GameConstants.screenHeight - this.world.shovelButton.getHeight()));
                        this.shovelWiggle.start(this.world.shovelButton, wigglePoints, 0, 0, 0, 0, false);
                    }
                }

                // In shovel mode, a touch on the playfield acts on that cell immediately instead of
                // waiting for release.
                if (this.shovelMode == 1 && touchY < GameConstants.screenHeight - 16 && touchY > 42) {
                    this.world.cursorCol = (short)((touchX + lawnOffsetX) / 30);
                    this.world.cursorRow = (short)((touchY + lawnOffsetY) / 36);
                    if (this.world.cursorCol >= 0 && this.world.cursorCol < this.world.columnCount && this.world.cursorRow >= 0 && this.world.cursorRow < this.world.laneCount) {
                        this.useCell();
                    }
                }

                this.verticalLine.visible = true;
                this.horizontalLine.visible = true;
            }

            if (touch != -1) {
                // The strip target follows the finger only while the press began on the strip and
                // is still inside it. The lawn target follows any touch below the strip.
                if (this.dragOrigin == 2 && touchY <= 42) {
                    this.world.cardStrip.setTarget((short)(touchX + stripOffsetX), (short)(touchY + stripOffsetY));
                }

                if (touchY > 42) {
                    this.world.lawnView.setTarget((short)(touchX + lawnOffsetX), (short)(touchY + lawnOffsetY));
                }
            }

            // Stored every frame. On the release frame the release branch has already read the
            // last pressed position, and these then become -1.
            this.lastX = touchX;
            this.lastY = touchY;
        } else {
            // Key mode: keyFocus 0 moves the grid cursor, keyFocus 1 moves the card-row cursor.
            switch (this.keyFocus) {
                case 0:
                    this.world.lawnCursor.active = true;
                    if ((this.world.saveData.boughtItems & 4) != 0) {
                        if ((GameConstants.config.keyState & 262144) != 0) {
                            this.quickPickOpen = !this.quickPickOpen;
                            this.world.quickPickPanel.active = this.world.quickPickPanel.visible = this.quickPickOpen;
                        }

                        // Bits 128 to 65536 (130944 is their sum) act as number keys. The test
                        // ensures one is held, so the scan below stops at the lowest; e.g. bit
                        // 2048 counts 4 and becomes slot 3.
                        if ((GameConstants.config.keyState & 130944) != 0 && this.quickPickOpen) {
                            int keyBit = 128;

                            int slot = 0;
                            for(; (keyBit & GameConstants.config.keyState) == 0; keyBit <<= 1) {
                                ++slot;
                            }

                            // the lowest key maps to the last slot
                            if (--slot < 0) {
                                slot = 9;
                            }

                            // Closing the panel needs a valid affordable slot. Placement also needs
                            // the target cell to accept the card.
                            if (slot < this.world.plantCount && this.world.cards.canAfford(slot)) {
                                if (this.world.lawn.canPlaceAt(this.world.cursorRow, this.world.cursorCol, this.world.plantIds[slot])) {
                                    this.world.heldKind = this.world.plantIds[slot];
                                    this.placeItem();
                                }

                                this.quickPickOpen = false;
                                this.world.quickPickPanel.active = false;
                            }

                            // number keys that double as direction or fire keys clear those bits too
                            if (keyBit == 512) {
                                keyBit |= 1;
                            }

                            if (keyBit == 2048) {
                                keyBit |= 2;
                            }

                            if (keyBit == 8192) {
                                keyBit |= 8;
                            }

                            if (keyBit == 32768) {
                                keyBit |= 4;
                            }

                            if (keyBit == 4096) {
                                keyBit |= 16;
                            }

                            // Clearing the consumed key stops the movement, fire, 256 and 1024
                            // checks below from acting on it again this frame.
                            GameConstants.config.keyState &= ~keyBit;
                        }
                    }

                    // Moving up from row 0 gives focus to the card row and keeps the row at 0. The
                    // break skips the rest of grid handling, the cursor move included.
                    if ((GameConstants.config.keyState & 1) != 0 && --this.world.cursorRow == -1) {
                        ++this.world.cursorRow;
                        this.enterCardRow();
                        break;
                    }

                    int extraColumns;
                    // When the screen is wider than the grid, the cursor can enter the uncovered
                    // columns. E.g. screen 240 and 7 columns gives 8 screen columns and 1 extra,
                    // so cursorCol can reach 7, though fire ignores columns past the grid.
                    if (GameConstants.screenWidth > 30 * this.world.columnCount) {
                        int columns;
                        if (GameConstants.screenWidth % 30 == 0) {
                            columns = GameConstants.screenWidth / 30;
                        } else {
                            columns = GameConstants.screenWidth / 30 + 1;
                        }

                        extraColumns = columns - this.world.columnCount;
                    } else {
                        extraColumns = 0;
                    }

                    // Each direction moves one step and undoes itself at the edge, keeping the row
                    // in 0..laneCount-1. These moves run before fire, so fire acts on the newly
                    // reached cell.
                    if ((GameConstants.config.keyState & 4) != 0 && ++this.world.cursorRow == this.world.laneCount) {
                        --this.world.cursorRow;
                    }

                    if ((GameConstants.config.keyState & 2) != 0 && --this.world.cursorCol == -1) {
                        ++this.world.cursorCol;
                    }

                    if ((GameConstants.config.keyState & 8) != 0 && ++this.world.cursorCol == this.world.columnCount + extraColumns) {
                        --this.world.cursorCol;
                    }

                    if ((GameConstants.config.keyState & 16) != 0 && this.world.cursorCol < this.world.columnCount) {
                        this.useCell();
                    }

                    // Key 1024 toggles shovel mode and swaps the cursor image to match. Bit 2 of
                    // boughtItems gates this, as with the touch button.
                    if ((GameConstants.config.keyState & 1024) != 0 && (this.world.saveData.boughtItems & 2) != 0) {
                        if (this.shovelMode == 0) {
                            this.shovelMode = 1;
                            ((ImageNode)this.world.lawnCursor).setImage(GameConstants.shovelImage);
                        } else if (this.shovelMode == 1) {
                            this.shovelMode = 0;
                            ((ImageNode)this.world.lawnCursor).setImage(GameConstants.cursorImage);
                        }
                    }

                    // Key 256 hands focus to the card row after this frame's grid actions have
                    // run.
                    if ((GameConstants.config.keyState & 256) != 0) {
                        this.enterCardRow();
                    }

                    // Runs last so the cursor shows the row, column and image settled above.
                    this.moveGridCursor();
                    break;
                case 1:
                    // Left and right step through card slots and undo at either end, so
                    // selectedCard stays in 0..plantCount-1 while cards exist.
                    if ((GameConstants.config.keyState & 2) != 0 && --this.world.selectedCard == -1) {
                        ++this.world.selectedCard;
                    }

                    if ((GameConstants.config.keyState & 8) != 0 && ++this.world.selectedCard == this.world.plantCount) {
                        --this.world.selectedCard;
                    }

                    // Down, fire with an affordable card, and key 256 all return focus to the
                    // grid. Several in one frame just repeat the same switch.
                    if ((GameConstants.config.keyState & 4) != 0) {
                        this.enterGrid();
                    }

                    // Fire picks up an affordable card and returns to the grid so it can be placed.
                    if ((GameConstants.config.keyState & 16) != 0 && this.world.plantCount != 0 && this.world.cards.canAfford(this.world.selectedCard)) {
                        this.world.heldKind = this.world.plantIds[this.world.selectedCard];
                        this.enterGrid();
                    }

                    if ((GameConstants.config.keyState & 256) != 0) {
                        this.enterGrid();
                    }

                    this.moveCardCursor();
            }
        }

        // These advance only after input has been handled, so a plant placed this frame is already
        // among the actors updated here.
        this.world.script.advance(this.world.frameTime);
        GameConstants.actors.update(this.world.frameTime);
        GameConstants.animators.removeDead();
        // While timeOfDay is not 1, a sun falls at random intervals and adds 25 sun.
        if (this.world.timeOfDay != 1) {
            // The timer counts down by the frame's frameTime and stops at 0.
            this.sunDropTimer -= this.world.frameTime;
            if (this.sunDropTimer < 0) {
                this.sunDropTimer = 0;
            }

            if (this.sunDropTimer == 0) {
                // The sun sprite and its animator are built once per stage and reused for every
                // drop. finish() drops them, so the next stage builds fresh ones.
                if (this.fallingSun == null) {
                    this.fallingSun = new Animation(GameConstants.sunImages);
                    this.fallingSun.setFrame(0);
                    this.fallingSun.configure(1, 0, 1, 50, 0);
                    this.sunFall = new ScrollAnimator();
                }

                // Random x across the first columnCount-1 columns. The sprite starts one image width
                // above the top.
                this.fallingSun.setPosition((short)FixedRandom.nextInt((this.world.columnCount - 1) * 30), (short)(-GameConstants.sunImages[0].getWidth()));
                SpriteNode.appendChild(this.fallingSun, this.world.lawnView.getContent());
                this.sunFall.start(this.fallingSun, 655360, this.fallingSun.x, (short)50);
                SpriteNode.appendChild(this.sunFall, GameConstants.tree.getLayer(-1));
                GameConstants.animators.add(this.sunFall);
                // The sun is credited when the drop starts, not when the sprite lands.
                this.world.sunCount += 25;
                // Fixed reload. begin() gives the first drop a random delay below this.
                this.sunDropTimer = 917504;
            }
        }

        this.world.sunCounter.setValue(this.world.sunCount);
        // bigWaveAlert is a one-shot request: it shows the alert label and restarts its timer, then
        // clears.
        if (this.world.bigWaveAlert) {
            if (this.alertLabel == null) {
                this.alertLabel = new Label();
                // Built once per stage on the first alert and reused for later alerts.
                this.alertLabel.setText(GameConstants.font, LocalizedText.alertTitles[this.world.language], GameConstants.redBoldText, 48, GameConstants.screenWidth, GameConstants.screenHeight, false);
                SpriteNode.appendChild(this.alertLabel, GameConstants.tree.getLayer(12));
            }

            this.alertTimer = 262144;
            this.world.bigWaveAlert = false;
        }

        if (this.alertTimer != 0) {
            this.alertTimer -= this.world.frameTime;
            if (this.alertTimer < 0) {
                this.alertTimer = 0;
            }

            // The label toggles every 32768 units. From 262144 it passes 8 alternating phases and
            // ends hidden at 0, because 0 is even.
            this.alertLabel.visible = (this.alertTimer / 32768 & 1) != 0;
        }

        this.world.lawnView.advance(this.world.frameTime);
        // Scrolls layer 0 opposite to the lawn view, 46 pixels below the top strip.
        GameConstants.tree.getLayer(0).setPosition((short)(-this.world.lawnView.getScrollX()), (short)(-46 - this.world.lawnView.getScrollY()));
        this.finish();
    }

    /**
     * Resets per-round state. Node setup is left to the first step(), which sees setupPending set.
     */
    public final void begin() {
        this.exitCode = -1;
        this.keyFocus = 0;
        this.finished = false;
        this.houseReached = false;
        this.setupPending = true;
        this.sunDropTimer = FixedRandom.nextInt(917504);
        this.alertTimer = 0;
        this.shovelMode = 0;
        this.world.selectedCard = 0;
        this.world.cursorRow = 0;
        this.world.cursorCol = 0;
        this.quickPickOpen = false;
        this.world.quickPickPanel.visible = false;
        this.dragging = false;
        this.dragOrigin = 0;
        // -1 means no touch has been seen yet this round.
        this.lastY = -1;
        this.lastX = -1;
    }

    public final boolean isDone() {
        return this.finished;
    }

    /**
     * Reading consumes the code, so a second call returns -1 until a new one is set.
     */
    public final byte nextState() {
        byte code = this.exitCode;
        this.exitCode = -1;
        return code;
    }

    /**
     * An enemy reaching the house ends the stage at the next finish() check.
     */
    public final void onEnemyInRange(Object enemy) {
        this.houseReached = true;
    }

    /**
     * Gives focus back to the grid cursor and redraws it at the current cell. Only the card
     * cursor's active flag changes.
     */
    private void enterGrid() {
        this.keyFocus = 0;
        this.world.lawnCursor.active = true;
        this.world.cardCursor.active = false;
        this.moveGridCursor();
    }

    /**
     * Without shovel mode, places the held card if the cell accepts it. In shovel mode, digs up
     * the cell instead.
     */
    private void useCell() {
        if (this.shovelMode == 0) {
            // heldKind 0, left by a touch release, and -1, left by a placement, both mean no card
            // is held, so fire then does nothing.
            if (this.world.heldKind != 0 && this.world.heldKind != -1 && this.world.lawn.canPlaceAt(this.world.cursorRow, this.world.cursorCol, this.world.heldKind)) {
                this.placeItem();
            }
        } else if (this.shovelMode == 1) {
            this.world.lawn.digUp(this.world.cursorRow, this.world.cursorCol);
            // The shovel button reset and leaving shovel mode apply only in touch mode. In key mode
            // shovelMode is cleared by key 1024 instead.
            if (this.world.touchMode) {
                this.world.shovelButton.setPosition((short)(GameConstants.screenWidth - this.world.shovelButton.getWidth() >> 1), (short)(GameConstants.screenHeight - this.world.shovelButton.getHeight()));
                this.shovelWiggle.start(this.world.shovelButton, wigglePoints, 0, 0, 0, 0, false);
                this.shovelMode = 0;
            }
        }

    }

    /**
     * The cursor offset depends on the cursor image in use: 12,17 into the cell normally, 8,2 in
     * shovel mode.
     */
    private void moveGridCursor() {
        if (this.shovelMode == 0) {
            // Example: column 2, row 1 puts the normal cursor at 72,53.
            this.world.lawnCursor.setPosition((short)(this.world.cursorCol * 30 + 12), (short)(this.world.cursorRow * 36 + 17));
        } else if (this.shovelMode == 1) {
            this.world.lawnCursor.setPosition((short)(this.world.cursorCol * 30 + 8), (short)(this.world.cursorRow * 36 + 2));
        }

    }

    /**
     * Moves focus to the card row. The grid cursor keeps its cell but stops being active.
     */
    private void enterCardRow() {
        this.keyFocus = 1;
        this.world.lawnCursor.active = false;
        this.world.cardCursor.active = true;
        this.world.cardCursor.visible = true;
        this.moveCardCursor();
    }

    private void moveCardCursor() {
        // Slots are 42 pixels wide, so slot 2 centres the cursor at x 105 plus layer 12's x.
        this.world.cardCursor.x = (short)(this.world.selectedCard * 42 + 21 + GameConstants.tree.getLayer(12).x);
        this.world.cardCursor.y = (short)(12 + GameConstants.tree.getLayer(12).y);
    }

    /**
     * Builds the plant for the held card kind at the selected cell and registers it. Some kinds
     * also add helper nodes to their own buckets.
     */
    private void placeItem() {
        Entity plant = null;
        // bucket is the actors group the new plant joins. Only kinds 4 and 9 keep 7, and those are
        // never added.
        int bucket = 7;
        // Kinds 4 and 9 reuse the plant already in the cell instead of creating one.
        switch(this.world.heldKind) {
            case 1:
            case 2:
            case 3:
                // Kinds 1 to 3 share one class and pass heldKind-1 as variant 0 to 2.
                plant = new Turret2((byte)this.world.cursorRow, (byte)this.world.cursorCol, (byte)(this.world.heldKind - 1), this.world.lawn);
                bucket = 0;
                // Companion nodes go to their own buckets: emitters to 1 or 6, and fronts and
                // fumes to 7.
                GameConstants.actors.add(((Turret2)plant).getEmitter(), 1);
                break;
            case 4:
            case 9:
                plant = this.world.lawn.getCell(this.world.cursorRow, this.world.cursorCol);
                break;
            case 5:
                plant = new RepeatingSpawner((byte)this.world.cursorRow, (byte)this.world.cursorCol, this.world);
                bucket = 0;
                break;
            case 6:
                plant = new KindSixItem((byte)this.world.cursorRow, (byte)this.world.cursorCol, this.world.lawn);
                bucket = 3;
                break;
            case 7:
                plant = new KindSevenItem((byte)this.world.cursorRow, (byte)this.world.cursorCol, this.world.lawn);
                bucket = 0;
                break;
            case 8:
                plant = new Shooter((byte)this.world.cursorRow, (byte)this.world.cursorCol, (byte)0, this.world.lawn);
                bucket = 1;
                break;
            case 10:
                plant = new Turret3((byte)this.world.cursorRow, (byte)this.world.cursorCol, this.world.lawn);
                GameConstants.actors.add(((Turret3)plant).getFront(), 7);
                bucket = 0;
                break;
            case 11:
                plant = new Turret((byte)this.world.cursorRow, (byte)this.world.cursorCol, this.world.timeOfDay, this.world.lawn);
                bucket = 0;
                // Kinds 11 and 13 add their extra nodes only when timeOfDay is not 0.
                if (this.world.timeOfDay != 0) {
                    GameConstants.actors.add(((Turret)plant).getEmitter(), 1);
                }
                break;
            case 12:
                plant = new KindTwelveItem((byte)this.world.cursorRow, (byte)this.world.cursorCol, this.world.timeOfDay, this.world);
                bucket = 0;
                break;
            case 13:
                plant = new KindThirteenItem((byte)this.world.cursorRow, (byte)this.world.cursorCol, this.world.timeOfDay, this.world.lawn);
                bucket = 0;
                if (this.world.timeOfDay != 0) {
                    GameConstants.actors.add(((KindThirteenItem)plant).getEmitter(), 1);
                    GameConstants.actors.add(((KindThirteenItem)plant).getFumes(), 7);
                }
                break;
            case 14:
                plant = new KindFourteenItem((byte)this.world.cursorRow, (byte)this.world.cursorCol, this.world.lawn);
                bucket = 0;
                break;
            case 15:
                plant = new ZombieWave((byte)this.world.cursorRow, (byte)this.world.cursorCol, this.world.lawn);
                GameConstants.actors.add(((ZombieWave)plant).getEmitter(), 1);
                bucket = 0;
                break;
            case 16:
                plant = new ScrollingBanner((byte)this.world.cursorRow, (byte)this.world.cursorCol, this.world.lawn);
                GameConstants.actors.add(((ScrollingBanner)plant).getEmitter(), 6);
                bucket = 0;
                break;
            case 17:
                plant = new KindSeventeenItem((byte)this.world.cursorRow, (byte)this.world.cursorCol, this.world.lawn);
                GameConstants.actors.add(((KindSeventeenItem)plant).getEmitter(), 6);
                bucket = 0;
                break;
            case 18:
                plant = new KindEighteenItem((byte)this.world.cursorRow, (byte)this.world.cursorCol, this.world.lawn);
                bucket = 0;
                break;
            case 19:
                plant = new LaunchSprite((byte)this.world.cursorRow, (byte)this.world.cursorCol, this.world.lawn);
                GameConstants.actors.add(((LaunchSprite)plant).getEmitter(), 1);
                bucket = 0;
                break;
            case 20:
                plant = new BurstEmitter((byte)this.world.cursorRow, (byte)this.world.cursorCol, this.world.lawn);
                bucket = 0;
                break;
            case 21:
                plant = new PlantSprite((byte)this.world.cursorRow, (byte)this.world.cursorCol, this.world.lawn);
                bucket = 0;
        }

        // Adds a fifth of the kind's price to plantingPoints, with integer division.
        this.world.plantingPoints += (long)(Cell.prices[plant.getKind()] / 5);
        // The reused plant of kinds 4 and 9 is already on screen, so it is not added again.
        if (this.world.heldKind != 4 && this.world.heldKind != 9) {
            GameConstants.actors.add(plant, bucket);
        }

        // Placement, payment and the placed flag follow for every kind, the reused 4 and 9
        // included. Payment goes through the slot that holds heldKind.
        this.world.lawn.placePlant(plant, this.world.cursorRow, this.world.cursorCol, this.world.heldKind);
        this.world.cards.payFor(this.world.cards.slotOf(this.world.heldKind));
        this.world.plantPlaced[this.world.heldKind] = true;
        // -1 empties the hand, so the next fire or quick pick must choose a card again.
        this.world.heldKind = -1;
    }

    private void finish() {
        // Ends when enemiesLeft is 0, when an enemy reached the house, or on backToMenu.
        // Otherwise nothing happens this frame.
        if (this.world.enemiesLeft == 0 || this.houseReached || this.world.backToMenu) {
            // Teardown undoes the first-frame setup: input modes go back to 0, touch overlays are
            // unlinked and dropped, and the sun objects are released so the next round rebuilds
            // them.
            GameConstants.input.setMode(256, (byte)0);
            GameConstants.input.setMode(1024, (byte)0);
            GameConstants.tree.getLayer(13).clearChildren();
            GameConstants.tree.getLayer(13).active = true;
            this.fallingSun = null;
            this.sunFall = null;
            if (this.world.touchMode) {
                this.horizontalLine.unlink();
                this.verticalLine.unlink();
                this.verticalLine = null;
                this.horizontalLine = null;
                // shovelWiggle was created only when bit 2 was set at setup, so stop() is guarded
                // by the same test.
                if ((this.world.saveData.boughtItems & 2) != 0) {
                    this.shovelWiggle.stop();
                }

                this.shovelWiggle = null;
            }

            if (this.alertLabel != null) {
                this.alertLabel.visible = false;
                this.alertLabel.unlink();
                this.alertLabel = null;
            }

            this.finished = true;
            // backToMenu exits with no next state. A normal end exits with code 3.
            if (this.world.backToMenu) {
                this.exitCode = -1;
                // Only a return to the menu calls spendUsedItems.
                this.world.spendUsedItems();
            } else {
                this.exitCode = 3;
            }

        }
    }
}
