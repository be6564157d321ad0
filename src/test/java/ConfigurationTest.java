/*
 * Checks the Configuration screen through Phone. Test plays the typed values without storing them.
 * Test and Save replace out-of-range or empty values with fallbacks before Save writes them to the
 * configuration record store. Both tests run on the one MIDlet started before the class, and each
 * opens the screen from the Start Menu and leaves through Cancel or Save.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

public class ConfigurationTest {

	@BeforeClass
	public static void start() {
		Phone.start();
	}

	private static String field(String label) {
		return ((TextField) Phone.item(label)).getString();
	}

	@Test
	public void testPlaysTheTypedValuesWithoutKeepingThem() {
		Phone.open("Configuration");
		Phone.await("Configuration");
		Phone.type("WPM (max 50):", "5");
		Phone.type("Test String", "ee");
		Phone.press("Test");
		long start = System.currentTimeMillis();
		// While the sound plays, the screen offers Stop Test instead of Test; awaitCommand then
		// waits for Test to come back, which marks the end of the phrase.
		assertNotNull(Phone.command("Stop Test"));
		Phone.awaitCommand("Test");
		// 50 ticks of 24 ms at 5 WPM; at the kept 25 WPM they last a fifth of that
		assertTrue(System.currentTimeMillis() - start >= 1000);

		Phone.press("Test");
		Phone.press("Stop Test");
		assertNotNull(Phone.command("Test"));
		Phone.press("Cancel");
		Phone.open("Configuration");
		Phone.await("Configuration");
		// The typed 5 was only used for the test play, so reopening the screen shows 25 again.
		assertEquals("25", field("WPM (max 50):"));
		Phone.press("Cancel");
	}

	@Test
	public void saveKeepsTheValuesAndRefusesOnesOutOfRange() throws Exception {
		Phone.open("Configuration");
		Phone.await("Configuration");
		Phone.type("WPM (max 50):", "99");
		Phone.type("Tone (max 127):", "60");
		Phone.type("Volume (max 127):", "");
		Phone.press("Test");
		Phone.await("Warning");
		// 99 is above the maximum of 50 and the volume is empty, so one warning names both, each
		// with the value used instead.
		assertTrue(((Alert) Phone.current()).getString().indexOf("WPM not usable, using: 25") >= 0);
		assertTrue(((Alert) Phone.current()).getString().indexOf("Volume not usable, using: 80") >= 0);
		Phone.press("OK");
		Phone.await("Configuration");
		assertEquals("25", field("WPM (max 50):"));
		assertEquals("80", field("Volume (max 127):"));

		Phone.press("Save");
		Phone.await("Start Menu");
		// containsAll lets the store hold other records besides these two.
		assertTrue(Phone.records("configuration").containsAll(Arrays.asList("wpm:25", "tone:60")));
		Phone.open("Configuration");
		Phone.await("Configuration");
		assertEquals("60", field("Tone (max 127):"));
		Phone.press("Cancel");
	}
}
