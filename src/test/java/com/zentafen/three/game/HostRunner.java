package com.zentafen.three.game;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game and plays a script of steps, one a line: `tap X Y` (screen pixels), `back`,
 * `wait SECONDS`, `dump`; `#` starts a comment. Prints the screen and open popups after each step.
 * Run: mvn -B -q test -Pstart -Dscript=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class HostRunner {
    @Test
    public void run() throws Exception {
        Host host = new Host();
        System.out.println("start  " + host.state());
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty() || words[0].startsWith("#")) continue;
            switch (words[0]) {
                case "tap": host.tap(Float.parseFloat(words[1]), Float.parseFloat(words[2])); break;
                case "back": host.back(); break;
                case "wait": host.waitSeconds(Double.parseDouble(words[1])); break;
                case "dump": host.actors().forEach(System.out::println); break;
                default: throw new IllegalArgumentException("unknown step: " + line);
            }
            System.out.println(line.trim() + "  ->  " + host.state());
        }
    }
}
