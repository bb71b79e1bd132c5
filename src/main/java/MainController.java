/*
 * Builds the screen for typing a contact ID: a titled canvas with one editable ID field and a
 * Send/Cancel footer. It is wired to an AddContactScreen, which reads idField when Send is
 * pressed.
 */
import javax.microedition.midlet.MIDlet;

public final class MainController {

	public MainCanvas canvas;
	EditableLabel idField;

	public MainController(MIDlet midlet) {
		canvas = new MainCanvas(midlet);
		ThemeColors t = ThemeColors.instance;

		canvas.title = new LabelIcon("YaGo", t.statusBarBackground);

		ScrollPanel body = new ScrollPanel(t.componentBackground);

		body.addItem(new TextItem("Yahoo! ID:"));
		idField = new EditableLabel("Yahoo! ID:");
		body.addItem(idField);
		canvas.setBody(body);

		Button footer = new Button(
				"Send", new ClockItem(),
				"Cancel", t.statusBarBackground);
		canvas.setFooter(footer);

		AddContactScreen screen = new AddContactScreen(midlet, this);
		canvas.screen = screen;
	}
}
