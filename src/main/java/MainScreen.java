/*
 * Builds the main contact-list screen once per run and keeps a copy of the session's groups as
 * ContactGroup and Contact objects in groupList. refresh rebuilds that copy from the session, and
 * showGroups redraws the body from it. The add, find and remove methods edit groupList in place,
 * and most of them then redraw. groupList is null until the first refresh, so those methods need
 * refresh to have run.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class MainScreen {

	public MainCanvas screenManager;
	private static MainScreen instance;
	Vector groupList; // Vector of Objects type ContactGroup.
	boolean showOffline;
	
	/**
	 * Called only through getInstance; the title reads AppContext's loginName, so that must be set
	 * before the first call.
	 */
	private MainScreen(MIDlet midlet) {
		super();
		this.screenManager = new MainCanvas(midlet);
		
		ThemeColors colors = ThemeColors.instance;
		
		LabelIcon title = new LabelIcon(new StringBuffer().append(AppContext.getInstance().loginName).append(" - YaGo").toString(), colors.statusBarBackground);
		title.setIcon(IconLoader.INSTANCE.getIcon("online"));
		screenManager.title = title;
		final ScrollPanel body = new ScrollPanel(
				colors.componentBackground,
				Graphics.TOP);
		screenManager.setBody(body);

		// Builds the popup menu: each KeyValue pairs a shown label with a command string, and
		// Tools carries its own carousel as a submenu under node.
		Vector nodes = new Vector();
		nodes.addElement(new KeyValue("Send Message", "SendMessage"));
		Vector toolsNode = new Vector();
		toolsNode.addElement(new KeyValue("Add Contact", "AddContact"));
		toolsNode.addElement(new KeyValue("Remove Contact", "RemoveContact"));
		toolsNode.addElement(new KeyValue("Show/Hide Offline", "OfflineContacts"));
		toolsNode.addElement(new KeyValue("About", "About"));
		KeyValue toolsItem = new KeyValue("Tools", "Tools"); 
		ItemCarousel carousel = new ItemCarousel(toolsNode);
		toolsItem.node = carousel;
		nodes.addElement(toolsItem);
		nodes.addElement(new KeyValue("Logout", "Logout"));
		nodes.addElement(new KeyValue("Exit", "Exit"));
		carousel = new ItemCarousel(nodes);
		this.screenManager.setPopup(carousel);
		
		ClockItem time = new ClockItem();
		Button button = new Button("Menu", time, "", colors.statusBarBackground);
		this.screenManager.setFooter(button);
		// Menu commands from this canvas go to a MenuCommandHandler bound to the same midlet.
		this.screenManager.screen = new MenuCommandHandler(midlet);
		
		this.showOffline = false;
	}
	 
    public static MainScreen getInstance(MIDlet midlet)
    {
        if (instance == null)
        {
        	instance = new MainScreen(midlet);
        }
        return instance;
    }
    
    public final void refresh() {
        // Perform a deep copy of the user's contact list
        this.groupList = new Vector(); // Objects of type ContactGroup
    	// The session must be set in AppContext, with non-null groups, before refresh runs.
    	BuddyGroup[] groupArray = AppContext.getInstance().session.groups;

        for (int gindex = 0; gindex < groupArray.length; gindex++)
        {
            BuddyGroup group = groupArray[gindex];

            ContactGroup duplicateGroup = new ContactGroup();
            duplicateGroup.name = group.name;
            Vector contacts = new Vector(); // Objects of type Contact
            
            for (int index = 0; index < group.buddies.size(); index++)
            {
                ChatItemState buddy = (ChatItemState)group.buddies.elementAt(index);
                
                // showOffline is passed by value, so toggling the field later does not change what
                // these contacts received; refresh builds new ones.
                Contact contact = new Contact(buddy.name, showOffline, screenManager);
                
                // Status: 1 online, 2 offline, 3 online with a status text
                if (buddy.isActive())
                {
                	// An active buddy with a null note gets status 1; a non-null note, even an
                	// empty one, gives 3.
                	if (buddy.note != null)
                	{
                        contact.status = 3;
                        contact.message = buddy.note;
                	} else {
                        contact.status = 1;
                	}
                } else {
                	contact.status = 2;
                }
                
                contacts.addElement(contact);
            }
            duplicateGroup.contacts = contacts;
            groupList.addElement(duplicateGroup);
        }
        // Replacing groupList and then redrawing discards any contact added locally since the last
        // refresh.
        showGroups();
    }

    /**
     * Fills the body from groupList, one folder per group.
     */
    final void showGroups() {
        ScrollPanel body = screenManager.body;
        // The body is cleared and rebuilt in full on each call, one expanded folder per group in
        // groupList order.
        body.clear();
        for (int i = 0; i < groupList.size(); i++) {
        	ContactGroup group = (ContactGroup)groupList.elementAt(i);
        	FolderItem folder = new FolderItem(group.name);
        	folder.setExpanded(true);
        	for (int j =0; j < group.contacts.size(); j++) {
        		Contact contact = (Contact)group.contacts.elementAt(j);
        		contact.updateView();
        		folder.addChild(contact.view);
        	}
        	body.addItem(folder);
        }
        
    }

	/**
	 * Group names match exactly and case-sensitively; a missing group is created and kept in
	 * groupList even when addToList is false. An existing contact of that name is returned as is.
	 * Otherwise a new one is returned, and it is stored and the body redrawn only when addToList
	 * is true.
	 */
	public final Contact getOrAddContact(String group, String userName, boolean addToList) {
		
		ContactGroup folder = null;
		
		for (int i = 0; i < groupList.size(); i++) {
			ContactGroup currentFolder = (ContactGroup)groupList.elementAt(i);
			if (currentFolder.name.equals(group)) {
				folder = currentFolder;
				break;
			}
		}
		
		if (folder == null) {
			folder = new ContactGroup();
			folder.name = group;
			folder.contacts = new Vector();
			groupList.addElement(folder);
		}
		
		for (int j =0; j < folder.contacts.size(); j++) {
			Contact currentContact = (Contact)folder.contacts.elementAt(j);
			if (currentContact.name.equals(userName)) {
				return currentContact;
			}
		}
		Contact contact = new Contact(userName, showOffline, screenManager);
		if (addToList) {
			folder.contacts.addElement(contact);
			showGroups();
		}
		return contact;
	}
	
	public final void removeContact(String userName) {
		// Removes the first contact of that name in group order; with no match, nothing is
		// removed, but the body is still redrawn.
		findContact(userName, true);
		showGroups();
	}

	/**
	 * Scans groups in list order and returns the first contact whose name equals userName, or
	 * null. With toremove, it also removes that contact from its group, leaving the group in place
	 * even if empty.
	 */
	public final Contact findContact(String userName, boolean toremove) {

		for (int i = 0; i < groupList.size(); i++) {
			ContactGroup currentFolder = (ContactGroup)groupList.elementAt(i);
			for (int j =0; j < currentFolder.contacts.size(); j++) {
				Contact contact = (Contact)currentFolder.contacts.elementAt(j);
				if (contact.name.equals(userName)) {
					if (toremove) {
						currentFolder.contacts.removeElementAt(j);
					}
					return contact;
				}
			}
		}
		return null;
	}
	
	/**
	 * The listed contact of that name; one not listed yet is added under "Not In List", as Send
	 * Message names it.
	 */
	public final Contact findOrAddContact(String userName) {
		Contact contact = findContact(userName, false);
		return contact != null ? contact : getOrAddContact("Not In List", userName, true);
	}

	/**
	 * Names come out in groupList order, one per group.
	 */
	public final String[] getGroupNames() {
        String[] names = new String[groupList.size()]; // Objects of type String
        for (int i = 0; i < groupList.size(); i++) {
        	ContactGroup currentFolder = (ContactGroup)groupList.elementAt(i);
        	names[i] = currentFolder.name;
        }
        return names;
	}

	/**
	 * Contacts are gathered group by group, so a name listed in two groups appears twice.
	 */
	public final String[] getContactNames() {
		Vector all = new Vector();
		for (int i = 0; i < groupList.size(); i++) {
			ContactGroup currentFolder = (ContactGroup)groupList.elementAt(i);
			for (int j =0; j < currentFolder.contacts.size(); j++) {
				all.addElement(currentFolder.contacts.elementAt(j));
			}
		}
		String[] names = new String[all.size()]; // Objects of type String
		for (int i = 0; i < all.size(); i++) {
			Contact contact = (Contact)all.elementAt(i);
			names[i] = contact.name;
		}
		return names;
	}

}
