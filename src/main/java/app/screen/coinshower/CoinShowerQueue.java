/*
 * Lazily created shared action queue for coin showers. coinIndex is the total that
 * CoinShowerAction.start() splits among its coins, and ResultScreen zeroes it.
 */
package app.screen.coinshower;

import app.action.ActionQueue;

public class CoinShowerQueue extends ActionQueue {

  public static CoinShowerQueue instance;

  public static CoinShowerQueue getInstance() {
    if (instance == null) {
      instance = new CoinShowerQueue();
      instance.coinIndex = 0;
    }
    return instance;
  }

  public int coinIndex;

  /** The same as update. */
  public void act(float delta) {
    update(delta);
  }
}
