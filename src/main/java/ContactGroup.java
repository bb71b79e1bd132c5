import java.util.Vector;

/**
 * A group of contacts.
 */
public final class ContactGroup {
  /**
   * Group name. Class: string
   */
  String name;

  /**
   * Contacts in this group. Class: Contact(s)
   */
  Vector contacts;
  
}
