/*
 * Keeps one lazily created add-contact form on a MainCanvas (a group picker, an ID field and a
 * message field) and refreshes it on each getInstance call. The constructor builds all three title
 * labels and all three footer buttons up front but shows only the add title and add footer. The
 * accept, reject and ok variants stay in package-visible fields for other code to swap in.
 * getInstance resets the form when initialized is false, then reloads the group names from
 * MainScreen and picks a selection.
 */
import javax.microedition.midlet.MIDlet;

public final class AddContactController {

	private static AddContactController instance;

	MainCanvas canvas;
	OptionPicker groupChoice;
	EditableLabel contactIdField;
	EditableLabel messageField;
	/**
	 * When false, the next getInstance call clears and re-enables both text fields and restores
	 * the add footer and title.
	 */
	boolean initialized;
	private Button addBar;
	Button acceptBar;
	Button okBar;

	private LabelIcon addTitle;
	LabelIcon acceptTitle;
	LabelIcon rejectTitle;

	private MIDlet midlet;

	private AddContactController(MIDlet midlet) {
		this.midlet = midlet;
		canvas = new MainCanvas(midlet);
		ThemeColors t = ThemeColors.instance;

		addTitle = new LabelIcon("YaGo Add Contact", t.statusBarBackground);
		acceptTitle = new LabelIcon("YaGo Accept - Deny", t.statusBarBackground);
		rejectTitle = new LabelIcon("YaGo Add request rejected", t.statusBarBackground);
		canvas.title = addTitle;

		ScrollPanel body = new ScrollPanel(t.componentBackground);

		body.addItem(new TextItem("Choose the group:"));
		String groups[] = MainScreen.getInstance(midlet).getGroupNames();
		groupChoice = new OptionPicker("Choose the group", groups);
		body.addItem(groupChoice);
		body.addItem(new TextItem("Yahoo! ID:"));
		contactIdField = new EditableLabel("Yahoo! ID:");
		body.addItem(contactIdField);
		
		body.addItem(new TextItem("Message:"));
		messageField = new EditableLabel("NewMessage");
		messageField.setText("");
		body.addItem(messageField);
		canvas.setBody(body);

		addBar = new Button("Add", new ClockItem(), "Cancel", t.statusBarBackground);
		canvas.setFooter(addBar);
		// Set before the accept and ok bars are built, so a freshly constructed instance skips the
		// reset branch in getInstance.
		initialized = true;

		acceptBar = new Button("Accept", new ClockItem(), "Deny", t.statusBarBackground);
		okBar = new Button("Ok", new ClockItem(), "", t.statusBarBackground);

		FriendRequestScreen screen = new FriendRequestScreen(midlet, this);
		canvas.screen = screen;
	}

	public static AddContactController getInstance(MIDlet midlet) {
		if (null == instance)
			instance = new AddContactController(midlet);
		if (!instance.initialized) {
			instance.contactIdField.setText("");
			instance.contactIdField.enabled = true;
			instance.messageField.setText("");
			instance.messageField.enabled = true;
			instance.canvas.setFooter(instance.addBar);
			instance.canvas.title = instance.addTitle;
			instance.initialized = true;
		}

		// Focus returns to the group picker on every call, not only after a reset.
		instance.canvas.body.setFocus(instance.groupChoice);

		instance.groupChoice.setOptions(MainScreen.getInstance(instance.midlet).getGroupNames());
		// If the old selection is not among the reloaded options, the first option is chosen; with
		// an empty group list the old selection is left as it was.
		if (instance.groupChoice.indexOfOption(instance.groupChoice.selected) < 0) {
			if (instance.groupChoice.options.length > 0) {
				instance.groupChoice.setSelected(instance.groupChoice.options[0]);
			}
		}
		else {
			// preselect the group focused in the contact list
			Item item = MainScreen.getInstance(instance.midlet).screenManager.body.focused;
			// Only a focused FolderItem supplies a group title; any other focused item falls back
			// to the first option.
			if (item instanceof FolderItem) {
				String fold = ((FolderItem) item).title;
				instance.groupChoice.setSelected(fold);
			}
			else {
				if (instance.groupChoice.options.length > 0)
					instance.groupChoice.setSelected(instance.groupChoice.options[0]);
			}
		}

		return instance;
	}
}
