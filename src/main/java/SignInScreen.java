/*
 * Builds the sign-in screen on a new MainCanvas with the offline icon in its title bar. The body
 * is a scrolling panel holding a logo, a large centred "Signing in as" line and the login name in
 * bold. The footer has an empty left label, a clock and Cancel. A MenuScreen is stored as the
 * canvas's screen.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Display the YaGo! sign in screen.
 */
public final class SignInScreen {
	MainCanvas screen;
	
	/**
	 * Build the sign in screen.
	 * 
	 * @param midlet the running midlet
	 */
	public SignInScreen (MIDlet midlet) {
		this.screen = new MainCanvas(midlet);
		
		ThemeColors theme = ThemeColors.instance;
		IconLoader icons = IconLoader.INSTANCE;
		
		LabelIcon title = new LabelIcon("YaGo", theme.statusBarBackground);
		title.setIcon(icons.getIcon("offline"));
		screen.title = title;
		
		ScrollPanel panel = new ScrollPanel(theme.componentBackground);
		ImageItem logoItem = new ImageItem(IconLoader.getImagePath("logo"));
		panel.addItem(logoItem);
		TextItem signInLabel = new TextItem("Signing in as", Font.SIZE_LARGE, Graphics.HCENTER);
		panel.addItem(signInLabel);
		// The login name is read from AppContext once, when the screen is built.
		TextItem nameLabel = new TextItem(AppContext.getInstance().loginName, Font.SIZE_LARGE, Graphics.HCENTER, Font.STYLE_BOLD);
		panel.addItem(nameLabel);
		screen.setBody(panel);
		
		Button footer = new Button("", new ClockItem(), "Cancel", theme.statusBarBackground);
		this.screen.setFooter(footer);
		
		MenuScreen signInCancelForm = new MenuScreen(midlet);
		screen.screen = signInCancelForm;
	}
	
}
