/*
 * Runs as a Task. begin arms a rebuild, and the next step adds a backdrop, the question, two
 * choice labels and a cursor to layer 14, leaves only that layer active and selects the second
 * choice. Every step then reads the pointer or the keys, moves or confirms the selection and
 * places the cursor beside the chosen label. Confirming calls exitMenu, which removes the dialog
 * and sets finished, the value isDone reports.
 */
package unnamed;

// Two-choice dialog drawn over the game: the first choice ends the game,
// the second one resumes it.
public final class MenuScene
implements com.game.gameflow.Task
{
    private boolean needsInit;
    private boolean finished;
    private GameConstants game;
    /**
     * Set once a pointer press has been handled, and cleared only when pollPointer returns -1, so
     * a held touch acts once.
     */
    private boolean selectionLocked;

    private SpriteNode[] menuItems;
    private SpriteNode cursor;
    /**
     * 0 is the first choice, which ends the game; 1 is the second, which resumes it.
     */
    private byte selected;

    public final void begin()
    {
        this.needsInit = true;
        this.finished = false;
    }

    /**
     * Choice 0 saves and sets backToMenu; any other choice reactivates all 16 layers. Either way,
     * layer 14 is then switched off and emptied, and the node references are dropped before gc.
     */
    private void exitMenu()
    {
        if (this.selected != 0)
        {
            for (int i = 0; i != 16; ++i)
            {
                GameConstants.tree.getLayer(i).active = true;
            }
        }
        else
        {
            this.game.saveData.save();
            game.backToMenu = true;
        }
        GameConstants.tree.getLayer(14).active = false;
        GameConstants.tree.getLayer(14).clearChildren();
        this.menuItems = null;
        this.cursor = null;
        Runtime.getRuntime().gc();
        this.finished = true;
    }

    public final void step()
    {
        {
            if (this.needsInit)
            {
                FillRectNode backdrop = new FillRectNode();
                backdrop.setColorAndSize(-16777216, GameConstants.screenWidth, GameConstants.screenHeight);
                SpriteNode.appendChild(backdrop, GameConstants.tree.getLayer(14));
                this.menuItems = new Label[2];
                Label question = new Label();
                question.setText(GameConstants.font, LocalizedText.backToMenuTexts[this.game.language],
                    GameConstants.whiteText, 0, (short)0, (short)0, false);
                // The labels are stacked one font line apart around the centre: with a 320-pixel
                // screen and a 16-pixel font, the question sits at 136, yes at 152 and nope at
                // 168.
                question.setPosition((short)((GameConstants.screenWidth - question.getWidth()) >> 1),
                    (short)((GameConstants.screenHeight - (GameConstants.font.getHeight() * 3)) >> 1));
                SpriteNode.appendChild(question, GameConstants.tree.getLayer(14));
                Label yesItem = new Label();
                yesItem.setText(GameConstants.font,
                    LocalizedText.yesTexts[this.game.language],
                    GameConstants.whiteText,
                    0, (short)0, (short)0, false);
                // Both choices share the left edge (screenWidth - 30) / 2, and the cursor is
                // placed against that edge.
                yesItem.setPosition((short)((GameConstants.screenWidth - 20 - 10) >> 1),
                    (short)((GameConstants.screenHeight - GameConstants.font.getHeight()) >> 1));
                SpriteNode.appendChild(yesItem, GameConstants.tree.getLayer(14));
                this.menuItems[0] = yesItem;
                Label nopeItem = new Label();
                nopeItem.setText(GameConstants.font,
                    LocalizedText.nopeTexts[this.game.language],
                    GameConstants.whiteText,
                    0, (short)0, (short)0, false);
                nopeItem.setPosition((short)((GameConstants.screenWidth - 20 - 10) >> 1),
                    (short)((GameConstants.screenHeight + GameConstants.font.getHeight()) >> 1));
                SpriteNode.appendChild(nopeItem, GameConstants.tree.getLayer(14));
                this.menuItems[1] = nopeItem;
                this.cursor = new ImageNode(
                    GameConstants.imageLoader.cropFrame(GameConstants.cursorImage,
                        (short)0, (short)0, GameConstants.cursorImage.getWidth(),
                        GameConstants.cursorImage.getHeight(),
                        17694720, (byte)0));
                SpriteNode.appendChild(this.cursor,
                    GameConstants.tree.getLayer(14));
                // Deactivates every layer, then re-enables 14 so the dialog alone stays active.
                for (int i = 0; i != 16; ++i)
                {
                    GameConstants.tree.getLayer(i).active = false;
                }
                GameConstants.tree.getLayer(14).active = true;
                // Confirming without moving resumes the game.
                this.selected = 1;
                this.selectionLocked = false;
                needsInit = false;
            }
            if (game.touchMode)
            {
                // x is in the high 16 bits and y in the low 16 bits, read as a signed short; for
                // example, 0x00780098 gives x 120 and y 152.
                int pointer = GameConstants.input.pollPointer();
                if (pointer != -1)
                {
                    if (selectionLocked) {} else
                    {
                        int x = pointer >> 16;
                        int y = (short)pointer;
                        for (byte i = 0; i != 2; ++i)
                        {
                            SpriteNode menuItem = this.menuItems[i];
                            short itemX = menuItem.x;
                            short itemY = menuItem.y;
                            // Half-open hit box built from the label's position and size.
                            if (x >= itemX && x < itemX + menuItem.getWidth() &&
                                y >= itemY && y < itemY + menuItem.getHeight())
                            {
                                // A tap on an unselected choice only selects it; a tap on the
                                // choice already selected confirms it.
                                if (this.selected != i)
                                {
                                    this.selected = i;
                                }
                                else
                                {
                                    this.selected = i;
                                    exitMenu();
                                }
                                break;
                            }
                        }
                        // Locks even when no choice was hit, so a miss also needs a release.
                        this.selectionLocked = true;
                    }
                }
                else
                {
                    this.selectionLocked = false;
                }
            }
            else
            {
                // Key bit 1 moves up and bit 4 moves down, kept within 0..1; bit 0x10 confirms,
                // after any move made in the same step.
                if ((GameConstants.config.keyState &
                    1) != 0 && selected != 0)
                {
                    --selected;
                }
                if ((GameConstants.config.keyState &
                    4) != 0 && selected == 0)
                {
                    ++selected;
                }
                if ((GameConstants.config.keyState &
                    0x10) != 0)
                {
                    exitMenu();
                }
            }
            // exitMenu has dropped the cursor, so the update below must be skipped.
            if (finished)
            {
                return;
            }
            {
                short y;
                if (selected == 0)
                {
                    y = (short)((GameConstants.screenHeight -
                        GameConstants.font.getHeight()) >> 1);
                }
                else
                {
                    y = (short)((GameConstants.screenHeight +
                        GameConstants.font.getHeight()) >> 1);
                }
                // The cursor sits 20 pixels left of the choices and 5 pixels below the chosen
                // label's row.
                cursor.setPosition((short)(((GameConstants.screenWidth - 30) >> 1) - 20),
                    (short)(y + 5));
            }
        }
    }

    public final boolean isDone()
    {
        return finished;
    }

    /**
     * Always -1, the same value SceneTransition returns when no event is pending.
     */
    public final byte nextState()
    {
        return -1;
    }

    public MenuScene(GameConstants game)
    {
        this.game = game;
    }
}
