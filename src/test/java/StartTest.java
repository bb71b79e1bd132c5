/*
 * Boots the midlet and checks the login screen: its title, its seven items in order, the footer
 * labels, and that the footer renders. It then moves focus, edits the id through a TextBox, ticks
 * a checkbox and exits with the right soft key.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {

	@Test
	public void bootsOnTheLoginScreenAndItsKeysWork() throws Exception {
		Phone.boot();
		MainCanvas login = Phone.canvas();
		assertEquals("YaGo", Phone.field(login.title, "label"));
		ItemStore items = login.body.items;
		Class<?>[] kinds = { ImageItem.class, TextItem.class, EditableLabel.class, TextItem.class, TextFieldItem.class,
				CheckBoxItem.class, CheckBoxItem.class };
		assertEquals(kinds.length, items.size());
		for (int i = 0; i < kinds.length; i++) assertEquals(kinds[i], items.get(i).getClass());
		assertEquals("Login", login.footer.leftLabel);
		assertEquals("Exit", login.footer.rightLabel);
		assertNotNull(login.footer.render(176, 12));

		EditableLabel id = (EditableLabel) items.get(2);
		assertSame(id, login.body.focused);
		// Focus skips the TextItem at index 3 and lands on the field at index 4.
		Phone.press(Phone.DOWN);
		assertSame(items.get(4), login.body.focused);
		Phone.press(Phone.UP, Phone.FIRE);
		Phone.waitFor(() -> Phone.current() instanceof TextBox);
		TextBox editor = (TextBox) Phone.current();
		editor.setString("alice");
		// OK on the editor hands its text back to the label and returns to the login canvas.
		id.commandAction(new Command("OK", Command.OK, 0), editor);
		Phone.waitFor(() -> Phone.current() == login);
		assertEquals("alice", id.text);

		Phone.press(Phone.DOWN, Phone.DOWN);
		CheckBoxItem save = (CheckBoxItem) items.get(5);
		assertSame(save, login.body.focused);
		Phone.press(Phone.FIRE);
		assertTrue(save.checked);

		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof YaGo));
	}
}
