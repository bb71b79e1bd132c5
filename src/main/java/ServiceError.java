/**
 * Error message that carries a service code; toString shows the message in quotes and the code in
 * hexadecimal.
 */
public final class ServiceError extends BaseMessage
{
	private int service;
	
	public ServiceError(String message, int service)
	{
		this.message = message;
		this.service = service;
	}
	
	public final String toString()
	{
		return ("Error: message=\"" + message + "\"" +
				" service=0x" + Integer.toHexString(service));
	}
}
