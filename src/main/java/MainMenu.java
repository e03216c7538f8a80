import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * This class displays the main menu.
 *
 */
public final class MainMenu extends List implements CommandListener {
    /**
     * Reference to the MIDlet.
     */
    private L_TrainMIDlet midlet;
    /**
     * The "Exit" user interface command.
     */
    private Command exitCommand;
    /**
     * Indicates whether the "continue" option is shown.
     */
    private boolean continueShown = false;

    /**
     * The constructor creates all the screen elements.
     * @param parentMIDlet the parent MIDlet
     */
    public MainMenu(L_TrainMIDlet parentMIDlet) {
        // Create an initially empty user application menu
        super("L_Train", List.IMPLICIT);

        // Save the parent MIDlet.
        midlet = parentMIDlet;

        // Add the play command
        append("New game", null);

        // Add the high score command
        append("High score", null);

        // Add the reset high score command
        append("Reset high score", null);

        // Add the instructions command
        append("Instructions", null);

        // Add and prepare the exit command
        exitCommand = new Command("Exit", Command.EXIT, 1);
        addCommand(exitCommand);

        setCommandListener(this);
    }

    /**
     * Sets if the continue option is visible.
     * @param visible true, if the continue option is to be visible
     */
    public final void setContinueVisible(boolean visible) {
        // The flag prevents inserting "Continue" twice or deleting index 0 when it is absent.
        if (visible && !continueShown) {
            // Add the continue option
            continueShown = true;
            // "Continue" is always at index 0, which is what the index shift in commandAction()
            // relies on.
            insert(0, "Continue", null);
        } else if (!visible && continueShown) {
            // Remove the continue option
            continueShown = false;
            delete(0);
        }
    }

    // CommandListener
    // Determines the action from the user.
    public final void commandAction(Command command, Displayable screen) {
        // In an IMPLICIT list, choosing an item fires SELECT_COMMAND.
        if (command == SELECT_COMMAND) {
            // The individual menu options are enumerated from 0 up
            int itemNumber = getSelectedIndex();
            // -1 means no item is selected, for example when the list is empty.
            if (itemNumber == -1) {
                return;
            } else if (!continueShown) {
                // Without "Continue", indexes shift up by one so the case numbers stay fixed. "New
                // game" at index 0 becomes case 1.
                itemNumber ++;
            }

            switch (itemNumber) {
                case 0:
                    midlet.continueGame();
                    break;
                case 1:
                    midlet.newGame();
                    break;
                case 2:
                    // The "High score" item shows the high score form.
                    midlet.showHighScore();
                    break;
                case 3:
                    // Clears the best score, then shows the high score form.
                    midlet.resetHighScore();
                    break;
                case 4:
                    midlet.showInstructions();
                    break;
                default:
                    break;
            }
        } else if (command == exitCommand) {
            midlet.quitGame();
        }
    }
}
