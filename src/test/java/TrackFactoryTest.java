/*
 * Decodes the MIDI bytes TrackFactory builds for a text and compares the length of each note with
 * the dots and dashes of that text.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.junit.Test;

public class TrackFactoryTest {

	/** the length in ticks of each note of the track, as a MIDI reader decodes it */
	private static List<Long> notes(String text) throws Exception {
		byte[] midi = new TrackFactory().createTextTrack(text);
		Track track = MidiSystem.getSequence(new ByteArrayInputStream(midi)).getTracks()[0];
		List<Long> notes = new ArrayList<Long>();
		long on = -1;
		for (int i = 0; i < track.size(); i++) {
			if (!(track.get(i).getMessage() instanceof ShortMessage)) continue;
			long tick = track.get(i).getTick();
			// A NOTE_ON starts a note and the next other short message ends it; meta events are
			// skipped above.
			if (((ShortMessage) track.get(i).getMessage()).getCommand() == ShortMessage.NOTE_ON) on = tick;
			else if (on >= 0) {
				notes.add(tick - on);
				on = -1;
			}
		}
		return notes;
	}

	@Test
	public void everyDotAndDashOfTheTextIsInTheTrack() throws Exception {
		Phone.start();
		// k is dash dot dash, and a dash lasts three dots, 30 ticks against 10; the space in e e
		// adds no note.
		assertEquals(Arrays.asList(30L, 10L, 30L), notes("k"));
		assertEquals(Arrays.asList(10L, 10L), notes("ee"));
		assertEquals(Arrays.asList(10L, 10L), notes("e e"));
	}
}
