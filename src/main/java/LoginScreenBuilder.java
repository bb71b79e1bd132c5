import javax.microedition.midlet.MIDlet;

public final class LoginScreenBuilder {

	public MainCanvas screen;
	EditableLabel usernameField;
	TextFieldItem passwordField;
	CheckBoxItem savePasswordBox;
	CheckBoxItem autoSignInBox;

	public LoginScreenBuilder(MIDlet midlet) {
		ConfigStore s = ConfigStore.getInstance();
		screen = new MainCanvas(midlet);
		ThemeColors colors = ThemeColors.instance;
		LabelIcon titleBar = new LabelIcon("YaGo", colors.statusBarBackground);
		titleBar.setIcon(IconLoader.INSTANCE.getIcon("offline"));
		screen.title = titleBar;

		ScrollPanel p = new ScrollPanel(colors.componentBackground);
		Item i = new ImageItem(IconLoader.getImagePath("logo"));
		p.addItem(i);

		i = new TextItem("Yahoo! ID:");
		p.addItem(i);
		usernameField = new EditableLabel("Yahoo! ID:", s.userId);
		p.addItem(usernameField);
		i = new TextItem("Password:");
		p.addItem(i);
		passwordField = new TextFieldItem("Password:", s.password);
		p.addItem(passwordField);
		savePasswordBox = new CheckBoxItem("Save Password", s.rememberMe);
		p.addItem(savePasswordBox);
		autoSignInBox = new CheckBoxItem("Auto Sign In", s.autoLogin);
		p.addItem(autoSignInBox);
		screen.setBody(p);
		Button footer = new Button("Login", new ClockItem(), "Exit",
				colors.statusBarBackground);
		screen.setFooter(footer);
		LoginCommandHandler cmdHand = new LoginCommandHandler(midlet, this);
		// The handler is attached before auto login so onCommand can use the finished screen.
		screen.screen = cmdHand;
		if (s.autoLogin) {
			cmdHand.onCommand("Login");
		}
	}
}
