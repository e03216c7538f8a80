/*
 * Shows the midlet's best score on one form, with a Back command that returns to the menu.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public final class HighScoreForm extends Form implements CommandListener {

	private final L_TrainMIDlet midlet;
	private final Command backCommand;

	public HighScoreForm(L_TrainMIDlet midlet) {
		super("High score");
		this.midlet = midlet;

		long bestScore = midlet.getBestScore();
		// -1 means no score is recorded yet; 120 would read "120 pts".
		String label = bestScore == -1 ? "none yet" : Long.toString(bestScore)
				+ " pts";

		append(new StringItem("Best score", label));

		backCommand = new Command("Back", Command.BACK, 1);
		addCommand(backCommand);
		setCommandListener(this);
	}

	public final void commandAction(Command c, Displayable d) {
		// Back is the only command added, so any command returns to the menu.
		midlet.showMenuAgain();
	}
}
