import javax.microedition.lcdui.game.Sprite;

public final class Loco extends Sprite {

	public Loco(TrainCanvas trainCanvas) {
		super(L_TrainMIDlet.loadImage("/Loco.PNG"), 17, 17);
		// The collision box is inset 2 pixels, so sprites in neighbouring cells do not collide.
		defineCollisionRectangle(2, 2, 13, 13);
		defineReferencePixel(8, 8);

	}

	/**
	 * Moves one 17-pixel cell and shows the matching frame. Any other direction leaves the loco
	 * still.
	 */
	public final void steer(int direction) {
		switch (direction) {
		case 0:
			move(0, -17);
			setFrame(0);
			break;
		case 2:
			move(17, 0);
			setFrame(2);
			break;
		case 4:
			move(0, 17);
			setFrame(4);
			break;
		case 6:
			move(-17, 0);
			setFrame(6);
			break;
		}
	}
}
