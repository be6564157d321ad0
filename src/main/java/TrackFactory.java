/*
 * Builds a complete MIDI file as a byte array that plays text as Morse beeps. createTextTrack
 * turns each character into a block of events: a fixed silence block for a space, or a lookup in
 * Alphabet for anything else, dropping characters not found. createTrack then writes the header
 * chunk, the MTrk id and its 4-byte length, and a tempo event derived from the WPM. After that
 * come the blocks, each preceded by one delta-time byte, and finally the end-of-track event. Tone,
 * volume, WPM and letter pause are read from Configuration each time a track is built.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.media.MediaException;

/**
 * Generates a MIDI track for text. This is a compact and limited 
 * implementation of MIDI, producing a single track.
 */
public class TrackFactory {
		
		private Configuration configuration = Configuration.getInstance();
		private static final int SHORT = 0;
		private static final int LONG = 1;
		/**
		 * Ticks per Morse unit: a short beep lasts one unit, a long one three, and beeps within a
		 * letter are separated by one unit.
		 */
		private static final int UNIT_DURIATION = 10;
		private static final int DIVISION = 1;
		
		/**
		 * Declares format 1, one track and one tick per quarter note, matching DIVISION.
		 */
		private static final byte[] mthdChunk = {
			0x4D, 0x54, 0x68, 0x64, //id
			0x00, 0x00, 0x00, 0x06, //size of chunkdata
			0x00, 0x01,	//type
			0x00, 0x01, //number of tracks
			0x00, 0x01, //division
		};
		
		public Configuration getConfiguration() {
			return configuration;
		}
		
		private static final byte[] eot = {
				0x00, (byte) 0xff, 0x2f,	0x00
		};
		
		private byte[] constructBeep(int length) {
			byte tone = (byte) (configuration.getTone() & 0xff);
			byte volume = (byte) (configuration.getVolume() & 0xff);
			
			int duration = length == SHORT ? UNIT_DURIATION : UNIT_DURIATION * 3;
			return new byte[] {
					(byte) 0x91, //note on, channel 2
					tone,	// pitch
					volume,	// velocity
					(byte) duration,  //sound time as a single delta byte
					(byte) 0x81, //note off, channel 2
					tone,	//pitch
					volume	//velocity
			};
		}
		/**
		 * Emits a note-off, a 70-tick delta and another note-off, so a space adds 70 ticks of
		 * silence after the delta byte createTrack writes before it.
		 */
		private byte[] constructWhiteSpace() {
			byte tone = (byte) configuration.getTone();
			byte volume = (byte) configuration.getVolume();
			return new byte[] {
				(byte) 0x81, //note off, channel 2
				tone,	//pitch
				volume,	//velocity
				0x46,  //empty space
				(byte) 0x81, //note off, channel 2
				tone,	//pitch
				volume	//velocity
			};
		}
		
		/**
		 * Both beep arrays are 7 bytes, so each element takes 7 bytes plus a one-byte delta
		 * separator, except the first. For "-.-" that gives 3 * 8 - 1 = 23 bytes. Any character
		 * other than '-' is played as a short beep.
		 */
		private byte[] letterToMIDI(char[] sequence) {
			int index = 0;
			byte[] longBeep = constructBeep(LONG);
			byte[] shortBeep = constructBeep(SHORT);
			
			//don't forget the needed space between sounds
			byte[] letter = new byte[sequence.length * (longBeep.length + 1) - 1];
			
			for (int i = 0; i < sequence.length; i++) {
				if (i != 0) {
					letter[index++] = UNIT_DURIATION;
				}
				if (sequence[i] == '-') {
					System.arraycopy(longBeep, 0, letter, index, longBeep.length);
					index += longBeep.length;
					
				} else {
					System.arraycopy(shortBeep, 0, letter, index, shortBeep.length);
					index += shortBeep.length;
				}
			}
			return letter;
		}
		
		private byte[] createLetter(char letter) {
			int charlen = Alphabet.alphabet.length;
			for (int i = 0; i < charlen; i++) {
				// Rows pair a one-character key at [i][0][0] with its sequence at [i][1]. The
				// first matching row wins, and null makes createTextTrack skip the character.
				if (Alphabet.alphabet[i][0][0] == letter) {
					return letterToMIDI(Alphabet.alphabet[i][1]);
				}
			}
			return null; //invalid letter in text
		}
		
		public byte[] createTextTrack(String text) throws MediaException {
			int length = 0;
			Vector letters = new Vector();
			
			for (int i = 0; i < text.length(); i++) {
				byte[] track;
				if (text.charAt(i) == ' ') {
					track = constructWhiteSpace();
				} else {
					track = createLetter(text.charAt(i));
				}				
				if (track != null) {	
					length += track.length;
					letters.addElement(track);
				}
			}
			return createTrack(letters, length);
		}
		
		private byte[] createTrack(Vector letters, int length) throws MediaException {
			
			// Example: at 20 WPM calcTempo gives 6000 microseconds per quarter note, written as 00
			// 17 70. With one tick per quarter note, a 10-tick unit then lasts 60 ms.
			byte[] tempo = intToByteArray(calcTempo(DIVISION, configuration.getWPM()), 3);	
			byte[] initialtempo = new byte[4 + tempo.length]	;
			initialtempo[0] = 0x00;
			initialtempo[1] = (byte) 0xff;
			initialtempo[2] = 0x51;
			initialtempo[3] = 0x03;	
			System.arraycopy(tempo, 0, initialtempo, 4, tempo.length);
			
			byte[] mtrkChunk = {
					0x4D, 0x54, 0x72, 0x6B, 
				};
			
			//track length includes the tempo, a delta-time before each letter and the end-of-track event
			byte[] len = intToByteArray(initialtempo.length + letters.size() + length + eot.length, 4);
			if (len == null) {
				throw new MediaException("Track to large, maximum size is 65535");
			} else {
				// Size is the 14-byte header, the 4-byte chunk id, the 4-byte length and
				// everything that length counts.
				byte[] track = new byte[length + mthdChunk.length +	mtrkChunk.length +
				               eot.length + len.length + initialtempo.length +
				               letters.size()];
				
				int index = 0;
				System.arraycopy(mthdChunk, 0, track, index, mthdChunk.length);
				index += mthdChunk.length;
				System.arraycopy(mtrkChunk, 0, track, index, mtrkChunk.length);
				index += mtrkChunk.length;
				System.arraycopy(len, 0, track, index, len.length);
				index += len.length;
				System.arraycopy(initialtempo, 0, track, index, initialtempo.length);
				index += initialtempo.length;
				
				int count = 0;
				for (Enumeration e = letters.elements(); e.hasMoreElements();) {
					byte[] bts = (byte[]) e.nextElement();
					
					// The first block starts with no delay; each later one waits 30 ticks plus the
					// configured letter pause after the previous block's last event.
					if (count++ == 0) {
						track[index] = 0;
					} else {
						track[index] = (byte) (30 + configuration.getLetterPause());
					}
					index++;
					System.arraycopy(bts, 0, track, index, bts.length);
					index += bts.length;
				}
				
				System.arraycopy(eot, 0, track, index, eot.length);
				return track;
			}
		}

		/**
		 * Encodes a MIDI variable-length quantity as 7-bit groups, most significant first, with
		 * the high bit set on every group but the last. For example, 200 becomes 0x81 0x48. The
		 * number must be positive so that size is at least one.
		 */
		private static char[] intToVarLen(int number) {
			int numberLen = countBits(number);
			int size;
			if (numberLen % 7 == 0) {
				size = numberLen / 7; 
			} else {
				size = (numberLen / 7) + 1;
			}
			
			char[] chars = new char[size];
			chars[size - 1] = (char) (number & 127);
			number = number >> 7;
			for (int i = size - 2; i >= 0; i--) {
				chars[i] =  (char) (number | 128);
				number = number >> 7;
			}
			return chars;
		}
		
		/**
		 * Writes the low size bytes of number big-endian, or returns null when number needs more
		 * bytes than size; 6000 with size 3 gives 00 17 70.
		 */
		private static byte[] intToByteArray(int number, int size) {
			int numberLen = countBits(number);
			if (size < ((numberLen % 8 == 0) ? (numberLen / 8) : (numberLen / 8 + 1))) {
				return null;
			}
			byte[] bytes = new byte[size];
			
			for (int i = bytes.length - 1; i >= 0; i--) {
				bytes[i] = (byte) (255 & number);
				number = number >> 8;
			}
			return bytes;
		}
	
		/**
		 * Returns the position of the highest set bit, e.g. 6000 gives 13; zero and negative
		 * numbers give 0.
		 */
		private static int countBits(int number) {
			int count = 0;
			while (number > 0) {
				number = number >> 1;
				count++;
			}
			return count;
		}
		
		/**
		 * Microseconds per quarter note = 60000000 / ((500 / divisions) * wpm). A zero product,
		 * such as WPM 0, raises MediaException instead of dividing by zero.
		 */
		private int calcTempo(int divisions, int wpm) throws MediaException {
			int tempo = (500 / divisions) * wpm;
			if (tempo == 0) {
				throw new MediaException("Can not create a suitable tempo");
			}
			return 60000000 / tempo;
		}
		
}
