/**
 * Holds the UI colors as one shared instance with built-in defaults, created when the class is
 * first used, so the file is read once. The constructor reads color.properties through
 * PropertyFile and parses sixteen keys, each the field name with a Color suffix, in the order
 * written. Any exception thrown while loading ends it silently. Colors assigned before the failure
 * keep their loaded values, and the rest keep their defaults.
 */
public final class ThemeColors {
	
	public static ThemeColors instance = new ThemeColors();
	
	// Generic screen colors
	public int originalBackground = 0xFFFFFFFF;
    public int transparentBackground = 0x000000;
    
    // Menu colors
	public int menuBackground = 0xFFFF0000;
	public int menuForeground = 0xFFFFFFFF;
	public int menuSelectedBackground = 0xFF0000FF;
	public int menuSelectedForeground = 0xFFFFFFFF;
	public int menuBorder = 0xFFFFFFFF;

	// Generic component colors
	public int componentBackground = 0xFFFFFFFF;
	public int componentForeground = 0xFF000000;
	public int componentBorder = 0xFF0000FF;
	public int componentSelectedBackground = 0xFF0000FF;
	public int componentSelectedForeground = 0xFFFFFFFF;
	
	// Specific component colors
	public int messageIn = 0xFFFF0000;
    public int messageOut = 0xFF0000FF;
    public int statusBarForeground = 0xFFFFFFFF;
    public int statusBarBackground = 0xFFFF0000;
    
	private ThemeColors() {
		super();
		
		try {
			PropertyFile file = new PropertyFile("color.properties");
	        originalBackground = HexParser.parseHex(file.getProperty("originalBackgroundColor"));
	        transparentBackground = HexParser.parseHex(file.getProperty("transparentBackgroundColor"));
			menuBackground = HexParser.parseHex(file.getProperty("menuBackgroundColor"));
			menuForeground = HexParser.parseHex(file.getProperty("menuForegroundColor"));
			menuSelectedBackground = HexParser.parseHex(file.getProperty("menuSelectedBackgroundColor"));
			menuSelectedForeground = HexParser.parseHex(file.getProperty("menuSelectedForegroundColor"));
			menuBorder = HexParser.parseHex(file.getProperty("menuBorderColor"));
			componentBackground = HexParser.parseHex(file.getProperty("componentBackgroundColor"));
			componentForeground = HexParser.parseHex(file.getProperty("componentForegroundColor"));
			componentBorder = HexParser.parseHex(file.getProperty("componentBorderColor"));
			componentSelectedBackground = HexParser.parseHex(file.getProperty("componentSelectedBackgroundColor"));
			componentSelectedForeground = HexParser.parseHex(file.getProperty("componentSelectedForegroundColor"));
			messageIn = HexParser.parseHex(file.getProperty("messageInColor"));
			messageOut = HexParser.parseHex(file.getProperty("messageOutColor"));
			statusBarForeground = HexParser.parseHex(file.getProperty("statusBarForegroundColor"));
			statusBarBackground = HexParser.parseHex(file.getProperty("statusBarBackgroundColor"));
		} catch (Exception e) {
			// Use default colors
		}
	}

}
