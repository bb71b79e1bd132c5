/*
 * Handles the login screen's commands. Login saves the form's choices to the shared ConfigStore
 * and the record store, then starts the login thread and shows the sign-in screen. Exit closes the
 * application.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class LoginCommandHandler extends CommandHandler
{
	LoginScreenBuilder loginForm;
	 
	public LoginCommandHandler(MIDlet midlet, LoginScreenBuilder loginForm)
	{
		super(midlet);
		this.loginForm = loginForm;
	}
	
	public final void onCommand(String command) {

        Display display = Display.getDisplay( this.midlet );
		if ("Login".equals(command)) {
			
			ConfigStore config = ConfigStore.getInstance();
			config.userId = loginForm.usernameField.text;
			config.password = loginForm.passwordField.text;
			config.rememberMe = loginForm.savePasswordBox.checked;
			config.autoLogin = loginForm.autoSignInBox.checked;
			
			try {
				// This is the same store and record layout ConfigStore reads at startup: 1
				// remember flag, 2 auto-login flag, 3 user id, 4 password.
				RecordStore store = RecordStore.openRecordStore("YaGoConfig", true);
				try {
					// Record ids start at 1; create the four records on first use
					store.getRecord(1);
				} catch (RecordStoreException ex) {
					store.addRecord(null,0,0);
					store.addRecord(null,0,0);
					store.addRecord(null,0,0);
					store.addRecord(null,0,0);
				}
				// Flags are one byte, 1 or 0; ConfigStore reads any byte above 0 as true.
				byte[] data = new byte[1];
				data[0] = config.rememberMe ? (byte)1 : 0;
				store.setRecord(1, data, 0, data.length);
				data[0] = config.autoLogin ? (byte)1 : 0;
				store.setRecord(2, data, 0, data.length);
				if (config.rememberMe) {
					data = config.userId.getBytes();
					store.setRecord(3, data, 0, data.length);
					data = config.password.getBytes();
					store.setRecord(4, data, 0, data.length);
				} else {
					// Without Save Password, an id and password saved before are removed
					store.setRecord(3, new byte[0], 0, 0);
					store.setRecord(4, new byte[0], 0, 0);
				}
				store.closeRecordStore();
			} catch (RecordStoreException ex) {
				 throw new AppException(ex.getMessage());
			}
			
			// MainScreen builds its title from loginName, so it is set before login begins.
			AppContext.getInstance().loginName = this.loginForm.usernameField.text;
	        LoginThread thread = new LoginThread(this, display);
	        thread.start();
	        SignInScreen signing = new SignInScreen(midlet);
            display.setCurrent( signing.screen );
		} else if ("Exit".equals(command)) {
            // The display is cleared first, then the midlet tells the platform it has ended.
            display.setCurrent( null );
			midlet.notifyDestroyed();
		}
        
	}
	
}
