import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The class implements the main application (MIDlet).
 * The application is a set of display objects (screens) interacting with each other.
 * A start-up screen is shown first; the remaining screens (menu, game canvas)
 * are created by the loading thread.
 **/
public class L_TrainMIDlet extends MIDlet implements Runnable {
    // Main menu
    private MainMenu menu;

    // Game canvas.
    private TrainCanvas gameCanvas;

    /**
     * Guards initialize() so it runs once, whether it is first reached from the loading thread or
     * from showMenu().
     */
    private boolean initialized = false;

    // Best score record
    private boolean hasBestScore = false;
    private long bestScore;

    // MIDlet
    /**
     * Application resume.
     */
    public final void startApp() {
        Display display = Display.getDisplay(this);
        Displayable current = display.getCurrent();
        
        // The current displayable is null only on the first start. Later resumes keep whatever
        // screen was showing.
        if (current == null) {
            // This application was not yet started. Show loading screen.
            display.setCurrent(new SplashCanvas(this));
            
            return;
        }
        
        // pauseApp() stopped the game loop if the game canvas was showing, so it is restarted
        // here.
        if (current == gameCanvas) {
            // Continue the game.
            gameCanvas.start();
        }

        display.setCurrent(current);
    }

    /**
     * Application pause.
     */
    public final void pauseApp() {
        // Pause the game.
        Display display = Display.getDisplay(this);
        Displayable current = display.getCurrent();
        
        // Only the game canvas has a loop to stop. The other screens need nothing here.
        if (current == gameCanvas) {
            gameCanvas.stop();
        }
    }

    /**
     * Application shutting down.
     */
    public final void destroyApp(boolean forced) {
        // gameCanvas is still null if the application is destroyed before the loading thread
        // created it.
        if (gameCanvas != null) {
            gameCanvas.stop();
        }
    }

    // Utilities
    /**
     * Shuts down the application.
     */
    private void exitGame() {
        // notifyDestroyed() does not call destroyApp(), so the cleanup is run explicitly first.
        destroyApp(false);
        notifyDestroyed();
    }

    // Loading
    /**
     * Initialization.
     */
    public final void run() {
        // Initialize the menu screen.
        initialize();
    }

    /**
     * Initializes the application resources.
     */
    private synchronized void initialize() {
        // initialize() is synchronized, so a showMenu() call made while the loading thread is
        // still here waits for it to finish and then skips this block.
        if (!initialized) {
            // Load the best score
            loadBestScore();

            // Initialize the music player
            MusicPlayer.getInstance();
            // Create the menu.
            menu = new MainMenu(this);
            // Create the game canvas.
            gameCanvas = new TrainCanvas(this);

            // Application initialized
            initialized = true;
        }
    }

    /** Starts the loading thread. */
    public final void startLoading() {
        (new Thread(this)).start();
    }

    // User interactions
    /** Shows the main menu once initialization is over. */
    public final void showMenu() {
        // Make sure initialization of the game is already over
        initialize();

        // Show the menu
        Display.getDisplay(this).setCurrent(menu);
    }

    /** User selected "Continue" from the menu. */
    public final void continueGame() {
        // Continue the game
        Display.getDisplay(this).setCurrent(gameCanvas);
        // The canvas is made current before its loop starts.
        gameCanvas.start();
    }

    /** User selected "New game" from the menu. */
    public final void newGame() {
        // Start a new game
        gameCanvas.reset();
        // Reset before the canvas is shown so the previous game's state is never drawn.
        Display.getDisplay(this).setCurrent(gameCanvas);
        gameCanvas.start();
    }

    /** User selected "Instructions" from the menu. */
    public final void showInstructions() {
        // Show the instructions
        Display.getDisplay(this).setCurrent(new InstructionsScreen(this));
    }

    /** User selected "High score" from the menu. */
    public final void showHighScore() {
        // Show the high score
        Display.getDisplay(this).setCurrent(new HighScoreForm(this));
    }

    /** User selected "Reset high score" from the menu. */
    public final void resetHighScore() {
        // Reset the high score
        hasBestScore = false;
        // The stored record is deleted too, so the old best score is not loaded again at the next
        // start. recordScore() creates the store again.
        try {
            RecordStore.deleteRecordStore("BESTSCORE");
        } catch (RecordStoreException recordStoreException) {
            // Ignore the error. Maybe the store was never saved.
        }
        showHighScore();
    }

    /** User selected "Exit" from the menu. */
    public final void quitGame() {
        // Exit from the game.
        exitGame();
    }

    /** The user selected "Go back" from one of the other screens. */
    public final void returnToMenu() {
        // Show the menu
        Display.getDisplay(this).setCurrent(menu);
    }

    /** The user selected to pause the game. */
    public final void pauseToMenu() {
        // Pause the game
        gameCanvas.stop();

        // Show a "continue" option
        menu.setContinueVisible(true);

        // Show the menu
        Display.getDisplay(this).setCurrent(menu);
    }

    /** The game is over. */
    public final void showGameOver(long score) {
        // Pause the game
        gameCanvas.stop();

        // Remove the "continue" option
        menu.setContinueVisible(false);

        // Show the "game over" canvas
        Display.getDisplay(this).setCurrent(new GameOverCanvas(this, score));
    }

    /** The user wants to play again after the game is over. */
    public final void restartGame() {
        // Destroy the game canvas so it can be re-allocated
        gameCanvas = null;

        // Restart the game
        gameCanvas = new TrainCanvas(this);

        // Show the menu
        Display.getDisplay(this).setCurrent(menu);
    }

    /** The "game over" screen is done. */
    public final void showMenuAgain() {
        // Show the menu again
        Display.getDisplay(this).setCurrent(menu);
    }

    /**
   * This method returns an Image object based on the specified resource.
   * @param resourceName The local path to the resource to be used for the image.
   */

    public static final Image loadImage(String resourceName) {
        // Declare a local variable to store the new image in and then return it.
        Image destinationImage = null;
        // On failure this returns null, so callers must cope with a null image.
        try {
            // Use this static method to create the image from indicated resource path.
            destinationImage = Image.createImage(resourceName);
        } catch (IOException ioException) {
            System.err.println("Cannot create image: " + resourceName);
        }

        return destinationImage;
    }

    public final void flashBacklight(int duration) {
        // The duration is in milliseconds.
        Display.getDisplay(this).flashBacklight(duration);
    }

    /**
     * Return the best score
     * @return the best score, or -1 if there is none
     */
    public final long getBestScore() {
        // -1 means no score has been recorded, so a real score of -1 could not be told apart from
        // none.
        return hasBestScore ? bestScore : -1;
    }

    /**
     * Record a new score.
     * If this is better than the current best score, then it becomes the new best score.
     * @param myScore the current score
     * @return true if there is a new best score
     */
    public final boolean recordScore(long myScore) {
        // A tie does not replace the best score. With best 120, a score of 120 returns false and
        // 121 returns true. With no best score, any value is recorded.
        if (hasBestScore && (myScore <= bestScore)) {
            return false;
        } else {
            hasBestScore = true;
            bestScore = myScore;
            // Saved at once so the score survives an exit without a normal shutdown.
            saveBestScore();
            return true;
        }
    }

    /** Loads the best score from the record store. */
    private void loadBestScore() {
        RecordStore recordStore = null;
        ByteArrayInputStream byteStream = null;
        DataInputStream dataInputStream = null;

        // Cleared first so that any failure below leaves no best score instead of a stale one.
        hasBestScore = false;

        try {
            // The store is opened without creating it. A store that has never been saved throws a
            // RecordStoreException, which is ignored, so there is no best score.
            try {
                // Open the record store
                recordStore = RecordStore.openRecordStore("BESTSCORE", false);

                // Extract the high score from the record store
                byte[] serializedScore = recordStore.getRecord(1);

                // Load the high score
                byteStream = new ByteArrayInputStream(serializedScore);
                dataInputStream = new DataInputStream(byteStream);
                // Reads the 8 bytes written by writeLong() in saveBestScore(). A shorter record
                // ends in an EOFException, which is ignored.
                bestScore = dataInputStream.readLong();

                // Set only after the read succeeded.
                hasBestScore = true;
            } catch (IOException ioException) {
                // Ignore the error.
            } catch (RecordStoreException recordStoreException) {
                // Ignore the error. Maybe the record wasn't found.
            }
        } finally {
            // Streams and the store are closed in reverse order of opening. Each close error is
            // swallowed so the later closes still run.
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                } catch (IOException ignore) {
                }
            }

            if (byteStream != null) {
                try {
                    byteStream.close();
                } catch (IOException ignore) {
                }
            }

            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (RecordStoreException ignore) {
                }
            }
        }
    }

    /** Saves the best score to the record store. */
    private void saveBestScore() {
        RecordStore recordStore = null;
        ByteArrayOutputStream byteStream = null;
        DataOutputStream dataOutputStream = null;

        try {
            try {
                // Open the record store
                recordStore = RecordStore.openRecordStore("BESTSCORE", true);

                // Store the high score in the record store
                byteStream = new ByteArrayOutputStream();
                dataOutputStream = new DataOutputStream(byteStream);
                // The score is written as 8 bytes.
                dataOutputStream.writeLong(bestScore);
                byte[] serializedScore = byteStream.toByteArray();

                // The first record added to a new store gets ID 1, which is the ID that
                // loadBestScore() reads. Later saves overwrite that same record.
                if (recordStore.getNumRecords() == 0) {
                    recordStore.addRecord(serializedScore, 0, serializedScore.length);
                } else {
                    recordStore.setRecord(1, serializedScore, 0, serializedScore.length);
                }
            } catch (IOException ioException) {
                // Ignore the error.
            } catch (RecordStoreException recordStoreException) {
                // Ignore the error.
            }
        } finally {
            if (dataOutputStream != null) {
                try {
                    dataOutputStream.close();
                } catch (IOException ignore) {
                }
            }

            if (byteStream != null) {
                try {
                    byteStream.close();
                } catch (IOException ignore) {
                }
            }

            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (RecordStoreException ignore) {
                }
            }
        }
    }
}
