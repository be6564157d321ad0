/*
 * Plays a phrase on the Text To Morse screen, checking that Play and Stop swap while it sounds and
 * that Stop brings Play back at once, with no wait.
 */
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TextToMorseTest {

	@Test
	public void playSoundsThePhraseUntilItsEndOrStop() {
		Phone.start();
		Phone.open("Text to Morse");
		Phone.await("Text To Morse");
		Phone.type("Phrase to morse", "Ee");
		Phone.press("Play");
		assertNull(Phone.command("Play"));
		Phone.awaitCommand("Play");
		assertNull(Phone.command("Stop"));

		Phone.press("Play");
		Phone.press("Stop");
		assertNotNull(Phone.command("Play"));
		assertNull(Phone.command("Stop"));
		Phone.press("Back");
		Phone.await("Start Menu");
	}
}
