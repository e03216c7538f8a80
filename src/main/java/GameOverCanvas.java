import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
* Displays the game over canvas
*/
public final class GameOverCanvas extends Canvas {
  // Reference to the screen manager
  private final L_TrainMIDlet midlet;

  // Score
  private long score;
  private boolean newBestScore;
  private long bestScore;

  /**
   * Constructor.
   */
  public GameOverCanvas(L_TrainMIDlet parentMIDlet, long finalScore) {
    // Initialize the midlet reference
    midlet = parentMIDlet;

    // Store the score
    score = finalScore;

    // Activate the full-screen mode
    setFullScreenMode(true);

    // Check whether a new high score has been recorded
    if (midlet.recordScore(finalScore)) {
      // It's a new best score.
      newBestScore = true;
      bestScore = finalScore;

      MusicPlayer.getInstance().playHighScoreMusic();
    } else {
      newBestScore = false;
      // Here the best score is at least finalScore, because recordScore() already kept the higher
      // of the two.
      bestScore = midlet.getBestScore();

      MusicPlayer.getInstance().playGameOverMusic();
    }


    // Flashes the backlight for 1000 ms.
    midlet.flashBacklight(1000);
  }

  // Canvas.
  /** Paints the canvas using the graphics object provided. */
  public final void paint(Graphics g) {
    final int width = getWidth();
    final int height = getHeight();
    Font f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
	g.setFont(f);
	
    final int x = width / 2;
    final int y = height / 2;

    // White outline around the text
    g.setColor(0xffffff);

    // Four white copies offset by one pixel form an outline. The black text is drawn last, on top
    // of them.
    drawScoreText(g, x, y - 1);
    drawScoreText(g, x, y + 1);
    drawScoreText(g, x - 1, y);
    drawScoreText(g, x + 1, y);

    g.setColor(0);
    
    drawScoreText(g, x, y);
  }

  /** Draws the score text. */
  private void drawScoreText(Graphics g, int x, int y) {
    final Font f = g.getFont();
    final int h = f.getHeight();
    // The three lines of height h are centered on y. With h = 20 and y = 160, topY is 130 and the
    // lines start at 130, 150 and 170.
    final int topY = y - 3 * h / 2;

    g.drawString("GAME OVER", x, topY, Graphics.HCENTER | Graphics.TOP);
    g.drawString("Score: " + score + " pts", x, topY + h, Graphics.HCENTER | Graphics.TOP);

    if (newBestScore) {
      g.drawString("New best score!", x, topY + 2 * h, Graphics.HCENTER | Graphics.TOP);
    } else {
      g.drawString("Best score: " + bestScore + " pts", x, topY + 2 * h,
          Graphics.HCENTER | Graphics.TOP);
    }
  }

  // User interactions.
  public final void keyPressed(int keyCode) {
    // Any key leaves the screen.
    midlet.restartGame();
  }
}
