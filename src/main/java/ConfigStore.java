/*
 * Loads the saved login settings once into a lazily created singleton whose public fields the
 * login handler later overwrites and saves. Records 1 and 2 hold one flag byte each; when the
 * remember flag is set, records 3 and 4 hold the user id and password bytes.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ConfigStore
{
	public String userId;
	public String password;
    public boolean rememberMe;
    public boolean autoLogin;
	
	private ConfigStore()
	{
		super();
		try {
			try {
		        RecordStore store = RecordStore.openRecordStore("YaGoConfig", true);
		        // A missing record or any store error reaches the outer catch, which resets both
		        // strings to empty and both flags to false.
		        rememberMe = store.getRecord(1)[0] > 0;
		        autoLogin = store.getRecord(2)[0] > 0;
		        if (rememberMe) {
		        	byte[] data = store.getRecord(3);
			        // An empty record reads as null, which becomes an empty string.
			        if (data != null) {
			        	userId = new String(data);
			        } else {
			        	userId = "";
			        }
			        data = store.getRecord(4);
			        if (data != null) {
			        	password = new String(data);
			        } else {
			        	password = "";
			        }
		        } else {
		        	userId = "";
		        	password = "";
		        }
		        store.closeRecordStore();
			} catch (RecordStoreException ex) {
				 throw new AppException(ex.getMessage());
			}
		} catch (AppException err) {
			userId = "";
			password = "";
			rememberMe = false;
			autoLogin = false;
		}
	}
	 
	 private static ConfigStore instance;
	 
	 public static ConfigStore getInstance()
	 {
		 if (instance == null)
		 {
			 instance = new ConfigStore();
		 }
		 return instance;
	 }
}
