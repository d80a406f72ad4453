/*
 * Forwards the button's action events to the applet's jButton1_actionPerformed handler.
 */
package com.valrerio.test;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Applet4TestBatchPrint_jButton1_actionAdapter implements ActionListener {
  Applet4TestBatchPrint adaptee;

  Applet4TestBatchPrint_jButton1_actionAdapter(Applet4TestBatchPrint adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton1_actionPerformed(e);
  }
}
