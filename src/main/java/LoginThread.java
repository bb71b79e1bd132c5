/*
 * Logs in off the UI thread with the text of the login form's fields, then shows the main screen
 * and registers a listener for session events; any exception leads back to a fresh login screen.
 */
import javax.microedition.lcdui.Display;

final class LoginThread extends Thread {

    private final LoginCommandHandler handler;
    private final Display display;

    LoginThread(final LoginCommandHandler handler, final Display display) {
        super();
        this.handler = handler;
        this.display = display;
    }

    public final void run() {
        String userName = handler.loginForm.usernameField.text;
        String password = handler.loginForm.passwordField.text;


        try {
            YahooSession session = new YahooSession(userName, password);

            AppContext appContext = AppContext.getInstance();
            
            // Stored before login so the catch block can reach this session and mark it cancelled.
            appContext.session = session;

            session.login();
            session.setPresence("I'm mobile using YaGo! - http://chat.example", false);


            MainScreen mainScreen = MainScreen.getInstance(handler.midlet);

            mainScreen.refresh();
            display.setCurrent(mainScreen.screenManager);
            final MidletHolder listener = new MidletHolder(handler.midlet);
            TaskList queue = session.packetQueue;

            // Skipped when an equal holder is already queued, so events are not handled twice.
            if (!queue.tasks.contains(listener)) {
                queue.tasks.addElement(listener);
            }

        } catch (Exception e) {
            AppContext ac = AppContext.getInstance();
            ac.session.cancelled = true;
            LoginScreenBuilder login = new LoginScreenBuilder(handler.midlet);
            display.setCurrent(login.screen);
        }

    }
}
