/*
 * Scene graph whose root holds an animator layer followed by a fixed number of numbered layers.
 * Each child list is a ring through its parent's head node, walked from head.next until head comes
 * round again. renderTree walks the whole tree depth-first with explicit stacks, adding each
 * node's offset to the renderer's camera so nodes paint at absolute positions.
 */
package unnamed;

public final class NodeTree {
	private ImageLoader renderer;
	private SpriteNode root;
	private SpriteNode animatorLayer;
	private SpriteNode[] layers;
	private int layerCount;
	private SpriteNode[] stackNodes;
	private SpriteNode[] stackEnds;
	private short[] stackX;
	private short[] stackY;
	
	public NodeTree(ImageLoader r, int layerCnt) {
		layerCount = layerCnt;
		renderer = r;
		// The dummy and root form a two-node ring, so the top-level walk visits root only and
		// stops at dummy.
		SpriteNode dummy = new ActionList();
		root = new ActionList();
		root.y = root.x = 0;
		root.next = root.prev = dummy;
		dummy.next = dummy.prev = root;
		animatorLayer = new ActionList();
		SpriteNode.appendChild(animatorLayer, root);
		layers = new SpriteNode[layerCount];
		for(int i = 0; i != layerCount; i++) {
			layers[i] = new ActionList();
			// appendChild appends, so the order is layer -1, 0, 1 ... n-1, and layer n-1 draws
			// on top.
			SpriteNode.appendChild(layers[i], root);
		}
		// The stacks allow 20 levels of nesting, root included.
		stackNodes = new SpriteNode[20];
		stackEnds = new SpriteNode[20];
		stackX = new short[20];
		stackY = new short[20];
	}
	
	public final void renderTree() {
		int stackTop = 0;
		SpriteNode node = root;
		SpriteNode end = node.next;
		GridPoint camera = renderer.getCamera();
		int origin = renderer.getDrawOrigin();
		camera.x = (short)(origin >> 16);
		camera.y = (short)origin;
		stackNodes[stackTop] = node;
		stackEnds[stackTop] = end;
		
		while(stackTop != -1) {
			// A finished list is popped, and its parent's offset, left applied for the children,
			// is taken back off the camera.
			if(stackNodes[stackTop] == stackEnds[stackTop]) {
				stackNodes[stackTop] = null;
				stackEnds[stackTop] = null;
				camera.x -= stackX[stackTop];
			    camera.y -= stackY[stackTop--];
				
				continue;
			}
			node = stackNodes[stackTop];
			stackNodes[stackTop] = node.next;
			// An inactive node is skipped with its whole subtree, and its offset is never applied.
			if(!node.active) continue;
			camera.x += node.x;
			camera.y += node.y;
			if(node.visible) {
				node.paint(renderer);
			}
			// With children, the offset stays applied and is saved for the pop; a leaf's offset is
			// undone at once.
			if(node.head != null) {
				stackNodes[++stackTop] = node.head.next;
				stackEnds[stackTop] = node.head;
				stackX[stackTop] = node.x;
				stackY[stackTop] = node.y;
			}
			else {
				camera.x -= node.x;
			    camera.y -= node.y;
			}
		}
	}
	
	public final SpriteNode getLayer(int index) {
		// Index -1 gives the animator layer.
		if(index == -1) return animatorLayer;
		else return layers[index];
	}
	
	public final void reset() {
	    int i = 0;
	    while(i != layerCount) {
	        layers[i].clearChildren();
	        layers[i].setPosition((short) 0, (short) 0);
	        layers[i].active = layers[i].visible = true;
	        i++;
	    }
	    animatorLayer.clearChildren();
	    animatorLayer.setPosition((short) 0, (short) 0);
	    animatorLayer.active = animatorLayer.visible = true;
	}
}
