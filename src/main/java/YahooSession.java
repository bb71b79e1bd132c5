import java.io.IOException;
import java.io.InterruptedIOException;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

/**
 * Holds one messenger login: the connection, the login state, the contact groups and the task
 * queue for received results.
 */
public final class YahooSession
{
    public final String username;
    final String password;
    int sessionId;

    public TaskList packetQueue;
    public Session messenger;
    int state;              // 0 stopped, 1 logging in, 2 logged in, 3 failed or timed out
    int presence;           // Presence value used by setPresence()
    private String statusText;
    public BuddyGroup[] groups;
    ContactCache contacts;  // All contacts used by this YahooSession
    boolean loginFailed;    // Whether the login failed
    public boolean cancelled;
    SessionException loginError; // Error reported during the login
    ParamTable receivedPacket;

    /**
     * Creates a new YahooSession without establishing a connection, based on the given credentials.
     *
     * @param  username  the user name, stored in lower case
     * @param  password  the password
     */
    public YahooSession(String username, String password)
    {
        super();

        packetQueue = new TaskList();
        presence = 0;
        loginFailed = false;
        cancelled = false;
        loginError = null;

        // Stored in lower case, so every packet sends the name in lower case. A null username
        // throws NullPointerException.
        this.username = username.toLowerCase();
        this.password = password;
        this.contacts = new ContactCache();
    }

    /**
     * Begins the login process for the session. Returns once the login succeeded or failed,
     * the login was cancelled, or 60 seconds expired.
     *
     * @throws IOException if an error occurs while connecting, or the login was cancelled or timed out.
     * @throws SessionException if the login reported an error.
     */
    public final synchronized void login() throws IOException, SessionException
    {
        long timeout = 60000L;
        sessionId = 0;

        YmsgConnection connection = new YmsgConnection("scs.msg.yahoo.com");

        connection.socket = (SocketConnection) Connector.open(new StringBuffer().append("socket://").append(connection.host).append(":").append(connection.port).toString());
        connection.socket.setSocketOption(SocketConnection.KEEPALIVE, 1);
        connection.input = new ExactInputStream(connection.socket.openDataInputStream());
        connection.output = connection.socket.openDataOutputStream();

        this.messenger = new Session(this, connection);
        new LoginTask(this, connection, messenger, packetQueue);

        // Reset before the first packet goes out, so flags left by an earlier attempt cannot end
        // this wait.
        this.loginFailed = false;
        this.cancelled = false;
        this.state = 1;

        RequestBuilder request = new RequestBuilder();
        request.writePair("0", username);
        request.writePair("1", username);
        // Sent as service 87 with status 0. Only another thread setting state, loginFailed or
        // cancelled can end the wait below before the timeout.
        this.messenger.send(request, 87, 0);

        // Wait for a response until the login ends, is cancelled or times out
        long expiry = System.currentTimeMillis() + timeout;
        // Polls every 10 ms while holding the session lock.
        while (!this.cancelled)
        {
            if (this.loginFailed || this.state == 2)
            {
                break;
            }
            if (isTimedOut(expiry))
            {
                break;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException ex) {
            }
        }

        // Disconnect if the user cancelled
        if (this.cancelled)
        {
            // Cancel is checked before timeout and error. It sends the same packet as logout
            // instead of closing the socket.
            this.state = 0;
            this.messenger.sendHello();
            throw new InterruptedIOException("Login canceled");
        }

        // Close the socket if the login timed out
        if (isTimedOut(expiry))
        {
            state = 3;
            this.messenger.close();
            throw new InterruptedIOException("Login timed out");
        }

        // Rethrow the error reported during a failed login
        if (state == 3 && this.loginError != null)
        {
            // Reached only when state is 3 and an error was recorded. A failure without a recorded
            // error returns normally, so callers should also check state or loginFailed.
            throw this.loginError;
        }
    }

    /**
     * Ends the session.
     *
     * @throws IOException if an error occurs while logging out.
     */
    public final synchronized void logout() throws IOException
    {
        // Throws IllegalStateException unless state is 2. State drops to 0 before the packet is
        // sent.
        checkLoggedIn();

        state = 0;
        this.messenger.sendHello();
    }

    /**
     * Sets your status as displayed to all users, always as a custom status with the given text.
     *
     * @param statusText  a short message to display next to your online status in other users' clients.
     * @param isBusy  not used.
     * @throws IOException if an error occurs while sending the status update.
     * @throws IllegalArgumentException if the session is unstarted.
     */
    public final synchronized void setPresence(String statusText, boolean isBusy) throws IOException
    {
        // Only state 0 is refused, so a session that is still logging in or has failed passes this
        // check.
        if (this.state == 0)
        {
            throw new IllegalArgumentException("Unstarted sessions can be available or invisible only");
        }
        else
        {
            this.presence = 99;
            this.statusText = statusText;

            if (this.presence == 0)
            {
                this.messenger.sendTypingStatus(this.presence);
            }
            else if (this.presence == 99)
            {
                RequestBuilder request = new RequestBuilder();
                request.writePair("10", String.valueOf(this.presence));
                request.writePair("19", this.statusText);
                request.writePair("47", "0");
                this.messenger.send(request, 3, this.presence);
            }
            else
            {
                this.messenger.sendStatus(this.presence);
            }
        }
    }

    /**
     * Asks to add a friend: a service 131 packet naming the user, with the given text and group.
     *
     * @param to username of recepient.
     * @param group  the group, sent under key 65.
     * @param message  text sent under key 14.
     * @throws IOException if an error occurs while sending the packet.
     */
    public final void addFriend(String to, String group, String message) throws IOException
    {
        // Requires state 2, unlike setPresence.
        checkLoggedIn();

        RequestBuilder request = new RequestBuilder();
        request.writePair("1", username);
        request.writePair("7", to);
        request.writePair("14", message);
        request.writePair("65", group);
        this.messenger.send(request, 131, 0);
    }

    /**
     * The check is strictly after, so at exactly the expiry time the login has not yet timed out.
     */
    private static boolean isTimedOut(long expiry)
    {
        long nowMillis = System.currentTimeMillis();
        if (nowMillis > expiry) {
            return true;
        }
        return false;
    }

    /**
     * Checks if the current session is logged in and throws an exception if not.
     *
     * @throws IllegalStateException if the session is not logged in.
     */
    public final void checkLoggedIn()
    {
        if (state != 2)
        {
            throw new IllegalStateException("Not logged in");
        }
    }

    /**
     * A null message is replaced by the value of key 16. The error is queued with code 3840,
     * whatever the packet's service.
     */
    final void handleMessage(ParamTable request, String message)
    {
        if (message == null) {
            message = request.getValue("16", 0);
        }
        ServiceError msgWrapper = new ServiceError(message, request.service);
        if (request.containsKey("114")) {
            // The value is only checked to be a number
            Integer.parseInt(request.getValue("114", 0).trim());
        }
        // Hand the error over to the task queue
        packetQueue.schedule(msgWrapper, 3840);
    }

    /**
     * Updates the cached contacts from a contact list packet and queues them for the client.
     *
     * @param request  fields contained in the packet.
     */
    final void handleContactList(ParamTable request)
    {
        // Key 8 gives the entry count. A packet with key 7 but no key 8 is read as one entry.
        String groupTotals;
        if ((groupTotals = request.getValue("8", 0)) == null && request.getValue("7", 0) != null) {
            groupTotals = "1";
        }

        // For service 2 a fixed value replaces key 10 as the long passed to setState. Otherwise
        // key 10 must parse as a decimal long.
        boolean isChallenge = request.service == 2;
        if (groupTotals != null) {
            // A non-numeric count throws NumberFormatException before any contact is touched.
            int count = Integer.parseInt(groupTotals);
            ContactGroupEntry entry = new ContactGroupEntry(count);

            for (int index = 0; index < count; index++)
            {
                ChatItemState item;
                if ((item = this.contacts.getContact(request.getValue("7", index))) == null)
                {
                    String contactName = request.getValue("7", index);
                    item = this.contacts.getOrCreateContact(contactName);
                }

                String groupName = request.getValue("10", index);

                // With key 17, the flags come from the first characters of keys 17 and 13. Without
                // it, key 13 is read as bits 2 and 1, so 13=3 sets both and 13=2 sets only the
                // first.
                if (request.containsKey("17")) {
                    String localPart = request.getValue("7", index);
                    String contactState = request.getValue("17", index);
                    String statusValue = request.getValue("13", index);
                    item.setState(localPart, Long.parseLong(isChallenge ? "1515563606" : groupName, 10), contactState != null && contactState.charAt(0) == '1', statusValue != null && statusValue.charAt(0) == '1');
                } else {
                    String localPart = request.getValue("7", index);
                    String statusValue = request.getValue("13", index);
                    String statusCode = isChallenge ? "1515563606" : groupName;
                    int statusFlags = statusValue == null ? 0 : Integer.parseInt(statusValue);
                    item.setState(localPart, Long.parseLong(statusCode), (statusFlags & 2) > 0, (statusFlags & 1) > 0);
                }

                // A note is stored only when keys 19 and 47 both have a value at this index.
                if (request.getValueInRange("19", index) != null && request.getValueInRange("47", index) != null) {
                    String customText = request.getValueInRange("19", index);
                    item.note = new StringBuffer(customText).toString();
                }

                // The entry holds exactly count contacts, in packet order.
                entry.buddies[index] = item;
            }

            packetQueue.schedule(entry, 3);
        }
    }

    /**
     * Adds a contact to a local group in the contact list. If the group does not exist, it is
     * created in sorted position.
     *
     * @param contact  the contact.
     * @param groupName  name of the local group to add the contact to.
     */
    final void addContactToGroup(ChatItemState contact, String groupName)
    {
        // Group names match case-insensitively. groups must already be set, though it may be
        // empty.
        int index;
        for (index = 0; index < this.groups.length; index++)
        {
            if (this.groups[index].name.toLowerCase().equals(groupName.toLowerCase()))
            {
                break;
            }
        }
        if (index >= this.groups.length)
        {
            BuddyGroup[] newGroups = new BuddyGroup[this.groups.length + 1];
            int i;
            // The insertion point uses case-sensitive compareTo. With groups [Family, Work], a new
            // "Friends" lands at index 1.
            for (i = 0; i < this.groups.length && this.groups[i].name.compareTo(groupName) < 0; i++)
            {
                newGroups[i] = this.groups[i];
            }
            index = i;
            newGroups[i] = new BuddyGroup(groupName);
            for (; i < this.groups.length; i++)
            {
                newGroups[i + 1] = this.groups[i];
            }
            this.groups = newGroups;
        }
        // A contact is added and counted at most once per group, so repeated calls do not raise
        // its count.
        if (this.groups[index].indexOfBuddy(contact.name) < 0)
        {
            this.groups[index].addBuddy(contact);
            contact.addCount(1);
        }
    }

    /**
     * Removes a contact from the local group in the contact list. If the group becomes empty,
     * it is also removed.
     *
     * @param contact  the contact.
     * @param groupName  name of the local group to remove the contact from.
     */
    final void removeContactFromGroup(ChatItemState contact, String groupName)
    {
        int index;
        for (index = 0; index < groups.length; index++)
        {
            if (groups[index].name.toLowerCase().equals(groupName.toLowerCase()))
            {
                break;
            }
        }
        // For an unknown group or contact, nothing changes and the count stays the same.
        if (index >= this.groups.length)
        {
            return;
        }
        int buddyIndex = groups[index].indexOfBuddy(contact.name);
        if (buddyIndex < 0)
        {
            return;
        }
        groups[index].buddies.removeElementAt(buddyIndex);
        contact.addCount(-1);
        // Removing the last contact drops the whole group, and later groups shift down one place.
        boolean groupEmpty = groups[index].buddies.size() <= 0;
        if (groupEmpty)
        {
            BuddyGroup[] newGroups = new BuddyGroup[this.groups.length - 1];
            for (int i = 0; i < index; i++)
            {
                newGroups[i] = this.groups[i];
            }
            for (int i = index; i < newGroups.length; i++)
            {
                newGroups[i] = this.groups[i + 1];
            }
            this.groups = newGroups;
        }
    }

}
