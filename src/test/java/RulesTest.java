import java.util.Vector;

import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.device.impl.ButtonName;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on, played frame by frame on the game's own canvas. */
public class RulesTest {
	private Phone phone;
	private TrainCanvas canvas;
	private Sprite loco;

	/** A new game from the menu, its loop halted and the game reset, so the test steps it. */
	@Before
	public void newGame() {
		phone = Phone.atMenu();
		phone.choose("New game");
		canvas = (TrainCanvas) phone.waitFor(TrainCanvas.class, 1000);
		Phone.halt(canvas);
		canvas.reset();
		loco = Phone.loco(canvas);
	}

	@After
	public void stopGame() {
		phone.midlet.destroyApp(true);
	}

	@Test
	public void theArrowsTurnTheLocoButNeverStraightBack() {
		phone.stepParked(canvas);
		assertEquals("34,34/2", where(loco));
		phone.press(ButtonName.DOWN);
		phone.stepParked(canvas);
		assertEquals("34,51/4", where(loco));
		phone.press(ButtonName.UP);
		phone.stepParked(canvas);
		assertEquals("34,68/4", where(loco));
		phone.press(ButtonName.LEFT);
		phone.stepParked(canvas);
		assertEquals("17,68/6", where(loco));
	}

	@Test
	public void theGameEndsOnItsOwnWagonAndOnAWagonInThePath() {
		drive(4);
		phone.press(ButtonName.DOWN);
		phone.stepParked(canvas);
		phone.press(ButtonName.LEFT);
		phone.stepParked(canvas);
		assertSame(canvas, phone.current());
		phone.press(ButtonName.UP);
		phone.stepParked(canvas);
		Object over = phone.current();
		assertTrue(over instanceof GameOverCanvas);

		canvas.reset();
		phone.step(canvas);
		Phone.place(Phone.item(canvas), 5, 2, 2);
		phone.step(canvas);
		phone.step(canvas);
		assertSame(over, phone.current());
		phone.step(canvas);
		assertNotSame(over, phone.current());
	}

	@Test
	public void wagonsFollowTheLocoWithACornerFrameOnATurn() {
		drive(2);
		phone.stepParked(canvas);
		Vector train = Phone.train(canvas);
		Sprite first = (Sprite) train.elementAt(0);
		Sprite second = (Sprite) train.elementAt(1);
		int x = loco.getX();
		int y = loco.getY();
		String firstWas = where(first);

		phone.press(ButtonName.DOWN);
		phone.stepParked(canvas);
		assertEquals((x - 2) + "," + (y + 2) + "/3", where(first));
		assertEquals(firstWas, where(second));
		String cornerWas = where(first);
		phone.stepParked(canvas);
		assertEquals(x + "," + (y + 17) + "/4", where(first));
		assertEquals(cornerWas, where(second));
	}

	@Test
	public void everyTenthWagonScoresAndSpeedsUpOnceAndTheSeventiethEmptiesTheTrain() {
		for (int n = 1; n <= 70; n++) {
			drive(n);
			long collected = Phone.number(canvas, "collected");
			assertEquals(10 * collected + 25 * (collected / 10), Phone.number(canvas, "score"));
			assertEquals(500 - 10 * (collected / 10), Phone.number(canvas, "frameDelay"));
		}
		assertEquals(70, Phone.number(canvas, "collected"));
		assertTrue(Phone.train(canvas).isEmpty());
		assertEquals(2, ((LayerManager) Phone.get(canvas, "layers")).getSize());
	}

	@Test
	public void newWagonsLieOnTheFloorOneCellInFromTheWallsAndNotJustAhead() {
		for (int i = 0; i < 300; i++) {
			canvas.reset();
			phone.step(canvas);
			assertWhereANewWagonMayLie(Phone.item(canvas), Phone.train(canvas));
			Phone.sleep(1);
		}
	}

	/**
	 * Drives the loco right and left across the field a row at a time, going down at each wall,
	 * until n wagons are collected. Each waiting wagon is laid upright above the cell that the end
	 * of the train moves into next, when that end runs straight, and out of the way otherwise.
	 * Each new waiting wagon is checked where the game laid it.
	 */
	private void drive(int n) {
		Vector train = Phone.train(canvas);
		Vector items = (Vector) Phone.get(canvas, "items");
		for (int steps = 0; Phone.number(canvas, "collected") < n; steps++) {
			assertTrue("no room left for " + n + " wagons", steps < 100);
			int col = loco.getX() / 17;
			int direction = canvas.direction;
			ButtonName turn = direction == 4 ? (col == 12 ? ButtonName.LEFT : ButtonName.RIGHT)
					: (direction == 2 && col == 12) || (direction == 6 && col == 1) ? ButtonName.DOWN
							: null;

			Object laid = items.isEmpty() ? null : items.elementAt(0);
			if (laid != null) {
				Sprite before = train.size() > 1 ? (Sprite) train.elementAt(train.size() - 2) : loco;
				int x = before.getX() + (train.isEmpty() ? (direction == 2 ? 17 : -17) : 0);
				boolean straight = (before.getFrame() == 2 || before.getFrame() == 6)
						&& (train.size() > 1 || turn == null);
				if (straight) {
					Phone.place((Sprite) laid, x / 17, before.getY() / 17 - 1, 0);
				} else {
					Phone.park(canvas);
				}
			}
			if (turn != null) {
				phone.press(turn);
			}
			phone.step(canvas);
			assertSame(canvas, phone.current());
			if (!items.isEmpty() && items.elementAt(0) != laid) {
				assertWhereANewWagonMayLie((Sprite) items.elementAt(0), train);
			}
		}
		if (!items.isEmpty()) {
			Phone.park(canvas);
		}
	}

	/** On the floor one cell in from the walls, off the train, and not in the 5 cells ahead. */
	private void assertWhereANewWagonMayLie(Sprite item, Vector train) {
		int col = item.getX() / 17;
		int row = item.getY() / 17;
		assertTrue(where(item), col >= 2 && col <= 11 && row >= 2 && row <= 15);
		for (int i = 0; i < train.size(); i++) {
			Sprite wagon = (Sprite) train.elementAt(i);
			assertFalse(where(item), Math.abs(wagon.getX() - item.getX()) < 9
					&& Math.abs(wagon.getY() - item.getY()) < 9);
		}
		int dx = canvas.direction == 2 ? 1 : canvas.direction == 6 ? -1 : 0;
		int dy = canvas.direction == 4 ? 1 : canvas.direction == 0 ? -1 : 0;
		for (int k = 0; k <= 5; k++) {
			assertFalse(where(item), col == loco.getX() / 17 + k * dx && row == loco.getY() / 17 + k * dy);
		}
	}

	private static String where(Sprite sprite) {
		return sprite.getX() + "," + sprite.getY() + "/" + sprite.getFrame();
	}
}
