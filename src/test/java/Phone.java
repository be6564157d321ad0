/*
 * Static helpers that drive the MobileMorse MIDlet in the headless emulator. start launches it and
 * waits for the Start Menu. Every other helper acts on whatever screen is current, so a test must
 * await the screen it expects before typing or pressing. Waits poll a Condition every 10 ms and
 * fail the test after ten seconds. The played set collects the players that reached their end and
 * is shared by every test of a run, so tests count sounds from its size.
 */
import static org.junit.Assert.fail;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Drives MobileMorse in MicroEmulator's headless mode: commands go through the
 * display to the screen's own listener, as the emulator's soft keys send them.
 */
public class Phone {

	/** the players that have played to their end */
	static final Set<Player> played = new HashSet<Player>();

	private static final PlayerListener recorder = new PlayerListener() {
		public void playerUpdate(Player player, String event, Object data) {
			// The listener runs on the player's thread, so writes and reads of played synchronize
			// on the set; a player already in the set is not counted again.
			if (event.equals(PlayerListener.END_OF_MEDIA)) synchronized (played) {
				played.add(player);
			}
		}
	};

	static void start() {
		Headless.main(new String[] {"--usesystemclassloader", "MobileMorse"});
		await("Start Menu");
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static Displayable current() {
		return display().getCurrent();
	}

	interface Condition {
		boolean holds();
	}

	static void await(String what, Condition condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.holds()) {
			// fail throws, which ends the loop once ten seconds have passed.
			if (System.currentTimeMillis() > end) fail("waited in vain for " + what);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {}
		}
	}

	/** waits until the screen with this title is shown */
	static void await(final String title) {
		await("the screen " + title, new Condition() {
			public boolean holds() {
				return current() != null && title.equals(current().getTitle());
			}
		});
	}

	static Command command(String label) {
		Vector commands = display().getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++) {
			Command command = ((CommandUI) commands.elementAt(i)).getCommand();
			// The first command with this label wins; null means the current screen does not offer
			// it.
			if (command.getLabel().equals(label)) return command;
		}
		return null;
	}

	static void awaitCommand(final String label) {
		await("the command " + label, new Condition() {
			public boolean holds() {
				return command(label) != null;
			}
		});
	}

	static void press(String label) {
		Command command = command(label);
		if (command == null) fail("no command " + label + " on " + current().getTitle());
		// Sends the command to the screen's listener as a soft key would, and returns without
		// waiting for the screen it leads to.
		display().commandAction(command, current());
	}

	/** selects the entry of the Start Menu and presses Start */
	static void open(String entry) {
		await("Start Menu");
		List menu = (List) current();
		for (int i = 0; i < menu.size(); i++)
			if (menu.getString(i).equals(entry)) menu.setSelectedIndex(i, true);
		press("Start");
	}

	static Item item(String label) {
		Form form = (Form) current();
		for (int i = 0; i < form.size(); i++)
			if (label.equals(form.get(i).getLabel())) return form.get(i);
		return null;
	}

	static void type(String label, String text) {
		((TextField) item(label)).setString(text);
	}

	/** waits until so many players of MorsePlayer have played to their end */
	static void awaitPlayed(final int count) {
		await(count + " sounds", new Condition() {
			public boolean holds() {
				MorsePlayer.getInstance().addPlayerListener(recorder);
				synchronized (played) {
					return played.size() >= count;
				}
			}
		});
	}

	/** the records of the store, one string each */
	static Set<String> records(String store) throws Exception {
		Set<String> records = new HashSet<String>();
		// false keeps the store from being created, so a missing store makes this throw; bytes
		// become text with the platform's default charset, and equal records collapse into one.
		RecordStore recordStore = RecordStore.openRecordStore(store, false);
		RecordEnumeration e = recordStore.enumerateRecords(null, null, false);
		while (e.hasNextElement()) records.add(new String(e.nextRecord()));
		recordStore.closeRecordStore();
		return records;
	}
}
