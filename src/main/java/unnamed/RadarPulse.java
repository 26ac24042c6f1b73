/*
 * Draws a filled disc at the camera point as four quarter arcs. Their radius and angle grow from
 * zero to 40 pixels and 90 degrees over one time unit, or shrink back when not expanding. init
 * restarts the run, and paint advances it by the camera's elapsed time.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class RadarPulse extends SpriteNode
{
	private int color;
	private int elapsed;
	private int duration;
	private int sweep;
	private int radius;
	private int maxRadius;
	private boolean expanding;
	private boolean running;
	
	public final void paint(ImageLoader loader) {
		GridPoint camera = loader.getCamera();
		
		if(running) {
			elapsed += camera.elapsed;
			if(elapsed >= duration) {
				running = false;
			}
			
			// progress runs from 0 to 1 in 16.16, so halfway gives radius 20 and a 45-degree sweep
			// per quarter, covering half the circle.
			int progress = FixedRandom.divFixed(elapsed, duration);
			radius = FixedRandom.mulFixed(maxRadius, progress);
			sweep = FixedRandom.mulFixed(0x5a << 16, progress);
			
			// When shrinking, sweep goes from -90 to 0 degrees, and a negative arc angle draws
			// clockwise from each start angle.
			if(!expanding) {
				sweep -= 0x5a << 16;
				radius = maxRadius - radius;
			}
		}
		
		Graphics graphics = loader.getGraphics2();
		int sweepDeg = sweep >> 16;
		short radiusPx;
		int diameter = (radiusPx = FixedRandom.fixedRound(radius)) << 1;
		
		graphics.setColor(color);
		graphics.fillArc(camera.x - radiusPx, camera.y - radiusPx, diameter, diameter, 0, sweepDeg);
		graphics.fillArc(camera.x - radiusPx, camera.y - radiusPx, diameter, diameter, 90, sweepDeg);
		graphics.fillArc(camera.x - radiusPx, camera.y - radiusPx, diameter, diameter, 180, sweepDeg);
		graphics.fillArc(camera.x - radiusPx, camera.y - radiusPx, diameter, diameter, 270, sweepDeg);
	}
	
	public final short getWidth() {
		return (short)(FixedRandom.fixedRound(radius) << 1);
	}
	
	public final short getHeight() {
		return (short)(FixedRandom.fixedRound(radius) << 1);
	}
	
	public final void init(short kind, int x, int y, boolean expanding) {
		this.maxRadius = 40 << 16;
		this.color = 0xffa259ed;
		this.elapsed = 0;
		this.duration = 1 << 16;
		this.expanding = expanding;
		this.running = true;
	}
	
	public final boolean isRunning() {
		return running;
	}
}
