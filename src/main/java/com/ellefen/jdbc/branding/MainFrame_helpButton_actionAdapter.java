/*
 * Forwards each Help button click to helpButton_actionPerformed on the MainFrame passed in at
 * construction, keeping no other state.
 */
package com.ellefen.jdbc.branding;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MainFrame_helpButton_actionAdapter implements ActionListener {
  public MainFrame adaptee;

  public MainFrame_helpButton_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.helpButton_actionPerformed(e);
  }
}
