/*
 * Tests each job of the game by running the MIDlet in the emulator's headless host through the
 * Phone helper, which starts a host, presses device keys and reads private game fields by
 * reflection. Each test starts its own host and keeps the latest Phone in the shared field, so the
 * @After hook stops whichever MIDlet instance a restart left running. Positions are checked in
 * 17-pixel cells, the size the game moves the loco by each frame.
 */
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;
import java.util.Vector;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.game.Sprite;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.impl.ButtonName;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** One test for each job of L_Train, run in its host. */
public class JobsTest {
	/**
	 * The Phone the running test ended on, replaced on every restart so that cleanup reaches the
	 * current MIDlet.
	 */
	private Phone phone;

	@After
	public void stopGame() {
		if (phone != null) {
			phone.midlet.destroyApp(true);
		}
	}

	@Test
	public void startShowsTheSplashThenTheMenuOnAKeyOrAfterThreeSeconds() {
		// No key is pressed here, so the menu must come from the splash's timeout within 5 s; the
		// second host below passes the splash with a key instead.
		phone = Phone.start();
		phone.waitFor(SplashCanvas.class, 1000);
		phone.waitFor(MainMenu.class, 5000);
		assertNotNull(phone.softKey("Exit"));

		phone = Phone.atMenu();
		List menu = (List) phone.current();
		String[] items = new String[menu.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = menu.getString(i);
		}
		assertEquals(Arrays.asList("New game", "High score", "Reset high score", "Instructions"),
				Arrays.asList(items));
	}

	@Test
	public void newGameRunsTheLocoRightUntilTheWall() {
		phone = Phone.atMenu();
		phone.choose("New game");
		TrainCanvas canvas = (TrainCanvas) phone.waitFor(TrainCanvas.class, 1000);
		Sprite loco = Phone.loco(canvas);
		// Lays the waiting wagon at column 6, row 10, away from the loco's row 2 (y 34), so
		// nothing is attached on the way.
		Phone.place(Phone.item(canvas), 6, 10, 2);

		// The loco moves one 17-pixel cell per frame up to x 221 (column 13), then hits the wall
		// and the game ends with score 0.
		for (int x = loco.getX(); x < 13 * 17; x += 17) {
			assertEquals(x + 17, Phone.nextX(loco, x));
		}
		assertEquals(34, loco.getY());
		assertEquals(0, Phone.number(phone.waitFor(GameOverCanvas.class, 1000), "score"));
	}

	@Test
	public void passingBesideAWagonsEndAttachesIt() {
		phone = Phone.atMenu();
		TrainCanvas canvas = phone.canvas();
		attachWagon(canvas);

		Vector train = Phone.train(canvas);
		assertEquals(1, train.size());
		assertEquals(1, Phone.number(canvas, "collected"));
		assertEquals(10, Phone.number(canvas, "score"));
		phone.step(canvas);
		assertNotSame(train.lastElement(), Phone.item(canvas));
	}

	/** Lays the waiting wagon upright below the cell two ahead of the loco, and drives past it. */
	private void attachWagon(TrainCanvas canvas) {
		// The first step lets the loop lay the waiting wagon; it is then put diagonally two cells
		// ahead and one down, so one frame later the loco is not yet above it, and after the
		// second it is and the wagon becomes the train's end.
		phone.step(canvas);
		Sprite loco = Phone.loco(canvas);
		Sprite item = Phone.item(canvas);
		Phone.place(item, loco.getX() / 17 + 2, loco.getY() / 17 + 1, 0);
		phone.step(canvas);
		assertTrue(Phone.train(canvas).isEmpty());
		phone.step(canvas);
		assertSame(item, Phone.train(canvas).lastElement());
	}

	@Test
	public void gameOverRecordsTheScoreAndAKeyLeadsToAFreshGame() throws Exception {
		phone = Phone.atMenu();
		TrainCanvas canvas = phone.canvas();
		attachWagon(canvas);
		// From here the frames are stepped by hand, parking each new waiting wagon, until the loco
		// runs into a wall.
		phone.midlet.pauseToMenu();
		while (!(phone.current() instanceof GameOverCanvas)) {
			phone.stepParked(canvas);
		}
		assertEquals(10, Phone.number(phone.current(), "score"));
		// The host's record store starts empty, so the first score of 10 is a new best.
		assertEquals(Boolean.TRUE, Phone.get(phone.current(), "newBestScore"));
		// Counted after the first game over, and compared after the second, so that game's player
		// must have been closed by then.
		int players = openPlayers();

		phone.press(ButtonName.KEY_NUM1);
		List menu = (List) phone.waitFor(MainMenu.class, 1000);
		assertEquals("New game", menu.getString(0));
		phone.choose("New game");
		canvas = (TrainCanvas) phone.waitFor(TrainCanvas.class, 1000);
		assertEquals(0, Phone.number(canvas, "score"));
		assertTrue(Phone.train(canvas).isEmpty());

		// Stops the fresh game's own loop so that the test can step it; it ends with score 0,
		// below the kept 10.
		Phone.halt(canvas);
		while (!(phone.current() instanceof GameOverCanvas)) {
			phone.stepParked(canvas);
		}
		assertEquals(Boolean.FALSE, Phone.get(phone.current(), "newBestScore"));
		assertEquals(10, Phone.number(phone.current(), "bestScore"));
		assertEquals("the first game over's player is closed", players, openPlayers());
	}

	/** The media players that the host holds open. */
	private static int openPlayers() throws Exception {
		// Reads the host's private static set of media players.
		Field players = MIDletBridge.class.getDeclaredField("players");
		players.setAccessible(true);
		return ((Collection) players.get(null)).size();
	}

	@Test
	public void aSoftKeyPausesToTheMenuAndContinueGoesOn() {
		phone = Phone.atMenu();
		phone.choose("New game");
		TrainCanvas canvas = (TrainCanvas) phone.waitFor(TrainCanvas.class, 1000);
		// Parks the waiting wagon so it cannot block the loco once play goes on.
		Phone.park(canvas);
		phone.press(ButtonName.SOFT1);
		List menu = (List) phone.waitFor(MainMenu.class, 1000);
		assertEquals("Continue", menu.getString(0));

		Sprite loco = Phone.loco(canvas);
		// Waits longer than a 500 ms frame, so the loco would have moved by now if the pause had
		// not held it.
		Phone.sleep(600);
		int x = loco.getX();
		phone.choose("Continue");
		assertSame(canvas, phone.waitFor(TrainCanvas.class, 1000));
		assertEquals(x + 17, Phone.nextX(loco, x));
	}

	@Test
	public void highScoreShowsNoneYetThenTheBestScore() {
		phone = Phone.atMenu();
		phone.choose("High score");
		assertEquals("none yet", bestScoreShown());
		phone.command("Back");
		phone.waitFor(MainMenu.class, 1000);

		phone.midlet.recordScore(40);
		phone.choose("High score");
		assertEquals("40 pts", bestScoreShown());
	}

	private String bestScoreShown() {
		Form form = (Form) phone.waitFor(HighScoreForm.class, 1000);
		return ((StringItem) form.get(0)).getText();
	}

	@Test
	public void resetHighScoreClearsTheBestScoreAlsoAfterARestart() {
		phone = Phone.atMenu();
		// Scores recorded directly are kept in the same in-memory record store that restart
		// reuses.
		phone.midlet.recordScore(50);
		phone.choose("Reset high score");
		assertEquals("none yet", bestScoreShown());

		phone = phone.restart();
		assertEquals(-1, phone.midlet.getBestScore());
		phone.midlet.recordScore(30);
		phone = phone.restart();
		assertEquals(30, phone.midlet.getBestScore());
	}

	@Test
	public void instructionsShowTheTextAndBackReturns() {
		phone = Phone.atMenu();
		phone.choose("Instructions");
		Form form = (Form) phone.waitFor(InstructionsScreen.class, 1000);
		assertTrue(((StringItem) form.get(0)).getText().startsWith("You are driving a locomotive."));
		phone.command("Back");
		phone.waitFor(MainMenu.class, 1000);
	}

	@Test
	public void exitEndsTheMidlet() {
		phone = Phone.atMenu();
		phone.command("Exit");
		assertNotSame(phone.midlet, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void theBestScoreIsKeptAndOnlyABetterOneReplacesIt() {
		phone = Phone.atMenu();
		// true only for a score above the best; an equal 120 is refused, like the lower 100.
		assertTrue(phone.midlet.recordScore(120));
		phone = phone.restart();
		assertEquals(120, phone.midlet.getBestScore());
		assertFalse(phone.midlet.recordScore(100));
		assertFalse(phone.midlet.recordScore(120));
		phone = phone.restart();
		assertEquals(120, phone.midlet.getBestScore());
	}

	@Test
	public void theHostPausesAndResumesTheGame() throws Exception {
		phone = Phone.atMenu();
		phone.choose("New game");
		TrainCanvas canvas = (TrainCanvas) phone.waitFor(TrainCanvas.class, 1000);
		Phone.park(canvas);
		// The loop thread is taken before pausing, since the test joins it to see that pauseApp
		// ends it.
		Thread loop = (Thread) Phone.get(canvas, "thread");
		MIDletAccess host = MIDletBridge.getMIDletAccess(phone.midlet);

		host.pauseApp();
		loop.join(1000);
		assertFalse(loop.isAlive());
		Sprite loco = Phone.loco(canvas);
		int x = loco.getX();
		host.startApp();
		assertSame(canvas, phone.current());
		assertEquals(x + 17, Phone.nextX(loco, x));
	}
}
