/*
 * Builds a tutorial banner from a TutorialBannerDef. The background is the continue variant when
 * isContinue is set, and that variant's button closes the given layer; otherwise it is the plain
 * one. The definition's text is laid over the background. The background and the text group both
 * take config.scale. The text is centered across the banner and centered vertically on a line
 * textTopOff below the background's top. It is then shrunk if it is wider than the background less
 * 60.
 */
package app.game.goal;

import app.ads.GameApp;
import app.ui.BaseWidget;
import app.ui.effects2.OutlinedLabel;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.zentafen.three.game.tutorial.TutorialBannerDef;
import com.zentafen.three.game.tutorial.TutorialLayer;

public class TutorialBanner extends BaseWidget {
    public TutorialBanner(TutorialBannerDef config, TutorialLayer layer) {
        Actor bg;
        if (config.isContinue) {
            bg = new ContinueTutorialBanner(layer);
        } else {
            bg = new PlainTutorialBanner();
        }
        bg.setScale(config.scale);

        // Alignment and origin value 1 is libGDX's Align.center, so the text centers inside the
        // label and the label scales about its middle.
        final OutlinedLabel label = GameApp.createStyledLabel((CharSequence) config.text, GameApp.getTextFontFile("tutorial_font"));
        label.setAlignment(1);
        label.setOrigin(1);
        label.pack();

        Group group = new Group();
        group.addActor(label);
        group.setSize(label.getWidth(), label.getHeight());
        group.setOrigin(1);
        group.setScale(config.scale);
        final float padding = 60;
        // bg.getX(1) is the background's horizontal center in unscaled units. Multiplying by the
        // scale matches it to the scaled background. The group's half size is subtracted so that
        // the group's center lands on that point.
        group.setPosition(
                bg.getX(1) * config.scale - group.getWidth() / 2f,
                (bg.getTop()  - config.textTopOff) * config.scale - group.getHeight() / 2f
        );

        // shrink the text so it fits inside the banner
        if (label.getWidth() * config.scale > (bg.getWidth() - padding) * config.scale) {
            // This replaces config.scale with (banner width - 60) * config.scale / label width;
            // e.g. a 400 wide banner and a 425 wide label at config.scale 1 give 0.8.
            group.setScale(
                    (bg.getWidth() - padding) * config.scale / label.getWidth()
            );
        }

        addActor(bg);
        addActor(group);
        // The widget keeps the unscaled background size, so a parent laying it out sees the size
        // before config.scale is applied.
        setSize(bg.getWidth(), bg.getHeight());
    }
}
