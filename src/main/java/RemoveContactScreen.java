/*
 * Builds the contact-removal screen on a new MainCanvas. The body is a scrolling panel with a
 * prompt and an OptionPicker of contact names. The footer shows Remove and Cancel around a clock.
 * A RemoveContactForm, given this object, becomes the canvas's screen.
 */
import javax.microedition.midlet.MIDlet;

/**
 * Display the remove contact screen.
 */
public final class RemoveContactScreen {
	static RemoveContactScreen instance;
	
	MainCanvas screen;
	OptionPicker contactList;
	MIDlet midlet;
	
	/**
	 * Build the remove contact screen.
	 * 
	 * @param midlet the running midlet
	 */
	RemoveContactScreen(MIDlet midlet) {
		this.midlet = midlet;
		this.screen = new MainCanvas(midlet);
		
		ThemeColors theme = ThemeColors.instance;
		
		LabelIcon title = new LabelIcon("YaGo", theme.statusBarBackground);
		this.screen.title = title;
		
		ScrollPanel panel = new ScrollPanel(theme.componentBackground);
		TextItem chooseContactLabel = new TextItem("Choose the contact to remove:");
		panel.addItem(chooseContactLabel);
		// The names are read once, at construction, so the picker lists the contacts as they were
		// when this screen was built.
		this.contactList = new OptionPicker("Choose the contact", MainScreen.getInstance(midlet).getContactNames());
		panel.addItem(contactList);
		this.screen.setBody(panel);
		
		Button footer = new Button("Remove", new ClockItem(), "Cancel", theme.statusBarBackground);
		this.screen.setFooter(footer);
		
		RemoveContactForm removeContactForm = new RemoveContactForm(midlet, this);
		screen.screen = removeContactForm;
	}
	
}
