/*
 * Builds the start canvas: a title label, a scroll panel of logo, text lines and spacers, a footer
 * button that holds a clock, and an OK command handler. Items are added to the panel before it
 * becomes the body, and the handler is attached last.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Builds the start screen with the program information.
 */
public final class MainMenuBuilder {

  public MainCanvas screenManager;

  public MainMenuBuilder(final MIDlet midlet) { 
    //menu will be displayed on a pane
    screenManager=new MainCanvas(midlet);
    final ThemeColors theme = ThemeColors.instance;
    //set up main screen title
    screenManager.title=new LabelIcon("YaGo", theme.statusBarBackground);
    // The single-argument constructor centres the content vertically; content taller than the
    // canvas switches the panel to top alignment with a scrollbar.
    final ScrollPanel scrollPanel = new ScrollPanel(theme.componentBackground);
            
        scrollPanel.addItem(new ImageItem(IconLoader.getImagePath("logo")));
        //add an "info panel"
        scrollPanel.addItem(new SpacerItem((byte)6));
        scrollPanel.addItem(new TextItem("YaGo v0.2", Font.SIZE_MEDIUM, Graphics.LEFT, Font.STYLE_PLAIN));
        scrollPanel.addItem(new TextItem("Released on June 01, 2007", Font.SIZE_MEDIUM, Graphics.LEFT, Font.STYLE_PLAIN));
        scrollPanel.addItem(new TextItem("Home page: http://home.example", Font.SIZE_MEDIUM, Graphics.LEFT, Font.STYLE_PLAIN));
        scrollPanel.addItem(new SpacerItem((byte)12));
        scrollPanel.addItem(new TextItem("Check the latest news", Font.SIZE_MEDIUM, Graphics.HCENTER, Font.STYLE_BOLD));
        scrollPanel.addItem(new SpacerItem((byte)6));
        scrollPanel.addItem(new TextItem("on YaGo's home page!", Font.SIZE_MEDIUM, Graphics.HCENTER, Font.STYLE_BOLD));
        scrollPanel.addItem(new SpacerItem((byte)6));
        screenManager.setBody(scrollPanel);
        
    // ClockItem starts its own ticker thread in its constructor, so each new builder adds one more
    // thread that redraws the clock every 30 seconds.
    screenManager.setFooter(new Button("OK", new ClockItem(), "", theme.statusBarBackground));

    final OkCommandHandler handler = new OkCommandHandler(midlet);
    // Commands raised on the canvas are passed to this handler.
    screenManager.screen=handler;
  }
 

}
