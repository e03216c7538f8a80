import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/** This class plays MIDi files producing sound. */
public final class MusicPlayer {
  /** The global instance of the music player. */
  private static MusicPlayer instance = null;

  /** The player started last. It is closed when the next one starts. */
  private Player currentPlayer = null;

  /** Private constructor. */
  private MusicPlayer() {
  }

  /**
   * Returns the global instance of the music player.
   * @return the global instance of the music player
   */
  public final static MusicPlayer getInstance() {
    // The instance is created on first use, which is the loading thread's call in initialize().
    if (instance == null) {
      instance = new MusicPlayer();
    }

    return instance;
  }

  /** Plays the sfx music at game over */
  public final void playGameOverMusic() {
    // Each call creates a new player for the file.
    restartPlayer(createPlayer("/gameover.mid", "audio/midi"));
  }

  /** Plays the music when a new high score is recorded */
  public final void playHighScoreMusic() {
    restartPlayer(createPlayer("/highscore.mid", "audio/midi"));
  }

  /**
    * Plays the current player from its beginning.
    */
  private void restartPlayer(Player playerToStart) {
    // The previous player is closed, so a session holds one player at most.
    if (currentPlayer != null) {
      currentPlayer.close();
    }
    currentPlayer = playerToStart;

    // createPlayer() returns null when the player could not be created. In that case nothing
    // plays.
    if (playerToStart != null) {
      try {
        // Stopping and rewinding before start makes the sound always play from the beginning.
        playerToStart.stop();
        playerToStart.setMediaTime(0);
        playerToStart.start();
      } catch (MediaException mediaException) {
      }
    }
  }

  /**
    * Creates a player for the sound file in the specified path.
    * @param resourceName the sound file path
    * @param contentType the mime type
    * @return the new player
    */
  private Player createPlayer(String resourceName,
                                             String contentType) {
    // Create a player that plays the specified music.
    Player player = null;

    // Errors are swallowed. If prefetch() fails, the unprefetched player is still returned.
    try {
      // Create the player
      InputStream in =this.getClass().getResourceAsStream(resourceName);
      player = Manager.createPlayer(in, contentType);

      // Prepare the player.
      player.prefetch();
    } catch (IOException ioException) {
    } catch (MediaException mediaException) {
    }

    return player;
  }
}
