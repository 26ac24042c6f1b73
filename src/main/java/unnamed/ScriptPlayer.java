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
	 *	The column of each entry; -1 picks a random column below
	 *  {@code randomRange}, -2 a random column of type 0 and -3 a
	 *  random column of type 1.
	 */
	private byte[] lanes;
	
	/**
	 *	The spawn command of each entry.
	 */
	private byte[] commands;
	
	/**
	 *	The entry parameters. The high nybble is the X param,
	 *  and the low nybble is the Y param; 15 stands for -1.
	 */
	private byte[] lookAndPace;
	
	/**
	 *	The seed/enemy spawn data.
	 */
	private short[] healths;
	
	/**
	 *	The columns whose type is 0.
	 */
	private byte[] landLanes;
	
	/**
	 *	The columns whose type is 1.
	 */
	private byte[] waterLanes;
	
	/**
	 *	The type of each column.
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
	 *	The upper bound for the random column (-1).
	 */
	private int laneCount;
	
	/**
	 *	Stores the time to elapse before the intro phase ends.
	 */
	private int introTime;
	
	/**
	 *	Stores whether the wave is in an introductory phase. During
	 *  intro, <code>finishTime</code> is compared to <code>elapsed</code>
	 *  instead of being compared to durations[x].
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
		// in durations.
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
		
		//now fill zeroSlots and oneSlots according to the types array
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
		
		// The second pass fills the lists with column indices in ascending order. A types value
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
			// When the intro ends it marks the deck active and restarts the clock, so entry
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
			//read the params array; high and low nybbles
			byte look = (byte) (lookAndPace[position] >> 4 & 0xf);
			byte pace = (byte) (lookAndPace[position] & 0xf);
			final short health = healths[position];
			
			//spawn an entity at the chosen column using the given command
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
				// The spawn x is the centre of the 36-wide column plus 2, in 16.16; column 1 gives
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
			// Any other command adds a null behaviour at layer 7.
			default: GameConstants.actors.add(enemy, bucket); break;
			}
			
			//cycle to next entry
			position++;
			if(position == length) break;
		}
		
		//here, steady the elapsed time at durations[lastIndex] until next reset is called
		if(elapsed > times[length - 1]) elapsed = times[length - 1];
		
		game.progressBar.setValue(elapsed); //reports the elapsed time to the deck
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
	 * Returns the type of a column.
	 * @param column The 0-indexed column.
	 * @return The type stored for that column.
	 */
	public final byte getLaneType(final int lane) { return laneTypes[lane]; }

}
