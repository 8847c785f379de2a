/*
 * A ClippedGroup whose reset() throws a NullPointerException, as throw null does.
 */
package app.screen.widget;

import app.ui.effects2.ClippedGroup;

public class StubGroup extends ClippedGroup {

  public void reset() {
    throw null;
  }
}
