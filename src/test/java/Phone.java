import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.game.Sprite;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.ButtonName;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SESoftButton;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Test helper: runs L_TrainMIDlet in MicroEmulator's headless host, as the host starts it, and
 * works it through the device's keys. Game state is read by reflection.
 */
final class Phone {
	final L_TrainMIDlet midlet;

	private Phone(L_TrainMIDlet midlet) {
		this.midlet = midlet;
	}

	/** A new host with an empty record store, and the MIDlet started in it. */
	static Phone start() {
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
				"L_TrainMIDlet" });
		return new Phone((L_TrainMIDlet) MIDletBridge.getCurrentMIDlet());
	}

	/** A new instance of the MIDlet in the same host, on the same record store. */
	Phone restart() {
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		return new Phone((L_TrainMIDlet) MIDletBridge.getCurrentMIDlet()).passSplash();
	}

	static Phone atMenu() {
		return start().passSplash();
	}

	Phone passSplash() {
		waitFor(SplashCanvas.class, 5000);
		press(ButtonName.KEY_NUM5);
		waitFor(MainMenu.class, 1000);
		return this;
	}

	Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	Object waitFor(Class type, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!type.isInstance(current())) {
			if (System.currentTimeMillis() > end) {
				fail(type.getName() + " not shown; showing " + current());
			}
			sleep(10);
		}
		return current();
	}

	/** Waits until the events queued so far in the display are handled, while the MIDlet runs. */
	void settle() {
		if (MIDletBridge.getCurrentMIDlet() != midlet) {
			return;
		}
		final CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(midlet).callSerially(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		try {
			assertTrue(done.await(5, TimeUnit.SECONDS));
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Presses and releases a key of the device; the host releases it 50 ms later. */
	void press(ButtonName name) {
		Vector buttons = DeviceFactory.getDevice().getButtons();
		J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
		for (int i = 0; i < buttons.size(); i++) {
			J2SEButton button = (J2SEButton) buttons.elementAt(i);
			if (button.getFunctionalName() == name) {
				input.buttonPressed(button, '\0');
				input.buttonReleased(button, '\0');
			}
		}
		sleep(100);
		settle();
	}

	/** The soft key that shows the command, or null. */
	J2SESoftButton softKey(String label) {
		Vector keys = DeviceFactory.getDevice().getSoftButtons();
		for (int i = 0; i < keys.size(); i++) {
			J2SESoftButton key = (J2SESoftButton) keys.elementAt(i);
			if (key.getCommand() != null && key.getCommand().getLabel().equals(label)) {
				return key;
			}
		}
		return null;
	}

	void command(String label) {
		press(softKey(label).getFunctionalName());
	}

	/** Moves down the menu to the item and selects it. */
	void choose(String item) {
		List menu = (List) waitFor(MainMenu.class, 1000);
		for (int i = 0; i < menu.size() && !menu.getString(menu.getSelectedIndex()).equals(item); i++) {
			press(ButtonName.DOWN);
		}
		press(ButtonName.SELECT);
	}

	TrainCanvas canvas() {
		return (TrainCanvas) get(midlet, "gameCanvas");
	}

	/** Stops the canvas's loop and waits for its thread to end. */
	static void halt(TrainCanvas canvas) {
		Thread loop = (Thread) get(canvas, "thread");
		canvas.stop();
		try {
			loop.join(2000);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** One frame, as the loop runs it. */
	void step(TrainCanvas canvas) {
		call(canvas, "update");
		call(canvas, "render");
		settle();
	}

	/** One frame, with the waiting wagon laid out of the way after it. */
	void stepParked(TrainCanvas canvas) {
		step(canvas);
		if (!((Vector) get(canvas, "items")).isEmpty()) {
			park(canvas);
		}
	}

	static Sprite loco(TrainCanvas canvas) {
		return (Sprite) get(canvas, "loco");
	}

	static Vector train(TrainCanvas canvas) {
		return (Vector) get(canvas, "train");
	}

	/** The waiting wagon, once the loop has laid it. */
	static Sprite item(TrainCanvas canvas) {
		Vector items = (Vector) get(canvas, "items");
		for (int i = 0; i < 300 && items.isEmpty(); i++) {
			sleep(10);
		}
		return (Sprite) items.elementAt(0);
	}

	/** Waits up to 2 s for the loco to leave x, and gives its new x. */
	static int nextX(Sprite loco, int x) {
		for (int i = 0; i < 400 && loco.getX() == x; i++) {
			sleep(5);
		}
		return loco.getX();
	}

	static void place(Sprite wagon, int col, int row, int frame) {
		wagon.setPosition(col * 17, row * 17);
		wagon.setFrame(frame);
	}

	/** Lays the waiting wagon on the top right wall corner, out of the way. */
	static void park(TrainCanvas canvas) {
		place(item(canvas), 13, 0, 0);
	}

	static long number(Object o, String field) {
		return ((Number) get(o, field)).longValue();
	}

	static Object get(Object o, String field) {
		try {
			Field f = o.getClass().getDeclaredField(field);
			f.setAccessible(true);
			return f.get(o);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static void call(Object o, String method) {
		try {
			Method m = o.getClass().getDeclaredMethod(method);
			m.setAccessible(true);
			m.invoke(o);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
