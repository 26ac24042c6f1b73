// Stand-in for the ad service: no ad is fetched or shown. The slot ends at once, so the flow
// after a lost stage goes on.
package unnamed;

import com.game.gameflow.Task;

public final class AdLoader implements Task {

	public AdLoader(GameConstants game) {
	}

	public final void begin() {
	}

	public final void step() {
	}

	public final boolean isDone() {
		// Done from the start, so nextState gives -1, the value HudTask also gives once it has
		// finished.
		return true;
	}

	public final byte nextState() {
		return -1;
	}
}
