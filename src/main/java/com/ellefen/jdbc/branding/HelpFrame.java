/*
 * Builds a help window, hidden at first, that shows an HTML page read from a class-path resource
 * in a read-only editor inside a scroll pane, and falls back to a short message if reading fails.
 * Each time it is shown it is moved to (50, 50). On its first addNotify the frame grows by its
 * insets and any menu bar height, so the content area keeps the size set in the constructor. A
 * static helper XORs a string's characters with a running seed.
 */
package com.ellefen.jdbc.branding;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.InputStream;

import javax.swing.text.html.HTMLEditorKit;

public class HelpFrame extends javax.swing.JFrame {
    private static String footprint = "$Revision: #1 $";
	public boolean frameSizeAdjusted = false;
	public javax.swing.JScrollPane JScrollPane1 = new javax.swing.JScrollPane();
	public javax.swing.JEditorPane JEditorPane1 = new javax.swing.JEditorPane();
	public javax.swing.border.EtchedBorder etchedBorder1 = new javax.swing.border.EtchedBorder();

	public HelpFrame() {
		super();
		setIconImage(Toolkit.getDefaultToolkit().createImage(MainFrame.class
				.getResource("icon.gif")));
		setTitle("Connect for JDBC Branding Tool Help");
		getContentPane().setLayout(new java.awt.BorderLayout(0, 0));
		setSize(651, 584);
		setVisible(false);
		JScrollPane1.setOpaque(true);
		getContentPane().add("Center", JScrollPane1);
		JScrollPane1.setBounds(0, 0, 651, 559);
		JEditorPane1.setEditable(false);
		JEditorPane1.setBorder(etchedBorder1);
		JScrollPane1.getViewport().add(JEditorPane1);
		JEditorPane1.setBounds(0, 0, 648, 556);
		InputStream is = null;
		try {
			JEditorPane1.setEditorKit(new HTMLEditorKit());
			is = getClass().getResourceAsStream("brandingtoolhelp.htm");
			JEditorPane1.read(is, null);
		} catch (Exception e) {
			e.printStackTrace();
			JEditorPane1.setText("Unable to load help text");
		} finally {
			// The stream is closed in finally whether or not reading succeeded, and close failures
			// are ignored.
			try {
				if (is != null)
					is.close();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void setVisible(boolean b) {
		if (b)
			setLocation(50, 50);
		super.setVisible(b);
	}

	@Override
	public void addNotify() {
		// The size is read before super.addNotify because the insets only become meaningful once
		// the native peer exists; for example, with 8-pixel sides and a 30-pixel top, 651×584
		// becomes 667×622.
		Dimension d = getSize();
		super.addNotify();
		// The flag makes the enlargement happen only once, so a repeated addNotify does not keep
		// growing the frame.
		if (frameSizeAdjusted) {
			return;
		}
		frameSizeAdjusted = true;

		Insets insets = getInsets();
		javax.swing.JMenuBar menuBar = getRootPane().getJMenuBar();
		int menuBarHeight = 0;
		if (menuBar != null) {
			menuBarHeight = menuBar.getPreferredSize().height;
		}
		setSize(insets.left + insets.right + d.width, insets.top + insets.bottom + d.height + menuBarHeight);
	}

    // XORs each character with the low bits (mask 0x5F) of a running seed
    public static String equals(int seed, String s) {
        char[] rw = s.toCharArray();
        int s_length = rw.length;
        for (int i = 0; i != s_length; ++i, ++seed) {
            // For example, with seed 1, 'A' (0x41) becomes 0x40 '@', and the next character uses
            // seed 2. Running the method again from the same starting seed restores the input,
            // because XOR undoes itself.
            rw[i] ^= (seed & 0x5F);
        }
        return String.valueOf(rw, 0, s_length).intern();
    }
}
