/*
 * Holds TrackedEntity objects in a ring. add inserts each new entry right after the sentinel, and
 * removeDead sweeps the whole ring, detaching every entity that has stopped moving together with
 * its target.
 */
package unnamed;

// circular doubly linked list with a sentinel head node
public final class EntityRing {
  private Node head = new Node();
  
  public EntityRing() {
    this.reset();
  }
  
  public final void add(TrackedEntity entity) {
    Node node;
    (node = new Node()).value = entity;
    node.next = this.head.next;
    node.prev = this.head;
    this.head.next.prev = node;
    this.head.next = node;
  }
  
  public final void removeDead() {
    // The walk starts at head.prev, the oldest entry, and steps to prev before splicing a node
    // out, so removing a node never breaks the walk.
    Node node = this.head.prev;
    
    while(node != this.head) {
      if (!((TrackedEntity)node.value).isMoving()) {
        Node dead = node;
        node = node.prev;
        ((TrackedEntity)dead.value).getTarget().unlink();
        ((TrackedEntity)dead.value).unlink();
        dead.next.prev = dead.prev;
        dead.prev.next = dead.next;
        dead.next = null;
        dead.prev = null;
      } else {
        node = node.prev;
      }
    }
    
  }
  
  public final void reset() {
    this.head.value = null;
    // An empty ring is the sentinel pointing at itself both ways, so add and removeDead need no
    // null checks.
    this.head.prev = this.head.next = this.head;
  }

  private static final class Node {
    Object value;
    Node next;
    Node prev;
  }
}
