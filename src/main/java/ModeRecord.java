/**
 * A message that adds a type string and an integer mode, parsed from text, so a non-numeric mode
 * throws NumberFormatException; toString appends both to the base description.
 */
public final class ModeRecord extends BaseMessage
{
    private String type;
    public int mode;

    public ModeRecord(Object client, String sender, String receiver, String id, String type, String mode)
    {
        super(client, sender, receiver, id);

        this.type = type;
        this.mode = Integer.parseInt(mode);
    }

    public final String toString()
    {
        return new StringBuffer().append(super.toString()).append(" type:").append(type).append(" mode:").append(mode).toString();
    }
}
