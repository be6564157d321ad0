/*
 * Presents a form where a phrase is typed and played as Morse through MorsePlayer, and returns to
 * the caller through callback. Play and Stop share one command slot. Starting playback swaps Play
 * for Stop and registers this object as a player listener. Stop, or the end of playback,
 * unregisters it and swaps Play back.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class TextToMorse implements MorseModule, CommandListener, PlayerListener {

	Form form;
	Command backCommand;
	Command playCommand;
	Command stopCommand;
	TextField textField;
	MobileMorse callback;
	
	public TextToMorse(MobileMorse callback) {
		this.callback = callback;
		form = new Form("Text To Morse");
		backCommand = new Command("Back", Command.BACK, 0);
		playCommand = new Command("Play", Command.OK, 0);
		stopCommand = new Command("Stop", Command.STOP, 0);
		textField = new TextField("Phrase to morse", "", 100, TextField.ANY);
		
		form.setCommandListener(this);
		form.addCommand(backCommand);
		form.addCommand(playCommand);
		form.append(textField);
		
	}
	public Form getForm() {
		return form;
	}
	
	/**
	 * Dispatches on command type, not on the command object, so any OK, STOP or BACK command on
	 * this form takes these paths.
	 */
	public void commandAction(Command command, Displayable display) {
		switch (command.getCommandType()) {
		case Command.OK:
			// The phrase is trimmed and lowercased before it is handed to the player.
			String text = textField.getString().trim().toLowerCase();
			MorsePlayer.getInstance().play(text);
			MorsePlayer.getInstance().addPlayerListener(this);
			form.removeCommand(playCommand);
			form.addCommand(stopCommand);
			break;
		case Command.STOP:
			MorsePlayer.getInstance().removePlayerListener(this);
			MorsePlayer.getInstance().stop();
			form.removeCommand(stopCommand);
			form.addCommand(playCommand);
			break;
		case Command.BACK:
			MorsePlayer.getInstance().stop();
			callback.callback();
			break;
		}		
	}
	
	public void playerUpdate(Player player,  String event, Object data) {
		
		// Only the end-of-media event restores the Play command; other player events are ignored.
		if (event.equals(PlayerListener.END_OF_MEDIA)) {
			MorsePlayer.getInstance().removePlayerListener(this);
			form.removeCommand(stopCommand);
			form.addCommand(playCommand);
		}
	}
}
