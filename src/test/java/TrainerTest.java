/*
 * Exercises the Morse Practice screen of both trainers through Phone. All tests share one MIDlet
 * started before the class, so the level and letters a test leaves, the configuration store and
 * Phone's played set carry over to later tests. The status item has an empty label and shows the
 * level and the included letters. The morsed item shows the letter played and its code.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

public class TrainerTest {

	@BeforeClass
	public static void start() {
		Phone.start();
	}

	private static String status() {
		return ((StringItem) Phone.item("")).getText();
	}

	/** the letter played and its dots and dashes, as the trainer shows them */
	private static String[] morsed() {
		StringItem item = (StringItem) Phone.item("Morsed character: ");
		// null means the screen shows no morsed item, as the interactive trainer does until a
		// guess has been answered.
		return item == null ? null : item.getText().split("   ");
	}

	private static void input(String command, String label, String letters) {
		Phone.press(command);
		Phone.type(label, letters);
		Phone.press("Ok");
	}

	@Test
	public void manuelPlaysRandomLettersAndBackSavesTheTrainer() throws Exception {
		Phone.open("Trainer Manuel");
		Phone.await("Morse Practice");
		String[] morsed = morsed();
		assertTrue("kmrs".indexOf(morsed[0]) >= 0);
		// The code shown must match the second column of the letter's row in Alphabet.
		assertEquals(new String(Alphabet.alphabet[Alphabet.getLetterIndex(morsed[0].charAt(0))][1]), morsed[1]);
		Phone.awaitPlayed(Phone.played.size() + 1);
		Phone.press("Ok");
		Phone.awaitPlayed(Phone.played.size() + 1);
		Phone.press("Back");
		Phone.await("Start Menu");
		// Back stores the trainer's mode, level and letters; the manual trainer saves mode 0.
		assertTrue(Phone.records("configuration").containsAll(java.util.Arrays.asList(
				"last_trainer_mode:0", "last_trainer_level:4", "last_trainer_include:kmrs")));
	}

	@Test
	public void levelUpAndTheInputBoxChangeTheLetters() {
		Phone.open("Trainer Manuel");
		Phone.await("Morse Practice");
		Phone.press("Level Up");
		assertEquals("Level: 5\nInclude: kmrsu", status());
		Phone.press("Level Up");
		assertEquals("Level: 6\nInclude: kmrsua", status());
		input("Add to Include", "Include characters", "p");
		assertEquals("Level: 6\nInclude: kmrsuap", status());
		input("Add to Exclude", "Exclude characters", "ka");
		assertEquals("Level: 6\nInclude: mrsup", status());
		input("Set Include", "Include characters", "ei");
		assertEquals("Level: 6\nInclude: ei", status());
		Phone.press("Add to Include");
		Phone.press("Cancel");
		assertEquals("Level: 6\nInclude: ei", status());
		assertNotNull(morsed());
		assertNotNull(Phone.command("Engage Autopilot"));

		// characters that are not in the alphabet are left out
		input("Add to Include", "Include characters", "K i");
		// Only i is added, and it is kept even though i is already included.
		assertEquals("Level: 6\nInclude: eii", status());
		input("Add to Exclude", "Exclude characters", "e i");
		assertEquals("Level: 6\nInclude: ", status());
		Phone.press("Ok");
		assertEquals(0, morsed().length);
		// the level stops at the last letter of the alphabet
		String letters = "";
		for (int i = 6; i < Alphabet.alphabet.length; i++) letters += Alphabet.alphabet[i][0][0];
		for (int i = 0; i < 40; i++) Phone.press("Level Up");
		// Forty presses from level 6 would reach 46, so 40 shows where the level stops; the empty
		// include gains each letter from index 6 on.
		assertEquals("Level: 40\nInclude: " + letters, status());
		Phone.press("Ok");
		Phone.press("Back");
	}

	@Test
	public void autopilotPlaysNewLettersUntilDisengaged() throws Exception {
		Phone.open("Configuration");
		Phone.await("Configuration");
		Phone.type("Autopilot pause duriation:", "800");
		Phone.press("Save");
		Phone.open("Trainer Manuel");
		Phone.await("Morse Practice");
		Phone.press("Engage Autopilot");
		Phone.awaitPlayed(Phone.played.size() + 3);
		Phone.press("Disengage Autopilot");
		// Only the sound already under way when the autopilot is disengaged may end in the next
		// 1.5 s; more would mean the autopilot kept going.
		int played = Phone.played.size();
		Thread.sleep(1500);
		assertTrue(Phone.played.size() <= played + 1);
		assertNotNull(Phone.command("Engage Autopilot"));
		Phone.press("Back");
	}

	@Test
	public void interactiveComparesTheGuessAndLevelsUpAfterTwentyTries() {
		Phone.open("Trainer Interactive");
		Phone.await("Morse Practice");
		Gauge gauge = (Gauge) Phone.item("Error Rate - 0%");
		input("Set Include", "Include characters", "e");
		assertNull(morsed());

		Phone.type("Input your guess:", "?");
		Phone.press("Ok");
		String answer = morsed()[0];
		// The gauge label switches to correctness, at 0% after one wrong answer; the right guess
		// below brings it to 50, one right out of two.
		assertEquals("Correctness - 0%", gauge.getLabel());

		Phone.type("Input your guess:", answer);
		Phone.press("Ok");
		assertNull(morsed());
		assertEquals(50, gauge.getValue());

		for (int i = 0; i < 18; i++) {
			Phone.type("Input your guess:", "e");
			Phone.press("Ok");
		}
		assertEquals("Level: 4\nInclude: e", status());
		Phone.type("Input your guess:", "e");
		Phone.press("Ok");
		// The guesses so far make twenty and the level is still 4; this twenty-first answer raises
		// it to 5 and adds u.
		assertEquals("Level: 5\nInclude: eu", status());
		Phone.press("Back");
	}
}
