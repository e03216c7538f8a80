/*
 * Builds the playing field as a 14-column, 18-row tiled layer of 17-pixel tiles from a fixed map,
 * where tile 7 fills the interior and other indexes form the border, and answers whether a grid
 * cell holds the floor tile.
 */
import javax.microedition.lcdui.game.TiledLayer;

public final class FieldLayer extends TiledLayer {

	/**
	 * Indexed [row][col], so each inner array is one row of 14 cells.
	 */
	private static int[][] cells = {
			// @formatter:off
			// 0 1 2 3 4 5 6 7 8 9 0 1 2 3
			{ 1, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 2 }, // 0
			{ 5, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 5 }, // 1
			{ 5, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 5 }, // 2
			{ 5, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 5 }, // 3
			{ 5, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 5 }, // 4
			{ 5, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 5 }, // 5
			{ 5, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 5 }, // 6
			{ 5, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 5 }, // 7
			{ 5, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 5 }, // 8
			{ 5, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 5 }, // 9
			{ 5, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 5 }, // 0
			{ 5, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 5 }, // 1
			{ 5, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 5 }, // 2
			{ 5, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 5 }, // 3
			{ 5, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 5 }, // 4
			{ 5, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 5 }, // 5
			{ 5, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 5 }, // 6
			{ 3, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 4 }  // 7
			// @formatter:on
	};

	private static int floorTile = 7;

	public FieldLayer() {
		super(14, 18, L_TrainMIDlet.loadImage("/field.png"), 17, 17);

		for (int row = 0; row < 18; row++) {
			for (int col = 0; col < 14; col++) {
				// setCell takes the column first, hence the swapped indexes.
				setCell(col, row, cells[row][col]);
			}
		}
	}

	public final boolean isFloor(int row, int col) {
		// Coordinates outside the grid, such as row 18 or col -1, give false.
		if (col > -1 && col < 14 && row > -1 && row < 18) {
			return getCell(col, row) == floorTile;
		}
		return false;
	}
}
