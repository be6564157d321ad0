/*
 * Starts the MIDlet, checks the five Start Menu entries in order, opens two of them and returns,
 * then checks that Exit leaves MobileMorse for the emulator's launcher.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartMenuTest {

	@Test
	public void startOpensTheSelectedEntryAndExitEndsTheMidlet() {
		Phone.start();
		List menu = (List) Phone.current();
		String[] entries = {"Last Known", "Trainer Manuel", "Trainer Interactive", "Text to Morse", "Configuration"};
		assertEquals(entries.length, menu.size());
		for (int i = 0; i < entries.length; i++) assertEquals(entries[i], menu.getString(i));

		Phone.open("Text to Morse");
		// The screen's title capitalises To, unlike the menu entry.
		Phone.await("Text To Morse");
		Phone.press("Back");
		Phone.open("Configuration");
		Phone.await("Configuration");
		Phone.press("Cancel");
		Phone.await("Start Menu");

		assertEquals("MobileMorse", MIDletBridge.getCurrentMIDlet().getClass().getName());
		Phone.press("Exit");
		// Exit ends the MIDlet, so the emulator's current MIDlet is no longer MobileMorse.
		Phone.await("the emulator's launcher", new Phone.Condition() {
			public boolean holds() {
				return !MIDletBridge.getCurrentMIDlet().getClass().getName().equals("MobileMorse");
			}
		});
	}
}
