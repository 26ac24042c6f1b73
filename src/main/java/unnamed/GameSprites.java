package unnamed;

import java.io.IOException;

public final class GameSprites
{
	public static GameImage leafImage = null;
	public static GameImage[] leafTrunkFrames = null;
	
	private static String[] peaFacePaths = {
		"/pea/peaface.png",
		"/pea/iceface.png",
		"/pea/dblface.png",
		"/pea/qdrface.png"};
	private static String[] peaEyesPaths = {
		"/pea/peaeyes.png",
		"/pea/iceeyes.png"};
	public static GameImage[] peaFaceImages;
	public static GameImage[] peaEyesImages;
	public static GameImage nutShadow = null;
	public static GameImage[] peanutFrames = null;
	public static GameImage[] iceNutFrames = null;
	public static GameImage[] flameNutFrames = null;
	public static GameImage[] needleImages = null;
	public static GameImage[] powderImages = null;
	
	public static GameImage cornBody = null;
	public static GameImage[] cornBranches = null;
	public static GameImage[] cornKernels = null;
	public static GameImage[] cornButters = null;
	public static GameImage[] magnetImages = null;	
	public static GameImage[] electricImages = null;
	
	public static GameImage[] miniMushroomImages = null;
	public static GameImage[] sunMushroomSmallImages = null;
	public static GameImage[] sunMushroomLargeImages = null;
	public static GameImage[] fumeMushroomImages = null;
	public static GameImage[] smokeImages = null;
	public static GameImage fumeMushroomEyesImage = null;
	public static GameImage[] zzImages = null;
	
	public static GameImage chiliImage = null;
	public static GameImage[] chiliFlameImages = null;
	public static GameImage[] lilypadImages = null;
	public static GameImage[] pumpkinImages = null;
	
	private static String[] spikePaths = {
		"/spike/spike.png",
		"/spike/ironspke.png"};

	public static GameImage[][] spikeImages;
	public static GameImage sunflowerImage = null;
	public static GameImage sunflowerEyesImage = null;
	public static GameImage trunkImage = null;
	public static GameImage[] trunkFlameImages = null;
	public static GameImage[] wallnutImages = null;
	public static GameImage wallnutEyesImage = null;
	public static GameImage cactusHeadImage = null;
	public static GameImage cactusTrunkImage = null;
	public static GameImage cactusRootImage = null;
	public static GameImage[] splashImages = null;
	public static GameImage[] starImages = null;
	public static GameImage[] starBulletImages = null;
	public static GameImage cherryImage = null;
	public static GameImage[] grassCutterImages = null;
	public static GameImage[] toyShipImages = null;
	
	private Entity[] cells;
	private Entity[] lilypads;
	private Entity[] pumpkins;
	private int[] cellData;
	private int columns;
	
	/**
	 * Builds a lines x columns grid stored row-major. Every cell in row y starts with lineTypes[y]
	 * in its low byte, so lineTypes needs at least `lines` entries.
	 */
	public GameSprites(int lines, int columns, byte[] lineTypes) {
		super();
		this.columns = columns;
		// cellData packs one int per cell: bits 0-7 hold the row's cell type, bits 16-23 the plant
		// type, bit 24 the lily pad (plant 18) flag and bit 25 the pumpkin (plant 10) flag.
		this.cellData = new int[lines * columns];
		this.cells = new Entity[lines * columns];
		this.lilypads = new Entity[lines * columns];
		this.pumpkins = new Entity[lines * columns];
		
		int index = 0;
		for (int y = 0; y != lines; ++y) {
			for (int x = 0; x != columns; ++x) {
				this.cellData[index++] = lineTypes[y];
			}
		}
	}
	
	/**
	 * The main plant in row line, column col; the index is line * columns + col. For example,
	 * with 9 columns, (2, 4) gives 22.
	 */
	public final Entity getCell(int line, int col) {
		return this.cells[line * this.columns + col];
	}
	
	public final int getCellData(int line, int col) {
		return this.cellData[line * this.columns + col];
	}
	
	/**
	 * Checks the packed state of one cell to decide whether plant may go there. Only the cases
	 * listed below have their own rules; every other plant takes the default branch.
	 */
	public final boolean canPlaceAt(int line, int col, byte plant) {
		final int index = line * this.columns + col;
		final int cellType = this.cellData[index] & 0xFF;
		final int plantType = (this.cellData[index] >> 16) & 0xFF;
		final boolean hasLilypad = ((this.cellData[index] >> 24) & 1) != 0;
		final boolean hasPumpkin = ((this.cellData[index] >> 25) & 1) != 0;
		final boolean spikePlaced = ((this.cellData[index] >> 26) & 1) != 0;
		
		// Finds the first kindRange where KIND_RANGE_STARTS[kindRange] <= plant < the next start.
		// The search stops at 3 even if no range matched, so such a plant gets range 3.
		int kindRange = 0;
		while (!(plant >= TypedEvent.KIND_RANGE_STARTS[kindRange]
				&& plant < TypedEvent.KIND_RANGE_STARTS[kindRange + 1])) {

			++kindRange;
			if (kindRange == 3) break;
		}
		switch (plant) {
			default:
				// An ordinary plant needs an empty plant field. It then fits on a cell whose type
				// equals its kindRange, or on a type 1 cell with a lily pad, or a type 2 cell
				// with bit 26 set.
				if (plantType != 0) return false;
				if (kindRange == cellType) return true;
				switch (cellType) {
					case 1:
						return hasLilypad;
					case 2:
						return spikePlaced;
					default:
						return false;
				}
			case 8:
				// Plant 8 only goes on a type 0 cell that has no plant yet.
				if (cellType == 0 && plantType == 0) return true;
				return false;
			case 4:
				// Plant 4 replaces an existing plant of type 3, not an empty cell.
				if (plantType == 3) return true;
				return false;
			case 10:
				// Plant 10, the pumpkin, sits in its own layer, so the only limit is one per cell.
				// It needs a type 0 cell or one already holding a lily pad or bit 26.
				if (!hasPumpkin && (cellType == 0 || hasLilypad || spikePlaced)) return true;
				return false;
			case 18:
				// Plant 18, the lily pad, only goes on a type 1 cell and only once, since bit 24
				// records it.
				if (cellType == 1 && !hasLilypad) return true;
				return false;
			case 9:
				// Plant 9 replaces an existing plant of type 8.
				if (plantType == 8) return true;
				return false;
		}
	}
	
	/**
	 * Records plant in the packed data and stores entity in the layer that plant uses. Callers
	 * are expected to have checked canPlaceAt first.
	 */
	public final void placePlant(Entity entity, int line, int col, byte plant) {
		final int index = line * this.columns + col;
		
		switch (plant) {
			default:
				// The OR is only correct if bits 16-23 are still zero, which canPlaceAt requires
				// for the default case.
				this.cellData[index] |= (plant << 16);
				this.cells[index] = entity;
				break;
			case 18:
				this.cellData[index] |= (1 << 24);
				this.lilypads[index] = entity;
				break;
			case 4:
				// This replaces an existing type 3 plant, so the old type must be cleared before
				// ORing in 4. The object in cells is kept, and its level is raised instead.
				this.cellData[index] &= 0xFF00FFFF;
				this.cellData[index] |= (4 << 16);
				((Turret2)this.cells[index]).setLevel(3);
				break;
			case 9:
				// This replaces an existing type 8 plant: the type field is rewritten and the
				// existing object changes state, so no new object is stored.
				this.cellData[index] &= 0xFF00FFFF;
				this.cellData[index] |= (9 << 16);
				((Shooter)this.cells[index]).setLevel((byte)1);
				break;
			case 10:
				this.cellData[index] |= (1 << 25);
				this.pumpkins[index] = entity;
				break;
		}
		// A pumpkin covers the other layers, so whatever is beneath it is marked covered.
		// Any other plant placed under an existing pumpkin is covered at once.
		if (plant == 10) {
			if (this.cells[index] != null) this.cells[index].setCovered(true);

			if (this.lilypads[index] != null) {
				this.lilypads[index].setCovered(true);
			}
		} else {
			if (this.pumpkins[index] != null) {
				entity.setCovered(true);
			}
			if (plant != 18 && this.lilypads[index] != null) {
				this.lilypads[index].setCovered(true);
			}
		}
	}
	
	/**
	 * Clears the packed bits and the object slot for the layer plant uses, then releases the
	 * covered state that the plant had put on the layers below it, unless another plant still
	 * covers them.
	 */
	public final void removePlant(int line, int col, byte plant) {
		final int index = line * this.columns + col;
		
		switch (plant) {
			default:
				this.cellData[index] &= 0xFF00FFFF;
				this.cells[index] = null;
				break;
			case 18:
				// Clears bit 24 only, the lily pad flag.
				this.cellData[index] &= 0xFEFFFFFF;
				this.lilypads[index] = null;
				break;
			case 10:
				// Clears bit 25 only, the pumpkin flag.
				this.cellData[index] &= 0xFDFFFFFF;
				this.pumpkins[index] = null;
				break;
		}
		if (plant == 10) {
			if (this.cells[index] != null) this.cells[index].setCovered(false);

			if (this.lilypads[index] != null) {
				this.lilypads[index].setCovered(this.cells[index] != null);
			}
		} else if (plant != 18 && this.lilypads[index] != null) {
			this.lilypads[index].setCovered(this.pumpkins[index] != null);
		}
	}
	
	/**
	 * Kills only one object in the cell, in this priority: the main plant, then the pumpkin, then
	 * the lily pad.
	 */
	public final void digUp(int line, int col) {
		final int index = line * this.columns + col;
		
		if (this.cells[index] != null) {
			this.cells[index].kill();
			return ;
		}
		if (this.pumpkins[index] != null) {
			this.pumpkins[index].kill();
			return ;
		}
		if (this.lilypads[index] != null) {
			this.lilypads[index].kill();
		}
	}
	
	/**
	 * Loads the images one plant kind needs. Each case stops early once its first field is set, so
	 * repeat calls do no work. A failed load is ignored and leaves the fields null, so a later
	 * call tries again.
	 */
	public static void loadKindImages(byte kind) {
		switch (kind)
		{
		case 18:
			if (lilypadImages != null) {
				return ;
			}
			try {
				lilypadImages = GameConstants.imageLoader.loadFrames(
						"/lilypad/lilypad.png",
						(short) 27,
						(short) 15);
			} catch (final IOException ex) {}
			break;
		case 21:
			if (cherryImage != null) {
				return ;
			}
			try {
				cherryImage = GameConstants.imageLoader.loadImage("/cherry/cherry.png");
				chiliFlameImages = GameConstants.imageLoader.loadFrames(
						"/chili/flame.png",
						(short) 30,
						(short) 30);
			} catch (final IOException ex) {}
			break;
		case 14:
			if (chiliImage != null) {
				return ;
			}
			try {
				chiliImage = GameConstants.imageLoader.loadImage("/chili/chili.png");
				chiliFlameImages = GameConstants.imageLoader.loadFrames(
						"/chili/flame.png",
						(short) 30,
						(short) 30);
			} catch (final IOException ex) {}
			break;
		case 5:
			// Leaf images load before the early return, so they reload even when the sunflower
			// images are already present.
			loadLeafImages();
			if (sunflowerImage != null) {
				return ;
			}
			try {
				sunflowerImage = GameConstants.imageLoader.loadImage("/sunflwr/sunflwr.png");
				sunflowerEyesImage = GameConstants.imageLoader.loadImage("/sunflwr/eyes.png");
			} catch (final IOException ex) {}
			break;
		case 6:
			if (trunkImage != null) {
				return ;
			}
			try {
				trunkImage = GameConstants.imageLoader.loadImage("/trchwood/trunk.png");
				trunkFlameImages = GameConstants.imageLoader.loadFrames(
						"/trchwood/flame.png",
						(short) 26,
						(short) 18);
			} catch (final IOException ex) {}
			break;
		case 7:
			if (wallnutImages != null) {
				return ;
			}
			try {
				wallnutImages = GameConstants.imageLoader.loadFrames(
						"/wallnut/wallnut.png",
						(short) 29,
						(short) 33);
				wallnutEyesImage = GameConstants.imageLoader.loadImage(
						"/wallnut/eyes.png");
			} catch (final IOException ex) {}
			break;
		case 8:
		case 9:
			if (spikeImages == null) {
				spikeImages = new GameImage[2][];
			}
			// Kinds 8 and 9 map to slots 0 and 1 of spikeImages and spikePaths.
			if (spikeImages[kind - 8] != null) {
				return ;
			}
			try {
				spikeImages[kind - 8] = GameConstants.imageLoader.loadFrames(
						spikePaths[kind - 8],
						(short) 24,
						(short) 16);
			} catch (final IOException ex) {}
			break;
		case 10:
			if (pumpkinImages != null) {
				return ;
			}
			try {
				pumpkinImages = GameConstants.imageLoader.loadFrames(
						"/pumpkin/pumpkin.png",
						(short) 26,
						(short) 14);
			} catch (final IOException ex) {}
			break;
		case 12:
			if (sunMushroomSmallImages != null) {
				return ;
			}
			try {
				if (zzImages == null) {
					zzImages = GameConstants.imageLoader.loadFrames(
							"/zz.png",
							(short) 10,
							(short) 8);
				}
				sunMushroomSmallImages = GameConstants.imageLoader.loadFrames(
						"/sunshrm/sunshrms.png",
						(short) 15,
						(short) 16);
				sunMushroomLargeImages = GameConstants.imageLoader.loadFrames(
						"/sunshrm/sunshrml.png",
						(short) 20,
						(short) 21);
			} catch (final IOException ex) {}
			break;
		case 13:
			if (fumeMushroomImages != null) {
				return ;
			}
			try {
				if (zzImages == null) {
					zzImages = GameConstants.imageLoader.loadFrames(
							"/zz.png",
							(short) 10,
							(short) 8);
				}
				fumeMushroomImages = GameConstants.imageLoader.loadFrames(
						"/fumeshrm/fumeshrm.png",
						(short) 27,
						(short) 25);
				smokeImages = GameConstants.imageLoader.loadFrames(
						"/fumeshrm/smoke.png",
						(short) 20,
						(short) 15);
				fumeMushroomEyesImage = GameConstants.imageLoader.loadImage("/fumeshrm/eyes.png");
			} catch (final IOException ex) {}
			break;
		case 11:
			// The shot images are loaded before the early return, so this call runs every time
			// for kind 11.
			loadShotImages((byte)11);
			if (miniMushroomImages != null) {
				return ;
			}
			try {
				if (zzImages == null) {
					zzImages = GameConstants.imageLoader.loadFrames("/zz.png",
							(short) 10,
							(short) 8);
				}
				miniMushroomImages = GameConstants.imageLoader.loadFrames(
						"/minishrm/minishrm.png",
						(short) 20,
						(short) 20);
			} catch (final IOException ex) {}
			break;
		case 15:
			if (cornBody != null) {
				return ;
			}
			try {
				if (nutShadow == null) {
					nutShadow = GameConstants.imageLoader.loadImage("/nutshadw.png");
				}
				cornBody = GameConstants.imageLoader.loadImage("/corn/body.png");
				final GameImage[] branches = new GameImage[4];
				branches[0] = GameConstants.imageLoader.loadImage("/corn/branch1.png");
				branches[1] = GameConstants.imageLoader.loadImage("/corn/branch2.png");
				branches[2] = GameConstants.imageLoader.loadImage("/corn/branch3.png");
				branches[3] = GameConstants.imageLoader.loadImage("/corn/branch4.png");
				// Replays the four branch images as 0, 1, 2, 3, 2, 1, so the animation swings back
				// without a jump.
				cornBranches = new GameImage[6];
				cornBranches[0] = branches[0];
				cornBranches[1] = branches[1];
				cornBranches[2] = branches[2];
				cornBranches[3] = branches[3];
				cornBranches[4] = branches[2];
				cornBranches[5] = branches[1];
				cornKernels = GameConstants.imageLoader.loadFrames(
						"/corn/kernels.png",
						(short) 6,
						(short) 6);
				cornButters = GameConstants.imageLoader.loadFrames(
						"/corn/butters.png",
						(short) 22,
						(short) 21);
			} catch (final IOException ex) {}
			break;
		case 16:
			loadShotImages((byte)16);
			if (cactusHeadImage != null) {
				return ;
			}
			try {
				cactusHeadImage = GameConstants.imageLoader.loadImage("/cactus/head.png");
				cactusTrunkImage = GameConstants.imageLoader.loadImage("/cactus/trunk.png");
				cactusRootImage = GameConstants.imageLoader.loadImage("/cactus/root.png");
			} catch (final IOException ex) {}
			break;
		case 17:
			loadLeafImages();
			if (magnetImages != null) {
				return ;
			}
			try {
				magnetImages = GameConstants.imageLoader.loadFrames(
						"/magnet/magnet.png",
						(short) 20,
						(short) 19);
				electricImages = GameConstants.imageLoader.loadFrames("/magnet/electric.png", 
						(short) 14,
						(short) 8);
			} catch (final IOException ex) {}
			break;
		case 19:
			if (splashImages != null) {
				return ;
			}
			try {
				splashImages = GameConstants.imageLoader.loadFrames(
						"/splash/splash.png",
						(short) 30,
						(short) 34);
			} catch (final IOException ex) {}
			break;
		case 20:
			if (starImages != null) {
				return ;
			}
			try {
				// The star's shots are Missiles, which draw the nut shadow.
				if (nutShadow == null) {
					nutShadow = GameConstants.imageLoader.loadImage("/nutshadw.png");
				}
				starImages = GameConstants.imageLoader.loadFrames(
						"/star/star.png",
						(short) 30,
						(short) 30);
				starBulletImages = GameConstants.imageLoader.loadFrames(
						"/star/starbullet.png",
						(short) 13,
						(short) 13);
			} catch (final IOException ex) {}
			break;
		case 120:
			if (grassCutterImages != null) {
				return ;
			}
			try {
				grassCutterImages = GameConstants.imageLoader.loadFrames(
						"/grcutter.png",
						(short) 20,
						(short) 20);
				toyShipImages = GameConstants.imageLoader.loadFrames(
						"/toyship.png",
						(short) 42,
						(short) 18);
			} catch (final IOException ex) {}
			break;	
		case 1:
		case 2:
		case 3:
		case 4:
			loadLeafImages();
			try {
				if (peaFaceImages == null) {
					peaFaceImages = new GameImage[4];
				}
				// Kinds 1-4 map to slots 0-3 of peaFacePaths. Each face is loaded separately, so
				// one array can hold faces for several kinds.
				if (peaFaceImages[kind - 1] == null) {
					peaFaceImages[kind - 1] = GameConstants.imageLoader.loadImage(peaFacePaths[kind - 1]);
				}
				if (peaEyesImages == null) {
					peaEyesImages = new GameImage[2];
				}
				// only the ice pea has its own eyes
				final int eyesIndex = ((kind == 2) ? 1 : 0);
				if (peaEyesImages[eyesIndex] == null) {
					peaEyesImages[eyesIndex] = GameConstants.imageLoader.loadImage(peaEyesPaths[eyesIndex]);
				}
			} catch (final IOException ex) {}
			loadShotImages(kind);
			break;
		}
	}
	
	/**
	 * Drops every shared image so the memory can be reclaimed. After this, the next
	 * loadKindImages call for each kind loads its images again.
	 */
	public static void releaseImages() {
		leafImage = null;
		leafTrunkFrames = null;
		wallnutImages = null;
		wallnutEyesImage = null;
		peaFaceImages = null;
		peaEyesImages = null;
		nutShadow = null;
		peanutFrames = null;
		iceNutFrames = null;
		flameNutFrames = null;
		powderImages = null;
		needleImages = null;
		sunflowerImage = null;
		sunflowerEyesImage = null;
		trunkImage = null;
		trunkFlameImages = null;
		pumpkinImages = null;
		miniMushroomImages = null;
		sunMushroomSmallImages = null;
		sunMushroomLargeImages = null;
		fumeMushroomImages = null;
		smokeImages = null;
		fumeMushroomEyesImage = null;
		zzImages = null;
		chiliImage = null;
		chiliFlameImages = null;
		cornBody = null;
		cornBranches = null;
		cornKernels = null;
		cornButters = null;
		cactusHeadImage = null;
		cactusRootImage = null;
		cactusTrunkImage = null;
		magnetImages = null;
		electricImages = null;
		lilypadImages = null;
		// The whole spike array is dropped, so loadKindImages rebuilds it for kinds 8 and 9.
		spikeImages = null;
		splashImages = null;
		starImages = null;
		starBulletImages = null;
		cherryImage = null;
		grassCutterImages = null;
		toyShipImages = null;
	}
	
	private static void loadLeafImages() {
		if (leafImage != null) {
			return ;
		}
		try {
			leafImage = GameConstants.imageLoader.loadImage("/leaf.png");
			final GameImage[] trunkFrames = GameConstants.imageLoader.loadFrames(
					"/trunk.png",
					(short) 10,
					(short) 15);
			// animation sequence: frame 0, 1, 0, 2
			leafTrunkFrames = new GameImage[4];
			leafTrunkFrames[0] = trunkFrames[0];
			leafTrunkFrames[1] = trunkFrames[1];
			leafTrunkFrames[2] = trunkFrames[0];
			leafTrunkFrames[3] = trunkFrames[2];
		} catch (final IOException ex) {}
	}
	
	/**
	 * Loads projectile and effect images that some plants share. nutShadow is checked in most
	 * branches because several kinds need it.
	 */
	private static void loadShotImages(final byte kind) {
		switch (kind)
		{
		case 2:
			try {
				if (nutShadow == null) {
					nutShadow = GameConstants.imageLoader.loadImage("/nutshadw.png");
				}
				if (iceNutFrames == null) {
					iceNutFrames = GameConstants.imageLoader.loadFrames(
							"/pea/icenut.png",
							(short) 14,
							(short) 14);
				}
			} catch (final IOException ex) {}
		// Case 2 has no break, so the ice pea (kind 2) also loads peanutFrames and flameNutFrames
		// below.
		case 1:
		case 3:
		case 4:
			try {
				if (nutShadow == null) {
					nutShadow = GameConstants.imageLoader.loadImage("/nutshadw.png");
				}
				if (peanutFrames == null) {
					peanutFrames = GameConstants.imageLoader.loadFrames(
							"/pea/peanut.png",
							(short) 14,
							(short) 14);
				}
			} catch (final IOException ex) {}
			try {
				if (nutShadow == null) {
					nutShadow = GameConstants.imageLoader.loadImage("/nutshadw.png");
				}
				if (flameNutFrames == null) {
					final GameImage[] flameNuts = GameConstants.imageLoader.loadFrames(
							"/pea/flamenut.png",
							(short) 20,
							(short) 16);
					final GameImage[] flames = GameConstants.imageLoader.loadFrames(
							"/pea/flame.png",
							(short) 9,
							(short) 11);
					// Nut frames come first, followed by the flame frames. For example, 3 nut
					// frames and 2 flame frames give 5 entries, with the flames at indexes 3 and
					// 4.
					flameNutFrames = new GameImage[flameNuts.length + flames.length];
					int index = 0;
					for (int nutIndex = 0; nutIndex != flameNuts.length; ++nutIndex) {
						flameNutFrames[index++] = flameNuts[nutIndex];
					}
					for (int flameIndex = 0; flameIndex != flames.length; ++flameIndex) {
						flameNutFrames[index++] = flames[flameIndex];
					}
				}
			} catch (final IOException ex) {}
			break;
		case 11:
			try {
				// Unlike the other branches, this one has no null check, so the frames are loaded
				// again on every call.
				powderImages = GameConstants.imageLoader.loadFrames(
						"/minishrm/powder.png",
						(short) 8,
						(short) 6);
			} catch (final IOException ex) {
			}
			break;
		case 16:
			try {
				if (nutShadow == null) {
					nutShadow = GameConstants.imageLoader.loadImage("/nutshadw.png");
				}
				if (needleImages == null) {
					needleImages = new GameImage[1];
					needleImages[0] = GameConstants.imageLoader.loadImage("/cactus/needle.png");
				}
			} catch (final IOException ex) {
			}
			break;
		}
	}
}
