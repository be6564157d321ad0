/*
 * MIDlet entry point: builds the start menu and, when an entry is chosen, hands the display to
 * that module's form. Modules return through callback, which shows the menu again, and playback is
 * stopped whenever the application is paused.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/**
 * This class represents the main-class of MobileMorse. It contains only GUIStuff,
 * the real logic is provided by {@link Configuration}, {@link Trainer}
 * and {@link TextToMorse}
 * 
 *
 */

public class MobileMorse extends MIDlet implements CommandListener {

	private List mainMenu;
	
	private MorseModule module;
	

	public MobileMorse(){
	
		// Done first so that alerts raised by any module have a display to appear on.
		AlertBox.initiate(Display.getDisplay(this));
		
		// commandAction matches these labels as strings, so a rename has to be made in both
		// places.
		String[] top = {"Last Known", "Trainer Manuel", "Trainer Interactive", "Text to Morse", "Configuration"};
		mainMenu = new List("Start Menu", List.IMPLICIT,top, null);
		
		mainMenu.addCommand(new Command("Start", Command.OK, 0));
		mainMenu.addCommand(new Command("Exit", Command.EXIT, 0));
	
		mainMenu.setCommandListener(this);
		Display.getDisplay(this).setCurrent(mainMenu);
		
		
	}
	
	public void callback(){
		Display.getDisplay(this).setCurrent(mainMenu);
	}
	
	public void startApp() {
		
	}

	public void pauseApp() {
		MorsePlayer.getInstance().stop();
	}

	public void destroyApp(boolean unconditional) {
		
	}

	
	/**
	 * decides upon user input what to do
	 */
	public void commandAction(Command c, Displayable d) {
	
		// Besides Start, selecting an item in the implicit list fires its select command, which
		// also lands in the else branch.
		if(c.getCommandType()==Command.EXIT) {
			
			notifyDestroyed();
			
		} else {
		
			String selection = mainMenu.getString(mainMenu.getSelectedIndex());
		
			if(selection.equals("Last Known")){
			
				
				// A new Trainer is created for each choice and replaces the previous module.
				module = new Trainer(this, Trainer.LAST_KNOWN);
				Display.getDisplay(this).setCurrent(module.getForm());
			
			} else if(selection.equals("Trainer Manuel")){
				
				
				module = new Trainer(this, Trainer.MANUEL);
				Display.getDisplay(this).setCurrent(module.getForm());
				
			} else if(selection.equals("Trainer Interactive")){
				
				module = new Trainer(this, Trainer.INTERACTIVE);
				Display.getDisplay(this).setCurrent(module.getForm());
			
			} else if( selection.equals("Text to Morse")){
				 
				module = new TextToMorse(this);
				Display.getDisplay(this).setCurrent(module.getForm());
				
			} else if( selection.equals("Configuration")){

				// The settings screen reuses the shared Configuration reached through MorsePlayer
				// and registers this MIDlet as the screen to return to.
				Configuration config = MorsePlayer.getInstance().getConfiguration();
				config.setCallback(this);

				module = config;
				Display.getDisplay(this).setCurrent(module.getForm());
				
			}
			
		}
		
	}
	
	
	
}
