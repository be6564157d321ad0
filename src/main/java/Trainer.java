/*
 * Runs a Morse listening drill on one form in manual or interactive mode. Manual mode plays a
 * random string and shows it with its Morse sequence. Interactive mode checks typed guesses,
 * updates a correctness gauge and levels up on good results. The constructor resolves the mode,
 * builds the matching items and commands, and plays the first string at once. commandAction routes
 * OK, BACK and CANCEL by type and the rest by label prefix, and Back stops any autopilot thread,
 * saves level and included letters, and returns through the callback.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * The trainer allows a user to test his ability to distinguish morse sounds
 * The user will enter a guess, and this guess will be compared to the actual 
 * morse string
 */
public class Trainer implements MorseModule, CommandListener {

	/**
	 * Pending input-box action, stored in commandType when a command opens the input box and read
	 * by its Ok handler.
	 */
	public static final int ADD_EXCLUDE = 0;
	public static final int ADD_INCLUDE = 1;
	public static final int SET_INCLUDE = 2;
	
	/**
	 * Trainer modes; LAST_KNOWN as a constructor argument is replaced by the mode stored in
	 * Configuration.
	 */
	public static final int INTERACTIVE = 1;
	public static final int MANUEL = 0;
	public static final int LAST_KNOWN = 2;
	
	private StringItem guiStatus;
	private StringItem guiCurrentGuess;
	private Gauge guiErrorRate;
	private TextField guiGuess;
	private TextField inputBox;
	private Command levelCommand;
	private Command okCommand;
	private Command backCommand;
	private Command excludeCommand;
	private Command includeCommand;
	private Command setIncludeCommand;
	private Command autopilotCommand;
	
	private Form trainerForm;
	private MobileMorse callback;
	
	private int errors;
	private int nonerrors;
	private int type;
	private int commandType;
	/**
	 * Item count at which the answer item guiCurrentGuess is on the form in interactive mode; in
	 * manual mode it is simply the item count.
	 */
	private int maxFormSize;
		
	private RandomStringGenerator stringGenerator = new RandomStringGenerator(1);
	private boolean autopilotEngaged;
	private Autopilot autopilot;
	
	public Form getForm() {
		return trainerForm;
	}
	
	/**
	 * @param callback an object with a void callback() method
	 * @param type start initial in the given mode
	 */
	public Trainer(MobileMorse callback, int type) {
		// The level is restored before the included letters, and the stored configuration is then
		// overwritten with the values the generator holds afterwards.
		if (type == LAST_KNOWN) {
			Configuration conf = Configuration.getInstance();
			this.type = conf.getLastTrainerMode();
			//default value, intialized first for
			//correct selection of the rest of the values;
			stringGenerator.setLevel(conf.getLastTrainerLevel());
			stringGenerator.setIncludeLetters(conf.getLastTrainerInclude());
			conf.setLastTrainerConfiguration(this.type, stringGenerator.getLevel(), stringGenerator.getIncludedLetters());
		} else {
			this.type = type;
		}
		
		errors = 0;
		nonerrors = 0;
		this.callback = callback;
		
		guiCurrentGuess = new StringItem("Morsed character: ", "");
		guiStatus = new StringItem("", createStatusString());
		trainerForm = new Form("Morse Practice");
		
		if (this.type == INTERACTIVE) {
			guiGuess = new TextField("Input your guess:", "", 100, TextField.ANY);
			guiErrorRate = new Gauge("Error Rate - 0%", false, 100, 1);
		
			trainerForm.append(guiGuess);
			trainerForm.append(guiStatus);
			trainerForm.append(guiErrorRate);
	
			// Example: guess field, status and gauge make 3 items, so maxFormSize is 4 and the
			// answer item appears only after a wrong guess.
			maxFormSize = trainerForm.size() + 1; //one extra to append the guiCurrentGuess later on
		} else {
			trainerForm.append(guiStatus);
			trainerForm.append(guiCurrentGuess);
			
			maxFormSize = trainerForm.size();
		}
		okCommand = new Command("Ok", Command.OK, 0);
		backCommand = new Command("Back", Command.BACK, 0);
		levelCommand = new Command("Level Up", Command.SCREEN, 0);
		includeCommand = new Command("Add to Include", Command.SCREEN, 0);
		setIncludeCommand = new Command("Set Include", Command.SCREEN, 0);
		excludeCommand = new Command("Add to Exclude", Command.SCREEN, 0);
		
		trainerForm.addCommand(okCommand);
		trainerForm.addCommand(backCommand);
		trainerForm.addCommand(levelCommand);
		trainerForm.addCommand(excludeCommand);
		trainerForm.addCommand(includeCommand);
		trainerForm.addCommand(setIncludeCommand);
		if (this.type == MANUEL) {
			autopilotCommand = new Command("Engage Autopilot", Command.SCREEN, 0);
			trainerForm.addCommand(autopilotCommand);
		}
		trainerForm.setCommandListener(this);
		
		// Playback starts in the constructor, so creating a Trainer already sounds the first
		// string.
		this.playRandom();
		
	}
	
	/**
	 * @param text the text to be transcomposed to morse
	 */
	private void playText(String text) {
		MorsePlayer.getInstance().play(text);
	}
	
	/**
	 * generates a random morse sequence and plays it
	 */
	synchronized public void playRandom() {
		String randomString = stringGenerator.getNextString();
		MorsePlayer.getInstance().play(randomString);
		guiCurrentGuess.setText(randomString + "   " + stringGenerator.getMorseCodeSequence());
	}
	
	/**
	 * creates a string description of the internal state
	 */
	private String createStatusString() {
		return new StringBuffer().append("Level: ").append(stringGenerator.getLevel()).append(
				"\nInclude: ").append(new String(stringGenerator.getIncludedLetters())).toString();
	}
		
	/**
	 * Replaces all items and commands with one text field. The new Cancel has type CANCEL and the
	 * new Ok has type SCREEN. So they reach the CANCEL branch and the label-matched "Ok" branch of
	 * commandAction, not the guess check.
	 */
	private void showInputBox() {
		trainerForm.deleteAll();
		trainerForm.removeCommand(backCommand);
		trainerForm.removeCommand(okCommand);
		trainerForm.removeCommand(levelCommand);
		trainerForm.removeCommand(includeCommand);
		trainerForm.removeCommand(excludeCommand);
		trainerForm.removeCommand(setIncludeCommand);
		if (this.type == MANUEL) {
			trainerForm.removeCommand(autopilotCommand);
		}
		
		backCommand = new Command("Cancel", Command.CANCEL, 0);
		okCommand = new Command("Ok", Command.SCREEN, 0);
		trainerForm.addCommand(backCommand);
		trainerForm.addCommand(okCommand);
		
		inputBox = new TextField((commandType == ADD_EXCLUDE ? 
				"Exclude" : "Include") + " characters", "", 30, TextField.ANY);
		
		trainerForm.append(inputBox);
		
		
	}
	
	/**
	 * Recreates Back and Ok with types BACK and OK. The interactive answer item is not re-added,
	 * so the form stays one below maxFormSize until the next wrong guess.
	 */
	private void unshowInputBox() {
		trainerForm.deleteAll();
		
		trainerForm.removeCommand(backCommand);
		trainerForm.removeCommand(okCommand);
		
		backCommand = new Command("Back", Command.BACK, 0);
		okCommand = new Command("Ok", Command.OK, 0);
		
		trainerForm.addCommand(backCommand);
		trainerForm.addCommand(okCommand);
		trainerForm.addCommand(levelCommand);
		trainerForm.addCommand(excludeCommand);
		trainerForm.addCommand(includeCommand);
		trainerForm.addCommand(setIncludeCommand);
		
		if (type == INTERACTIVE) {
			trainerForm.append(guiGuess);
			trainerForm.append(guiStatus);
			trainerForm.append(guiErrorRate);
		} else if (type == MANUEL) {
			trainerForm.append(guiStatus);
			trainerForm.append(guiCurrentGuess);
			trainerForm.addCommand(autopilotCommand);
		}
	}
	
	public synchronized boolean isAutopilotEngaged() {
		return this.autopilotEngaged;
	}
	
	public void commandAction(Command command, Displayable displayable) {
		boolean error = true;
		
		if (command.getCommandType() == Command.OK) {
			if (type == MANUEL) {
				playRandom();
			} else {
				// The guess must match the current string exactly, including case.
				if (guiGuess.getString().equals(stringGenerator.getCurrentString())) {
					error = false;
					nonerrors++;
				} else {
					errors++;
				}
				
				int errorRate = errors == 0 && nonerrors == 0 ? 100 : (errors * 100) / (errors + nonerrors); 
				
				// Example: 4 errors in 21 guesses gives 400 / 21 = 19, so the level rises, the
				// counters reset and errorRate becomes 100, showing 0% on the gauge.
				if (errorRate <= 20 && errors + nonerrors > 20) {
					errorRate = 100;
					errors = 0;
					nonerrors = 0;
					stringGenerator.levelUp();
					guiStatus.setText(this.createStatusString());
				}			
				
				guiErrorRate.setValue(100 - errorRate);
				guiErrorRate.setLabel("Correctness - " + (100 - errorRate) + "%");
				guiGuess.setString("");
				
				// A wrong guess replays the same string and shows the answer; a correct one
				// removes the answer item if present and draws a new string.
				if (error) {
					if (trainerForm.size() < maxFormSize) {
						trainerForm.append(guiCurrentGuess);
					} //else morse will remove the letter (error) meassage on next retry					
					playText(stringGenerator.getCurrentString());
				} else {
					if (trainerForm.size() == maxFormSize) {
						trainerForm.delete(trainerForm.size() - 1);
					}
					playRandom();
				}
			} 
		} else if (command.getCommandType() == Command.BACK) {
			// The flag is cleared before join, which blocks until the autopilot thread ends; an
			// interrupt ends the wait silently.
			if (autopilotEngaged) {
				autopilotEngaged = false;
				try {
					autopilot.join();
				} catch (InterruptedException e) {}
			}
			
			Configuration conf = Configuration.getInstance();
			conf.setLastTrainerConfiguration(type, stringGenerator.getLevel(), 
					stringGenerator.getIncludedLetters());
			// Only this path calls save(); the input-box Ok path updates the configuration without
			// saving it.
			conf.save();
			
			callback.callback();
		} else if (command.getCommandType() == Command.SCREEN){
			// Labels are matched by prefix, so "Level" also matches "Level Up"; changing a label
			// means changing its test here.
			if (command.getLabel().startsWith("Engage Autopilot")) {
				if (!autopilotEngaged) {
					autopilotEngaged = true;
					trainerForm.removeCommand(autopilotCommand);
					// The command object is replaced with a new label because this branch tells
					// the two autopilot states apart only by label.
					autopilotCommand = new Command("Disengage Autopilot", Command.SCREEN, 0);
					trainerForm.addCommand(autopilotCommand);
					autopilot = new Autopilot(this);
					autopilot.start();
				} //else ignored
			} else if (command.getLabel().startsWith("Disengage Autopilot")) {
				if (autopilotEngaged) {
					autopilotEngaged = false;
					trainerForm.removeCommand(autopilotCommand);
					autopilotCommand = new Command("Engage Autopilot", Command.SCREEN, 0);
					trainerForm.addCommand(autopilotCommand);
					try {
						autopilot.join();
					} catch (InterruptedException e) {}					
				} //else ignored
			} else if (command.getLabel().startsWith("Level")) {
				
				stringGenerator.levelUp();
				guiStatus.setText(this.createStatusString());
			
			} else if (command.getLabel().startsWith("Add to Include")) {
				
				commandType = ADD_INCLUDE;
				showInputBox();
					
			} else if (command.getLabel().startsWith("Add to Exclude")) {
			
				commandType = ADD_EXCLUDE;
				showInputBox();
				
			} else if (command.getLabel().startsWith("Set Include")) {
				
				commandType = SET_INCLUDE;
				showInputBox();
				
			} else if (command.getLabel().startsWith("Ok")) {
				// Reached from the SCREEN-typed Ok added by showInputBox; commandType picks
				// whether the letters are excluded, added or set as the whole include set.
				char[] arr = inputBox.getString().toCharArray();
				switch (commandType) {
				case ADD_EXCLUDE:
					stringGenerator.excludeLetters(arr);
					break;
				case ADD_INCLUDE:
					stringGenerator.includeLetters(arr);
					break;
				case SET_INCLUDE:
					stringGenerator.setIncludeLetters(arr);
					break;
				}	
				Configuration.getInstance().setLastTrainerConfiguration(type, stringGenerator.getLevel(), 
						stringGenerator.getIncludedLetters());
				
				unshowInputBox();
				guiStatus.setText(this.createStatusString());					
				
			} 
			
		} else if (command.getCommandType() == Command.CANCEL) {
			// Cancel discards the typed letters and restores the normal screen without changing
			// the generator.
			unshowInputBox();
		}
		
	}	
}
