import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TextToMorseTest {

	private static void awaitCommand(final String label) {
		Phone.await("the command " + label, new Phone.Condition() {
			public boolean holds() {
				return Phone.command(label) != null;
			}
		});
	}

	@Test
	public void playSoundsThePhraseUntilItsEndOrStop() {
		Phone.start();
		Phone.open("Text to Morse");
		Phone.await("Text To Morse");
		Phone.type("Phrase to morse", "Ee ee");
		Phone.press("Play");
		assertNull(Phone.command("Play"));
		awaitCommand("Play");
		assertNull(Phone.command("Stop"));

		Phone.press("Play");
		Phone.press("Stop");
		assertNotNull(Phone.command("Play"));
		assertNull(Phone.command("Stop"));
		Phone.press("Back");
		Phone.await("Start Menu");
	}
}
