/*
 * Builds the login screen from saved settings. It has a title bar with the offline icon, a
 * scrolling panel with the logo, the ID and password fields and two check boxes, and a Login/Exit
 * footer. The input items are kept in fields, and the builder itself is handed to
 * LoginCommandHandler, which becomes the screen's handler.
 */
import javax.microedition.midlet.MIDlet;

public final class LoginScreenBuilder {

	public MainCanvas screen;
	EditableLabel usernameField;
	TextFieldItem passwordField;
	CheckBoxItem savePasswordBox;
	CheckBoxItem autoSignInBox;

	public LoginScreenBuilder(MIDlet midlet) {
		ConfigStore config = ConfigStore.getInstance();
		screen = new MainCanvas(midlet);
		ThemeColors colors = ThemeColors.instance;
		LabelIcon titleBar = new LabelIcon("YaGo", colors.statusBarBackground);
		titleBar.setIcon(IconLoader.INSTANCE.getIcon("offline"));
		screen.title = titleBar;

		ScrollPanel panel = new ScrollPanel(colors.componentBackground);
		Item item = new ImageItem(IconLoader.getImagePath("logo"));
		panel.addItem(item);

		item = new TextItem("Yahoo! ID:");
		panel.addItem(item);
		usernameField = new EditableLabel("Yahoo! ID:", config.userId);
		panel.addItem(usernameField);
		item = new TextItem("Password:");
		panel.addItem(item);
		passwordField = new TextFieldItem("Password:", config.password);
		panel.addItem(passwordField);
		savePasswordBox = new CheckBoxItem("Save Password", config.rememberMe);
		panel.addItem(savePasswordBox);
		autoSignInBox = new CheckBoxItem("Auto Sign In", config.autoLogin);
		panel.addItem(autoSignInBox);
		screen.setBody(panel);
		Button footer = new Button("Login", new ClockItem(), "Exit",
				colors.statusBarBackground);
		screen.setFooter(footer);
		LoginCommandHandler cmdHand = new LoginCommandHandler(midlet, this);
		screen.screen = cmdHand;
		// Auto-login runs inside the constructor, after the screen is fully built but before
		// startApp shows it.
		if (config.autoLogin) {
			cmdHand.onCommand("Login");
		}
	}
}
