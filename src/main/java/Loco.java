import javax.microedition.lcdui.game.Sprite;

public final class Loco extends Sprite {

	public Loco(TrainCanvas trainCanvas) {
		super(L_TrainMIDlet.loadImage("/Loco.PNG"), 17, 17);
		
		int[][][] sequence = {
			{{0}},
			{{1}},
			{{2}},
			{{3}},
			{{4}},
			{{5}},
			{{6}},
			{{7}}
		};
		// The collision box is inset 2 pixels, so sprites in neighbouring cells do not collide.
		defineCollisionRectangle(2, 2, 13, 13);
		defineReferencePixel(8, 8);

	}

	/**
	 * Moves one 17-pixel cell and shows the matching frame. The TRANS_ constants matter only for
	 * their values 0, 2 and 6. Any other direction leaves the loco still.
	 */
	public final void steer(int direction) {
		switch (direction) {
		case TRANS_NONE:
			move(0, -17);
			setFrame(TRANS_NONE);
			break;
		case TRANS_MIRROR:
			move(17, 0);
			setFrame(TRANS_MIRROR);
			break;
		case 4:
			move(0, 17);
			setFrame(4);
			break;
		case TRANS_ROT270:
			move(-17, 0);
			setFrame(TRANS_ROT270);
			break;
		}
	}
}
