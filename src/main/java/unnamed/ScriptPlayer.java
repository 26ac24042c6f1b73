package unnamed;

/**
 *	The full animation state of an enemy wave and spawn layout.
 */
public final class ScriptPlayer {
	
	/**
	 *	The time at which each entry is spawned.
	 */
	private int[] durations;
	
	/**
	 *	The column of each entry; -1 picks a random column below
	 *  {@code randomRange}, -2 a random column of type 0 and -3 a
	 *  random column of type 1.
	 */
	private byte[] opcodes;
	
	/**
	 *	The spawn command of each entry.
	 */
	private byte[] commands;
	
	/**
	 *	The entry parameters. The high nybble is the X param,
	 *  and the low nybble is the Y param; 15 stands for -1.
	 */
	private byte[] params;
	
	/**
	 *	The seed/enemy spawn data.
	 */
	private short[] arguments;
	
	/**
	 *	The columns whose type is 0.
	 */
	private byte[] zeroSlots;
	
	/**
	 *	The columns whose type is 1.
	 */
	private byte[] oneSlots;
	
	/**
	 *	The type of each column.
	 */
	private byte[] types;
	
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
	private int randomRange;
	
	/**
	 *	Stores the time to elapse before the intro phase ends.
	 */
	private int finishTime;
	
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
		byte[] commands, int[] initialDurations, byte[] opcodes, byte[] params, short[] arguments,
		byte[] types, GameConstants game, int length, int waveDuration, int randomRange, int finishTime
	) {
		// The arrays are kept as references, not copied; entries must be sorted by ascending time
		// in durations.
		this.length		   = length;
		this.commands 	   = commands;
		this.opcodes	   = opcodes;
		this.params   	   = params;
		this.arguments 	   = arguments;
		this.durations	   = initialDurations;
		this.game		   = game;
		this.randomRange   = randomRange;
		this.finishTime	   = finishTime;
		introPhase 		   = true;
		
		//now fill zeroSlots and oneSlots according to the types array
		int n0 = 0;
		int n1 = 0;
		for(int i = 0; i != types.length; i++) {
			switch(types[i]) {
			case 0: n0++; break;
			case 1: n1++; break;
			default: break;
			}
		}
		this.zeroSlots = new byte[n0];
		this.oneSlots  = new byte[n1];
		this.types 	   = types;
		
		// The second pass fills the lists with column indices in ascending order. A types value
		// other than 0 or 1 belongs to neither list.
		n0 = n1 = 0;
		for(int i = 0; i != types.length; i++) {
			switch(types[i]) {
			case 0: zeroSlots[n0++] = (byte) i; break;
			case 1: oneSlots[n1++]  = (byte) i; break;
			default: break;
			}
		}
	}
	
	public final void advance(final int ms) {
		// Once every entry has spawned, the player does nothing until reset().
		if(position == length) return;
		elapsed += ms;
		
		if(introPhase) { 
			// When the intro ends it marks the deck active and restarts the clock, so entry
			// times are measured from the end of the intro.
			if(elapsed > finishTime) {
				game.progressBar.active = true;
				introPhase = false;
				elapsed = 0;
			}
			return; 
		}
		
		// Several entries that fall due in one tick all spawn in that tick.
		while(elapsed >= durations[position]) {			
			//read the params array; high and low nybbles
			byte effectX = (byte) (params[position] >> 4 & 0xf);
			byte effectY = (byte) (params[position] & 0xf);
			final short effectArg = arguments[position];
			
			//spawn an entity at the chosen column using the given command
			int spawnY = 7;
			int frame = GameConstants.fieldWidth;
			boolean bossSummon = false;
			// A 4-bit field value of 15 stands for -1; values 0..14 are used as they are.
			if(effectX == 15) effectX = -1;
			if(effectY == 15) effectY = -1;
			
			int opcode = 0;
			switch(opcodes[position]) {
			// A -3 or -2 entry needs a non-empty list of that type, because nextInt is called with
			// the list length.
			case -3: opcode =  oneSlots [FixedRandom.nextInt(oneSlots.length)];  break;
			case -2: opcode =  zeroSlots[FixedRandom.nextInt(zeroSlots.length)]; break;
			case -1: opcode =  FixedRandom.nextInt(randomRange); break;
			default: opcode =  opcodes[position]; break;
			}
			byte n2 = types[opcode];
			
			Actor behaviour = null;
			switch(commands[position]) {
			case -4: 
				Runtime.getRuntime().gc();
				game.bigWaveAlert = true;
				break;
			case 50: 
				// The spawn x is the centre of the 36-wide column plus 2, in 16.16; column 1 gives
				// 56 << 16.
				behaviour = new ProjectileSprite(game, frame, opcode * 36 + 18 + 2 << 16, effectX, effectY, effectArg, n2);
				spawnY = 2;
				GameConstants.actors.add(behaviour, spawnY); 
				break;
			// Case 101 falls through into 51 on purpose, creating a TimedProjectile with the boss
			// flag set.
			case 101: bossSummon = true;
			case 51:
				behaviour = new TimedProjectile(game, frame, opcode * 36 + 18 + 2 << 16, bossSummon, effectX, effectY, effectArg, n2);
				spawnY = 4; 
				GameConstants.actors.add(behaviour, spawnY); 
				break;
			case 52: 		
				behaviour = new ExplosionSprite(game, frame, opcode * 36 + 18 + 2 << 16);
				spawnY = 2;
				GameConstants.actors.add(behaviour, spawnY); 
				break;
			case 53: 
				behaviour = new TimerSprite(game, frame, opcode * 36 + 18 + 2 << 16);
				spawnY = 2;
				GameConstants.actors.add(behaviour, spawnY); 
				break;
			// Any other command adds a null behaviour at layer 7.
			default: GameConstants.actors.add(behaviour, spawnY); break;
			}
			
			//cycle to next entry
			position++;
			if(position == length) break;
		}
		
		//here, steady the elapsed time at durations[lastIndex] until next reset is called
		if(elapsed > durations[length - 1]) elapsed = durations[length - 1];
		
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
	public final byte getType(final int column) { return types[column]; }

}
