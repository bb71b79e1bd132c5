/*
 * Maps each contact name to a single ChatItemState, so every lookup of a name yields the same
 * object; getOrCreateContact makes one on first request, and getContact returns null for unknown
 * names.
 */
import java.util.Hashtable;

public final class ContactCache
{
    private Hashtable chatItems;

    public ContactCache()
    {
        super();
        this.chatItems = new Hashtable();
    }
    
    public final ChatItemState getContact(String name)
    {
        return (ChatItemState) this.chatItems.get(name);
    }

    public final ChatItemState getOrCreateContact(String name)
    {
        if (!this.chatItems.containsKey(name))
        {
            this.chatItems.put(name, new ChatItemState(name));
        }
        return getContact(name);
    }

}
