package unnamed;

/**
 *	Collision buckets; each bucket is a circular linked list of actors,
 *  and enabled bucket pairs are tested against each other.
 */
public final class CollisionGrid {
	
	/**
	 *	Head nodes of the buckets.
	 */
	private Actor[] buckets;
	
	/**
	 *	Tells for each bucket pair whether it should be tested.
	 *  Disabling unused pairs will reduce iterations of the inner loop.
	 */
	private boolean[] pairs;
	
	/**
	 *	Stores the bucket count.
	 */
	private int bucketCount;
	
	/**
	 *	Constructs empty buckets with the specified pair flags.
	 *	
	 *  @param size The bucket count, in dimension [0, size][0, size].
	 */
	public CollisionGrid(int size, boolean[] enabled) {
		this.bucketCount	  = size;
		this.pairs  = enabled;
		buckets 	  = new Actor[this.bucketCount];
		
		//fill buckets with head nodes
		for(int i = 0; i != this.bucketCount; i++) {
			// Each bucket gets a sentinel head that links to itself, so an empty bucket needs no
			// null checks.
			buckets[i] = new ActorHead();
			buckets[i].next = 
			buckets[i].prev = buckets[i];
		}
	}
	
	/**
	 *	Appends an actor to the end of the given bucket.
	 */
	public final void insert(Actor actor, int bucket) {
		actor.prev = buckets[bucket].prev; 
		actor.next = buckets[bucket];
		buckets[bucket].prev.next = actor; 
		buckets[bucket].prev = actor;
	}
	
	/**
	 *	Tests the actors of every enabled bucket pair against each other
	 *  and tests their bounding boxes on all three axes.
	 */
	public final void checkCollisions() {
		final int count = bucketCount; int pair;
		// pair walks the flattened count*count flag array; buckets (i, j) are at index i*count + j.
		for(int i = pair = 0; i != count; i++) {
			for(int j = 0; j != count; j++) {
				//test if the pair is enabled; if disabled, skip
				if(!pairs[pair++]) continue;
				
				for(Actor actor = buckets[i].next   ; actor != buckets[i] ; actor = actor.next) {
					for(Actor other = buckets[j].next ; other != buckets[j]; other = other.next) {
						// Only actor is told about the hit. If the reverse pair is also enabled,
						// other hears about it in that pass.
						if(other.canBeHitBy(actor)) {
							//overlap test on the x, y and z axes
							if(actor.x <= other.x + other.width  - 65536 &&
							   other.x <= actor.x + actor.width  - 65536 &&
							   actor.y <= other.y + other.height - 65536 &&
							   other.y <= actor.y + actor.height - 65536 &&
							   actor.z <= other.z + other.depth  - 65536 &&
							   other.z <= actor.z + actor.depth  - 65536) {
								actor.onHit(other);
							}
						}
					}
				}
			}
		}
	}

}
