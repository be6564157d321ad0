/*
 * Seeds the configuration store with a saved trainer state, then opens Last Known and checks that
 * the trainer comes back with a guess box and with the saved level and letters.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class LastKnownTest {

	@Test
	public void opensTheTrainerAsSavedBeforeTheRestart() throws Exception {
		Phone.start();
		// what the trainer saved when the MIDlet ran last
		RecordStore store = RecordStore.openRecordStore("configuration", true);
		String[] records = {"last_trainer_mode:1", "last_trainer_include:kmrsu", "last_trainer_level:5"};
		// The records are ASCII, so the char count equals the byte count.
		for (int i = 0; i < records.length; i++) store.addRecord(records[i].getBytes(), 0, records[i].length());
		store.closeRecordStore();

		Phone.open("Last Known");
		Phone.await("Morse Practice");
		assertNotNull(Phone.item("Input your guess:"));
		assertEquals("Level: 5\nInclude: kmrsu", ((StringItem) Phone.item("")).getText());
	}
}
