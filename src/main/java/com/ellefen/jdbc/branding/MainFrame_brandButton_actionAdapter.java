/*
 * Forwards each Brand button click to brandButton_actionPerformed on the MainFrame passed in at
 * construction, keeping no other state.
 */
package com.ellefen.jdbc.branding;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MainFrame_brandButton_actionAdapter implements ActionListener {
  public MainFrame adaptee;

  public MainFrame_brandButton_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.brandButton_actionPerformed(e);
  }
}
