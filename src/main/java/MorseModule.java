/*
 * Lets the menu show any module by asking for its Form.
 */
import javax.microedition.lcdui.Form;

public interface MorseModule {

	public Form getForm();
	
}
