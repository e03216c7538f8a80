/*
 * Builds a wagon sprite from 17-by-17-pixel frames, with an inset collision box and a centred
 * reference pixel.
 */
import javax.microedition.lcdui.game.Sprite;

/** A wagon. */
public final class WagonSprite extends Sprite {
    /** Sprite's frames constructor. */
    public WagonSprite(TrainCanvas trainCanvas) {
        super(L_TrainMIDlet.loadImage("/Wagon.PNG"), 17, 17);
        // Collision spans pixels 2 to 14 on each axis, leaving a two-pixel margin all round.
        defineCollisionRectangle(2, 2, 13, 13);
        defineReferencePixel(8, 8);
    }
}
