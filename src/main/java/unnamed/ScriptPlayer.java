package unnamed;

/**
 *	The full animation state of an enemy wave and spawn layout.
 */
public final class ScriptPlayer {
	
	/**
	 *	The time at which each entry is spawned.
	 */
	private int[] times;
	
	/**
	 *	The lane of each entry; -1 picks a random lane below
	 *  {@code laneCount}, -2 a random lane of type 0 and -3 a
	 *  random lane of type 1.
	 */
	private byte[] lanes;
	
	/**
	 *	The spawn command of each entry.
	 */
	private byte[] commands;
	
	/**
	 *	The entry parameters. The high nybble is the look,
	 *  and the low nybble is the pace; 15 stands for -1.
	 */
	private byte[] lookAndPace;
	
	/**
	 *	The health of each spawned enemy.
	 */
	private short[] healths;
	
	/**
	 *	The lanes whose type is 0.
	 */
	private byte[] landLanes;
	
	/**
	 *	The lanes whose type is 1.
	 */
	private byte[] waterLanes;
	
	/**
	 *	The type of each lane.
	 */
	private byte[] laneTypes;
	
	/**
	 *	The variable container reference.
	 */
	private GameConstants game;
	
	/**
	 *	The elapsed time of the current phase.
	 */
	private int elapsed;
	
	/**
	 *	The current index on the table.
	 */
	private int position;
	
	/**
	 *	The entry count of the table.
	 */
	private int length;
	
	/**
	 *	The upper bound for the random lane (-1).
	 */
	private int laneCount;
	
	/**
	 *	Stores the time to elapse before the intro phase ends.
	 */
	private int introTime;
	
	/**
	 *	Stores whether the wave is in an introductory phase. During
	 *  intro, <code>introTime</code> is compared to <code>elapsed</code>
	 *  instead of being compared to times[x].
	 */
	private boolean introPhase;
	
	/**
	 * Copies the referenced arrays to this class's designated fields.
	 */
	public ScriptPlayer(
		byte[] commands, int[] times, byte[] lanes, byte[] lookAndPace, short[] healths,
		byte[] laneTypes, GameConstants game, int length, int columns, int laneCount, int introTime
	) {
		// The arrays are kept as references, not copied; entries must be sorted by ascending time
		// in times.
		this.length		   = length;
		this.commands 	   = commands;
		this.lanes	   = lanes;
		this.lookAndPace   	   = lookAndPace;
		this.healths 	   = healths;
		this.times	   = times;
		this.game		   = game;
		this.laneCount   = laneCount;
		this.introTime	   = introTime;
		introPhase 		   = true;
		
		//now fill landLanes and waterLanes according to the laneTypes array
		int landCount = 0;
		int waterCount = 0;
		for(int i = 0; i != laneTypes.length; i++) {
			switch(laneTypes[i]) {
			case 0: landCount++; break;
			case 1: waterCount++; break;
			default: break;
			}
		}
		this.landLanes = new byte[landCount];
		this.waterLanes  = new byte[waterCount];
		this.laneTypes 	   = laneTypes;
		
		// The second pass fills the lists with lane indices in ascending order. A laneTypes value
		// other than 0 or 1 belongs to neither list.
		landCount = waterCount = 0;
		for(int i = 0; i != laneTypes.length; i++) {
			switch(laneTypes[i]) {
			case 0: landLanes[landCount++] = (byte) i; break;
			case 1: waterLanes[waterCount++]  = (byte) i; break;
			default: break;
			}
		}
	}
	
	public final void advance(final int delta) {
		// Once every entry has spawned, the player does nothing until reset().
		if(position == length) return;
		elapsed += delta;
		
		if(introPhase) { 
			// When the intro ends it marks the progress bar active and restarts the clock, so entry
			// times are measured from the end of the intro.
			if(elapsed > introTime) {
				game.progressBar.active = true;
				introPhase = false;
				elapsed = 0;
			}
			return; 
		}
		
		// Several entries that fall due in one tick all spawn in that tick.
		while(elapsed >= times[position]) {			
			//read the lookAndPace array; high and low nybbles
			byte look = (byte) (lookAndPace[position] >> 4 & 0xf);
			byte pace = (byte) (lookAndPace[position] & 0xf);
			final short health = healths[position];
			
			//spawn an enemy in the chosen lane using the given command
			int bucket = 7;
			int spawnX = GameConstants.fieldWidth;
			boolean boss = false;
			// A 4-bit field value of 15 stands for -1; values 0..14 are used as they are.
			if(look == 15) look = -1;
			if(pace == 15) pace = -1;
			
			int lane = 0;
			switch(lanes[position]) {
			// A -3 or -2 entry needs a non-empty list of that type, because nextInt is called with
			// the list length.
			case -3: lane =  waterLanes [FixedRandom.nextInt(waterLanes.length)];  break;
			case -2: lane =  landLanes[FixedRandom.nextInt(landLanes.length)]; break;
			case -1: lane =  FixedRandom.nextInt(laneCount); break;
			default: lane =  lanes[position]; break;
			}
			byte laneType = laneTypes[lane];
			
			Actor enemy = null;
			switch(commands[position]) {
			case -4: 
				Runtime.getRuntime().gc();
				game.bigWaveAlert = true;
				break;
			case 50: 
				// The spawn y is the centre of the 36-wide lane plus 2, in 16.16; lane 1 gives
				// 56 << 16.
				enemy = new ProjectileSprite(game, spawnX, lane * 36 + 18 + 2 << 16, look, pace, health, laneType);
				bucket = 2;
				GameConstants.actors.add(enemy, bucket); 
				break;
			// Case 101 falls through into 51 on purpose, creating a TimedProjectile with the boss
			// flag set.
			case 101: boss = true;
			case 51:
				enemy = new TimedProjectile(game, spawnX, lane * 36 + 18 + 2 << 16, boss, look, pace, health, laneType);
				bucket = 4; 
				GameConstants.actors.add(enemy, bucket); 
				break;
			case 52: 		
				enemy = new ExplosionSprite(game, spawnX, lane * 36 + 18 + 2 << 16);
				bucket = 2;
				GameConstants.actors.add(enemy, bucket); 
				break;
			case 53: 
				enemy = new TimerSprite(game, spawnX, lane * 36 + 18 + 2 << 16);
				bucket = 2;
				GameConstants.actors.add(enemy, bucket); 
				break;
			// Any other command adds a null enemy to bucket 7.
			default: GameConstants.actors.add(enemy, bucket); break;
			}
			
			//cycle to next entry
			position++;
			if(position == length) break;
		}
		
		//here, steady the elapsed time at times[length - 1] until next reset is called
		if(elapsed > times[length - 1]) elapsed = times[length - 1];
		
		game.progressBar.setValue(elapsed); //reports the elapsed time to the progress bar
	}
	
	/**
	 *	Resets this player to the first entry of the table and resets
	 *  the delay timer.
	 */
	public final void reset() {
		position = 0;
		elapsed  = 0;
	}
	
	/**
	 * Returns the type of a lane.
	 * @param lane The 0-indexed lane.
	 * @return The type stored for that lane.
	 */
	public final byte getLaneType(final int lane) { return laneTypes[lane]; }

}
