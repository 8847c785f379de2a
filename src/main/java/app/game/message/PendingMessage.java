/*
 * Plain holder of a message's title, subtitle, hint, string-integer pairs and count, with no
 * behaviour.
 */
package app.game.message;

import app.ui2.Pair;

import java.util.LinkedList;

public class PendingMessage {

    public String title;
    public String subtitle;
    public String hint;
    public LinkedList<Pair<String, Integer>> pairs;
    public int count;
}
