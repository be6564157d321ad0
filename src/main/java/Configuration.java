/*
 * Holds the Morse sound settings (speed, tone, volume, extra letter spacing) and the last trainer
 * setup in one shared instance. The instance starts with defaults and then takes any values saved
 * in the "configuration" record store. getForm builds an edit screen whose Test, Stop Test, Save
 * and Cancel commands arrive in commandAction: Test applies the edited values only around the play
 * call, and Save validates them and rewrites the store. The end of playback is reported to
 * playerUpdate, which swaps Stop Test back to Test. setCallback must be called before Save or
 * Cancel, since both return through it.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public class Configuration implements MorseModule, CommandListener, PlayerListener  {

	private int wpm;
	private int tone;
	private int volume;
	private int letterPause;
	
	private int trainerMode;
	private int trainerLevel;
	private int autopilotDuriation;
	/**
	 * Letters last used by the trainer; null means none were set, and null is stored as an empty
	 * value.
	 */
	private char[] trainerIncludeLetters;
	
	private Form configurationForm;
	private TextField guiWPM;
	private TextField guiTone;
	private TextField guiVolume;
	private TextField guiWordPause;
	private TextField guiAutopilotDuriation;
	private TextField guiTestString;
	private Command playCommand;
	private Command stopCommand;
	
	/**
	 * Screen to return to after Save or Cancel; it is set by setCallback.
	 */
	private MobileMorse callback;
	/**
	 * Sole instance, created lazily by getInstance; the constructor refuses to run once this is
	 * set.
	 */
	private static Configuration ref = null;
	
	
	public Configuration() throws IllegalAccessException{
		
		// Guards against a second instance; getInstance swallows this exception, but it only
		// constructs while ref is null.
		if(ref != null) throw new IllegalAccessException();
		
		// Defaults come first so that keys missing from the store keep them; readConfiguration
		// then overwrites whatever was saved.
		wpm = 25;
		tone = 85;
		volume = 80;
		letterPause = 0;
	
		trainerMode = 0;
		trainerIncludeLetters = null;
		autopilotDuriation = 5000;
		trainerLevel = 0;
		
		readConfiguration();
		
	}
	
	public static Configuration getInstance(){
		
		// Not synchronized: the first caller builds the instance and reads the store.
		if(ref == null) try {
			ref = new Configuration();
		} catch (IllegalAccessException e) { }
		
		return ref;
		
	}
	
	
	
	/**
	 * Only updates memory and keeps a reference to the caller's array; nothing is persisted until
	 * writeConfiguration runs on Save or save().
	 */
	public void setLastTrainerConfiguration(int trainerMode, int trainerLevel, char[] trainerIncludeLetters){
		this.trainerMode = trainerMode;
		this.trainerIncludeLetters = trainerIncludeLetters;
		this.trainerLevel = trainerLevel;
	}
	public int getLastTrainerMode(){
		return trainerMode;
	}
	public char[] getLastTrainerInclude(){
		return trainerIncludeLetters;
	}
	public int getLastTrainerLevel(){
		return trainerLevel;
	}
	public int getAutopilotDuriation(){
		return autopilotDuriation;
	}
	
	
	
	public int getWPM(){ return wpm; }
	public int getTone(){ return tone; }
	public int getVolume(){ return volume; }
	public int getLetterPause(){ return letterPause; }
	
	
	
	
	public void setCallback(MobileMorse callback) {
		
		this.callback = callback;
		
	}

	/**
	 * Persists all current in-memory values, including the trainer state, by rewriting the whole
	 * store.
	 */
	public void save() {
		
		writeConfiguration();
		
	}
	
	
	/**
	 * Builds a fresh form and fresh fields from the current values on every call and replaces the
	 * previous references, so commandAction and playerUpdate act on the latest form. Stop Test is
	 * created here but is only added while a test plays.
	 */
	public Form getForm() {

		configurationForm = new Form("Configuration");
		
		// The third argument caps the number of characters, so WPM takes at most two digits and
		// the autopilot pause at most five.
		guiWPM = new TextField("WPM (max 50):", Integer.toString(wpm), 2, TextField.NUMERIC);
		guiTone = new TextField("Tone (max 127):",Integer.toString(tone), 3, TextField.NUMERIC);
		guiVolume = new TextField("Volume (max 127):", Integer.toString(volume), 3, TextField.NUMERIC);
		guiWordPause = new TextField("Extra spacing between letters:", Integer.toString(letterPause), 3, TextField.NUMERIC);
		guiAutopilotDuriation = new TextField("Autopilot pause duriation:", Integer.toString(autopilotDuriation), 5, TextField.NUMERIC);
		
		// Default text played by Test; it is never stored.
		guiTestString = new TextField("Test String", "paris paris", 50, TextField.ANY);
		
		configurationForm.append(guiWPM);
		configurationForm.append(guiTone);
		configurationForm.append(guiVolume);
		configurationForm.append(guiWordPause);
		configurationForm.append(guiAutopilotDuriation);
		configurationForm.append(guiTestString);
		
		configurationForm.setCommandListener(this);
		
		playCommand = new Command("Test", Command.SCREEN, 0);
		stopCommand = new Command("Stop Test", Command.SCREEN, 0);
		Command saveCommand = new Command("Save", Command.OK, 0);
		Command exitCmd = new Command("Cancel", Command.CANCEL, 0);
		
		configurationForm.addCommand(saveCommand);
		configurationForm.addCommand(exitCmd);
		configurationForm.addCommand(playCommand);
		
		return configurationForm;
	}

	
	/**
	 * Copies each field into its setting only when it parses and lies in range; otherwise the
	 * field is reset to the kept value and a line is added to one combined warning. Example: WPM
	 * 60 fails the 0-49 check, so the field shows 25 again and the warning reads "WPM not usable,
	 * using: 25".
	 */
	private void updateParameters(){
	
		StringBuffer warning = new StringBuffer();
		
		// A cleared or non-numeric field yields -1 from parseField, which every check below
		// rejects.
		int tmpTone = parseField(guiTone);
		// Accepted ranges, inclusive: tone 0-127, volume 0-254, extra spacing 0-96, autopilot
		// pause 0-99998, WPM 0-49.
		if(tmpTone >= 0 && tmpTone < 128) tone = tmpTone;
		else {
			guiTone.setString(Integer.toString(tone));
			warning.append("\nTone not usable, using: "+Integer.toString(tone));
		}
		
		int tmpVolume = parseField(guiVolume);
		if(tmpVolume >= 0 && tmpVolume < 255) volume = tmpVolume;
		else {
			guiVolume.setString(Integer.toString(volume));
			warning.append("\nVolume not usable, using: "+Integer.toString(volume));
		}
		
		int tmpLetterPause = parseField(guiWordPause);
		if(tmpLetterPause >= 0 && tmpLetterPause < 97) letterPause = tmpLetterPause;
		else {
			guiWordPause.setString(Integer.toString(letterPause));
			warning.append("\nWord Pause not usable, using: "+Integer.toString(letterPause));
		}
		
		int tmpAutopilotDuriation = parseField(guiAutopilotDuriation);
		if(tmpAutopilotDuriation >= 0 && tmpAutopilotDuriation < 99999) autopilotDuriation = tmpAutopilotDuriation;
		else {
			guiAutopilotDuriation.setString(Integer.toString(autopilotDuriation));
			warning.append("\nAutopilot duriation is not usable, using: "+Integer.toString(autopilotDuriation));
		}
		
		int tmpWpm = parseField(guiWPM);
		if(tmpWpm >= 0 && tmpWpm < 50) wpm = tmpWpm;
		else {
			guiWPM.setString(Integer.toString(wpm));
			warning.append("\nWPM not usable, using: "+Integer.toString(wpm));
		}
		
		// The alert is shown only when at least one field was rejected.
		if(warning.length()>0)
			AlertBox.showWarning(warning.toString());
		
	}
	
	/**
	 * returns the number in the field, or -1 if it holds none (e.g. when cleared)
	 */
	private int parseField(TextField field){
		
		try {
			return Integer.parseInt(field.getString());
		} catch(NumberFormatException e){
			return -1;
		}
		
	}
	
	/**
	 * Reads each record as text of the form key:value and assigns it by key prefix; unknown keys
	 * are ignored. A missing store leaves the defaults, while any other failure is printed and
	 * shown as an error alert.
	 */
	private void readConfiguration(){

		try {

			// false means the store is not created here, so on a first run
			// RecordStoreNotFoundException is raised.
			RecordStore store = RecordStore.openRecordStore("configuration", false );
			RecordEnumeration re = store.enumerateRecords( null, null, false );

			while(re.hasNextElement()){
				// Bytes are decoded with the platform default encoding, which matches getBytes in
				// writeConfiguration.
				String config = new String(re.nextRecord());
				
					// A record whose value doesn't parse sets the field to -1, because
					// extractIntValue returns -1.
					if(config.startsWith("wpm"))
					wpm = extractIntValue(config);
			
					else if(config.startsWith("tone"))
					tone = extractIntValue(config);
			
					else if(config.startsWith("volume"))
					volume = extractIntValue(config);
			
					else if(config.startsWith("letter_pause"))
					letterPause= extractIntValue(config);
					
					else if(config.startsWith("last_trainer_mode"))
						trainerMode = extractIntValue(config);
				
					else if(config.startsWith("last_trainer_include")) {
						// an empty value is stored when no letters were set
						String include = extractStringValue(config);
						trainerIncludeLetters = (include == null) ? null : include.toCharArray();
					}
					
					else if(config.startsWith("last_trainer_level"))
						trainerLevel = extractIntValue(config);
					
					else if(config.startsWith("autopilot_duriation"))
						autopilotDuriation = extractIntValue(config);
					
			}

			store.closeRecordStore();

		} catch (RecordStoreNotFoundException e) { // nothing saved yet
		} catch (Exception e) {
			e.printStackTrace();
			AlertBox.showError("Configuration", e.toString());
		}

		
	}
	
	/**
	 * Deletes and recreates the store so that each key appears once; appending to the old store
	 * would leave older duplicates, which readConfiguration would all apply, with the last one
	 * read winning.
	 */
	private void writeConfiguration(){
		
		
		// Any failure in this block is only printed, and no alert is shown.
		try {
			
			try {
				// delete old Configuration
				RecordStore.deleteRecordStore("configuration");
			} catch(RecordStoreNotFoundException e) { }
			// write new Configuration
			RecordStore store = RecordStore.openRecordStore("configuration", true);
		
			// One record per setting, e.g. "wpm:25"; with no letters the include record is
			// "last_trainer_include:", which reads back as null.
			String records[] = {
				new StringBuffer().append("wpm:").append(Integer.toString(wpm)).toString(),
				new StringBuffer().append("tone:").append(Integer.toString(tone)).toString(),
				new StringBuffer().append("volume:").append(Integer.toString(volume)).toString(),
				new StringBuffer().append("letter_pause:").append(Integer.toString(letterPause)).toString(),
				new StringBuffer().append("last_trainer_mode:").append(Integer.toString(trainerMode)).toString(),
				new StringBuffer().append("last_trainer_include:").append((trainerIncludeLetters == null) ? "" : new String(trainerIncludeLetters)).toString(),
				new StringBuffer().append("last_trainer_level:").append(Integer.toString(trainerLevel)).toString(),
				new StringBuffer().append("autopilot_duriation:").append(Integer.toString(autopilotDuriation)).toString()
			};
			
			
			for(int i=0;i<records.length;i++)
				store.addRecord(records[i].getBytes(), 0, records[i].getBytes().length);

			store.closeRecordStore();
			
		} catch(Exception e) { e.printStackTrace(); }
		
	}
	
	/**
	 * Returns -1 when the value is missing or isn't a number; for example, "wpm:" gives a null
	 * value and parseInt throws.
	 */
	private int extractIntValue(String record){
		
		try {
			return Integer.parseInt(extractStringValue(record));
		} catch(Exception e){
			return -1;
		}
		
	}
	/**
	 * Returns the text after the first colon, or null when no colon comes before the last
	 * character. Example: "wpm:25" finds the colon at index 3 and returns "25"; for
	 * "last_trainer_include:" the loop stops before the final colon and returns null.
	 */
	private String extractStringValue(String record){
		
		// check for ':'
		
		for(int i=0;i<record.length()-1;i++)
			if(record.charAt(i) == ':')
				return record.substring(i+1, record.length());
		
		return null;
		
	}
	
	
	
	
	
	/**
	 * Test and Stop Test share the SCREEN type and are told apart by their label; Save is OK and
	 * Cancel is CANCEL.
	 */
	public void commandAction(Command c, Displayable d) {

		if(c.getCommandType() == Command.SCREEN){
			
			if(c.getLabel().equals("Stop Test")){
				
				// The listener is detached before stopping, and the commands are swapped back here
				// rather than in playerUpdate.
				MorsePlayer.getInstance().removePlayerListener(this);
				MorsePlayer.getInstance().stop();
				
				configurationForm.removeCommand(stopCommand);
				configurationForm.addCommand(playCommand);
				
			} else {
				
				// save values
				int tmpWpm = wpm;
				int tmpTone = tone;
				int tmpVolume = volume;
				int tmpLetterPause = letterPause;
				
				// updating parameters
				updateParameters();
				
				// play runs with the form's values in place; the previous values are put back
				// afterwards, so only Save makes the edits the current settings.
				MorsePlayer.getInstance().play(guiTestString.getString());
				// Added after play so it reaches the player just created; before any play it would
				// be dropped, since MorsePlayer's player is still null then.
				MorsePlayer.getInstance().addPlayerListener(this);
				
				configurationForm.removeCommand(playCommand);
				configurationForm.addCommand(stopCommand);
				
				
				// write back old values
				wpm = tmpWpm;
				tone = tmpTone;
				volume = tmpVolume;
				letterPause = tmpLetterPause;
				
			}
			
		} else if (c.getCommandType() == Command.OK){
			
			// Playback is stopped before validating and saving, and control then returns to the
			// menu through callback, which must already be set.
			MorsePlayer.getInstance().stop();
			updateParameters();
			writeConfiguration();
			callback.callback();
			
		} else if (c.getCommandType() == Command.CANCEL){
			
			// Form edits are dropped, because fields are only copied into the settings by
			// updateParameters.
			MorsePlayer.getInstance().stop();
			callback.callback();
			
		}
		
	}

	/**
	 * Ignores every event except END_OF_MEDIA; on that event it restores Test and detaches itself,
	 * so later plays don't reach it unless it is added again.
	 */
	public void playerUpdate(Player player, String e, Object eventData) {

		if(e.equals(PlayerListener.END_OF_MEDIA)) {
			
			configurationForm.removeCommand(stopCommand);
			configurationForm.addCommand(playCommand);
			
			MorsePlayer.getInstance().removePlayerListener(this);
			
		}
		
	}
	
	
	
}
