package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StageIntroTest {

    /**
     * The intro, alone on layer 10, shows the stage's title and number and the plant of the kind
     * drawn at work on only the images its kind loads (the star shoots even with no enemy in
     * sight); the kinds that need a stage around them show the pea shooter.
     */
    @Test
    public void theIntroShowsTheStageAndThePlantDrawn() throws Exception {
        ScreenFixture.install();
        GameConstants.fieldWidth = 270 << 16;
        // For each kind 1 to 20, finds the first seed whose first draw gives that kind.
        for (int drawn = 1; drawn != 21; drawn++) {
            long seed = 0;
            do {
                FixedRandom.setSeed(++seed);
            } while (FixedRandom.nextInt(21) + 1 != drawn);
            // Released so each kind is shown with only the images it loads itself.
            GameSprites.releaseImages();
            GameConstants.actors = new GameScreen(9, GameConstants.solidTiles);
            // A placeholder on layer 7, so the intro's plant is the node right after it.
            Actor before = new PlaceholderSprite();
            GameConstants.actors.add(before, 7);
            // Restoring the seed makes showStageIntro draw the same kind.
            FixedRandom.setSeed(seed);
            StageLoader.showStageIntro((byte) 1, (short) 7);
            for (int frame = 0; frame != 200; frame++) {
                // 200 frames of an eighth of a unit each run the intro for 25 units.
                GameConstants.actors.update(1 << 13);
            }
            // These kinds fall back to the pea shooter, kind 1.
            boolean needsStage = drawn == 5 || drawn == 10 || drawn == 12 || drawn == 14 || drawn == 18;
            assertEquals(needsStage ? 1 : drawn, ((TypedEvent) before.next).getKind());
        }
        for (int i = 0; i != 16; i++) {
            assertEquals(i == 10, GameConstants.tree.getLayer(i).active);
        }
        // The title is the last node added to the intro.
        Label title = (Label) GameConstants.introScreen.head.prev;
        assertEquals(LocalizedText.stageTitles[1] + " 7", new String(title.getText()));
    }
}
