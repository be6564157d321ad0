/*
 * Static helper that shows MIDP alerts on a display handed over once through initiate; until then
 * both show methods do nothing. Warnings use the device's default timeout, while errors stay until
 * dismissed.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;

public class AlertBox {

	private static boolean initiated = false;
	private static Display display;
	
	
	public static void initiate(Display display){
		
		AlertBox.display = display;
		
		initiated = true;
		
	}
	
	public static void showWarning(String message){
		
		if(initiated) {
			
			Alert alert = new Alert("Warning", message, null, AlertType.WARNING);
			display.setCurrent(alert);
			
		}
		
	}
	
	public static void showError(String title, String message){
		
		if(initiated) {
			
			Alert alert = new Alert(title, message, null, AlertType.ERROR);
			alert.setTimeout(Alert.FOREVER);
			display.setCurrent(alert);
			
		}
		
	}
	
}
