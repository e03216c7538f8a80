/*
 * Full-screen splash that paints a centred image once, starts the midlet's loading on that first
 * paint, and opens the menu after three seconds or on a key press.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas implements Runnable {

	private final L_TrainMIDlet midlet;

	private volatile boolean started = false;
	private Image splashImage;

	public SplashCanvas(L_TrainMIDlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
		
		splashImage = L_TrainMIDlet.loadImage("/splash.png");
		new Thread(this).start();
	}

	public final void run() {
		synchronized (this) {
			try {
				// wait releases the lock, so the synchronized keyPressed can run meanwhile;
				// nothing here notifies, so the wait ends by timeout.
				wait(3 * 1000);
			} catch (InterruptedException ignore) {
			}
			showMenu();
		}
	}

	public final void paint(Graphics g) {
		int width = getWidth();
		int height = getHeight();

		g.setColor(0x000099);
		g.fillRect(0, 0, width, height);

		if (splashImage != null) {
			g.drawImage(splashImage, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
			
			// Clearing the image keeps startLoading to the first paint.
			splashImage = null;
			midlet.startLoading();
		}
	}

	public final synchronized void keyPressed(int keyCode) {
		showMenu();
	}

	private void showMenu() {
		// Only the first of the timeout and a key press reaches the menu.
		if (!started) {
			started = true;
			midlet.showMenu();
		}
	}
}
