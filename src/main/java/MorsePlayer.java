/*
 * Shared MIDI player: play lowercases the text, has TrackFactory build MIDI bytes, closes the
 * previous Player and starts a new one, while stop closes the current one. Listeners are attached
 * to whichever Player is current, so they must be added after play.
 */
import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class MorsePlayer {

	private Player player;
	private TrackFactory trackFactory;
	
	private static MorsePlayer ref = null;
	
	public MorsePlayer() throws IllegalAccessException{
		
		// A second construction throws; getInstance avoids this by constructing only while ref is
		// null.
		if(ref != null) throw new IllegalStateException();
		
		trackFactory= new TrackFactory();
		
	}
	
	public static MorsePlayer getInstance(){
		
		if(ref == null) try {
			ref = new MorsePlayer();
		} catch(IllegalAccessException e){}
		
		return ref;
		
	}


	public Configuration getConfiguration(){
		
		return trackFactory.getConfiguration();
		
	}
	
	public void addPlayerListener(PlayerListener pl){
		
		// Before the first play there is no player, and the listener is dropped.
		if(player != null) player.addPlayerListener(pl);
		
	}
	
	public void removePlayerListener(PlayerListener pl){
		
		if(player != null) player.removePlayerListener(pl);
		
	}


	public void stop(){
		
		
		try {
			if(player != null) player.close();
		} catch(IllegalStateException ise) { }
		  catch(Exception e) { 
			e.printStackTrace();
			AlertBox.showError("MorsePlayer", e.toString());
		}
	
		
	}
	
	public void play(String text) {
		
		byte[] track = null;
		try {
			track = trackFactory.createTextTrack(text.toLowerCase());
		} catch (MediaException e1) {
			AlertBox.showError("createTextTrack", e1.toString());
			return;
		}
		
		// A null track means there is nothing to play, and the current player keeps running.
		if(track == null) return;
		
		if(player != null) {
			try {
				player.close();
				// Requested after close so the old player's resources can be reclaimed before a
				// new player is created.
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
				AlertBox.showError("play:close", e.toString());
			}
		}

		ByteArrayInputStream bais = new ByteArrayInputStream(track);
		
		try {
		
			try {
				player = Manager.createPlayer(bais, "audio/midi");
				player.start();
			} catch (MediaException e){
				// On MediaException, garbage collection is requested and creation is retried once
				// with the same stream.
				try {
					System.gc();
					player = Manager.createPlayer(bais, "audio/midi");
					player.start();
				} catch(Exception e2){
					e2.printStackTrace();
					AlertBox.showError("play:catch:me2", e2.toString());
				}
			}catch(Exception e){
				e.printStackTrace();
				AlertBox.showError("play:catch:e", e.toString());
			}
		
		} finally {
			
			try { bais.close();
			} catch(Exception e){
				AlertBox.showError("play:finally", e.toString());
			}
			
		}
		
	}
		
}
