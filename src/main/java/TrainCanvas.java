/*
 * Runs a train game on a game canvas: a worker thread calls update and then render once per frame,
 * frameDelay milliseconds apart. update steers the loco one 17-pixel cell from the key state and
 * moves each collected wagon into the cell ahead of it. It also spawns one loose wagon when none
 * is on the field, and attaches it when the last wagon, or the loco, touches it from the side.
 * render sorts layers by y, paints around the loco, draws the counters and ends the game on a
 * wall, wagon or item hit. The train, items and layers lists and the scratch currentPiece are
 * shared by these methods.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public final class TrainCanvas extends GameCanvas implements Runnable {

	private final L_TrainMIDlet midlet;
	private final LayerManager layers;
	private final FieldLayer field;
	/**
	 * Attached wagons; index 0 sits right behind the loco, and new pickups are appended at the
	 * end.
	 */
	private final Vector train = new Vector();
	/**
	 * Loose wagons on the field; one is added only when this is empty, so it never holds more than
	 * one.
	 */
	private final Vector items = new Vector();
	private final Graphics graphics;
	private final Loco loco;

	/**
	 * run loops only while this names its own thread; stop, or a later start, ends the old loop at
	 * its next check.
	 */
	private volatile Thread thread = null;
	/**
	 * Milliseconds per frame: 500 after reset, 10 less per milestone, and never lowered once it is
	 * 100.
	 */
	private int frameDelay = 500;
	/**
	 * 0 up, 2 right, 4 down, 6 left, matching the frames Loco.steer sets.
	 */
	public int direction = 2;

	/**
	 * Scratch reference shared by update, orientPiece and render; orientPiece acts on whatever
	 * wagon it holds.
	 */
	private WagonSprite currentPiece;
	private long score;
	private long collected;
	/**
	 * Stops one milestone paying out on every frame while the length stays at the same multiple of
	 * 10.
	 */
	private boolean milestoneReached;

	public TrainCanvas(L_TrainMIDlet midlet) {
		// true suppresses key events for game-action keys, so steering is read through
		// getKeyStates and keyPressed sees only the other keys.
		super(true);
		this.midlet = midlet;
		setFullScreenMode(true);

		graphics = getGraphics();
		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
				Font.SIZE_LARGE));

		layers = new LayerManager();

		field = new FieldLayer();
		loco = new Loco(this);
		layers.append(loco);

		currentPiece = null;
		layers.append(field);

		// reset clears the layers and appends loco, then field; appending the field last paints it
		// behind everything.
		reset();
	}

	public final void keyPressed(int key) {
		// Standard keypad codes are positive, so any negative code, such as many devices' soft
		// keys, stops the loop and returns to the menu.
		if (key < 0) {
			stop();
			midlet.pauseToMenu();
		}
	}

	public final void reset() {
		// Starts at (17, 34) with the 17-pixel loco: column 1, row 2, a floor cell next to the
		// left wall.
		loco.setPosition(loco.getWidth(), loco.getHeight() * 2);

		score = 0;
		collected = 0;
		frameDelay = 500;
		currentPiece = null;
		milestoneReached = false;

		train.removeAllElements();
		items.removeAllElements();

		// Also drops every wagon layer; only loco and field are appended back.
		while (layers.getSize() > 0) {
			layers.remove(layers.getLayerAt(0));
		}

		layers.append(loco);
		layers.append(field);

		direction = 2;
	}

	public final synchronized void start() {
		// Each call makes a new thread; an earlier one sees the field changed and exits.
		thread = new Thread(this);
		thread.start();
	}

	public final synchronized void stop() {
		thread = null;
	}

	public final void run() {
		Thread currentThread = Thread.currentThread();
		try {
			while (currentThread == thread) {
				long frameStart = System.currentTimeMillis();

				// While the canvas is hidden nothing moves or paints, but the loop keeps its pace.
				if (isShown()) {
					update();
					render();
					flushGraphics();
				}

				// Waits out the rest of the frame, e.g. a 30 ms frame at 500 waits 470 ms; wait
				// needs the monitor of this, hence the synchronized block, and a slow frame only
				// yields.
				long elapsed = System.currentTimeMillis() - frameStart;
				if (elapsed < frameDelay) {
					synchronized (this) {
						wait(frameDelay - elapsed);
					}
				} else {
					Thread.yield();
				}
			}
		} catch (InterruptedException ignore) {
		}
	}

	private void update() {
		int previousDirection = direction;
		// Fire is ignored. Two direction keys held together match no case and keep the direction.
		int pressed = getKeyStates() & ~GameCanvas.FIRE_PRESSED;

		// frames: 0 up, 2 right, 4 down, 6 left; no key keeps the direction
		direction = pressed == GameCanvas.UP_PRESSED ? 0
				: pressed == GameCanvas.LEFT_PRESSED ? 6
						: pressed == GameCanvas.DOWN_PRESSED ? 4
								: pressed == GameCanvas.RIGHT_PRESSED ? 2
										: direction;

		// turning straight back is ignored
		if ((previousDirection == 6 && direction == 2)
				|| (previousDirection == 2 && direction == 6)
				|| (previousDirection == 0 && direction == 4)
				|| (previousDirection == 4 && direction == 0)) {
			// E.g. moving right (2) and pressing left gives 6, which is reset to 2.
			direction = previousDirection;
		}

		// Position and frame from before the step; wagon 0 moves into this cell and compares the
		// frame with the new direction to detect a turn.
		int locoX = loco.getX();
		int locoY = loco.getY();
		int locoFrame = loco.getFrame();

		loco.steer(direction);

		if (!train.isEmpty()) {
			if (train.size() > 1) {
				int i = train.size() - 1;
				while (i > 0) {
					// Walking from the tail forward lets each wagon copy its predecessor before
					// that one moves, so the train advances exactly one cell.
					currentPiece = (WagonSprite) train.elementAt(i);
					WagonSprite previousPiece = (WagonSprite) train
							.elementAt(i - 1);

					currentPiece.setPosition(previousPiece.getX(),
							previousPiece.getY());
					currentPiece.setFrame(previousPiece.getFrame());
					i--;
				}

				// Wagon 0 takes the loco's old cell; a turn this frame gives it a corner frame
				// through orientPiece.
				currentPiece = (WagonSprite) train.elementAt(0);
				currentPiece.setPosition(locoX, locoY);

				if (locoFrame != direction) {
					orientPiece(locoFrame, direction);
				} else {
					currentPiece.setFrame(locoFrame);
				}
			} else {
				// A lone wagon is handled the same way as wagon 0 above.
				currentPiece = (WagonSprite) train.elementAt(0);
				currentPiece.setPosition(locoX, locoY);

				if (locoFrame != direction) {
					orientPiece(locoFrame, direction);
				} else {
					currentPiece.setFrame(locoFrame);
				}
			}
		}

		// Collects spawn cells: floor cells in rows 2 to 15 and columns 2 to 11 whose centre lies
		// outside every wagon and that are not on the loco's path ahead.
		if (items.isEmpty()) {
			boolean covered = false;
			Vector cellRow = new Vector();
			Vector cellCol = new Vector();

			for (int row = 2; row < 16; row++) {
				for (int col = 2; col < 12; col++) {
					if (field.isFloor(row, col)) {
						covered = false;

						for (int i = 0; i < train.size() && !covered; i++) {
							currentPiece = (WagonSprite) train.elementAt(i);

							// checks if the cell being evaluated overlaps any
							// wagon on the track
							if ((col * field.getCellWidth()
									+ field.getCellWidth() / 2 >= currentPiece
									.getX())
									&& (col * field.getCellWidth()
											+ field.getCellWidth() / 2 <= currentPiece
											.getX()
											+ currentPiece.getWidth())
									&& (row * field.getCellHeight()
											+ field.getCellHeight() / 2 >= currentPiece
											.getY())
									&& (row * field.getCellHeight()
											+ field.getCellHeight() / 2 <= currentPiece
											.getY()
											+ currentPiece.getHeight())) {
								// E.g. column 3 centres at x 3*17+8 = 59, which a wagon at x 51
								// covers, since 51 <= 59 <= 68.
								covered = true;
							}
						}

						if (!covered) {
							// Each case skips the loco's cell and the next five in its facing
							// direction; e.g. facing right at (34, 68) drops row 4, columns 2 to
							// 7.
							switch (loco.getFrame()) {
							case 0:
								if (!((col * field.getCellWidth()) == loco
										.getX()
										&& row * loco.getHeight() >= loco
												.getY() - loco.getHeight() * 5 && (row * loco
										.getHeight()) <= loco.getY())) {
									cellRow.addElement(new Integer(row));
									cellCol.addElement(new Integer(col));
								}
								break;
							case 2:
								if (!(row * field.getCellHeight() == loco.getY() && col
										* loco.getWidth() >= loco.getX()
										&& (col * loco.getWidth()) <= loco
												.getX() + loco.getWidth() * 5)) {
									cellRow.addElement(new Integer(row));
									cellCol.addElement(new Integer(col));
								}
								break;
							case 4:
								if (!((col * field.getCellWidth()) == loco
										.getX()
										&& row * loco.getHeight() >= loco
												.getY() && (row * loco
										.getHeight()) <= loco.getY() + loco.getHeight() * 5)) {
									cellRow.addElement(new Integer(row));
									cellCol.addElement(new Integer(col));
								}
								break;
							case 6:
								if (!(row * field.getCellHeight() == loco.getY() && col
										* loco.getWidth() >= loco.getX()
										- loco.getWidth() * 5 && (col * loco
										.getWidth()) <= loco.getX())) {
									cellRow.addElement(new Integer(row));
									cellCol.addElement(new Integer(col));
								}
								break;
							}
						}
					}
				}
			}

			currentPiece = new WagonSprite(this);
			items.addElement(currentPiece);

			// Needs at least one candidate, since % 0 throws ArithmeticException; e.g. 1234 ms
			// over 100 cells picks index 34.
			int candidate = (int) (System.currentTimeMillis() % cellRow.size());
			currentPiece.setPosition(currentPiece.getWidth()
					* ((Integer) cellCol.elementAt(candidate)).intValue(),
					currentPiece.getHeight()
							* ((Integer) cellRow.elementAt(candidate)).intValue());
			// An even index gives frame 2 and an odd one gives 0; the pickup tests below accept
			// only items facing across the head.
			currentPiece.setFrame(candidate % 2 == 0 ? 2 : 0);

			// Index 0 is frontmost; render re-sorts by y before painting.
			layers.insert(currentPiece, 0);
		}

		// Pickups are tested from the last wagon, or from the loco when there is none; a pickup
		// then becomes the new last wagon.
		Sprite head;
		if (!train.isEmpty()) {
			head = (Sprite) train.lastElement();
		} else {
			head = loco;
		}

		int x1;
		int x2;
		int y1;
		int y2;

		// Straight heads probe the centres of the two neighbouring cells across their travel;
		// corner frames 1, 3, 5 and 7 probe one point for each item orientation.
		switch (head.getFrame()) {
		case 0:
		case 4:
			// scans items for collision when moving up or down
			for (int i = 0; i < items.size(); i++) {
				currentPiece = (WagonSprite) items.elementAt(i);

				if (currentPiece.getFrame() == 2
						|| currentPiece.getFrame() == 6) {
					// E.g. head at (34, 51): the probes are (26, 59) and (59, 59), so an item at
					// (17, 51) is taken, since 17 < 26 < 34 and 51 < 59 < 68.
					x1 = head.getX() - head.getWidth() / 2;
					y1 = head.getY() + head.getHeight() / 2;
					x2 = head.getX() + ((head.getWidth() * 3) / 2);

					if (((x1 > currentPiece.getX() && x1 < currentPiece.getX()
							+ currentPiece.getWidth()) || (x2 > currentPiece
							.getX() && x2 < currentPiece.getX()
							+ currentPiece.getWidth()))) {
						if (y1 > currentPiece.getY()
								&& y1 < currentPiece.getY()
										+ currentPiece.getHeight()) {
							train.addElement(currentPiece);
							// Removing inside the loop skips nothing, because items holds at most
							// one entry.
							items.removeElementAt(i);
							// Each pickup adds 10 points and one to collected.
							score += 10;
							collected++;
						}
					}
				}
			}
			break;
		case 2:
		case 6:
			// scans items for collision when moving right or left
			for (int i = 0; i < items.size(); i++) {
				currentPiece = (WagonSprite) items.elementAt(i);

				if (currentPiece.getFrame() == 0
						|| currentPiece.getFrame() == 4) {
					// Mirror of the case above: probes the centres of the cells above and below,
					// at the head's centre x.
					x1 = head.getX() + head.getWidth() / 2;
					y1 = head.getY() - head.getHeight() / 2;
					y2 = head.getY() + ((head.getHeight() * 3) / 2);

					if (x1 > currentPiece.getX()
							&& x1 < currentPiece.getX()
									+ currentPiece.getWidth()) {
						if ((y1 > currentPiece.getY() && y1 < currentPiece
								.getY() + currentPiece.getHeight())
								|| (y2 > currentPiece.getY() && y2 < currentPiece
										.getY() + currentPiece.getHeight())) {
							train.addElement(currentPiece);
							items.removeElementAt(i);
							score += 10;
							collected++;
						}
					}
				}
			}
			break;
		case 3:
			// scans items for collision on a corner frame
			for (int i = 0; i < items.size(); i++) {
				currentPiece = (WagonSprite) items.elementAt(i);

				// Frame 3 tests horizontal items at the left cell's centre and vertical ones at
				// the upper cell's centre.
				x1 = head.getX() - head.getWidth() / 2;
				y1 = head.getY() + head.getHeight() / 2;
				x2 = head.getX() + head.getWidth() / 2;
				y2 = head.getY() - head.getHeight() / 2;

				if (currentPiece.getFrame() == 2
						|| currentPiece.getFrame() == 6) {
					if (x1 > currentPiece.getX()
							&& x1 < currentPiece.getX()
									+ currentPiece.getWidth()) {
						if (y1 > currentPiece.getY()
								&& y1 < currentPiece.getY()
										+ currentPiece.getHeight()) {
							train.addElement(currentPiece);
							items.removeElementAt(i);
							score += 10;
							collected++;
						}
					}
				}

				if (currentPiece.getFrame() == 0
						|| currentPiece.getFrame() == 4) {
					if (x2 > currentPiece.getX()
							&& x2 < currentPiece.getX()
									+ currentPiece.getWidth()) {
						if (y2 > currentPiece.getY()
								&& y2 < currentPiece.getY()
										+ currentPiece.getHeight()) {
							train.addElement(currentPiece);
							items.removeElementAt(i);
							score += 10;
							collected++;
						}
					}
				}
			}
			break;
		case 1:
			// scans items for collision on a corner frame
			for (int i = 0; i < items.size(); i++) {
				currentPiece = (WagonSprite) items.elementAt(i);

				// Frame 1 uses the left cell's centre for horizontal items and the lower cell's
				// centre for vertical ones.
				x1 = head.getX() - head.getWidth() / 2;
				y1 = head.getY() + head.getHeight() / 2;
				x2 = head.getX() + head.getWidth() / 2;
				y2 = head.getY() + ((head.getHeight() * 3) / 2);

				if (currentPiece.getFrame() == 2
						|| currentPiece.getFrame() == 6) {
					if (x1 > currentPiece.getX()
							&& x1 < currentPiece.getX()
									+ currentPiece.getWidth()) {
						if (y1 > currentPiece.getY()
								&& y1 < currentPiece.getY()
										+ currentPiece.getHeight()) {
							train.addElement(currentPiece);
							items.removeElementAt(i);
							score += 10;
							collected++;
						}
					}
				}

				if (currentPiece.getFrame() == 0
						|| currentPiece.getFrame() == 4) {
					if (x2 > currentPiece.getX()
							&& x2 < currentPiece.getX()
									+ currentPiece.getWidth()) {
						if (y2 > currentPiece.getY()
								&& y2 < currentPiece.getY()
										+ currentPiece.getHeight()) {
							train.addElement(currentPiece);
							items.removeElementAt(i);
							score += 10;
							collected++;
						}
					}
				}
			}
			break;
		case 5:
			// scans items for collision on a corner frame
			for (int i = 0; i < items.size(); i++) {
				currentPiece = (WagonSprite) items.elementAt(i);

				// Frame 5 uses the right cell's centre and the upper cell's centre.
				x1 = head.getX() + ((head.getWidth() * 3) / 2);
				y1 = head.getY() + head.getHeight() / 2;
				x2 = head.getX() + head.getWidth() / 2;
				y2 = head.getY() - head.getHeight() / 2;

				if (currentPiece.getFrame() == 2
						|| currentPiece.getFrame() == 6) {
					if (x1 > currentPiece.getX()
							&& x1 < currentPiece.getX()
									+ currentPiece.getWidth()) {
						if (y1 > currentPiece.getY()
								&& y1 < currentPiece.getY()
										+ currentPiece.getHeight()) {
							train.addElement(currentPiece);
							items.removeElementAt(i);
							score += 10;
							collected++;
						}
					}
				}

				if (currentPiece.getFrame() == 0
						|| currentPiece.getFrame() == 4) {
					if (x2 > currentPiece.getX()
							&& x2 < currentPiece.getX()
									+ currentPiece.getWidth()) {
						if (y2 > currentPiece.getY()
								&& y2 < currentPiece.getY()
										+ currentPiece.getHeight()) {
							train.addElement(currentPiece);
							items.removeElementAt(i);
							score += 10;
							collected++;
						}
					}
				}
			}
			break;
		case 7:
			// scans items for collision on a corner frame
			for (int i = 0; i < items.size(); i++) {
				currentPiece = (WagonSprite) items.elementAt(i);

				// Frame 7 uses the right cell's centre and the lower cell's centre.
				x1 = head.getX() + ((head.getWidth() * 3) / 2);
				y1 = head.getY() + head.getHeight() / 2;
				x2 = head.getX() + head.getWidth() / 2;
				y2 = head.getY() + ((head.getHeight() * 3) / 2);

				if (currentPiece.getFrame() == 2
						|| currentPiece.getFrame() == 6) {
					if (x1 > currentPiece.getX()
							&& x1 < currentPiece.getX()
									+ currentPiece.getWidth()) {
						if (y1 > currentPiece.getY()
								&& y1 < currentPiece.getY()
										+ currentPiece.getHeight()) {
							train.addElement(currentPiece);
							items.removeElementAt(i);
							score += 10;
							collected++;
						}
					}
				}

				if (currentPiece.getFrame() == 0
						|| currentPiece.getFrame() == 4) {
					if (x2 > currentPiece.getX()
							&& x2 < currentPiece.getX()
									+ currentPiece.getWidth()) {
						if (y2 > currentPiece.getY()
								&& y2 < currentPiece.getY()
										+ currentPiece.getHeight()) {
							train.addElement(currentPiece);
							items.removeElementAt(i);
							score += 10;
							collected++;
						}
					}
				}
			}
			break;
		}

		// Once each time the length reaches a nonzero multiple of 10, and while frameDelay is
		// above 100, frames get 10 ms shorter and 25 bonus points are added; any other length
		// re-arms the flag.
		if (train.size() > 0 && train.size() % 10 == 0) {
			if (!milestoneReached && frameDelay > 100) {
				frameDelay -= 10;
				score += 25;
				milestoneReached = true;
			}
		} else {
			milestoneReached = false;
		}

		// At 70 wagons the train is emptied and only loco and field stay as layers; score and
		// collected keep their values.
		if ((train.size() + 1) % 71 == 0) {
			train.removeAllElements();

			while (layers.getSize() > 0) {
				layers.remove(layers.getLayerAt(0));
			}

			layers.append(loco);
			layers.append(field);
		}
	}

	/**
	 * Turns wagon 0 into a corner piece: the pair of directions picks frame 1, 3, 5 or 7, and the
	 * wagon shifts 2 px diagonally, the sign depending on which of the pair came first. E.g. right
	 * then up gives frame 1 and a shift of (-2, -2).
	 */
	private void orientPiece(int oldDirection, int newDirection) {
		if ((oldDirection == 2 && newDirection == 0)
				|| (oldDirection == 0 && newDirection == 2)) {
			currentPiece.setFrame(1);

			if (oldDirection == 2) {
				currentPiece.setPosition(currentPiece.getX() - 2,
						currentPiece.getY() - 2);
			} else {
				currentPiece.setPosition(currentPiece.getX() + 2,
						currentPiece.getY() + 2);
			}
		} else if ((oldDirection == 2 && newDirection == 4)
				|| (oldDirection == 4 && newDirection == 2)) {
			currentPiece.setFrame(3);

			if (oldDirection == 2) {
				currentPiece.setPosition(currentPiece.getX() - 2,
						currentPiece.getY() + 2);
			} else {
				currentPiece.setPosition(currentPiece.getX() + 2,
						currentPiece.getY() - 2);
			}
		} else if ((oldDirection == 6 && newDirection == 0)
				|| (oldDirection == 0 && newDirection == 6)) {
			currentPiece.setFrame(7);

			if (oldDirection == 6) {
				currentPiece.setPosition(currentPiece.getX() + 2,
						currentPiece.getY() - 2);
			} else {
				currentPiece.setPosition(currentPiece.getX() - 2,
						currentPiece.getY() + 2);
			}
		} else if ((oldDirection == 4 && newDirection == 6)
				|| (oldDirection == 6 && newDirection == 4)) {
			currentPiece.setFrame(5);

			if (oldDirection == 4) {
				currentPiece.setPosition(currentPiece.getX() - 2,
						currentPiece.getY() - 2);
			} else {
				currentPiece.setPosition(currentPiece.getX() + 2,
						currentPiece.getY() + 2);
			}
		} else {
			// Pairs not listed, such as opposite directions, keep the old straight frame.
			currentPiece.setFrame(oldDirection);
		}
	}

	private void render() {
		int screenWidth = getWidth();
		int screenHeight = getHeight();
		int fieldWidth = field.getWidth();
		int fieldHeight = field.getHeight();

		graphics.setColor(0x888888);
		graphics.fillRect(0, 0, screenWidth, screenHeight);

		// Centres the view on the loco's middle, one axis at a time.
		int offsetX = cameraOffset(loco.getX() + loco.getWidth() / 2, fieldWidth, screenWidth);
		int offsetY = cameraOffset(loco.getY() + loco.getHeight() / 2, fieldHeight, screenHeight);

		// Clip and translate map field coordinates to the screen and hide anything outside the
		// field.
		graphics.setClip(offsetX, offsetY, fieldWidth, fieldHeight);
		graphics.translate(offsetX, offsetY);

		int lowestIndex;
		// Selection sort by descending y over every layer but the last (the field), so lower
		// sprites get lower indexes and are painted in front.
		for (int i = 0; i < layers.getSize() - 2; i++) {
			lowestIndex = i;
			int max = layers.getLayerAt(i).getY();
			boolean sort = false;

			for (int j = i + 1; j < layers.getSize() - 1; j++) {
				if (layers.getLayerAt(j).getY() > max) {
					lowestIndex = j;
					max = layers.getLayerAt(j).getY();
					sort = true;
				}
			}
			if (sort) {
				// Removed before it is inserted again: MicroEmulator's insert() keeps the old
				// entry, and the list would grow without end.
				Layer lower = layers.getLayerAt(lowestIndex);
				layers.remove(lower);
				layers.insert(lower, i);
			}
		}

		// Painted at 0, 0 after the translate, so layers use field coordinates; index 0 is drawn
		// in front.
		layers.paint(graphics, 0, 0);

		// Undone before the counters, so they sit at the screen corners: collected on the left,
		// score on the right.
		graphics.translate(-offsetX, -offsetY);
		graphics.setClip(0, 0, screenWidth, screenHeight);

		graphics.setColor(0x000000);
		graphics.drawString(Long.toString(collected), 1, 1, Graphics.TOP
				| Graphics.LEFT);
		graphics.drawString(Long.toString(score), screenWidth - 2, 1,
				Graphics.TOP | Graphics.RIGHT);

		// game over: hit a wall
		if (field.getCell(loco.getX() / loco.getWidth(),
				loco.getY() / loco.getHeight()) < 7) {
			// The cell comes from the pixel position over 17, e.g. x 0 gives column 0; border
			// tiles are 1 to 6, so any index below 7 is a wall.
			midlet.showGameOver(score);
			return;
		}

		// game over: hit your own wagons
		for (int i = 0; i < train.size(); i++) {
			currentPiece = (WagonSprite) train.elementAt(i);
			// true asks for a pixel-level test of opaque pixels within the collision rectangles.
			if (loco.collidesWith(currentPiece, true)) {
				midlet.showGameOver(score);
				return;
			}
		}

		// game over: hit item blocks
		for (int i = 0; i < items.size(); i++) {
			currentPiece = (WagonSprite) items.elementAt(i);
			// Touching the loose item ends the game unless update attached it earlier in this
			// frame.
			if (loco.collidesWith(currentPiece, true)) {
				midlet.showGameOver(score);
				return;
			}
		}
	}

	/**
	 * Returns the translation for one axis. A field smaller than the screen is centred; otherwise
	 * the position is held at mid-screen, clamped so no gap shows past a field edge. E.g. field
	 * 238, screen 176: position 50 gives 0, 120 gives -32, 200 gives -62.
	 */
	private int cameraOffset(int position, int bounds, int screenSize) {
		if (screenSize >= bounds) {
			return (screenSize - bounds) / 2;
		}
		if (position <= screenSize / 2) {
			return 0;
		}
		if (position >= bounds - screenSize / 2) {
			return screenSize - bounds;
		}
		return screenSize / 2 - position;
	}
}
