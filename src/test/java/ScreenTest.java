/*
 * Checks phone UI pieces against one midlet booted once for the class: a scroll panel's item store
 * as folders expand, collapse and hide, when an option picker opens its List, how property files
 * end, and how the footer and popup menu answer commands and keys. Recorder keeps each command
 * string that reaches its onCommand, which shows which commands the menu consumed and which it
 * passed on.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class ScreenTest {

	/**
	 * Set once in boot and read by Recorder's constructor, so a Recorder can only be built after
	 * boot has run.
	 */
	static YaGo midlet;

	@BeforeClass
	public static void boot() throws Exception {
		midlet = Phone.boot();
	}

	static final class Recorder extends CommandHandler {
		final Vector commands = new Vector();

		Recorder() {
			super(ScreenTest.midlet);
		}

		protected void onCommand(String command) {
			commands.addElement(command);
		}
	}

	@Test
	public void itemStoreShowsTheChildrenOfExpandedFoldersOnlyAndFocusSkipsHiddenItems() {
		ScrollPanel panel = new ScrollPanel(0);
		MainCanvas canvas = new MainCanvas(midlet);
		FolderItem friends = new FolderItem("Friends"), work = new FolderItem("Work");
		LabelItem bob = new LabelItem(canvas), carol = new LabelItem(canvas), dave = new LabelItem(canvas);
		friends.addChild(bob);
		friends.addChild(carol);
		work.addChild(dave);
		panel.addItem(friends);
		panel.addItem(work);
		work.setExpanded(false);
		// Friends is expanded and Work is now collapsed, so the store holds Friends, bob, carol
		// and Work: size 4, carol at index 2 and dave not present.
		assertEquals(4, panel.items.size());
		assertSame(carol, panel.items.get(2));
		assertEquals(-1, panel.items.indexOf(dave));
		// Selecting the collapsed folder expands it and inserts dave right after Work, at index 4
		// of five.
		work.onSelect(midlet);
		assertEquals(5, panel.items.size());
		assertSame(dave, panel.items.get(4));

		assertSame(friends, panel.focused);
		panel.focusNext();
		assertSame(bob, panel.focused);
		// With carol hidden, focusNext from bob skips her and lands on Work, and focusPrev from
		// Work goes back to bob.
		carol.setVisible(false);
		panel.focusNext();
		assertSame(work, panel.focused);
		panel.focusPrev();
		assertSame(bob, panel.focused);
		// A folder whose children are all hidden closes; up then goes from Work straight to Friends.
		bob.setVisible(false);
		assertFalse(friends.expanded);
		panel.setFocus(work);
		panel.focusPrev();
		assertSame(friends, panel.focused);
		// Friends is the first item, so a second focusPrev keeps focus there instead of wrapping.
		panel.focusPrev();
		assertSame(friends, panel.focused);
	}

	@Test
	public void aPickerOpensWhenItsChoiceIsNoLongerListedOrItHasNoOptions() throws Exception {
		Displayable before = Phone.current();
		OptionPicker picker = new OptionPicker("Choose the contact", new String[] { "bob" });
		// bob is no longer an option, so selecting opens the List, and OK on it is expected to
		// take carol, the first new option.
		picker.setOptions(new String[] { "carol", "dave" });
		picker.onSelect(midlet);
		Phone.waitFor(() -> Phone.current() instanceof List);
		picker.commandAction(new Command("OK", Command.OK, 0), Phone.current());
		Phone.waitFor(() -> Phone.current() == before);
		assertEquals("carol", picker.selected);
		// With no options the List still opens, and OK must leave the earlier choice carol in
		// place.
		picker.setOptions(new String[0]);
		picker.onSelect(midlet);
		Phone.waitFor(() -> Phone.current() instanceof List);
		picker.commandAction(new Command("OK", Command.OK, 0), Phone.current());
		Phone.waitFor(() -> Phone.current() == before);
		assertEquals("carol", picker.selected);
	}

	@Test
	public void propertiesKeepTheLastValueWithoutANewlineAndSkipAClosingComment() throws Exception {
		assertEquals("23", new PropertyFile("no-final-newline.properties").getProperty("b"));
		assertEquals("1", new PropertyFile("closing-comment.properties").getProperty("a"));
	}

	@Test
	public void menuSavesTheFooterLabelsAndCancelRestoresThem() {
		MainCanvas canvas = new MainCanvas(midlet);
		Vector items = new Vector();
		items.addElement(new KeyValue("Logout", "Logout"));
		canvas.setPopup(new ItemCarousel(items));
		canvas.setFooter(new Button("Menu", new ClockItem(), "Back", 0));
		Recorder handler = new Recorder();
		// Handling the Menu label opens the popup and turns the footer into Select and Cancel;
		// Cancel then closes it and restores Menu and Back without reaching onCommand.
		handler.handleCommand("Menu", canvas);
		assertTrue(canvas.popup.expanded);
		assertEquals("Select", canvas.footer.leftLabel);
		assertEquals("Cancel", canvas.footer.rightLabel);
		handler.handleCommand("Cancel", canvas);
		assertFalse(canvas.popup.expanded);
		assertEquals("Menu", canvas.footer.leftLabel);
		assertEquals("Back", canvas.footer.rightLabel);
		assertEquals(0, handler.commands.size());
		// With the popup closed, Back and Cancel are ordinary commands and both reach the Recorder
		// in order.
		handler.handleCommand("Back", canvas);
		handler.handleCommand("Cancel", canvas);
		assertEquals("[Back, Cancel]", handler.commands.toString());
	}

	@Test
	public void menuKeysWrapMoveIntoSubmenusAndRunTheSelectedEntry() {
		MainCanvas canvas = new MainCanvas(midlet);
		Vector tools = new Vector(), items = new Vector();
		tools.addElement(new KeyValue("Add Contact", "AddContact"));
		tools.addElement(new KeyValue("About", "About"));
		KeyValue toolsItem = new KeyValue("Tools", "Tools");
		toolsItem.node = new ItemCarousel(tools);
		items.addElement(new KeyValue("Send Message", "SendMessage"));
		items.addElement(toolsItem);
		items.addElement(new KeyValue("Exit", "Exit"));
		canvas.setPopup(new ItemCarousel(items));
		canvas.setFooter(new Button("Menu", new ClockItem(), "", 0));
		Recorder handler = new Recorder();
		canvas.screen = handler;

		canvas.keyPressed(Phone.LEFT_SOFT);
		assertTrue(canvas.popup.expanded);
		// UP from the first entry wraps to Exit; two DOWNs then wrap through Send Message to
		// Tools.
		canvas.keyPressed(Phone.UP);
		assertEquals("Exit", canvas.popup.selectedLeaf().value);
		canvas.keyPressed(Phone.DOWN);
		canvas.keyPressed(Phone.DOWN);
		assertEquals("Tools", canvas.popup.selectedLeaf().value);
		// FIRE on Tools enters its submenu at Add Contact, UP wraps to About, and LEFT goes back
		// out to Tools.
		canvas.keyPressed(Phone.FIRE);
		assertEquals("AddContact", canvas.popup.selectedLeaf().value);
		canvas.keyPressed(Phone.UP);
		assertEquals("About", canvas.popup.selectedLeaf().value);
		assertNotNull(canvas.popup.getImage());
		canvas.keyPressed(Phone.LEFT);
		assertEquals("Tools", canvas.popup.selectedLeaf().value);
		// RIGHT enters the submenu again at its first entry, so the left soft key runs AddContact,
		// closes the popup and restores Menu.
		canvas.keyPressed(Phone.RIGHT);
		canvas.keyPressed(Phone.LEFT_SOFT);
		assertEquals("[AddContact]", handler.commands.toString());
		assertFalse(canvas.popup.expanded);
		assertEquals("Menu", canvas.footer.leftLabel);

		canvas.keyPressed(Phone.LEFT_SOFT);
		canvas.keyPressed(Phone.RIGHT_SOFT);
		assertFalse(canvas.popup.expanded);
		// With the popup closed, an empty left label sends nothing and the right soft key sends its label.
		canvas.footer.setLeftLabel("");
		canvas.keyPressed(Phone.LEFT_SOFT);
		canvas.keyPressed(Phone.RIGHT_SOFT);
		assertEquals("[AddContact, ]", handler.commands.toString());
	}
}
