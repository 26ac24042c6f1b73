package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StageIntroTest {

    /**
     * The intro shows a random plant with only the images its kind loads: each one must run
     * (the star shoots even with no enemy in sight).
     */
    @Test
    public void everyIntroPlantRunsOnItsOwnImages() throws Exception {
        ScreenFixture.install();
        GameConstants.frameCounter = 270 << 16;
        boolean[] seen = new boolean[22];
        int kinds = 0;
        for (long seed = 0; seed != 400; seed++) {
            GameSprites.releaseImages();
            GameConstants.screen = new GameScreen(9, GameConstants.solidTiles);
            FixedRandom.setSeed(seed);
            StageLoader.showStageIntro((byte) 0, (short) 1);
            for (int frame = 0; frame != 200; frame++) {
                GameConstants.screen.update(1 << 13);
            }
            FixedRandom.setSeed(seed);
            int kind = FixedRandom.nextInt(21) + 1;
            if (!seen[kind]) {
                seen[kind] = true;
                kinds++;
            }
        }
        assertEquals(21, kinds);
    }
}
