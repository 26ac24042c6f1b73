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
	private boolean[] enabled;
	
	/**
	 *	Stores the bucket count.
	 */
	private int size;
	
	/**
	 *	Constructs empty buckets with the specified pair flags.
	 *	
	 *  @param size The bucket count, in dimension [0, size][0, size].
	 */
	public CollisionGrid(int size, boolean[] enabled) {
		this.size	  = size;
		this.enabled  = enabled;
		buckets 	  = new Actor[this.size];
		
		//fill buckets with head nodes
		for(int i = 0; i != this.size; i++) {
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
	public final void insert(Actor n0, int bucket) {
		n0.prev = buckets[bucket].prev; 
		n0.next = buckets[bucket];
		buckets[bucket].prev.next = n0; 
		buckets[bucket].prev = n0;
	}
	
	/**
	 *	Tests the actors of every enabled bucket pair against each other
	 *  and tests their bounding boxes on all three axes.
	 */
	public final void checkCollisions() {
		final int n0 = size; int n1;
		// n1 walks the flattened size*size flag array, where pair (i, i1) is at index i*size + i1.
		for(int i = n1 = 0; i != n0; i++) {
			for(int i1 = 0; i1 != n0; i1++) {
				//test if the pair is enabled; if disabled, skip
				if(!enabled[n1++]) continue;
				
				for(Actor temp0 = buckets[i].next   ; temp0 != buckets[i] ; temp0 = temp0.next) {
					for(Actor temp1 = buckets[i1].next ; temp1 != buckets[i1]; temp1 = temp1.next) {
						// Only temp0 is told about the hit. If the reverse pair is also enabled,
						// temp1 hears about it in that pass.
						if(temp1.isSelectable(temp0)) {
							//overlap test on the x, y and z axes
							if(temp0.x <= temp1.x + temp1.width  - 65536 &&
							   temp1.x <= temp0.x + temp0.width  - 65536 &&
							   temp0.y <= temp1.y + temp1.height - 65536 &&
							   temp1.y <= temp0.y + temp0.height - 65536 &&
							   temp0.z <= temp1.z + temp1.depth  - 65536 &&
							   temp1.z <= temp0.z + temp0.depth  - 65536) {
								temp0.onHit(temp1);
							}
						}
					}
				}
			}
		}
	}

}
