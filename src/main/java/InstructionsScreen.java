import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
* Displays instructions.
*/
public final class InstructionsScreen extends Form
  implements CommandListener {
              
    
    // User interface commands
    private final Command backCommand;
    
    // Reference to the screen manager
    private final L_TrainMIDlet midlet;

  /**
   * Constructor.
   */
  public InstructionsScreen(L_TrainMIDlet parentMIDlet) {
    // The screen title.
    super("Instructions");

    midlet = parentMIDlet;

    // Add the instructions text
    // and allocate the "Back" command
    
    append(new StringItem(null, "You are driving a locomotive. Your goal is to attach the maximum of wagons to it. To attach a wagon move your locomotive close to its fixings. The wagon will be automatically attached to the end of your train."));
    
    // The BACK type lets the device place the command where its own back key is.
    backCommand = new Command("Back",Command.BACK, 1);
    addCommand(backCommand);

    setCommandListener(this);
  }

  
  // CommandListener
  // Listens to the commands performed by the user.
  public final void commandAction(Command command, Displayable screen) {
    // Back is the only command added, so any command returns to the menu.
    midlet.returnToMenu();
  }
}
