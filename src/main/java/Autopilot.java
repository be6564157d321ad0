/**
 * Calls the trainer's playRandom, then sleeps the configured autopilot pause, repeating while the
 * autopilot stays engaged.
 */
public class Autopilot extends Thread {

	public Trainer trainer;
	
	public Autopilot(Trainer trainer){
		
		this.trainer = trainer;
		
	}
	
	
	public void run(){
		while(trainer.isAutopilotEngaged()){
			trainer.playRandom();
			
			try {
				sleep(Configuration.getInstance().getAutopilotDuriation());
			} catch (InterruptedException e) { }
			
		}
	}
	
	
	
}
