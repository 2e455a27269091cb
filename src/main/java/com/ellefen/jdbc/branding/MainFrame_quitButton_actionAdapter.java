/*
 * Forwards each Quit button click to quitButton_actionPerformed on the MainFrame passed in at
 * construction, keeping no other state.
 */
package com.ellefen.jdbc.branding;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MainFrame_quitButton_actionAdapter implements ActionListener {
  public MainFrame adaptee;

  public MainFrame_quitButton_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.quitButton_actionPerformed(e);
  }
}
