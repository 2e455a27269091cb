/*
 * A fixed-size Swing window collects the inputs for a branding run: file, package, subprotocol and
 * message prefixes, a password, a driver directory and a branding key. Document listeners keep the
 * Brand button enabled only while six of those fields hold text. Pressing Brand first checks the
 * directory with DriverDirChecker, then builds a JarRewriter from the field texts and calls its
 * process method. It then starts a 100 ms Swing timer that copies the rewriter's status and
 * processed count into a ProgressMonitor, stopping only on cancel or failure. Closing the window
 * or confirming Quit ends the JVM, and Help reuses one HelpFrame shared by all frames.
 */
package com.ellefen.jdbc.branding;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ProgressMonitor;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import unnamed.DriverDirChecker;
import unnamed.JarRewriter;
import unnamed.LengthLimitedDocument;

public class MainFrame extends JFrame implements DocumentListener {
  static private String footprint="$Revision: #1 $";

  static final private int ONE_SECOND = 1000;

  /**
   * Lengths handed to the LengthLimitedDocument behind each text field; for example the file
   * prefix field gets 2 and the branding key field gets 11.
   */
  final private static int     MAX_FILE_PREFIX_CHARACTERS     = 2;
  final private static int     MAX_MESSAGE_PREFIX_CHARACTERS  = 32;
  final private static int     MAX_PACKAGE_PREFIX_CHARACTERS  = 64;
  final private static int     MAX_PASSWORD_CHARACTERS        = 128;
  final private static int     MAX_SUBPROTOCOL_PREFIX         = 32;
  final private static int     MAX_BRANDING_KEY_CHARACTERS    = 11;

  /**
   * One chooser, restricted to directories, serves every press of the directory button.
   */
  final private JFileChooser fc = new JFileChooser();
  /**
   * Static, so every MainFrame shares one help window; showHelp creates it on first use.
   */
  private static HelpFrame hf = null;

  /**
   * Fires every 100 ms on the Swing event thread but only once started by a Brand press; its
   * listener dereferences progressMonitor and brander, so both must be assigned before start is
   * called.
   */
  final private Timer timer = new Timer( 100, new TimerListener());
  /**
   * Replaced with a new monitor on each Brand press that gets past the rewriter's failure check.
   */
  private ProgressMonitor progressMonitor;

  /**
   * Replaced on each accepted Brand press and polled by TimerListener for status, progress and
   * failure.
   */
  private JarRewriter brander;

  public MainFrame() {
    //The following code enables MainFrame to catch window-closing events
    //without having to implement the WindowListener interface
    enableEvents( AWTEvent.WINDOW_EVENT_MASK);

    try {
      jbInit();
      setResizable( false);
      // Any edit in these seven fields, typed or set by code, re-runs handleBrandButtonActivation.
      filePrefixField.getDocument(     ).addDocumentListener( this);
      packagePrefixField.getDocument(  ).addDocumentListener( this);
      subprotocolPrefixField.getDocument( ).addDocumentListener( this);
      passwordField.getDocument(       ).addDocumentListener( this);
      driverDirField.getDocument(      ).addDocumentListener( this);
      messagePrefixField.getDocument(  ).addDocumentListener( this);
      brandingKeyField.getDocument( ).addDocumentListener( this);
    }
    catch(Exception e) {
      // A failure inside jbInit is only printed, so construction still completes with whatever
      // components were configured before the exception.
      e.printStackTrace();
    }
  };

  //Component initialization
  private final void jbInit() throws Exception  {
    // icon.gif is looked up on the classpath beside MainFrame's class file.
    setIconImage( Toolkit.getDefaultToolkit().createImage( MainFrame.class.getResource( "icon.gif")));
    contentPane = (JPanel) this.getContentPane();
    // Each row starts with an 8-pixel strut, which gives the labels a common left indent.
    passwordStrut = Box.createHorizontalStrut( 8);
    driverDirStrut = Box.createHorizontalStrut( 8);
    filePrefixStrut = Box.createHorizontalStrut( 8);
    messageprefixStrut= Box.createHorizontalStrut( 8);
    subprotocolPrefixStrut= Box.createHorizontalStrut( 8);
    packagePrefixStrut= Box.createHorizontalStrut( 8);
    brandingkeyStrut= Box.createHorizontalStrut( 8);

    contentPane.setLayout( borderLayout1);
    // The constructor turns resizing off after this, so the window stays at 360 by 384 and the
    // rows must fit the preferred sizes set below.
    this.setSize( new Dimension( 360, 384));
    this.setTitle( "Sample Vendor JDBC Branding Tool");

    // boxLayout21 stacks the row panels vertically along the Y axis.
    mainPanel.setLayout( boxLayout21);


    passwordLabel.setMaximumSize( new Dimension( 90, 17));
    passwordLabel.setPreferredSize( new Dimension( 150, 17));
    passwordLabel.setToolTipText( "");
    passwordLabel.setText( "Vendor Password:");
    passwordField.setPreferredSize( new Dimension( 120, 21));
    driverDirLabel.setMaximumSize( new Dimension( 90, 17));
    driverDirLabel.setPreferredSize( new Dimension( 150, 17));
    driverDirLabel.setText( "Driver Directory:");
    driverDirField.setPreferredSize( new Dimension( 120, 21));
    driverDirButton.setMinimumSize( new Dimension( 30, 21));
    driverDirButton.setPreferredSize( new Dimension( 30, 21));
    driverDirButton.setText( "...");
    driverDirButton.addActionListener( new MainFrame_driverDirButton_actionAdapter(this));

    // Starts disabled; handleBrandButtonActivation enables it once the required fields are filled.
    brandButton.setEnabled( false);
    brandButton.setAlignmentX( 0.5F);
    brandButton.setMinimumSize( new Dimension( 67, 27));
    brandButton.setPreferredSize( new Dimension( 67, 27));
    brandButton.setText( "Brand");
    brandButton.addActionListener( new MainFrame_brandButton_actionAdapter(this));
    quitButton.setAlignmentX( 0.5F);
    quitButton.setMaximumSize( new Dimension( 67, 27));
    quitButton.setMinimumSize( new Dimension( 67, 27));
    quitButton.setPreferredSize( new Dimension( 67, 27));

    quitButton.setText( "Quit");
    quitButton.addActionListener( new MainFrame_quitButton_actionAdapter(this));
    helpButton.setAlignmentX( 0.5F);
    helpButton.setMaximumSize( new Dimension( 67, 27));
    helpButton.setMinimumSize( new Dimension( 67, 27));
    helpButton.setPreferredSize( new Dimension( 67, 27));

    helpButton.setText( "Help");
    helpButton.addActionListener( new MainFrame_helpButton_actionAdapter(this));
    passwordPanel.setLayout( flowLayout2);
    driverDirPanel.setLayout( flowLayout3);
    buttonPanel.setLayout( flowLayout4);
    flowLayout2.setAlignment( FlowLayout.LEFT);
    flowLayout3.setAlignment( FlowLayout.LEFT);
    fc.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY);
    filePrefixLabel.setMaximumSize( new Dimension( 90, 17));
    filePrefixLabel.setPreferredSize( new Dimension( 150, 17));
    filePrefixLabel.setText( "Vendor File Prefix:");
    filePrefixField.setPreferredSize( new Dimension( 120, 21));
    flowLayout1.setAlignment( FlowLayout.LEFT);
    filePrefixPanel.setLayout( flowLayout1);
    filePrefixPanel.setMinimumSize( new Dimension( 150, 35));
    filePrefixPanel.setPreferredSize( new Dimension( 150, 35));

    passwordPanel.setMinimumSize( new Dimension( 150, 35));
    passwordPanel.setPreferredSize( new Dimension( 150, 35));
    driverDirPanel.setMinimumSize( new Dimension( 150, 35));
    driverDirPanel.setPreferredSize( new Dimension( 150, 35));
    buttonPanel.setMinimumSize( new Dimension( 150, 35));
    buttonPanel.setPreferredSize( new Dimension( 150, 35));
    flowLayout6.setAlignment( FlowLayout.LEFT);
    messagePrefixPanel.setLayout( flowLayout6);
    messagePrefixPanel.setMinimumSize( new Dimension( 150, 35));
    messagePrefixPanel.setPreferredSize( new Dimension( 150, 35));
    messagePrefixLabel.setMinimumSize( new Dimension( 150, 17));
    messagePrefixLabel.setPreferredSize( new Dimension( 150, 17));
    messagePrefixLabel.setText( "Vendor Message Prefix:");
    messagePrefixField.setPreferredSize( new Dimension( 120, 21));
    flowLayout7.setAlignment( FlowLayout.LEFT);
    subprotocolPrefixPanel.setLayout( flowLayout7);
    subprotocolPrefixPanel.setMinimumSize( new Dimension( 150, 35));
    subprotocolPrefixPanel.setPreferredSize( new Dimension( 150, 35));
    subprotocolPrefixLabel.setMinimumSize( new Dimension( 150, 17));
    subprotocolPrefixLabel.setPreferredSize( new Dimension( 150, 17));
    subprotocolPrefixLabel.setText( "Vendor Subprotocol Prefix:");
    subprotocolPrefixField.setPreferredSize( new Dimension( 120, 21));
    flowLayout8.setAlignment( FlowLayout.LEFT);
    brandingKeyPanel.setLayout( flowLayout8);
    brandingKeyPanel.setMinimumSize( new Dimension( 150, 35));
    brandingKeyPanel.setPreferredSize( new Dimension( 150, 35));
    brandingKeyLabel.setMinimumSize( new Dimension( 150, 17));
    brandingKeyLabel.setPreferredSize( new Dimension( 150, 17));
    brandingKeyLabel.setText( "Branding Key:");
    brandingKeyField.setPreferredSize( new Dimension( 120, 21));
    packagePrefixLabel.setMaximumSize( new Dimension( 90, 17));
    packagePrefixLabel.setPreferredSize( new Dimension( 150, 17));
    packagePrefixLabel.setText( "Vendor Package Prefix:");
    flowLayout5.setAlignment( FlowLayout.LEFT);
    packagePrefixField.setPreferredSize( new Dimension( 120, 21));
    packagePrefixField.setSelectionEnd( 0);
    packagePrefixField.setSelectionStart( 0);
    packagePrefixPanel.setLayout( flowLayout5);
    packagePrefixPanel.setMinimumSize( new Dimension( 150, 35));
    packagePrefixPanel.setPreferredSize( new Dimension( 150, 35));

    // The order of the add calls below sets the top-to-bottom order of the rows on screen.
    contentPane.add( mainPanel, BorderLayout.CENTER);

    mainPanel.add( filePrefixPanel, null);
    filePrefixPanel.add( filePrefixStrut, null);
    filePrefixPanel.add( filePrefixLabel, null);
    filePrefixPanel.add( filePrefixField, null);

    mainPanel.add( packagePrefixPanel, null);
    packagePrefixPanel.add( packagePrefixStrut, null);
    packagePrefixPanel.add( packagePrefixLabel, null);
    packagePrefixPanel.add( packagePrefixField, null);

    mainPanel.add( subprotocolPrefixPanel, null);
    subprotocolPrefixPanel.add( subprotocolPrefixStrut, null);
    subprotocolPrefixPanel.add( subprotocolPrefixLabel, null);
    subprotocolPrefixPanel.add( subprotocolPrefixField, null);

    mainPanel.add( messagePrefixPanel, null);
    messagePrefixPanel.add( messageprefixStrut, null);
    messagePrefixPanel.add( messagePrefixLabel, null);
    messagePrefixPanel.add( messagePrefixField, null);

    mainPanel.add( passwordPanel, null);
    passwordPanel.add( passwordStrut, null);
    passwordPanel.add( passwordLabel, null);
    passwordPanel.add( passwordField, null);

    mainPanel.add( driverDirPanel, null);
    driverDirPanel.add( driverDirStrut, null);
    driverDirPanel.add( driverDirLabel, null);
    driverDirPanel.add( driverDirField, null);
    driverDirPanel.add( driverDirButton, null);

    mainPanel.add( brandingKeyPanel, null);
    brandingKeyPanel.add( brandingkeyStrut, null);
    brandingKeyPanel.add( brandingKeyLabel, null);
    brandingKeyPanel.add( brandingKeyField, null);

    mainPanel.add( buttonPanel, null);
    buttonPanel.add( brandButton, null);
    buttonPanel.add( quitButton, null);
    buttonPanel.add( helpButton, null);
  }
  //Overridden so we can exit when window is closed
  @Override
  public void processWindowEvent( WindowEvent e) {
    // The superclass call goes first so registered window listeners still receive the event; a
    // closing event then exits with status 0 and, unlike Quit, asks no confirmation.
    super.processWindowEvent( e);
    if ( e.getID( ) == WindowEvent.WINDOW_CLOSING) {
      System.exit( 0);
    }
  }

  public final void brandButton_actionPerformed( ActionEvent e) {
    // File.exists is also true for an ordinary file, so only a path that does not exist at all is
    // rejected here.
    File brandFile = new File( driverDirField.getText( ));
    if ( !brandFile.exists( )) {
      JOptionPane.showMessageDialog( null, "The specified directory " + brandFile + " does not exist.", "Directory", JOptionPane.INFORMATION_MESSAGE);
    }
    else {
      // The checker is built from the directory text, and its results are then read only through
      // static methods.
      new DriverDirChecker( driverDirField.getText( ));
      // Branding proceeds only for an unlicensed install of the current version; every other
      // combination falls to the error messages below.
      if ( !DriverDirChecker.isLicensed( ) && DriverDirChecker.isCurrentVersion( )) {
        brander = new JarRewriter( this,
                                   filePrefixField.getText( ),
                                   packagePrefixField.getText( ),
                                   subprotocolPrefixField.getText(),
                                   messagePrefixField.getText( ),
                                   passwordField.getText( ),
                                   driverDirField.getText( ),
                                   brandingKeyField.getText( ),
    							   false,
    							   false );
        // When the rewriter reports failure straight after construction, no monitor is created and
        // the timer is not started.
        if (!brander.hasFailed()) {
        	// Progress runs from 0 to the rewriter's total size, matching the processed counts the
        	// timer feeds in later.
        	progressMonitor = new ProgressMonitor( this, "Branding...", "", 0, brander.getTotalSize( ));
            progressMonitor.setProgress( 0);
            progressMonitor.setMillisToDecideToPopup( 10);
            // When the rewriter is blocked, process is skipped but the timer still starts, so it
            // keeps polling until cancel or failure.
            if (!brander.blocked) {
            	brander.process( );
            }
            timer.start( );
        }
      }
      else {
        // The version test decides the message first, so a licensed install of an older version
        // reports the version error rather than the licence error.
        if ( !DriverDirChecker.isCurrentVersion( )) {
          JOptionPane.showMessageDialog( null, "The specified directory contains previous version of the product. Please change the path to point to JDBC 5.1 EVAL install.",
                                         "ERROR", JOptionPane.INFORMATION_MESSAGE);
        }
        else {
          JOptionPane.showMessageDialog( null, "The specified directory contains a licensed product. Only EVAL drivers are allowed to be branded. Please change the path to point to an EVAL install.",
                                         "ERROR", JOptionPane.INFORMATION_MESSAGE);
        }
      }
    }
  }

  public final void helpButton_actionPerformed( ActionEvent e) {
    try {
      // Any exception from opening help is swallowed, leaving the button with no visible effect.
      showHelp();
    }
    catch (Exception ex) {
      ;
    }
  }

  public void showHelp() {
    // Created once and kept in the static field; later presses just make the same window visible
    // again.
    if (hf == null) {
      hf = new HelpFrame();
    }
    hf.setVisible(true);
  }

  public final void driverDirButton_actionPerformed( ActionEvent e) {
    fc.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY);
    if ( fc.showOpenDialog( this) == JFileChooser.APPROVE_OPTION) {
      try {
        // The canonical path replaces the field text, which fires the document listener and
        // re-evaluates the Brand button; if canonicalisation throws IOException the field keeps
        // its old text.
        driverDirField.setText( fc.getSelectedFile().getCanonicalPath());
      }
      catch ( java.io.IOException ioe) {
        ;
      }
    }
  }

  public final void quitButton_actionPerformed( ActionEvent e) {
    if ( quitConfirmed( )) {
      System.exit( 0);
    }
  }

  final private boolean quitConfirmed( ) {
    boolean retVal;
    // Yes is option index 0, which equals YES_OPTION; picking No or closing the dialog returns any
    // other value and yields false.
    if ( JOptionPane.showOptionDialog( this, "Do you really want to Quit?", "Quit Confirmation",
                                       JOptionPane.YES_NO_OPTION,
                                       JOptionPane.QUESTION_MESSAGE,
                                       null,
                                       new Object [] { "Yes", "No"
                                       },
                                       "Yes") == JOptionPane.YES_OPTION) {
      retVal = true;
    }
    else {
      retVal = false;
    }
    return retVal;
  }

  /**
   * All three DocumentListener callbacks run the same check, so inserts, removals and attribute
   * changes are handled alike.
   */
  public void insertUpdate(DocumentEvent e) {
    handleBrandButtonActivation( );
  }

  public void removeUpdate(DocumentEvent e) {
    handleBrandButtonActivation( );
  }

  public void changedUpdate(DocumentEvent e) {
    handleBrandButtonActivation( );
  }

  private final void handleBrandButtonActivation( ) {
    // Requires six non-empty fields; the branding key is not among them, and text that is only
    // spaces still counts as filled. Example: every field filled except the password leaves Brand
    // disabled.
    if (  ( ( !filePrefixField.     getText( ).equals( "")) &&
            ( !packagePrefixField.  getText( ).equals( "")) &&
            ( !subprotocolPrefixField.getText( ).equals( "")) &&
            ( !messagePrefixField.  getText( ).equals( "")) &&
            ( !passwordField.       getText( ).equals( "")) &&
            ( !driverDirField.      getText( ).equals( ""))    )) {
      brandButton.setEnabled( true);
    }
    else {
      brandButton.setEnabled( false);
    }
  }

// XORs each character with a running key masked to its low bits and interns the result
static public String concat(String s0, int i) {
  // toCharArray yields a new array, so the in-place edits on buffer leave s0 untouched; an empty
  // s0 leaves the loop at once and returns an empty interned string, and a null s0 throws
  // NullPointerException.
  char[]  ch = s0.toCharArray();
  int length = ch.length;
  char[]  buffer = ch;
  int  pos = 0;
  // Precedence makes this (4 << 5) - 1 = 127, then 127 ^ 32 = 95, so each key is i & 95.
  int      mask = (4<<1+4) - 1 ^ 32;
  do {
    if (pos == length)
      break;
    int k = pos;
    // Example: concat("A", 1) gives key 1 & 95 = 1 and 65 ^ 1 = 64, yielding "@"; i grows by one
    // per character, and calling concat again with the same starting i restores the input, since
    // XOR undoes itself.
    int      value = (mask & i) ^ buffer[k];
    i++;
    pos++;
    buffer[k] = (char) value;
  } while (true);
  String  s1 = String.valueOf(buffer, 0, length);
  // Interning returns the canonical instance, so equal results are the same object and compare
  // equal with ==.
  return s1.intern();
}

  /**
   * Field initializers run before the constructor body, so every component below exists by the
   * time jbInit configures it.
   */
  public javax.swing.JPanel contentPane;
  public java.awt.BorderLayout borderLayout1 = new BorderLayout( );

  public javax.swing.JPanel mainPanel = new JPanel( );
  public javax.swing.JPanel passwordPanel = new JPanel( );

  public javax.swing.JLabel passwordLabel = new JLabel( );
  /**
   * Each limited field is built on a LengthLimitedDocument sized by the constants above, with no
   * initial text and zero columns, so its width comes from the preferred size set in jbInit.
   */
  public javax.swing.JTextField passwordField = new JTextField( new LengthLimitedDocument( MAX_PASSWORD_CHARACTERS), null, 0);

  public javax.swing.JPanel driverDirPanel = new JPanel( );
  public javax.swing.JLabel driverDirLabel = new JLabel( );
  /**
   * Uses the default document, so no length limit is passed for the directory path.
   */
  public javax.swing.JTextField driverDirField = new JTextField( );
  public javax.swing.JButton driverDirButton = new JButton( );

  public javax.swing.JPanel buttonPanel = new JPanel( );

  public javax.swing.JButton brandButton = new JButton( );
  public javax.swing.JButton quitButton = new JButton( );
  public javax.swing.JButton helpButton = new JButton( );
  public FlowLayout flowLayout2 = new FlowLayout( );
  public FlowLayout flowLayout3 = new FlowLayout( );
  public FlowLayout flowLayout4 = new FlowLayout( );
  /**
   * Initializers run in declaration order, so mainPanel is already assigned when this layout is
   * bound to it.
   */
  public BoxLayout boxLayout21 = new BoxLayout( mainPanel, BoxLayout.Y_AXIS);
  public java.awt.Component passwordStrut;
  public java.awt.Component driverDirStrut;
  public JLabel filePrefixLabel = new JLabel( );
  public java.awt.Component filePrefixStrut;
  public JTextField filePrefixField = new JTextField( new LengthLimitedDocument( MAX_FILE_PREFIX_CHARACTERS), null, 0);
  public FlowLayout flowLayout1 = new FlowLayout( );

  public JPanel filePrefixPanel = new JPanel( );
  public java.awt.Component messageprefixStrut;
  public FlowLayout flowLayout6 = new FlowLayout( );
  public JPanel messagePrefixPanel = new JPanel( );
  public JLabel messagePrefixLabel = new JLabel( );
  public JTextField messagePrefixField = new JTextField( new LengthLimitedDocument( MAX_MESSAGE_PREFIX_CHARACTERS), null, 0);
  public JLabel packagePrefixLabel = new JLabel( );
  public java.awt.Component packagePrefixStrut;
  public FlowLayout flowLayout5 = new FlowLayout( );
  public JTextField packagePrefixField = new JTextField( new LengthLimitedDocument( MAX_PACKAGE_PREFIX_CHARACTERS), null, 0);
  public JPanel packagePrefixPanel = new JPanel( );
  public java.awt.Component subprotocolPrefixStrut;
  public FlowLayout flowLayout7 = new FlowLayout( );
  public JPanel subprotocolPrefixPanel = new JPanel( );
  public JLabel subprotocolPrefixLabel = new JLabel( );
  public JTextField subprotocolPrefixField = new JTextField( new LengthLimitedDocument( MAX_SUBPROTOCOL_PREFIX), null, 0);
  public java.awt.Component brandingkeyStrut;
  public FlowLayout flowLayout8 = new FlowLayout( );
  public JPanel brandingKeyPanel = new JPanel( );
  public JLabel brandingKeyLabel = new JLabel( );
  public JTextField brandingKeyField = new JTextField( new LengthLimitedDocument( MAX_BRANDING_KEY_CHARACTERS), null, 0);

  /**
   * Runs on each timer tick and reads the enclosing frame's current progressMonitor and brander.
   */
  class TimerListener implements ActionListener {
    public TimerListener() {}

    public void actionPerformed( ActionEvent e) {
      // Example: the user presses Cancel, so isCanceled is true and hasFailed is false; the
      // monitor closes, markFailed is called so the rewriter ends up failed in both cases, and the
      // timer stops.
      if (  ( progressMonitor.isCanceled( ))
            ||
            ( brander.hasFailed( ))) {
        progressMonitor.close( );
        if (!brander.hasFailed( )) {
          brander.markFailed( );
        }
        timer.stop( );
      }
      else {
        // Otherwise the note shows the rewriter's status text and the bar moves to its processed
        // count.
        progressMonitor.setNote( brander.getStatus( ));
        progressMonitor.setProgress( brander.getProcessedCount( ));
      }
    }
  }

}
